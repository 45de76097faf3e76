/*
 * Drives the profile screen of MainActivity in Robolectric against a TestBackend.
 * openOwnersProfile logs the owner in, launches the activity, opens the account tab and the
 * owner's row, and waits until the phone field holds the seeded number. The tests then press the
 * edit button, type into the fields, pick a picture through an ACTION_PICK result and press
 * update. The first test checks the saved values both in PrefUtils and in what the backend's
 * profile endpoint returns for the stored id and token. The second gives the picked content URI a
 * cursor with no rows, so the picture has no file path and the update fails with a message.
 */
package com.ixdatix.tapspott.ui.fragment;

import static com.ixdatix.tapspott.TestBackend.OWNER_EMAIL;
import static com.ixdatix.tapspott.TestBackend.OWNER_PASSWORD;
import static com.ixdatix.tapspott.TestBackend.post;
import static com.ixdatix.tapspott.TestBackend.tap;
import static com.ixdatix.tapspott.TestBackend.tapText;
import static com.ixdatix.tapspott.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.TestBackend;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The profile screen: the user's details, and an edit of every field and the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * Set by openOwnersProfile; tearDown finds it null when a test fails before launching.
     */
    private ActivityController<MainActivity> launched;

    /** Ends the app's screen, so it leaves the EventBus before the next test. */
    @After
    public void tearDown() {
        if (launched != null) launched.pause().stop().destroy();
    }

    @Test
    public void editingTheProfileSendsEveryFieldAndThePictureAndShowsTheSuccessMessage() throws Exception {
        MainActivity main = openOwnersProfile();
        assertEquals("1990-04-12", text(main, R.id.editDob));
        assertEquals("Runs the two seed channels.", text(main, R.id.editAbout));
        // The fields stay read-only until fabedit is pressed.
        assertFalse(main.findViewById(R.id.editName).isEnabled());

        tap(main.findViewById(R.id.fabedit));
        // An empty name is refused with a toast before anything is sent, and the fields remain
        // editable.
        type(main, R.id.editName, "");
        tap(main.findViewById(R.id.button_update));
        waitUntil(() -> "Please enter your name".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(main.findViewById(R.id.editName).isEnabled());

        type(main, R.id.editName, "Studio Boss");
        type(main, R.id.editEmail, "boss@example.com");
        type(main, R.id.editPhone, "5550199");
        // The date is stored and returned exactly as typed, without zero padding, as the check
        // below expects.
        type(main, R.id.editDob, "1991-2-3");
        type(main, R.id.editAbout, "Runs two channels.");
        // The player's comment box has a userImage too: the profile's is in the container.
        tap(main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.userImage));
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 4×4 PNG on disk is returned as a file URI, so the app has a path and bytes to
        // upload.
        File picture = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        tap(main.findViewById(R.id.button_update));

        waitUntil(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful update the fields lock again and the update button is hidden.
        assertFalse(main.findViewById(R.id.editName).isEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.button_update).getVisibility());
        PrefUtils preferences = PrefUtils.getInstance(main);
        assertEquals("Studio Boss", preferences.getStringValue("userName", ""));
        // The profile is read back through the API with the stored id and token, so what is
        // checked is what the backend saved.
        JSONObject profile = post("api/user/profile", "id", String.valueOf(preferences.getIntValue("id", 0)),
                "token", preferences.getStringValue("token", "")).optJSONObject("data");
        assertEquals("Studio Boss", profile.optString("name"));
        assertEquals("boss@example.com", profile.optString("email"));
        assertEquals("5550199", profile.optString("mobile"));
        assertEquals("1991-2-3", profile.optString("dob"));
        assertEquals("Runs two channels.", profile.optString("description"));
        assertTrue(profile.optString("picture"), profile.optString("picture").contains("/files/"));
        // The picture URL that the backend returned is also the one stored locally.
        assertEquals(profile.optString("picture"), preferences.getStringValue("picture", ""));
    }

    @Test
    public void aPictureWithoutAFilePathFailsTheUpdateWithAMessage() {
        MainActivity main = openOwnersProfile();
        tap(main.findViewById(R.id.fabedit));
        // A picker whose provider has no file path for the picture.
        Uri picked = Uri.parse("content://photos.example/picture/1");
        // No row and no column (-1) means that no file path can be read for the picked URI.
        shadowOf(main.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return false; }
            @Override public int getColumnIndex(String column) { return -1; }
            @Override public void close() { }
        });
        tap(main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.userImage));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        tap(main.findViewById(R.id.button_update));
        waitUntil(() -> "Something went wrong, please try again".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the fields stay editable, so the user can try again.
        assertTrue(main.findViewById(R.id.editName).isEnabled());
    }

    /** Logs the owner in and opens their profile, once its fields are filled. */
    private MainActivity openOwnersProfile() {
        TestBackend.start();
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        launched = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = launched.get();
        tap(main.findViewById(R.id.account));
        tapText("Studio Owner");
        // The seeded phone number appearing shows that the profile has been loaded from the
        // backend.
        waitUntil(() -> "5550100".equals(text(main, R.id.editPhone)));
        return main;
    }

    private static String text(MainActivity main, int id) {
        // Reads from the activity's whole view tree, so the id must exist only once there.
        return ((EditText) main.findViewById(id)).getText().toString();
    }

    private static void type(MainActivity main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }
}
