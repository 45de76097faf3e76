/*
 * Tests the account sheet and the Settings tab of MainActivity against TestBackend, logged in as
 * the owner or as users created for a test. Each step taps visible texts or Settings rows and is
 * checked through helpers. assertScreen reads the fragment in R.id.container and the toolbar
 * title. shown() looks for a showing DialogFragment of a given class. closeDialogs() dismisses
 * every open dialog before the next step. Password changes, logout and deletion are confirmed both
 * in PrefUtils and by the backend's answer to the old credentials. Two tests recreate the activity
 * partway through and check that the new instance still works.
 */
package com.ixdatix.tapspott.ui.fragment;

import static com.ixdatix.tapspott.TestBackend.OWNER_EMAIL;
import static com.ixdatix.tapspott.TestBackend.OWNER_PASSWORD;
import static com.ixdatix.tapspott.TestBackend.findText;
import static com.ixdatix.tapspott.TestBackend.post;
import static com.ixdatix.tapspott.TestBackend.tap;
import static com.ixdatix.tapspott.TestBackend.tapText;
import static com.ixdatix.tapspott.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.TestBackend;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.ui.fragment.bottomsheet.AccountBottomSheet;
import com.ixdatix.tapspott.ui.fragment.bottomsheet.ChangePasswordDialog;
import com.ixdatix.tapspott.ui.fragment.dialog.PushStatusDialog;
import com.ixdatix.tapspott.util.sharedPref.PrefHelper;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/**
 * The account sheet and Settings: each row's screen, static pages, change password, logout,
 * delete account, the language and the notification switches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AccountAndSettingsTest {

    /**
     * Set by launch(). tearDown skips an activity that is already destroyed, so each one is ended
     * at most once.
     */
    private ActivityController<MainActivity> launched;
    /**
     * Reassigned after every recreate, because the recreated activity is a new instance.
     */
    private MainActivity main;
    /**
     * The object TestBackend.start() returns. One test holds its monitor to delay a reply.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestBackend.start();
    }

    /** Ends the app's screen, so it leaves the EventBus before the next test. */
    @After
    public void tearDown() {
        if (launched != null && !launched.get().isDestroyed()) launched.pause().stop().destroy();
    }

    @Test
    public void accountSheetAndSettingsRowsOpenTheirScreens() {
        launchLoggedIn(OWNER_EMAIL, OWNER_PASSWORD);
        // Each pair is a sheet row's label and the fragment class it must open. Several rows share
        // VideoListingFragment or ChannelsFragment, so the toolbar title, which is the label
        // itself, tells them apart.
        String[][] sheetRows = {{"My Plans", "SubscriptionFragment"}, {"My Channels", "ChannelsFragment"},
                {"Paid Videos", "PaidVideosFragment"}, {"Playlists", "PlayListFragment"},
                {"Wishlist", "VideoListingFragment"}, {"History", "VideoListingFragment"},
                {"Spam Videos", "VideoListingFragment"}, {"Redeems", "RedeemFragment"},
                {"Subscribed Channels", "ChannelsFragment"}};
        for (String[] row : sheetRows) {
            // Following a row leaves the sheet, so it is opened again for each row, and back()
            // first returns to the previous screen.
            openAccountSheet();
            tapText(row[0]);
            assertScreen(row[1], row[0]);
            back();
        }
        openAccountSheet();
        // Tapping the user's name opens the profile screen, and no title is checked for it.
        tapText("Studio Owner");
        assertScreen("ProfileFragment", null);
        back();
        openAccountSheet();
        tapText("Change Password");
        assertTrue(shown(ChangePasswordDialog.class));
        // The change-password and delete dialogs are closed by dismissing them before the sheet is
        // opened again.
        closeDialogs();
        openAccountSheet();
        tapText("Delete Account");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.deleteAccount).isShown());
        closeDialogs();

        // From here on the Settings list stays in the container, and each row's screen is left
        // with back() or closeDialogs() so the next row can be tapped.
        tapText("Settings");
        settingsRow(R.id.layoutAccount);
        assertTrue(shown(AccountBottomSheet.class));
        closeDialogs();
        settingsRow(R.id.layoutNotifications);
        assertTrue(shown(PushStatusDialog.class));
        closeDialogs();
        // Each static page is paired with its title and a line of its body. The body is waited for
        // because it appears only after the page has opened.
        String[][] pages = {{"Terms & Conditions", "Use the app kindly. Videos belong to their channels."},
                {"Privacy Policy", "We keep your e-mail, name and watch history to run the service."},
                {"Help", "Tap a video to play it. Sign in to like, comment and keep a wishlist."}};
        for (String[] page : pages) {
            // Page rows are looked up only inside the container, so matching text elsewhere on
            // screen is never tapped.
            tap(findText(main.findViewById(R.id.container), page[0]));
            waitUntil(() -> findText(main.findViewById(R.id.container), page[1]) != null);
            assertScreen("StaticPageFragment", page[0]);
            back();
        }
        settingsRow(R.id.layoutPlans);
        assertScreen("SubscriptionFragment", "Plans");
        back();
        settingsRow(R.id.layoutPayments);
        assertScreen("PaymentsFragment", "Cards");
        back();
        settingsRow(R.id.layoutRefer);
        assertScreen("ReferAndEarnFragment", "Refer and earn");
        back();
        settingsRow(R.id.layoutMultiLanguage);
        assertTrue(findText("Choose language") != null);
        closeDialogs();
        settingsRow(R.id.layoutLogOut);
        // This only checks that the logout row asks first. Answering the question is covered by
        // logoutAsksFirstThenEndsTheSession.
        assertTrue(findText("Are you sure you want to logout?") != null);
    }

    @Test
    public void changePasswordChecksTheFieldsThenTheOldPasswordNoLongerLogsIn() {
        launchLoggedIn(OWNER_EMAIL, OWNER_PASSWORD);
        openAccountSheet();
        tapText("Change Password");
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(R.id.update));
        // Empty, too short and mismatched fields are refused on the device, so their toasts are
        // read at once with no wait and no Yes.
        assertEquals("Password fields can't be empty", ShadowToast.getTextOfLatestToast());
        changePassword(sheet, "owner123", "abc", "abc");
        assertEquals("Password must be at least 6 characters", ShadowToast.getTextOfLatestToast());
        changePassword(sheet, "owner123", "owner456", "owner457");
        assertEquals("Passwords don't match", ShadowToast.getTextOfLatestToast());
        changePassword(sheet, "wrong-one", "owner456", "owner456");
        // Valid fields lead to a confirmation, and only after Yes does the backend judge the
        // current password.
        tapText("Yes");
        waitUntil(() -> "The current password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PrefUtils.getInstance(main).isLoggedIn());

        changePassword(sheet, OWNER_PASSWORD, "owner456", "owner456");
        tapText("Yes");
        // A successful change logs the app out and finishes MainActivity. After that the backend
        // takes only the new password.
        waitUntil(main::isFinishing);
        assertEquals("Password changed. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefUtils.getInstance(main).isLoggedIn());
        assertFalse(post("api/user/login", "email", OWNER_EMAIL, "password", OWNER_PASSWORD).optBoolean("success"));
        assertTrue(post("api/user/login", "email", OWNER_EMAIL, "password", "owner456").optBoolean("success"));
    }

    @Test
    public void logoutAsksFirstThenEndsTheSession() {
        launchLoggedIn(OWNER_EMAIL, OWNER_PASSWORD);
        PrefUtils preferences = PrefUtils.getInstance(main);
        // The id and token are read before logout so the old session can be tried against the
        // backend afterwards.
        String id = String.valueOf(preferences.getIntValue("id", 0));
        String token = preferences.getStringValue("token", "");
        tapText("Settings");
        settingsRow(R.id.layoutLogOut);
        // Answering No leaves the session as it was.
        tapText("No");
        assertTrue(preferences.isLoggedIn());
        settingsRow(R.id.layoutLogOut);
        tapText("Yes");
        waitUntil(main::isFinishing);
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
        assertFalse(preferences.isLoggedIn());
        // The profile request with the old token shows that logout reached the backend and not
        // just the stored preferences.
        assertEquals(1005, post("api/user/profile", "id", id, "token", token).optInt("error_code"));
    }

    @Test
    public void deleteAccountAsksAnEmailLoginForThePassword() {
        // An e-mail sign-up, so the delete dialog shows its password field.
        TestBackend.signUp("Cleo Temp", "cleo@example.com", "secret3");
        launch();
        openAccountSheet();
        tapText("Delete Account");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.password);
        assertTrue(password.isShown());
        password.setText("wrong-one");
        // A wrong password is refused only after Yes and the backend's reply, and the session
        // stays.
        tap(dialog.findViewById(R.id.deleteAccount));
        tapText("Yes");
        waitUntil(() -> "The password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PrefUtils.getInstance(main).isLoggedIn());

        password.setText("secret3");
        tap(dialog.findViewById(R.id.deleteAccount));
        tapText("Yes");
        waitUntil(main::isFinishing);
        assertEquals("Your account has been deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefUtils.getInstance(main).isLoggedIn());
        // Once the account is deleted, its credentials no longer log in.
        assertFalse(post("api/user/login", "email", "cleo@example.com", "password", "secret3").optBoolean("success"));
    }

    @Test
    public void deleteAccountOfAnotherLoginOnlyAsksToConfirm() {
        // The app has no social sign-in screen: such a login is put in place as it would leave it.
        JSONObject user = post("api/user/register", "social_unique_id", "g-42", "login_by", "google",
                "email", "gina@example.com", "name", "Gina Social");
        // Written before launch so MainActivity starts as this user. With login_by set to google,
        // the delete flow asks only for a confirmation, which is checked below.
        PrefUtils preferences = PrefUtils.getInstance(RuntimeEnvironment.getApplication());
        preferences.setValue("id", user.optInt("id"));
        preferences.setValue("token", user.optString("token"));
        preferences.setValue("login_by", "google");
        preferences.setValue("isLoggedIn", true);
        launch();
        openAccountSheet();
        tapText("Delete Account");
        assertTrue(findText("Are you sure you want to delete your account?") != null);
        tapText("Yes");
        waitUntil(main::isFinishing);
        assertEquals("Your account has been deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(preferences.isLoggedIn());
        // The profile request with the token from registration shows the account is gone on the
        // backend as well.
        assertEquals(1005, post("api/user/profile", "id", user.optString("id"), "token", user.optString("token")).optInt("error_code"));
    }

    @Test
    public void languageChoiceIsKeptAndTheScreenIsRecreatedInIt() {
        launchLoggedIn(OWNER_EMAIL, OWNER_PASSWORD);
        // Row 1 of the picker is French and row 0 is English, as the stored codes checked below
        // show.
        chooseLanguage("Settings", 1);
        PrefUtils preferences = PrefUtils.getInstance(main);
        assertEquals("fr", preferences.getStringValue("applanguagestr", ""));
        assertEquals("French", preferences.getStringValue("applanguage", ""));
        // The bottom tabs are read after the recreate to show that resources were loaded again in
        // the chosen language.
        assertTrue(findText(main.findViewById(R.id.bottomNavigation), "Paramètres") != null);
        assertTrue(findText(main.findViewById(R.id.bottomNavigation), "Accueil") != null);

        // The Settings tab now carries its French label, so it is found by that text.
        chooseLanguage("Paramètres", 0);
        assertEquals("en", preferences.getStringValue("applanguagestr", ""));
        assertTrue(findText(main.findViewById(R.id.bottomNavigation), "Settings") != null);
    }

    @Test
    public void notificationSwitchesAreSavedOnTheBackend() {
        launchLoggedIn(OWNER_EMAIL, OWNER_PASSWORD);
        tapText("Settings");
        settingsRow(R.id.layoutNotifications);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Switch push = dialog.findViewById(R.id.push_notif);
        Switch email = dialog.findViewById(R.id.email_notif);
        assertTrue(push.isChecked() && email.isChecked());
        tap(push);
        // Each switch change is saved by a request, and its toast marks the reply. After both
        // replies the stored preferences and the backend profile both hold the switches off.
        waitUntil(() -> "Push notifications turned off".equals(ShadowToast.getTextOfLatestToast()));
        tap(email);
        waitUntil(() -> "E-mail notifications turned off".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(push.isChecked() || email.isChecked());
        PrefUtils preferences = PrefUtils.getInstance(main);
        assertFalse(preferences.getBooleanValue("push_notifications", true));
        assertFalse(preferences.getBooleanValue("email_notifications", true));
        JSONObject profile = post("api/user/profile", "id", String.valueOf(preferences.getIntValue("id", 0)),
                "token", preferences.getStringValue("token", "")).optJSONObject("data");
        assertEquals(0, profile.optInt("push_notifications"));
        assertEquals(0, profile.optInt("email_notifications"));

        tap(push);
        waitUntil(() -> "Push notifications turned on".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(push.isChecked());
        assertTrue(preferences.getBooleanValue("push_notifications", false));

        // Each user's settings come with the login: a new user has both on, the owner e-mail off again.
        PrefHelper.setUserLoggedOut(main);
        // setUserLoggedOut clears the local session, so the sign-up and login that follow put the
        // arriving user's settings in the preferences.
        TestBackend.signUp("Ann New", "ann@example.com", "secret1");
        // A new user has e-mail notifications on. Logging back in as the owner brings back e-mail
        // off and push on, as set earlier in this test.
        assertTrue(preferences.getBooleanValue("email_notifications", false));
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        assertFalse(preferences.getBooleanValue("email_notifications", true));
        assertTrue(preferences.getBooleanValue("push_notifications", false));
    }

    @Test
    public void theScreenRecreatedOnAStaticPageUnderTheAccountSheetKeepsWorking() {
        launchLoggedIn(OWNER_EMAIL, OWNER_PASSWORD);
        tapText("Settings");
        tap(findText(main.findViewById(R.id.container), "Help"));
        // The wait ends when the Help label leaves the container, that is, once the static page
        // has replaced the Settings list.
        waitUntil(() -> findText(main.findViewById(R.id.container), "Help") == null);
        openAccountSheet();
        // The account sheet is open over the static page when the activity is recreated. The
        // restored sheet is then found among the new activity's fragments.
        launched.recreate();
        main = launched.get();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AccountBottomSheet) tap(((AccountBottomSheet) fragment).getDialog().findViewById(R.id.profileLayout));
        }
        assertFalse(shown(AccountBottomSheet.class));
        TestBackend.waitForReplies();
        // After the tap and the replies, the container holds the Backstage Cut row, so content
        // loaded in the recreated screen.
        assertTrue(findText(main.findViewById(R.id.container), "Backstage Cut") != null);
    }

    @Test
    public void aNotificationSwitchAnsweredAfterTheScreenWasRecreatedIsSaved() {
        launchLoggedIn(OWNER_EMAIL, OWNER_PASSWORD);
        tapText("Settings");
        settingsRow(R.id.layoutNotifications);
        synchronized (backend) {   // the reply waits until the dialog's views are gone
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.push_notif));
            launched.recreate();
        }
        main = launched.get();
        // The delayed reply still reaches the recreated screen: its toast is shown and the
        // preference is saved as off.
        waitUntil(() -> "Push notifications turned off".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PrefUtils.getInstance(main).getBooleanValue("push_notifications", true));
    }

    private void launch() {
        launched = Robolectric.buildActivity(MainActivity.class).setup();
        main = launched.get();
    }

    private void launchLoggedIn(String email, String password) {
        // Logs in before launch, so the activity starts already signed in.
        TestBackend.logIn(email, password);
        launch();
    }

    /** Opens it once the feed is answered, so that no request of the feed's meets a deleted account. */
    private void openAccountSheet() {
        TestBackend.waitForReplies();
        tap(main.findViewById(R.id.account));
        waitUntil(() -> findText("Subscribed Channels") != null);
    }

    private void back() {
        main.onBackPressed();
        waitUntil(() -> true);
    }

    private void settingsRow(int id) {
        tap(main.findViewById(id));
    }

    /** The screen in the container is of this class and the toolbar shows this title (when given). */
    private void assertScreen(String screen, String title) {
        // Compared by simple class name, since the tests give the fragment classes as strings.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(screen, shown.getClass().getSimpleName());
        if (title != null) assertEquals(title, main.toolbar.getTitle().toString());
    }

    private boolean shown(Class<? extends DialogFragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // A fragment counts only while its dialog is showing; one that is attached but
            // dismissed does not.
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog().isShowing()) return true;
        }
        return false;
    }

    private void closeDialogs() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Every DialogFragment is dismissed first, and then any plain Dialog still showing.
            if (fragment instanceof DialogFragment) ((DialogFragment) fragment).dismiss();
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest.isShowing()) latest.dismiss();
        waitUntil(() -> true);
    }

    private static void changePassword(Dialog sheet, String current, String fresh, String confirm) {
        ((EditText) sheet.findViewById(R.id.currentPassword)).setText(current);
        ((EditText) sheet.findViewById(R.id.newPassword)).setText(fresh);
        ((EditText) sheet.findViewById(R.id.confirmPassword)).setText(confirm);
        tap(sheet.findViewById(R.id.update));
    }

    /** Picks the language at this row of the Settings picker and waits for the recreated screen. */
    private void chooseLanguage(String settingsTab, int row) {
        tapText(settingsTab);
        settingsRow(R.id.layoutMultiLanguage);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView languages = picker.getListView();
        // performItemClick on the row's view selects the language, and the positive button then
        // applies it.
        languages.performItemClick(languages.getChildAt(row), row, row);
        MainActivity before = main;
        tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        // The recreated activity is a new instance, so the wait ends once the controller returns
        // an activity other than the one held before.
        waitUntil(() -> launched.get() != before);
        main = launched.get();
    }
}
