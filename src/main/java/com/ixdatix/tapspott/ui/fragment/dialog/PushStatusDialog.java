/*
 * Lets the user turn push and email notifications on or off with two switches. onViewCreated loads
 * both flags from preferences, defaulting to on, and sets the switches. Each tap flips its flag at
 * once and sends the new value to the server. A success reply saves the flag to preferences, while
 * an error reply, an unreadable body or a network failure puts it back. The isPushOn and isEmailOn
 * flags are shared between the taps and the asynchronous callbacks, which read them when the reply
 * arrives rather than when the request was sent.
 */
package com.ixdatix.tapspott.ui.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.util.NetworkUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushStatusDialog extends DialogFragment {

    private APIInterface apiInterface;
    private Unbinder unbinder;
    private Context context;

    @BindView(R.id.push_notif)
    Switch pushOnOff;

    @BindView(R.id.email_notif)
    Switch emailOnOff;

    public static final String PUSH_NOTIFICATIONS = "push";
    public static final String EMAIL_NOTIFICATIONS = "email";

    /**
     * Both stay false until onViewCreated loads the stored values.
     */
    private boolean isPushOn = false;
    private boolean isEmailOn = false;

    public static PushStatusDialog getInstance() {
        PushStatusDialog pushStatusDialog = new PushStatusDialog();
        Bundle bundle = new Bundle();
        pushStatusDialog.setArguments(bundle);
        return pushStatusDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
        // Created in onCreate so it exists before any tap can send a request.
        apiInterface = APIClient.getClient().create(APIInterface.class);
    }

    private void getPushNotificationStatus() {
        PrefUtils prefUtils = PrefUtils.getInstance(context);
        // True when nothing was stored yet, so a first-time user sees the switch on. onResponse
        // writes this key after a successful change.
        isPushOn = prefUtils.getBooleanValue("push_notifications", true);
        pushUiToggle();
    }

    private void getEmailNotificationStatus() {
        PrefUtils prefUtils = PrefUtils.getInstance(context);
        isEmailOn = prefUtils.getBooleanValue("email_notifications", true);
        emailUiToggle();
    }

    /**
     * A reply that comes after the dialog was closed finds the switches unbound, and only the flag
     * is kept.
     */
    private void pushUiToggle() {
        if (pushOnOff != null)
            pushOnOff.setChecked(isPushOn);
    }

    private void emailUiToggle() {
        if (emailOnOff != null)
            emailOnOff.setChecked(isEmailOn);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_push_settings, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getPushNotificationStatus();
        getEmailNotificationStatus();
    }

    /**
     * A Switch toggles its own checked state before the click handler runs, so the switch already
     * shows the new value, and the flag is flipped to match it.
     */
    @OnClick(R.id.push_notif)
    protected void pushToggle() {
        isPushOn = !isPushOn;
        updateNotificationSetting(PUSH_NOTIFICATIONS, isPushOn);
    }

    @OnClick(R.id.email_notif)
    protected void emailToggle() {
        isEmailOn = !isEmailOn;
        updateNotificationSetting(EMAIL_NOTIFICATIONS, isEmailOn);
    }

    /**
     * Sends 1 for on and 0 for off, together with the stored user id and token. A body that is
     * null or not JSON leaves jsonObject null, so nothing is stored and the tap is rolled back.
     */
    protected void updateNotificationSetting(String pushSettingItem, boolean isOn) {
        // Shown before the request and hidden at the start of onResponse.
        UiUtils.showLoadingDialog(context);
        PrefUtils prefUtils = PrefUtils.getInstance(this.context);
        apiInterface.updateNotificationSetting(
                prefUtils.getIntValue("id", 0),
                prefUtils.getStringValue("token", ""), pushSettingItem, isOn ? 1 : 0).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    // optString returns an empty string for a missing key, so a reply without
                    // success falls to the error branch. A JSON boolean true also reads as the
                    // string true.
                    if (jsonObject.optString("success").equals("true")) {
                        UiUtils.showShortToast(context, jsonObject.optString("message"));
                        switch (pushSettingItem) {
                            case PushStatusDialog.PUSH_NOTIFICATIONS:
                                // Saves the flag as flipped by the tap, not the isOn value
                                // captured for this request. The two differ only if another tap
                                // came before the reply.
                                PrefUtils.getInstance(context).setValue("push_notifications", isPushOn);
                                pushUiToggle();
                                break;
                            case PushStatusDialog.EMAIL_NOTIFICATIONS:
                                PrefUtils.getInstance(context).setValue("email_notifications", isEmailOn);
                                emailUiToggle();
                                break;
                        }
                    } else {
                        // A reply with no error key yields an empty toast message.
                        UiUtils.showShortToast(context, jsonObject.optString("error"));
                        rollBackPushToggled(pushSettingItem, isOn);
                    }
                } else {
                    rollBackPushToggled(pushSettingItem, isOn);
                }
            }


            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure puts the flag and its switch back as they were before the tap.
                rollBackPushToggled(pushSettingItem, isOn);
                NetworkUtils.onApiError(context);
            }
        });
    }

    /**
     * Puts the flag and its switch back. Only the two setting constants match a case. Any other
     * name leaves both flags unchanged.
     */
    private void rollBackPushToggled(String pushSettingItem, boolean isOn) {
        switch (pushSettingItem) {
            case PushStatusDialog.PUSH_NOTIFICATIONS:
                // isOn is the value that was sent, so its negation is the value before the tap.
                // For example, a switch that was on sends 0, and a failure sets isPushOn back to
                // true.
                isPushOn = !isOn;
                pushUiToggle();
                break;
            case PushStatusDialog.EMAIL_NOTIFICATIONS:
                isEmailOn = !isEmailOn;
                emailUiToggle();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the switches and their click listeners, while the context and API
        // client stay set for replies still on the way.
        unbinder.unbind();
    }
}
