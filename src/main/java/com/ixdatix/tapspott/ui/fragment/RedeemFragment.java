/*
 * Shows the user's redeem requests and lets them send a new one or cancel an existing one.
 * loadRedeems fetches the whole list with the stored id and token and replaces the redeems list
 * that the adapter was built over. sendRedeemRequest and onRedeemCancelled both show a loading
 * dialog and share the reloadOnSuccess callback. That callback toasts the server's message and, on
 * success, calls loadRedeems again, so the screen always shows the server's list after a change.
 * Parsing of every reply goes through parse.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.model.Redeem;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.ui.adapter.RedeemsAdapter;
import com.ixdatix.tapspott.util.NetworkUtils;
import com.ixdatix.tapspott.util.ParserUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's redeem (payout) requests. A new request is sent with the button; a pending one can
 * be cancelled from its row.
 */
public class RedeemFragment extends Fragment implements RedeemsAdapter.RedeemInterface {

    private RecyclerView redeemRecycler;
    private TextView nothingHere;
    private View progress;
    private AppInterface appInterface;
    private MainActivity context;
    private APIInterface apiInterface;
    private PrefUtils preferences;
    /**
     * Cleared and refilled only in loadRedeems's reply; the adapter is built over this same
     * instance.
     */
    private ArrayList<Redeem> redeems = new ArrayList<>();
    private RedeemsAdapter redeemsAdapter;

    public RedeemFragment() {

    }

    public static RedeemFragment getInstance(AppInterface appInterface) {
        RedeemFragment fragment = new RedeemFragment();
        fragment.setArguments(new Bundle());
        fragment.setAppInterface(appInterface);
        return fragment;
    }

    public void setAppInterface(AppInterface appInterface) {
        this.appInterface = appInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity or this cast throws; the toolbar, toasts and dialogs all
        // use this reference.
        this.context = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        preferences = PrefUtils.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redeem, container, false);
        redeemRecycler = view.findViewById(R.id.redeemRecycler);
        nothingHere = view.findViewById(R.id.nothingHere);
        progress = view.findViewById(R.id.progress);
        // Wired here so the button works as soon as the view exists; each tap sends a new request.
        view.findViewById(R.id.sendRedeemRequest).setOnClickListener(v -> sendRedeemRequest());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context.toolbar.setTitle(getString(R.string.redeems));
        context.toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_white_24dp));
        context.toolbar.setNavigationOnClickListener(v -> context.onBackPressed());
        context.toolbar.setVisibility(View.VISIBLE);

        redeemRecycler.setLayoutManager(new LinearLayoutManager(context));
        // The argument order here puts the RedeemInterface listener before appInterface, unlike
        // the other list screens.
        redeemsAdapter = new RedeemsAdapter(context, redeems, this, appInterface);
        redeemRecycler.setAdapter(redeemsAdapter);
        loadRedeems();
    }

    /**
     * The server sends the whole list at once ("data" array, one redeem object each).
     */
    private void loadRedeems() {
        // Hides the empty text and shows progress on every load, including the reloads after send
        // or cancel.
        nothingHere.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        apiInterface.getRedeemsList(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Returns before any view is touched when the reply comes after the
                        // fragment is detached.
                        if (!isAdded()) return;
                        progress.setVisibility(View.GONE);
                        // Cleared on every reply, so a reply without success="true" leaves the
                        // list empty with the empty text shown.
                        redeems.clear();
                        JSONObject object = parse(response);
                        if (object != null) {
                            if (object.optString("success").equals("true")) {
                                JSONArray array = object.optJSONArray("data");
                                // An empty array gives an empty list and shows the empty text.
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        // parseRedeem returns a collection, and all of it is added
                                        // for each entry.
                                        redeems.addAll(ParserUtils.parseRedeem(array.optJSONObject(i)));
                                    }
                                }
                            } else {
                                UiUtils.showShortToast(context, object.optString("error"));
                            }
                        }
                        redeemsAdapter.notifyDataSetChanged();
                        nothingHere.setVisibility(redeems.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (!isAdded()) return;
                        progress.setVisibility(View.GONE);
                        nothingHere.setVisibility(redeems.isEmpty() ? View.VISIBLE : View.GONE);
                        NetworkUtils.onApiError(context);
                    }
                });
    }

    private void sendRedeemRequest() {
        // The dialog is hidden in reloadOnSuccess.onResponse.
        UiUtils.showLoadingDialog(context);
        apiInterface.sendRedeemRequest(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""))
                .enqueue(reloadOnSuccess);
    }

    /**
     * The list has no pages: getRedeemsList takes no skip, so there is nothing more to load.
     */
    @Override
    public void onLoadMoreRedeems(int itemsCount) {

    }

    @Override
    public void onRedeemCancelled(Redeem redeem) {
        UiUtils.showLoadingDialog(context);
        // The redeem's request_id tells the server which request to cancel.
        apiInterface.cancelRedeem(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), redeem.getRequest_id())
                .enqueue(reloadOnSuccess);
    }

    /**
     * Shared by send and cancel: toasts the reply and, on success, reloads the list.
     */
    private final Callback<String> reloadOnSuccess = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            // Hidden before the isAdded check, so the dialog is dismissed even when the fragment
            // has left.
            UiUtils.hideLoadingDialog();
            if (!isAdded()) return;
            JSONObject object = parse(response);
            if (object != null) {
                if (object.optString("success").equals("true")) {
                    UiUtils.showShortToast(context, object.optString("message"));
                    // The reload replaces the whole list, so the new or cancelled request appears
                    // as the server now reports it.
                    loadRedeems();
                } else {
                    UiUtils.showShortToast(context, object.optString("error"));
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            NetworkUtils.onApiError(context);
        }
    };

    /**
     * A null or non-JSON body gives null.
     */
    private static JSONObject parse(Response<String> response) {
        try {
            // JSONObject throws on a null or malformed string; that is caught here.
            return new JSONObject(response.body());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
