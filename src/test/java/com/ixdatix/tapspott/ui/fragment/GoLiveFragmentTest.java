/*
 * Exercises the Go live screen, GoLiveFragment inside MainActivity, together with the
 * LiveActivityNew host it starts; setUp gives each test a fresh backend. openGoLive builds the
 * launcher into main, taps the toolbar's Go live button, and waits until the fragment's view
 * exists and no loading dialog is showing. shown, startedLive and waitForStarted all read main, so
 * openGoLive must run first. A started stream is found by draining Robolectric's queue of started
 * activities for a LiveActivityNew intent. The host built from that intent is kept so tearDown can
 * shut it down.
 */
package com.ixdatix.tapspott.ui.fragment;

import static com.ixdatix.tapspott.TestBackend.OWNER_EMAIL;
import static com.ixdatix.tapspott.TestBackend.OWNER_PASSWORD;
import static com.ixdatix.tapspott.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.TestBackend;
import com.ixdatix.tapspott.model.Video;
import com.ixdatix.tapspott.ui.activity.LiveActivityNew;
import com.ixdatix.tapspott.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoLiveFragmentTest {

    /**
     * Set by openGoLive, or directly by the playlist test; every non-static helper reads it.
     */
    private ActivityController<MainActivity> main;
    /**
     * Built only in the first test and null elsewhere, which is why tearDown checks it.
     */
    private ActivityController<LiveActivityNew> host;

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        if (host != null) host.pause().stop().destroy();   // closes its chat socket
        // ConnectionClassManager is a shared singleton that keeps its samples, so without a reset
        // the poor-connection sample could carry into later tests.
        ConnectionClassManager.getInstance().reset();
    }

    @Test
    public void goLiveCreatesAPaidStreamAndOpensItsHost() {
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        View form = openGoLive();
        Spinner channels = form.findViewById(R.id.channels);
        // The spinner items are Video objects; position 0 is the "Choose Channel" prompt, so the
        // owner's two channels sit at positions 1 and 2.
        assertEquals(Arrays.asList("Choose Channel", "Sound Room", "Long Roads"), names(channels));

        // Position 2 picks Long Roads.
        channels.setSelection(2);
        type(form, R.id.title, "Night Session");
        type(form, R.id.desc, "Songs from the road");
        // Choosing Paid makes the started intent carry payment_status "1" and the typed amount
        // "2.50", both as strings.
        form.findViewById(R.id.paid).performClick();
        type(form, R.id.paidtext, "2.50");
        form.findViewById(R.id.golive).performClick();

        Intent started = waitForStarted();
        assertEquals("1", started.getStringExtra("payment_status"));
        assertEquals("2.50", started.getStringExtra("amount"));
        // The host activity is built from the exact intent the screen started, so it reads the
        // same extras a real launch would.
        host = Robolectric.buildActivity(LiveActivityNew.class, started).setup();
        waitUntil(() -> loaded());
        assertEquals("Night Session", text(host.get(), R.id.title));
        assertEquals("Songs from the road", text(host.get(), R.id.description));

        // Back on Go live, the channels are asked for again and listed once each.
        main.pause().resume();
        // The old list already passes the check, so the reloaded one's reply is waited for.
        TestBackend.waitForReplies();
        // The same spinner view is kept across the resume; with the reload done, each channel
        // still appears exactly once rather than twice.
        assertEquals(Arrays.asList("Choose Channel", "Sound Room", "Long Roads"), names(channels));
    }

    @Test
    public void goLiveRefusesAnIncompleteFormAndASecondStream() {
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        View form = openGoLive();

        // No title and no channel: errors on screen, nothing sent.
        type(form, R.id.desc, "Songs from the road");
        // Free is chosen so that only the missing title and the missing channel are at fault.
        form.findViewById(R.id.free).performClick();
        form.findViewById(R.id.golive).performClick();
        // The channel error is plain text on the form, found by walking every TextView under it
        // with texts; the title error sits on the EditText itself.
        waitUntil(() -> texts(form).contains("Please choose a channel"));
        assertEquals("This field is required", ((EditText) form.findViewById(R.id.title)).getError().toString());
        // startedLive drains the queue, so no leftover intent from a rejected submit can be
        // matched by a later waitForStarted.
        assertNull(startedLive());

        // Paid at 0.00: an error on the Paid choice, nothing sent.
        ((Spinner) form.findViewById(R.id.channels)).setSelection(1);
        type(form, R.id.title, "Night Session");
        form.findViewById(R.id.paid).performClick();
        type(form, R.id.paidtext, "0.00");
        form.findViewById(R.id.golive).performClick();
        // A zero amount counts as missing: the error is set on the Paid choice, not on the amount
        // field.
        assertEquals("This field is required", ((TextView) form.findViewById(R.id.paid)).getError().toString());
        // Paid with no amount: the same error (Free clears the last one), nothing sent.
        form.findViewById(R.id.free).performClick();
        form.findViewById(R.id.paid).performClick();
        form.findViewById(R.id.golive).performClick();
        assertEquals("This field is required", ((TextView) form.findViewById(R.id.paid)).getError().toString());
        // Waiting until no loading dialog is showing before the null check means no request that
        // could start the host is still under way.
        waitUntil(() -> loaded());
        assertNull(startedLive());

        // A free stream starts; a second one is refused until the first is stopped from the dialog.
        form.findViewById(R.id.free).performClick();
        form.findViewById(R.id.golive).performClick();
        assertNotNull(waitForStarted());
        // The first stream is still running, so this tap brings up the refusal dialog instead of a
        // second host.
        form.findViewById(R.id.golive).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You are already streaming a live video. Stop it to start a new one.", message(refused));
        // The positive button stops the running stream; once its loading dialog closes, the same
        // Go live tap succeeds again.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> loaded());
        form.findViewById(R.id.golive).performClick();
        assertNotNull(waitForStarted());
    }

    @Test
    public void goLiveOnAPoorConnectionShowsTheAlertAndStartsNoStream() {
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        // A download measured at 80 kbit/s: a poor connection.
        ConnectionClassManager.getInstance().addBandwidth(10_000, 1_000);
        // The sample added above is 10,000 bytes over 1,000 ms, that is 10,000 × 8 = 80,000 bits
        // per second.
        View form = openGoLive();
        // The screen's own measurement has answered once the sampler stops.
        waitUntil(() -> !DeviceBandwidthSampler.getInstance().isSampling());
        ((Spinner) form.findViewById(R.id.channels)).setSelection(1);
        type(form, R.id.title, "Night Session");
        type(form, R.id.desc, "Songs from the road");
        form.findViewById(R.id.free).performClick();
        form.findViewById(R.id.golive).performClick();

        // The alert, not a loading dialog (also an AlertDialog).
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // The message is compared with the app's poorstreaminternet string resource rather than a
        // literal.
        assertEquals(main.get().getString(R.string.poorstreaminternet),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // All pending replies are let through first, so a stream request sent despite the alert
        // would already have started the host before the null check.
        TestBackend.waitForReplies();
        assertNull(startedLive());
    }

    @Test
    public void goLiveWithoutAChannelSendsTheUserBack() {
        // A freshly signed-up viewer owns no channel, which is what makes the screen show the
        // "Need one channel" dialog.
        TestBackend.signUp("New Viewer", "viewer@example.com", "viewer123");
        openGoLive();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Need one channel to stream live", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog leaves something other than GoLiveFragment in the container.
        waitUntil(() -> !(shown() instanceof GoLiveFragment));
    }

    @Test
    public void goLiveOpensAfterAPlaylistPlayedPastItsFifthVideo() {
        // Built here rather than through openGoLive, because the playlist callback has to run
        // before Go live is tapped.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ArrayList<Video> playlist = new ArrayList<>();
        for (int id = 1; id <= 5; id++) playlist.add(new Video(id));
        // What the player does when the playlist's fifth video ends: on to position 5.
        main.get().onVideoPlay(playlist.get(4), true, playlist, 5);
        // onVideoPlay was given position 5, one past the last index of the five-video list (0 to
        // 4); Go live must still open afterwards.
        main.get().findViewById(R.id.goLive).performClick();
        waitUntil(() -> shown() instanceof GoLiveFragment);
    }

    /** Starts the launcher, taps Go live in the toolbar and waits for the channel list. */
    private View openGoLive() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.goLive).performClick();
        // The view check ensures the fragment has inflated its form; loaded then means the channel
        // request's loading dialog has closed.
        waitUntil(() -> shown() instanceof GoLiveFragment && shown().getView() != null && loaded());
        return shown().getView();
    }

    private Fragment shown() {
        // The fragment in R.id.container, or null when none is attached.
        return main.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The last loading dialog is gone: the reply it waited for has arrived. */
    private static boolean loaded() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // A ProgressDialog is not a v7 AlertDialog, so a showing loading dialog keeps this false,
        // while a showing v7 alert, such as the refusal dialog, counts as loaded.
        return latest == null || !latest.isShowing() || latest instanceof AlertDialog;
    }

    /** The next LiveActivityNew the screen started, if any (the launcher also asks for permissions). */
    private Intent startedLive() {
        Intent next;
        // Each call pops one intent and drops any that do not match, such as permission requests,
        // so the queue is empty whenever this returns null.
        while ((next = shadowOf(main.get()).getNextStartedActivity()) != null) {
            // Matching is by the component's class name; an intent with no component is skipped.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(LiveActivityNew.class.getName())) return next;
        }
        return null;
    }

    private Intent waitForStarted() {
        // The one-element array lets the lambda hand the found intent back, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = startedLive()) != null);
        return started[0];
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static List<String> names(Spinner spinner) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) names.add(((Video) spinner.getItemAtPosition(i)).getChannelName());
        return names;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Collects the text of every TextView in the tree, visible or not, in depth-first order.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
