/*
 * Shows the user's referral code, counts and earnings, plus the list of users who signed up with
 * it. ButterKnife binds the views and click handlers in onCreateView and releases them in
 * onDestroyView. onViewCreated sets the host toolbar and starts loadReferrals. That call maps the
 * reply's data object with Gson into a ReferralModel. showReferrals then fills the text views,
 * keeps the code in the code field for copying and sharing, and turns each nested referral into a
 * User for the adapter's list.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.listener.OnLoadMoreListener;
import com.ixdatix.tapspott.model.ReferralModel;
import com.ixdatix.tapspott.model.User;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.ui.adapter.ReferralAdapter;
import com.ixdatix.tapspott.util.NetworkUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's referral code, what it has earned, and the users who signed up with it. The code can
 * be copied or shared.
 */
public class ReferAndEarnFragment extends Fragment implements OnLoadMoreListener {

    @BindView(R.id.referralRecycler)
    RecyclerView referralRecycler;
    @BindView(R.id.nothingHere)
    TextView nothingHere;
    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.referralCode)
    TextView referralCode;
    @BindView(R.id.share)
    TextView share;
    @BindView(R.id.totalReferred)
    TextView totalReferred;
    @BindView(R.id.totalEarnings)
    TextView totalEarnings;
    private Unbinder unbinder;
    private AppInterface appInterface;
    private MainActivity context;
    private APIInterface apiInterface;
    private PrefUtils preferences;
    private ArrayList<User> referredUsers = new ArrayList<>();
    private ReferralAdapter referralAdapter;
    /**
     * Copy and share read this field rather than the TextView; it changes only when a successful
     * reply is shown.
     */
    private String code = "";

    public ReferAndEarnFragment() {

    }

    public static ReferAndEarnFragment getInstance(AppInterface appInterface) {
        ReferAndEarnFragment fragment = new ReferAndEarnFragment();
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
        // The cast fails for any host other than MainActivity; the toolbar and system services are
        // reached through it.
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
        View view = inflater.inflate(R.layout.fragment_refer_and_earn, container, false);
        // Binds the fields and both @OnClick methods, so they must be in place before
        // onViewCreated uses them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context.toolbar.setTitle(getString(R.string.refer_and_earn));
        context.toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_white_24dp));
        context.toolbar.setNavigationOnClickListener(v -> context.onBackPressed());
        context.toolbar.setVisibility(View.VISIBLE);

        referralRecycler.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built over referredUsers, which showReferrals fills.
        referralAdapter = new ReferralAdapter(context, referredUsers, this, appInterface);
        referralRecycler.setAdapter(referralAdapter);
        loadReferrals();
    }

    /**
     * The reply's "data" object is read as a ReferralModel: referral_code, total_referrals,
     * total_referrals_earnings and the referrals list.
     */
    private void loadReferrals() {
        nothingHere.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        apiInterface.referrals(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (!isAdded()) return;
                        progress.setVisibility(View.GONE);
                        // Cleared on every reply, so an error reply leaves the list empty while
                        // the code and totals keep their earlier text.
                        referredUsers.clear();
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (object != null) {
                            if (object.optString("success").equals("true")) {
                                JSONObject data = object.optJSONObject("data");
                                // Gson maps the data JSON into a ReferralModel; without a data
                                // object nothing on screen beyond the list is updated.
                                if (data != null)
                                    showReferrals(new Gson().fromJson(data.toString(), ReferralModel.class));
                            } else {
                                UiUtils.showShortToast(context, object.optString("error"));
                            }
                        }
                        referralAdapter.notifyDataSetChanged();
                        nothingHere.setVisibility(referredUsers.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (!isAdded()) return;
                        progress.setVisibility(View.GONE);
                        nothingHere.setVisibility(referredUsers.isEmpty() ? View.VISIBLE : View.GONE);
                        NetworkUtils.onApiError(context);
                    }
                });
    }

    private void showReferrals(ReferralModel model) {
        // A missing code becomes an empty string, so the text view, clipboard and share text
        // always get a non-null value.
        code = model.getReferral_code() == null ? "" : model.getReferral_code();
        referralCode.setText(code);
        // Numbers are shown as-is; for example, 3 referrals display as "3".
        totalReferred.setText(String.valueOf(model.getTotal_referrals()));
        totalEarnings.setText(String.valueOf(model.getTotal_referral_earnings()));
        // The nested referrals are ReferralModel objects as well; each one becomes a User carrying
        // only a name and picture for the adapter.
        if (model.getReferralModels() != null) {
            for (ReferralModel referral : model.getReferralModels()) {
                User user = new User();
                user.setName(referral.getUsername());
                user.setPicture(referral.getPicture());
                referredUsers.add(user);
            }
        }
    }

    /**
     * The list comes whole from referrals, which takes no skip.
     */
    @Override
    public void onLoadMore(int page) {

    }

    @OnClick(R.id.referralCode)
    void onReferralClicked() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is the screen title; the clip text is the stored code.
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.refer_and_earn), code));
        UiUtils.showShortToast(context, getString(R.string.referral_code_copied));
    }

    @OnClick(R.id.share)
    void onShareClicked() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The code fills the placeholder in the share message resource.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.referral_share_message, code));
        startActivity(Intent.createChooser(intent, getString(R.string.refer_and_earn)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null until the view is created again.
        unbinder.unbind();
    }
}
