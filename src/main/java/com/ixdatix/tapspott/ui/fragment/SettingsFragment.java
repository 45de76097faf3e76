/*
 * Shows the settings menu and forwards each row's click to the AppInterface passed in through
 * getInstance. When its view is created, it sets the host toolbar's title, removes the navigation
 * icon, hides any loading dialog, and hides the rows that need an account if the user is not
 * logged in. Clicks are ignored while no AppInterface is set. The view bindings are released in
 * onDestroyView.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.model.StaticPageType;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefHelper;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

public class SettingsFragment extends Fragment {

    @BindView(R.id.layoutAccount)
    TextView layoutAccount;
    @BindView(R.id.layoutNotifications)
    TextView layoutNotifications;
    @BindView(R.id.layoutPlans)
    TextView layoutPlans;
    @BindView(R.id.layoutPayments)
    TextView layoutPayments;
    @BindView(R.id.layoutTerms)
    TextView layoutTerms;
    @BindView(R.id.layoutPrivacy)
    TextView layoutPrivacy;
    @BindView(R.id.layoutLogOut)
    TextView layoutLogOut;
    @BindView(R.id.layoutRefer)
    TextView layoutRefer;
    @BindView(R.id.layoutMultiLanguage)
    TextView layoutMultiLanguage;
    @BindView(R.id.layoutHelp)
    TextView layoutHelp;
    private MainActivity context;
    private APIInterface apiInterface;
    private PrefUtils preferences;
    private AppInterface appInterface;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a MainActivity host, whose toolbar onCreateView changes.
        this.context = (MainActivity) context;
    }

    public void setAppInterface(AppInterface appInterface) {
        this.appInterface = appInterface;
    }

    /**
     * As with the other fragments, the AppInterface travels only through the setter, and the
     * bundle stays empty.
     */
    public static SettingsFragment getInstance(AppInterface appInterface) {
        Bundle bundle = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(bundle);
        fragment.setAppInterface(appInterface);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        preferences = PrefUtils.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Runs after binding and needs the host from onAttach. The navigation icon is cleared so
        // that this screen shows only its title.
        context.toolbar.setTitle(getString(R.string.settings));
        context.toolbar.setNavigationIcon(null);

        UiUtils.hideLoadingDialog();

        // hide account-only options when the user is not logged in
        PrefUtils prefUtils = PrefUtils.getInstance(context);
        // Logged-out users see only Account, Terms, Privacy and Help. The other six rows are
        // hidden.
        if (!prefUtils.isLoggedIn()) {
            layoutPlans.setVisibility(View.GONE);
            layoutPayments.setVisibility(View.GONE);
            layoutLogOut.setVisibility(View.GONE);
            layoutNotifications.setVisibility(View.GONE);
            layoutRefer.setVisibility(View.GONE);
            layoutMultiLanguage.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView, so the layout fields are null until the next
        // view is created.
        unbinder.unbind();
    }

    @OnClick({R.id.layoutAccount, R.id.layoutNotifications, R.id.layoutPlans, R.id.layoutPayments, R.id.layoutTerms, R.id.layoutPrivacy, R.id.layoutLogOut, R.id.layoutMultiLanguage, R.id.layoutRefer, R.id.layoutHelp})
    public void onViewClicked(View view) {
        // Without an AppInterface, every click is dropped, because each case below needs it.
        if (appInterface == null)
            return;

        switch (view.getId()) {
            case R.id.layoutAccount:
                if (appInterface != null) {
                    appInterface.onAccountClicked();
                }
                break;
            case R.id.layoutNotifications:
                appInterface.onPushSettingClicked();
                break;
            case R.id.layoutPayments:
                appInterface.onCardsScreen();
                break;
            case R.id.layoutTerms:
                // Terms, Privacy and Help open one static page screen, chosen by StaticPageType.
                appInterface.onStaticPageClick(StaticPageType.TYPE_TERMS);
                break;
            case R.id.layoutPrivacy:
                appInterface.onStaticPageClick(StaticPageType.TYPE_PRIVACY);
                break;
            case R.id.layoutHelp:
                appInterface.onStaticPageClick(StaticPageType.TYPE_HELP);
                break;
            case R.id.layoutLogOut:
                appInterface.onLogoutWithConfirmation();
                break;
            case R.id.layoutMultiLanguage:
                appInterface.onChangeAppLangage();
                break;
            case R.id.layoutRefer:
                appInterface.onReferAndEarn();
                break;
            case R.id.layoutPlans:
                appInterface.onPlans();
                break;
            // Every id in the @OnClick list has a case, so this branch is reached only by ids
            // outside that list.
            default:
                break;
        }
    }

    /**
     * Clears the logged-in state first, then starts MainActivity with CLEAR_TOP and NEW_TASK. If
     * MainActivity is already in the task, the activities above it are removed.
     */
    private void logOutUserInDevice() {
        // logout from mobile device
        PrefHelper.setUserLoggedOut(context);

        Intent restartIntent = new Intent(context, MainActivity.class);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(restartIntent);
    }
}
