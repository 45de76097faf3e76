/*
 * Exercises sign-up, log-in, forgot password and session expiry against TestBackend, which setUp
 * starts before every test. The first test reaches LoginSignUpActivity the way a user would: it
 * taps the like button on a playing video in MainActivity, goes through the login prompt, then
 * builds the login screen from the intent Robolectric captured. The other tests build the login
 * screen directly. Results are read in three places: the latest toast, the values stored by
 * PrefUtils, and the backend's own answers fetched with post. The last test makes the app's token
 * stale by logging in again behind its back.
 */
package com.ixdatix.tapspott.ui.activity;

import static com.ixdatix.tapspott.TestBackend.OWNER_EMAIL;
import static com.ixdatix.tapspott.TestBackend.OWNER_PASSWORD;
import static com.ixdatix.tapspott.TestBackend.findText;
import static com.ixdatix.tapspott.TestBackend.post;
import static com.ixdatix.tapspott.TestBackend.tapText;
import static com.ixdatix.tapspott.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.TestBackend;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in: the login prompt, sign-up, log-in and forgot password on LoginSignUpActivity, and the
 * forced logout when the backend no longer takes the stored token.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSignUpActivityTest {

    /**
     * Set only by launch(). It stays null in tests that build just the login screen, which is why
     * tearDown checks it.
     */
    private ActivityController<MainActivity> launched;

    @Before
    public void setUp() {
        // The owner account behind OWNER_EMAIL and OWNER_PASSWORD is used from here on without any
        // sign-up, so it must be known to the backend once it has started.
        TestBackend.start();
    }

    /** Ends the app's screen, so it leaves the EventBus before the next test. */
    @After
    public void tearDown() {
        // The activity is paused before it is stopped and destroyed, following the lifecycle order
        // of a resumed activity.
        if (launched != null) launched.pause().stop().destroy();
    }

    private MainActivity launch() {
        launched = Robolectric.buildActivity(MainActivity.class).setup();
        return launched.get();
    }

    @Test
    public void loginPromptLeadsToSignUpWithReferralCodeAndTheAccountSheetShowsTheUser() {
        MainActivity main = launch();
        // A video is opened first because the like button sits in the player. Tapping it while
        // logged out raises the prompt whose Sign in row starts the login screen.
        tapText("City Lights (YouTube)");
        main.findViewById(R.id.thumbbutton).performClick();
        tapText("Sign in");
        // getNextStartedActivity pops the intent Robolectric recorded instead of launching it.
        // Building LoginSignUpActivity from that intent keeps whatever MainActivity put into it.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginSignUpActivity.class.getName(), started.getComponent().getClassName());

        LoginSignUpActivity login = Robolectric.buildActivity(LoginSignUpActivity.class, started).setup().get();
        // The screen opens in log-in mode. This toggle switches it to sign-up, which is where the
        // name and referral code fields are filled.
        login.findViewById(R.id.loginSwitchMode).performClick();
        type(login, R.id.loginName, "Ann Viewer");
        type(login, R.id.loginEmail, "ann@example.com");
        type(login, R.id.loginPassword, "secret1");
        type(login, R.id.loginReferralCode, "OWNER1");
        login.findViewById(R.id.loginSubmit).performClick();
        // The screen finishing is the sign of a successful sign-up, so the welcome toast is read
        // only after it.
        waitUntil(login::isFinishing);
        assertEquals("Welcome, Ann Viewer", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.account).performClick();
        // The account sheet shows the user's name only after the backend's profile reply, so the
        // test waits for the text rather than reading it at once.
        waitUntil(() -> findText("Ann Viewer") != null);
        ImageView picture = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.userImage);
        // The picture from the backend replaces the layout's placeholder.
        waitUntil(() -> picture.getDrawable() instanceof GlideDrawable);
        // The seed owner's referral code counted for the new user.
        JSONObject owner = post("api/user/login", "email", OWNER_EMAIL, "password", OWNER_PASSWORD);
        // Referrals are read with a fresh owner login and its new token. A total of 1 shows that
        // the single sign-up above counted against the owner's code.
        JSONObject referrals = post("api/user/referrals", "id", owner.optString("id"), "token", owner.optString("token"));
        assertEquals(1, referrals.optJSONObject("data").optInt("total_referrals"));
    }

    @Test
    public void signUpChecksTheReferralCodeFirstAndWorksWithoutOne() {
        LoginSignUpActivity login = Robolectric.buildActivity(LoginSignUpActivity.class).setup().get();
        login.findViewById(R.id.loginSwitchMode).performClick();
        type(login, R.id.loginName, "Bob Plain");
        type(login, R.id.loginEmail, "bob@example.com");
        login.findViewById(R.id.loginSubmit).performClick();
        // The password is still empty, so the form is refused on the device before any request.
        // That is why this toast is read at once, with no wait.
        assertEquals("Please fill in all the fields", ShadowToast.getTextOfLatestToast());

        type(login, R.id.loginPassword, "secret2");
        type(login, R.id.loginReferralCode, "NOPE42");
        login.findViewById(R.id.loginSubmit).performClick();
        // An invalid referral code is refused only after the backend replies, so this toast has to
        // be waited for.
        waitUntil(() -> "The referral code is not valid".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(PrefUtils.getInstance(login).isLoggedIn());
        // No account was made with the refused code: the same e-mail still signs up.
        type(login, R.id.loginReferralCode, "");
        login.findViewById(R.id.loginSubmit).performClick();
        waitUntil(login::isFinishing);
        PrefUtils preferences = PrefUtils.getInstance(login);
        assertTrue(preferences.isLoggedIn());
        assertEquals("Bob Plain", preferences.getStringValue("userName", ""));
        assertEquals("manual", preferences.getStringValue("login_by", ""));
        // The default of true makes this assert fail if isSocialLogin was never written, so the
        // flag must be stored as false for an e-mail sign-up.
        assertFalse(preferences.getBooleanValue("isSocialLogin", true));
    }

    @Test
    public void logInAndForgotPasswordShowTheBackendsAnswer() {
        LoginSignUpActivity login = Robolectric.buildActivity(LoginSignUpActivity.class).setup().get();
        // Forgot-password mode reuses the e-mail field and the submit button. The password field
        // plays no part in it.
        login.findViewById(R.id.loginForgotPassword).performClick();
        type(login, R.id.loginEmail, "nobody@example.com");
        login.findViewById(R.id.loginSubmit).performClick();
        waitUntil(() -> "No account uses this e-mail address".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.loginEmail, OWNER_EMAIL);
        login.findViewById(R.id.loginSubmit).performClick();
        waitUntil(() -> ("We have sent password reset instructions to " + OWNER_EMAIL).equals(ShadowToast.getTextOfLatestToast()));
        // Once the reset mail is sent, the screen is back in log-in mode. The title shows this,
        // and it lets the same submit button log in below.
        assertEquals("Log in", ((TextView) login.findViewById(R.id.loginTitle)).getText().toString());

        type(login, R.id.loginPassword, "wrong-password");
        login.findViewById(R.id.loginSubmit).performClick();
        waitUntil(() -> "The e-mail or password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        // A refused log-in keeps the screen open and stores no session.
        assertFalse(login.isFinishing());
        assertFalse(PrefUtils.getInstance(login).isLoggedIn());

        type(login, R.id.loginPassword, OWNER_PASSWORD);
        login.findViewById(R.id.loginSubmit).performClick();
        waitUntil(login::isFinishing);
        assertTrue(PrefUtils.getInstance(login).isLoggedIn());
        // The stored user name comes from the backend's reply for the owner account.
        assertEquals("Studio Owner", PrefUtils.getInstance(login).getStringValue("userName", ""));
    }

    @Test
    public void anExpiredTokenLogsTheUserOutLocallyAndStopsTheNotificationPoll() {
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        MainActivity main = launch();
        // A logged-in launch queues the notification poll on main.handler. The assert confirms it
        // is queued before the token goes stale.
        assertTrue(main.handler.hasCallbacks(main.runnable));
        // The feed is answered first, while the token is still good.
        TestBackend.waitForReplies();
        // A log-in elsewhere gives a new token, so the app's one has expired.
        post("api/user/login", "email", OWNER_EMAIL, "password", OWNER_PASSWORD);

        tapText("Settings");
        TestBackend.tap(main.findViewById(R.id.layoutNotifications));
        Switch push = (Switch) ShadowDialog.getLatestDialog().findViewById(R.id.push_notif);
        // Flipping the push switch sends a request that carries the now stale token, which the
        // backend refuses.
        push.performClick();
        waitUntil(() -> !PrefUtils.getInstance(main).isLoggedIn());
        // The toast and the removal of the poll may be posted to the main looper after the
        // logged-out state is saved, so the looper is drained before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Your session has expired. Please log in again."));
        assertFalse(main.handler.hasCallbacks(main.runnable));
        // The refused switch is put back.
        assertTrue(push.isChecked());
        assertTrue(PrefUtils.getInstance(main).getBooleanValue("push_notifications", true));
        // The server logs the stale session out, so the device forgets it.
        waitUntil(() -> PrefUtils.getInstance(main).getStringValue("token", "").isEmpty());
    }

    /**
     * Sets the field's text directly, without typing events. The activity reads the fields when
     * submit is clicked.
     */
    private static void type(LoginSignUpActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }
}
