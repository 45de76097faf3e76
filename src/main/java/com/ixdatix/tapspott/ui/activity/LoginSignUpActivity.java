/*
 * Drives one screen through three modes by showing or hiding fields and relabeling it in showMode.
 * Submit checks the fields required by the current mode and then sends the matching request; a
 * sign-up with a referral code first sends checkReferralCode and calls signUp only on its success.
 * Every reply body goes through parse, and a null result is dropped without any message.
 */
package com.ixdatix.tapspott.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.util.NetworkUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.TimeZone;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * E-mail and password log-in, sign-up and forgot-password on one screen. A successful log-in or
 * sign-up stores the user in preferences and closes the screen.
 */
public class LoginSignUpActivity extends BaseActivity {

    /**
     * Sent as login_by with every log-in and sign-up, and stored in preferences on success.
     */
    private static final String LOGIN_BY = "manual";
    private static final String DEVICE_TYPE = "android";

    private enum Mode {
        LOGIN,
        SIGN_UP,
        FORGOT_PASSWORD
    }

    private TextView title;
    private EditText name;
    private EditText email;
    private EditText password;
    private EditText mobile;
    private EditText referralCode;
    private Button submit;
    private TextView switchMode;
    private TextView forgotPassword;

    /**
     * Starts at LOGIN and changes only in showMode; onSubmit reads it to decide which request to
     * send.
     */
    private Mode mode = Mode.LOGIN;
    private APIInterface apiInterface;

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, LoginSignUpActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_signup);
        // Built before any view is wired, since the listeners set in onSetupComplete use it.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        title = findViewById(R.id.loginTitle);
        name = findViewById(R.id.loginName);
        email = findViewById(R.id.loginEmail);
        password = findViewById(R.id.loginPassword);
        mobile = findViewById(R.id.loginMobile);
        referralCode = findViewById(R.id.loginReferralCode);
        submit = findViewById(R.id.loginSubmit);
        switchMode = findViewById(R.id.loginSwitchMode);
        forgotPassword = findViewById(R.id.loginForgotPassword);
        // Called last, after every findViewById, because it attaches listeners and calls showMode,
        // which touch all the fields.
        onSetupComplete();
    }

    @Override
    void onSetupComplete() {
        submit.setOnClickListener(v -> onSubmit());
        // From sign-up or forgot-password this leads back to log-in.
        switchMode.setOnClickListener(v -> showMode(mode == Mode.LOGIN ? Mode.SIGN_UP : Mode.LOGIN));
        forgotPassword.setOnClickListener(v -> showMode(Mode.FORGOT_PASSWORD));
        // Sets the initial visibility and labels; since mode is not saved, a recreated screen
        // starts in log-in again.
        showMode(Mode.LOGIN);
    }

    private void showMode(Mode mode) {
        this.mode = mode;
        boolean signUp = mode == Mode.SIGN_UP;
        // E.g. in FORGOT_PASSWORD the name, mobile, referral code, password and forgot link are
        // all hidden, leaving e-mail as the only input.
        name.setVisibility(signUp ? View.VISIBLE : View.GONE);
        mobile.setVisibility(signUp ? View.VISIBLE : View.GONE);
        referralCode.setVisibility(signUp ? View.VISIBLE : View.GONE);
        password.setVisibility(mode == Mode.FORGOT_PASSWORD ? View.GONE : View.VISIBLE);
        forgotPassword.setVisibility(mode == Mode.LOGIN ? View.VISIBLE : View.GONE);
        // Only the title and the two action labels differ per mode. Sign-up and forgot-password
        // share the same switch label because both lead back to log-in.
        switch (mode) {
            case LOGIN:
                title.setText(R.string.login_title);
                submit.setText(R.string.login_action);
                switchMode.setText(R.string.signup_instead);
                break;
            case SIGN_UP:
                title.setText(R.string.signup_title);
                submit.setText(R.string.signup_action);
                switchMode.setText(R.string.login_instead);
                break;
            case FORGOT_PASSWORD:
                title.setText(R.string.forgot_password_title);
                submit.setText(R.string.forgot_password_action);
                switchMode.setText(R.string.login_instead);
                break;
        }
    }

    private void onSubmit() {
        // E-mail is trimmed but the password is taken as typed, so spaces count as part of it; a
        // password of only spaces still passes the empty check.
        String emailText = email.getText().toString().trim();
        String passwordText = password.getText().toString();
        switch (mode) {
            case LOGIN:
                if (emailText.isEmpty() || passwordText.isEmpty()) {
                    UiUtils.showShortToast(this, getString(R.string.fill_all_fields));
                    return;
                }
                login(emailText, passwordText);
                break;
            case SIGN_UP:
                String nameText = name.getText().toString().trim();
                // Mobile is not required, and an empty mobile is sent as an empty string.
                if (nameText.isEmpty() || emailText.isEmpty() || passwordText.isEmpty()) {
                    UiUtils.showShortToast(this, getString(R.string.fill_all_fields));
                    return;
                }
                String code = referralCode.getText().toString().trim();
                // An empty code goes straight to signUp with null. Any other text goes through
                // checkReferralCode first, so a rejected code stops the sign-up.
                if (code.isEmpty()) {
                    signUp(nameText, emailText, passwordText, null);
                } else {
                    checkReferralCode(nameText, emailText, passwordText, code);
                }
                break;
            case FORGOT_PASSWORD:
                if (emailText.isEmpty()) {
                    UiUtils.showShortToast(this, getString(R.string.fill_all_fields));
                    return;
                }
                forgotPassword(emailText);
                break;
        }
    }

    private void login(String emailText, String passwordText) {
        // The dialog is hidden in userCallback's onResponse once the reply arrives.
        UiUtils.showLoadingDialog(this);
        apiInterface.loginUser(emailText, passwordText, LOGIN_BY, DEVICE_TYPE,
                NetworkUtils.getDeviceToken(this), TimeZone.getDefault().getID())
                .enqueue(userCallback);
    }

    /**
     * The code is checked first; sign-up is sent only when the server accepts it.
     */
    private void checkReferralCode(String nameText, String emailText, String passwordText, String code) {
        UiUtils.showLoadingDialog(this);
        // The sign-up fields are captured by the callback, so edits made while the check runs are
        // not sent; mobile is read later, inside signUp.
        apiInterface.checkReferralCode(code).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                JSONObject object = parse(response);
                if (object != null) {
                    // success is compared as the text "true", so both a JSON boolean true and the
                    // string "true" pass, because optString turns either into "true".
                    if (object.optString("success").equals("true")) {
                        signUp(nameText, emailText, passwordText, code);
                    } else {
                        // The server's error text is shown; a reply without an error key shows an
                        // empty toast.
                        UiUtils.showShortToast(LoginSignUpActivity.this, object.optString("error"));
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(LoginSignUpActivity.this);
            }
        });
    }

    /**
     * No picture is picked here, so the picture part is left out. A null referral code is left out
     * too.
     */
    private void signUp(String nameText, String emailText, String passwordText, String code) {
        UiUtils.showLoadingDialog(this);
        // Mobile is read here, at send time, unlike the other fields, which are passed in from
        // onSubmit.
        apiInterface.signUpUser(emailText, passwordText, nameText, mobile.getText().toString().trim(), null,
                LOGIN_BY, DEVICE_TYPE, NetworkUtils.getDeviceToken(this), code, TimeZone.getDefault().getID())
                .enqueue(userCallback);
    }

    private void forgotPassword(String emailText) {
        UiUtils.showLoadingDialog(this);
        // On success the server's message is shown and the screen returns to log-in with the typed
        // e-mail kept, so the user can log in directly.
        apiInterface.forgotPassword(emailText).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                JSONObject object = parse(response);
                if (object != null) {
                    if (object.optString("success").equals("true")) {
                        UiUtils.showShortToast(LoginSignUpActivity.this, object.optString("message"));
                        showMode(Mode.LOGIN);
                    } else {
                        UiUtils.showShortToast(LoginSignUpActivity.this, object.optString("error"));
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(LoginSignUpActivity.this);
            }
        });
    }

    /**
     * Log-in and sign-up both answer with the user in "data".
     */
    private final Callback<String> userCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            UiUtils.hideLoadingDialog();
            JSONObject object = parse(response);
            if (object != null) {
                if (object.optString("success").equals("true")) {
                    // The user is written before finish is called. A success reply with no "data"
                    // object still closes the screen but saves nothing, because saveUser returns
                    // early on null.
                    saveUser(object.optJSONObject("data"));
                    UiUtils.showShortToast(LoginSignUpActivity.this, object.optString("message"));
                    finish();
                } else {
                    UiUtils.showShortToast(LoginSignUpActivity.this, object.optString("error"));
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            NetworkUtils.onApiError(LoginSignUpActivity.this);
        }
    };

    private void saveUser(JSONObject data) {
        if (data == null) return;
        PrefUtils preferences = PrefUtils.getInstance(this);
        // Missing keys fall back to optInt's 0 and optString's empty string, so a reply without an
        // id stores 0.
        preferences.setValue("id", data.optInt("id"));
        preferences.setValue("token", data.optString("token"));
        preferences.setValue("login_by", LOGIN_BY);
        preferences.setValue("isSocialLogin", false);
        preferences.setValue("userName", data.optString("name"));
        preferences.setValue("email", data.optString("email"));
        preferences.setValue("picture", data.optString("picture"));
        preferences.setValue("mobile", data.optString("mobile"));
        preferences.setValue("dob", data.optString("dob"));
        preferences.setValue("about", data.optString("description"));
        preferences.setValue("currency", data.optString("currency"));
        // Notification flags default to on: a missing key counts as 1 and becomes true, while e.g.
        // 0 becomes false.
        preferences.setValue("push_notifications", data.optInt("push_notifications", 1) == 1);
        preferences.setValue("email_notifications", data.optInt("email_notifications", 1) == 1);
        // Set last, after every other value, so isLoggedIn becomes true only once the rest of the
        // user has been written.
        preferences.setValue("isLoggedIn", true);
    }

    /**
     * A null or non-JSON body gives null.
     */
    private static JSONObject parse(Response<String> response) {
        try {
            // An unsuccessful response carries its text in errorBody rather than body, so a
            // non-2xx reply also ends in the catch and yields null.
            return new JSONObject(response.body());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
