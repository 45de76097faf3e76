/*
 * Collects the current, new and confirmed passwords in a full-screen bottom sheet and checks them
 * locally. It asks for confirmation in an AlertDialog and then posts the change. The user id and
 * token are read from preferences. On a successful response it clears the login state and restarts
 * MainActivity, so the user must sign in again with the new password. The update click runs
 * validateFields, then the confirmation dialog, then changePassword, and on success doLogOutUser.
 */
package com.ixdatix.tapspott.ui.fragment.bottomsheet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.BottomSheetBackDismissListener;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.util.DisplayUtils;
import com.ixdatix.tapspott.util.NetworkUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefHelper;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordDialog extends BottomSheetDialogFragment {
    Unbinder unbinder;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.currentPassword)
    EditText currentPassword;
    @BindView(R.id.newPassword)
    EditText newPassword;
    @BindView(R.id.confirmPassword)
    EditText confirmPassword;
    APIInterface apiInterface;
    /**
     * Set in onAttach and used for the AlertDialog and its button colors in onViewClicked.
     */
    private Context context;

    /**
     * Given to makeBottomSheetFullScreen. When the sheet is swiped to STATE_HIDDEN, the fragment
     * is dismissed rather than left hidden.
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

    public static ChangePasswordDialog getInstance() {
        ChangePasswordDialog bottomSheet = new ChangePasswordDialog();
        Bundle bundle = new Bundle();
        bottomSheet.setArguments(bundle);
        return bottomSheet;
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
        View view = View.inflate(getContext(), R.layout.dialog_change_password, null);
        // Binds the annotated fields to the inflated layout. The Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        dialog.setContentView(view);
        dialog.setOnKeyListener(new BottomSheetBackDismissListener());
        DisplayUtils.makeBottomSheetFullScreen(getActivity(), mBottomSheetBehaviorCallback, view);
        // Toolbar navigation is a way to leave the sheet, since setCancelable(false) stops default
        // cancelling.
        toolbar.setNavigationOnClickListener(v -> dismiss());
        setCancelable(false);
    }

    /**
     * Checks run in order and stop at the first failure. First, any field that is empty after
     * trimming fails. Next, any trimmed field shorter than 6 fails. Last, the new and confirmed
     * values must match exactly, untrimmed. For example, "  abc  " fails the length check, and
     * "secret1" against "secret1 " passes length but fails the match.
     */
    private boolean validateFields() {
        String currentPass = currentPassword.getText().toString();
        String newPass = newPassword.getText().toString();
        String confirmPass = confirmPassword.getText().toString();

        if (currentPass.trim().length() == 0 || newPass.trim().length() == 0 || confirmPass.trim().length() == 0) {
            UiUtils.showShortToast(getActivity(), getString(R.string.password_cant_be_empty));
            return false;
        }
        if (currentPass.trim().length() < 6 || newPass.trim().length() < 6 || confirmPass.trim().length() < 6) {
            UiUtils.showShortToast(getActivity(), getString(R.string.minimum_six_characters));
            return false;
        }
        if (!newPass.equals(confirmPass)) {
            UiUtils.showShortToast(getActivity(), getString(R.string.passwords_dont_match));
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.update)
    public void onViewClicked() {
        // The confirmation dialog is built only after local validation passes, so invalid input
        // never reaches the server.
        if (validateFields()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(R.string.changepassword).setMessage(R.string.suretoChangePassword)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The fields are read again when Yes is pressed, so any edits made
                            // while the dialog was open are sent. The values are not trimmed.
                            changePassword(currentPassword.getText().toString(), newPassword.getText().toString(),
                                    confirmPassword.getText().toString());
                        }
                    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = dialogBuilder.show();
            // AlertDialog.getButton returns the buttons only after the dialog is shown, so the
            // colors are set after show().
            alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.black));
            alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * The user id and token come from PrefUtils, with 0 and "" as defaults. The response is parsed
     * as JSON with a "success" string flag.
     */
    private void changePassword(String currentPassword, String password, String confirmPassword) {
        UiUtils.showLoadingDialog(getActivity());
        PrefUtils prefUtils = PrefUtils.getInstance(getActivity());
        Call<String> call = apiInterface.changePassword(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), currentPassword, password, confirmPassword);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                JSONObject responseObject = null;
                try {
                    responseObject = new JSONObject(response.body());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing or non-JSON body is shown as an error. The loading dialog is already
                // hidden.
                if (responseObject != null) {
                    if (responseObject.optString("success").equals("true")) {
                        UiUtils.showShortToast(getActivity(), responseObject.optString("message"));
                        doLogOutUser();
                    } else
                        UiUtils.showShortToast(getActivity(), responseObject.optString("error"));
                } else
                    NetworkUtils.onApiError(getActivity());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(getActivity());
            }
        });
    }

    /**
     * Marks the user as logged out and then starts MainActivity with CLEAR_TOP and NEW_TASK. The
     * current activity is finished, so the back stack does not return to the logged-in screens.
     */
    private void doLogOutUser() {
        PrefHelper.setUserLoggedOut(getActivity());
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }
}
