/*
 * Shows a full-screen bottom sheet with the signed-in user's picture and name and a list of
 * account actions. The host receives each choice through an AppInterface set by getInstance.
 * setupDialog inflates and binds the layout, wires the profile row, makes the sheet full screen,
 * and then fills the list and header in setupAccountOptions. Each action calls back to the host
 * and then closes the sheet. The only exception is delete account, which leaves the sheet open.
 */
package com.ixdatix.tapspott.ui.fragment.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.listener.BottomSheetBackDismissListener;
import com.ixdatix.tapspott.model.SettingsItem;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.adapter.SettingsAdapter;
import com.ixdatix.tapspott.util.DisplayUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;

public class AccountBottomSheet extends BottomSheetDialogFragment {

    @BindView(R.id.settingRecycler)
    RecyclerView settingRecycler;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.userImage)
    CircularImageView userImage;
    @BindView(R.id.userName)
    TextView userName;
    /**
     * Looked up by hand in setupDialog rather than bound, and used only to attach the profile
     * click handler.
     */
    View profileLayout;
    private Unbinder unbinder;
    PrefUtils prefrences;
    /**
     * Set in onAttach, before setupDialog runs. setupDialog and setupAccountOptions use it for
     * preferences, the adapter, Glide and toasts.
     */
    private Context context;
    private APIInterface apiInterface;
    private AppInterface appInterface;
    /**
     * Passed to DisplayUtils.makeBottomSheetFullScreen. When the sheet reaches STATE_HIDDEN, for
     * example after a swipe down, it dismisses the fragment instead of leaving a hidden sheet
     * behind.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new
            BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_HIDDEN:
                    dismiss();
                    break;
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    /**
     * The listener is set on the instance, not stored in the arguments bundle, so a fragment
     * recreated by the system has a null appInterface; getSettingItems and the profile row guard
     * against that.
     */
    public static AccountBottomSheet getInstance(AppInterface appInterface) {
        AccountBottomSheet bottomSheet = new AccountBottomSheet();
        Bundle bundle = new Bundle();
        bottomSheet.setArguments(bundle);
        bottomSheet.setAppInterface(appInterface);
        return bottomSheet;
    }

    public void setAppInterface(AppInterface appInterface) {
        this.appInterface = appInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        ButterKnife.bind(getActivity());
        View view = View.inflate(getContext(), R.layout.fragment_account, null);
        // The Unbinder is kept so onDestroyView can clear the bound views. The views exist only in
        // this inflated layout, so any use of the bound fields must come after this line.
        unbinder = ButterKnife.bind(this, view);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        prefrences= PrefUtils.getInstance(context);
        profileLayout=view.findViewById(R.id.profileLayout);
        // The dialog closes even when no listener is set, so a recreated sheet still closes on tap
        // instead of doing nothing.
        profileLayout.setOnClickListener(v->{
            if (appInterface != null)
                appInterface.onProfileClick();
            dialog.dismiss();
        });
        dialog.setContentView(view);
        // Back-key handling is delegated to BottomSheetBackDismissListener. setCancelable(false)
        // below keeps the fragment from cancelling itself.
        dialog.setOnKeyListener(new BottomSheetBackDismissListener());
        DisplayUtils.makeBottomSheetFullScreen(getActivity(), mBottomSheetBehaviorCallback, view);
        // With cancelling off, the sheet closes only through the toolbar, the list rows, the
        // profile row, the key listener or the STATE_HIDDEN callback.
        setCancelable(false);
        setupAccountOptions();
    }

    /**
     * Builds the rows first and then fills the header. The header reads the stored "picture" and
     * "userName" values, with an empty default when either is absent.
     */
    private void setupAccountOptions() {
        settingRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        SettingsAdapter settingsAdapter = new SettingsAdapter(context, getSettingItems());
        settingRecycler.setHasFixedSize(true);
        settingRecycler.setAdapter(settingsAdapter);
        Glide.with(context).load(prefrences.getStringValue("picture", "")).into(userImage);
        userName.setText(prefrences.getStringValue("userName", ""));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views. A second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @OnClick({R.id.toolbar})
    void onViewClicked(View view) {
        // The toolbar is the only view routed here, so any click on it closes the sheet.
        switch (view.getId()) {
            case R.id.toolbar:
                dismiss();
                break;
        }
    }

    /**
     * Returns eleven rows in display order, each with a label, an icon and a click handler. Ten of
     * them call the matching AppInterface method and then dismiss. Delete account only calls
     * onDeleteAccount, so the host decides what happens next.
     */
    private ArrayList<SettingsItem> getSettingItems() {
        // A null listener, as after recreation, gives a toast and an empty list, so no row can
        // call through a null reference.
        if (appInterface == null) {
            UiUtils.showShortToast(context, getString(R.string.something_went_wrong));
            return new ArrayList<>();
        }
        ArrayList<SettingsItem> settings = new ArrayList<>();
        settings.add(new SettingsItem
                (getString(R.string.changepassword), R.drawable.change_password,
                        v -> {
                            appInterface.onChangePassword();
                            dismiss();
                        }));
        settings.add(new SettingsItem(getString(R.string.myplans), R.drawable.my_plans,
                v-> {
            appInterface.onMyPlans();
            dismiss();
        }));

        settings.add(new SettingsItem(getString(R.string.mychannels), R.drawable.my_channels,
                v-> {
                    appInterface.onMyChannels();
                    dismiss();
                }));
        settings.add(new SettingsItem(getString(R.string.paidvideos), R.drawable.paid_videos,
                v-> {
                    appInterface.onPaidVideos();
                    dismiss();
                }));
        settings.add(new SettingsItem(getString(R.string.playlist), R.drawable.playlist,
                v -> {
                    appInterface.onPlayLists();
                    dismiss();
                }));
        settings.add(new SettingsItem(getString(R.string.wishlist), R.drawable.ic_playlist_add_grey_24dp,
                v -> {
                    appInterface.onWishList();
                    dismiss();
                }));
        settings.add(new SettingsItem(getString(R.string.history), R.drawable.history,
                v -> {
                    appInterface.onHistory();
                    dismiss();
                }));
        settings.add(new SettingsItem(getString(R.string.spam), R.drawable.spam,
                v -> {
                    appInterface.onSpamVideos();
                    dismiss();
                }));
        settings.add(new SettingsItem(getString(R.string.redeems), R.drawable.redeem,
                v -> {
                    appInterface.onRedeems();
                    dismiss();
                }));
        settings.add(new SettingsItem(getString(R.string.subscribedchannels), R.drawable.subscribe, v-> {
            appInterface.onSubscribedChannels();
            dismiss();
        }));
        settings.add(new SettingsItem
                (getString(R.string.deleteaccount), R.drawable.delete_account, v ->appInterface.onDeleteAccount()));
        return settings;
    }
}
