/*
 * Runs the live room end to end through the app's own screens: StandIns supplies a backend and a
 * chat server, the backend is passed to TestBackend.use, and the chat URL is set as a system
 * property. Users log in or sign up through TestBackend. The owner goes live through the Go live
 * form and a viewer taps the stream's row on the Live tab. Each of these paths ends in
 * waitForLiveStarted, which collects the intent for LiveActivityNew, and open() builds the room
 * from that intent. Every controller that launch() and open() build is kept in opened and torn
 * down after the test. connected() waits until a room's chat socket is connected and its join has
 * been sent, before the test sends messages or counts viewers.
 */
package com.ixdatix.tapspott.ui.activity;

import static com.ixdatix.tapspott.TestBackend.OWNER_EMAIL;
import static com.ixdatix.tapspott.TestBackend.OWNER_PASSWORD;
import static com.ixdatix.tapspott.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import io.socket.client.Socket;
import io.socket.thread.EventThread;
import standin.StandIns;

/** The live room as host and viewer, with its chat through the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityNewTest {

    /**
     * New for each test, so no test shares the previous test's streams or chat messages.
     */
    private StandIns standIns;
    /**
     * Filled by launch() and open(). tearDown destroys each controller, which closes its room's
     * chat socket before the chat server stops.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        standIns = StandIns.start(0, 0);
        // use() waits for the previous test's replies, stops its backend and sets
        // tapspott.api.url. The chat URL must be set before any room opens.
        TestBackend.use(standIns.backend);
        System.setProperty("tapspott.chat.url", standIns.chat.getUrl());
    }

    @After
    public void tearDown() {
        // Controllers move through the normal lifecycle order, from pause through stop to destroy.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();   // closes their chat sockets
        // Only the chat server is stopped here. The backend is stopped by the next test's
        // TestBackend.use.
        standIns.chat.stop();
    }

    @Test
    public void aLiveRowOpensTheStreamForAViewer() {
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        goLive("Night Session", "Songs from the road");
        TestBackend.signUp("Viewer", "viewer@example.com", "viewer123");

        // signUp leaves the new viewer logged in, so this row is opened as the viewer and not as
        // the owner.
        LiveActivityNew viewer = open(fromLiveTab("Night Session"));
        waitUntil(() -> connected(viewer));
        assertEquals("Night Session", text(viewer, R.id.title));
        assertEquals("Songs from the road", text(viewer, R.id.description));
        // No poll has run yet, so the count still shows zero.
        assertEquals("0  views", text(viewer, R.id.views));
    }

    @Test
    public void hostAndViewerChatInOneRoomAndTheHostSeesItsViewers() {
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        LiveActivityNew host = open(goLive("Night Session", "Songs from the road"));
        // The host is in the room before the viewer joins, so both share one chat room.
        waitUntil(() -> connected(host));
        TestBackend.signUp("Viewer", "viewer@example.com", "viewer123");
        LiveActivityNew viewer = open(fromLiveTab("Night Session"));
        waitUntil(() -> connected(viewer));

        send(viewer, "Hello from the road");
        waitUntil(() -> comments(host).contains("Hello from the road"));
        send(host, "Thanks for watching");
        waitUntil(() -> comments(viewer).contains("Thanks for watching"));
        // The viewer's own message shows in its own list too.
        assertTrue(comments(viewer).contains("Hello from the road"));

        // The room polls the stream every 10 s: one viewer is in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Moving the main looper's clock by 10 s fires the room's poll, and waitUntil then lets
        // the reply arrive.
        waitUntil(() -> text(host, R.id.views).equals("1  views"));
    }

    @Test
    public void leavingClosesTheStreamOnlyForItsOwner() {
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        LiveActivityNew host = open(goLive("Night Session", "Songs from the road"));
        TestBackend.signUp("Viewer", "viewer@example.com", "viewer123");
        // Kept open so that its row, still on screen, can be tapped again after the stream has
        // ended.
        MainActivity liveTab = liveTab("Night Session");
        LiveActivityNew viewer = open(tapRow(liveTab, "Night Session"));
        waitUntil(() -> connected(viewer) && connected(host));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> text(host, R.id.views).equals("1  views"));

        // The viewer leaves: the stream goes on, now without viewers.
        leave(viewer);
        // The next poll runs after the backend has handled the viewer's leave.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> text(host, R.id.views).equals("0  views"));

        // The owner leaves: the stream is over, and its row, still on screen, opens only an error.
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        // signUp made the viewer the app's user, so the owner logs in again first. Leaving as the
        // owner ends the stream.
        leave(host);
        // The row still shows the ended stream, so tapping it opens a room whose load fails.
        LiveActivityNew late = open(tapRow(liveTab, "Night Session"));
        // The wait lasts until an AlertDialog is the latest dialog and is showing, which covers
        // the error arriving late.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unable to load this live video", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // Confirming the error closes the room that failed to load.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(late::isFinishing);

        // The rooms still open hear at their next poll that the stream has stopped (error 550):
        // they stop polling and stay as they were.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The host's poll reply is handled before the count is checked, so the check sees the room
        // after the error.
        TestBackend.waitForReplies();
        assertEquals("0  views", text(host, R.id.views));
    }

    @Test
    public void aMessageSentWhileTheChatIsDownStaysInTheField() {
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        Intent intent = goLive("Night Session", "Songs from the road");
        // The chat server stops before the room opens, so the room's socket never connects.
        standIns.chat.stop();
        LiveActivityNew host = open(intent);
        // The room's backend reply is handled before anything is sent.
        TestBackend.waitForReplies();

        // Nothing is sent: no row is added, and the text stays for another try.
        send(host, "Hello from the road");
        shadowOf(Looper.getMainLooper()).idle();
        // No comment row is added when the message cannot be sent.
        assertEquals(0, host.commentsView.getAdapter().getItemCount());
        assertEquals("Hello from the road", host.comment.getText().toString());
    }

    /** The owner goes live on their first channel through the Go live screen; the host's intent. */
    private Intent goLive(String title, String description) {
        MainActivity main = launch();
        main.findViewById(R.id.goLive).performClick();
        // The spinner is filled from a backend reply, and index 1 is selected below, so the wait
        // lasts until the spinner has at least two entries.
        waitUntil(() -> main.findViewById(R.id.channels) != null && ((Spinner) main.findViewById(R.id.channels)).getCount() > 1);
        // The form's fields are read from the fragment shown in R.id.container.
        View form = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ((Spinner) form.findViewById(R.id.channels)).setSelection(1);
        ((EditText) form.findViewById(R.id.title)).setText(title);
        ((EditText) form.findViewById(R.id.desc)).setText(description);
        // The stream is set to free before the form is submitted.
        form.findViewById(R.id.free).performClick();
        form.findViewById(R.id.golive).performClick();
        return waitForLiveStarted(main);
    }

    /** The viewer's intent from the stream's row on the launcher's Live tab. */
    private Intent fromLiveTab(String title) {
        // Opens a new launcher on its Live tab and taps the stream's row there.
        return tapRow(liveTab(title), title);
    }

    /** The launcher with its Live tab open, once the stream's row shows. */
    private MainActivity liveTab(String title) {
        MainActivity main = launch();
        // The Live tab is found by its label inside the bottom navigation.
        tap(main.findViewById(R.id.bottomNavigation), "Live");
        waitUntil(() -> find(main.findViewById(R.id.container), title) != null);
        return main;
    }

    /**
     * Shared by fromLiveTab and by the leave test, which taps the same launcher's row twice.
     */
    private static Intent tapRow(MainActivity main, String title) {
        tap(main.findViewById(R.id.container), title);
        return waitForLiveStarted(main);
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start and resume before it is returned.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        return main.get();
    }

    private LiveActivityNew open(Intent intent) {
        ActivityController<LiveActivityNew> live = Robolectric.buildActivity(LiveActivityNew.class, intent).setup();
        opened.add(live);
        return live.get();
    }

    /**
     * A one-element array holds the result, because the lambda can only write to an effectively
     * final variable.
     */
    private static Intent waitForLiveStarted(Activity from) {
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            // The loop reads every queued intent so none is left behind. Intents without a
            // component, or for other activities, are skipped, and the last one for
            // LiveActivityNew is kept.
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(LiveActivityNew.class.getName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * The room is joined once the reply has come, the chat socket is connected, and its connect
     * handler has had the main thread send the join.
     */
    private static boolean connected(LiveActivityNew activity) {
        try {
            // The room's socket field is private, so it is read through reflection.
            Field field = LiveActivityNew.class.getDeclaredField("socket");
            field.setAccessible(true);
            Socket socket = (Socket) field.get(activity);
            // The socket is still null before the room's reply, and waitUntil then tries again.
            if (socket == null || !socket.connected()) return false;
            // The socket's thread marks it connected, then runs the handler, which posts the join.
            CountDownLatch handled = new CountDownLatch(1);
            // The latch task queues behind the connect handler on the socket's event thread. Once
            // it has run, that handler has posted the join, and idle() then sends the join on the
            // main thread.
            EventThread.exec(handled::countDown);
            handled.await();
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void send(LiveActivityNew activity, String message) {
        // The message is set through the activity's own field, because findViewById could return a
        // row's view with the same id.
        activity.comment.setText(message);   // the comment rows above have views of the same id
        activity.send.performClick();
    }

    private static void leave(LiveActivityNew activity) {
        // Back asks for confirmation, and the dialog's positive button confirms the leave.
        activity.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitForReplies();   // the backend has taken the leave before the next poll
    }

    private static List<String> comments(LiveActivityNew activity) {
        // Collects the texts of every TextView under the comments list, including views that are
        // not shown.
        return texts(activity.findViewById(R.id.commentsView));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(View root, String text) {
        View at = find(root, text);
        while (!at.isClickable()) at = (View) at.getParent();
        at.performClick();
    }

    private static TextView find(View view, String text) {
        // Needs an exact, untrimmed match on a shown view, unlike TestBackend.findText, which
        // ignores blanks around the text.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Adds the text of every TextView, shown or not, in tree order.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
