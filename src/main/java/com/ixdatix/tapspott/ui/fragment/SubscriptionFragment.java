/*
 * Lists subscription plans, either those available to buy or the user's own plan history, and lets
 * the user switch a plan's auto-renewal on or off. getInstance stores a PlanType in the arguments;
 * onViewCreated reads it, and onSetupComplete sets isPurchaseScreen and builds the RecyclerView
 * over the shared subscriptions list. It then loads the first page with skip 0.
 * getSubscriptionPlansFromBackendWith picks the available or history endpoint from
 * isPurchaseScreen, using the id and token from PrefUtils, and fills the list in place. The
 * adapter calls back through PlansListener, and setAutoRenewalDialog opens a dialog whose button
 * sends the cancel or enable request and reloads the list on success.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.model.ScreenState;
import com.ixdatix.tapspott.model.Subscription;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.ui.adapter.PlansAdapter;
import com.ixdatix.tapspott.util.ParserUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionFragment extends Fragment implements PlansAdapter.PlansListener {
    /**
     * The value stored under this key is a PlanType, not a boolean.
     */
    private static final String EXTRA_IS_MY_PLANS = "is_my_plans";
    @BindView(R.id.planRecycler)
    RecyclerView planRecycler;
    @BindView(R.id.nothing_Here)
    TextView nothingHere;
    @BindView(R.id.progress)
    ProgressBar progress;
    /**
     * True only for TYPE_PLANS; it chooses the endpoint, the adapter mode and whether paging
     * bookkeeping (dismissing the loader, removing the scroll listener) applies.
     */
    boolean isPurchaseScreen;
    private MainActivity context;
    private PlansAdapter planAdapter;
    /**
     * The same list instance is handed to PlansAdapter, so it is only cleared and refilled, and
     * notifyDataSetChanged then redraws from it.
     */
    private ArrayList<Subscription> subscriptions = new ArrayList<>();
    private Unbinder unbinder;
    private PlanType plansType;
    private APIInterface apiInterface;
    private AppInterface appInterface;
    private PrefUtils prefUtils;
    /**
     * Holds the most recently opened dialog, which the renewal callback cancels on success.
     */
    Dialog autoRenewalDialog;
    /**
     * Asks the adapter to show its loading row once the last item is fully visible. It is attached
     * while a first page loads and removed when a history page comes back empty.
     */
    private RecyclerView.OnScrollListener subscriptionScrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layoutManager =
                            ((LinearLayoutManager) recyclerView.getLayoutManager());
                    if (layoutManager == null) return;
                    // Example: with 5 adapter items, item 4 becoming fully visible triggers
                    // showLoading. RecyclerView also calls onScrolled with dx and dy of 0 after a
                    // layout change, so this can fire without the user scrolling.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() ==
                            planAdapter.getItemCount() - 1) {
                        planAdapter.showLoading();
                    }
                }
            };

    /**
     * appInterface is held only in a field and passed on to the adapter; a copy rebuilt from the
     * arguments alone has it null.
     */
    public static SubscriptionFragment getInstance(PlanType type, AppInterface appInterface) {
        SubscriptionFragment frag = new SubscriptionFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_IS_MY_PLANS, type);
        frag.setArguments(args);
        frag.setAppInterface(appInterface);
        return frag;
    }

    public void setAppInterface(AppInterface appInterface) {
        this.appInterface = appInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a MainActivity throws ClassCastException here.
        this.context = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subsription, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The service and PrefUtils are created with the view, so the network methods below can't
        // run before onCreateView.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        prefUtils = PrefUtils.getInstance(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments nothing is set up, and the list and toolbar stay untouched.
        if (bundle != null) {
            plansType = (PlanType) getArguments().getSerializable(EXTRA_IS_MY_PLANS);
            onSetupComplete();
        }
    }

    void onSetupComplete() {
        // A null plansType throws NullPointerException here.
        switch (plansType) {
            case TYPE_PLANS:
                isPurchaseScreen = true;
                setupPlanRecycler(isPurchaseScreen);
                context.toolbar.setTitle(getString(R.string.viewplans));
                break;
            case TYPE_MY_PLANS:
                isPurchaseScreen = false;
                setupPlanRecycler(isPurchaseScreen);
                context.toolbar.setTitle(getString(R.string.myplans));
                break;
        }
        context.toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_white_24dp));
        context.toolbar.setNavigationOnClickListener(v -> context.onBackPressed());
    }

    private void setupPlanRecycler(boolean isPurchaseScreen) {
        planRecycler.setLayoutManager(new LinearLayoutManager(context));
        // Passing this as the listener routes the adapter's plan actions to setAutoRenewalDialog
        // and onLoadMorePlans.
        planAdapter = new PlansAdapter(context, subscriptions, appInterface, isPurchaseScreen, this);
        planRecycler.setAdapter(planAdapter);
        getSubscriptionPlansFromBackendWith(0);
    }

    /**
     * Any exception thrown here, such as a NullPointerException from views already cleared by
     * unbind, is printed and ignored.
     */
    private void updateViewState(ScreenState state) {
        try {
            switch (state) {
                case STATE_LOADED:
                    // For a fresh load the old items are dropped before the new page is added, so
                    // a reload does not duplicate plans.
                    subscriptions.clear();
                    progress.setVisibility(View.GONE);
                    break;
                case STATE_LOADING:
                    // Removing before adding keeps exactly one registration of the listener across
                    // repeated reloads.
                    planRecycler.removeOnScrollListener(subscriptionScrollListener);
                    planRecycler.addOnScrollListener(subscriptionScrollListener);
                    progress.setVisibility(View.VISIBLE);
                    planRecycler.setVisibility(View.VISIBLE);
                    nothingHere.setVisibility(View.GONE);
                    break;
                case STATE_ERROR:
                    progress.setVisibility(View.GONE);
                    UiUtils.showShortToast(context, "Error");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({})
    public void onViewClicked(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onLoadMorePlans(int page) {
    }

    @Override
    public void setAutoRenewalDialog(Subscription subscription) {
        showAutoRenwalDialog(subscription);
    }

    public enum PlanType {
        TYPE_MY_PLANS, TYPE_PLANS
    }

    /**
     * skipVal is the offset sent to the API. 0 means a fresh load that resets the views and the
     * list, and any other value appends. Example: the first call with 0 shows progress, and its
     * reply clears the list and adds page one.
     */
    public void getSubscriptionPlansFromBackendWith(int skipVal) {
        if (skipVal == 0) updateViewState(ScreenState.STATE_LOADING);
        Call<String> call;
        if (isPurchaseScreen) {
            // If nothing is stored, the request is sent with id 0 and an empty token.
            call = apiInterface.getAvailableSubscriptions(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), skipVal);
        } else {
            call = apiInterface.getHistorySubscriptions(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), skipVal);
        }
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (skipVal == 0) updateViewState(ScreenState.STATE_LOADED);
                if (skipVal == 0) subscriptions.clear();
                else if (!isPurchaseScreen) planAdapter.dismissLoading();
                try {
                    // A null or non-JSON body throws here and is only printed, so the list keeps
                    // its previous contents.
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.optString("success").equals("true")) {
                        ArrayList<Subscription> pageSubscriptions = ParserUtils.parseSubscriptions(jsonObject.optJSONArray("data"));
                        // An empty history page means no more results, so the scroll listener is
                        // detached and no further loading rows are requested.
                        if (pageSubscriptions.isEmpty()) {
                            if (!isPurchaseScreen)
                                planRecycler.removeOnScrollListener(subscriptionScrollListener);
                        } else {
                            subscriptions.addAll(pageSubscriptions);
                        }
                        planAdapter.notifyDataSetChanged();
                        // The empty-state text depends on the whole list, not on this page alone.
                        if (subscriptions.isEmpty()) {
                            nothingHere.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.INVISIBLE);
                        } else {
                            nothingHere.setVisibility(View.GONE);
                            progress.setVisibility(View.INVISIBLE);
                            planRecycler.setVisibility(View.VISIBLE);
                        }
                    } else {
                        UiUtils.showShortToast(context, jsonObject.optString("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // The list is left as it was; only the progress is hidden and a generic toast
                // shown.
                updateViewState(ScreenState.STATE_ERROR);
            }
        });
    }

    /**
     * Builds a new dialog on every call. When getIs_cancelled() is "0" the dialog switches to the
     * disable texts and shows the reason field; any other value keeps the layout's own texts and
     * only sets the image. A null getIs_cancelled() throws here.
     */
    public void showAutoRenwalDialog(Subscription subscription) {
        autoRenewalDialog = new Dialog(context, R.style.AppTheme);
        autoRenewalDialog.setContentView(R.layout.layout_disable_renewal);
        autoRenewalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView enableMessage = autoRenewalDialog.findViewById(R.id.enable_auto);
        TextView message = autoRenewalDialog.findViewById(R.id.message);
        ImageView image = autoRenewalDialog.findViewById(R.id.sucess_image);
        EditText reason = autoRenewalDialog.findViewById(R.id.reason);
        Button button = autoRenewalDialog.findViewById(R.id.ok);
        if (subscription.getIs_cancelled().equalsIgnoreCase("0")) {
            enableMessage.setText(R.string.disable_auto);
            message.setText(R.string.disable_complete);
            button.setText(R.string.complete);
            reason.setVisibility(View.VISIBLE);
            image.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.cancel));
        } else
            image.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.protection));

        button.setOnClickListener(v -> {
            // The reason is read when the button is pressed; in the enable case the field stays
            // hidden and its text is not sent.
            String reasonText = reason.getText().toString();
            enableAndDisableAutoRenewal(subscription, reasonText);
        });
        autoRenewalDialog.show();
    }

    /**
     * Repeats the "0" test from the dialog to choose between cancelling with a reason and
     * enabling. The dialog stays open when the reply fails or is not a success.
     */
    public void enableAndDisableAutoRenewal(Subscription subscription, String reason) {
        Call<String> call;
        if (subscription.getIs_cancelled().equalsIgnoreCase("0")) {
            call = apiInterface.cancelAutoRenewal(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), reason);
        } else {
            call = apiInterface.enableAutoRenewal(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""));
        }
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (jsonObject != null) {
                        if (jsonObject.optString("success").equals("true")) {
                            Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            autoRenewalDialog.cancel();
                            // Reloading from offset 0 refetches every plan, so the changed plan
                            // shows its new renewal state.
                            getSubscriptionPlansFromBackendWith(0);
                        } else UiUtils.showShortToast(context, jsonObject.optString("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
            }
        });
    }
}
