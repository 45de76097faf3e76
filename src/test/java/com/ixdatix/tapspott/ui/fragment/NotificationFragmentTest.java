/*
 * Checks the notifications tab of MainActivity against a fresh backend: the unread badge fed by a
 * timed poll, the paged list, and taps that open a channel or play a video. A second user seeds
 * data by posting to the API before launchLoggedIn logs in and builds the screen. launchLoggedIn
 * keeps the controller for tearDown and the activity in main for the helpers. unreadCount asks the
 * server directly, so it checks what was stored as read, not what the badge shows.
 */
package com.ixdatix.tapspott.ui.fragment;

import static com.ixdatix.tapspott.TestBackend.OWNER_EMAIL;
import static com.ixdatix.tapspott.TestBackend.OWNER_PASSWORD;
import static com.ixdatix.tapspott.TestBackend.findText;
import static com.ixdatix.tapspott.TestBackend.post;
import static com.ixdatix.tapspott.TestBackend.tap;
import static com.ixdatix.tapspott.TestBackend.tapText;
import static com.ixdatix.tapspott.TestBackend.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.TestBackend;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Notifications: the polled unread count on the tab, the list with its pages, and a tap that
 * marks them read and opens the channel or the video.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    /**
     * Kept so tearDown can run the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> launched;
    private MainActivity main;

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** Ends the app's screen, so it leaves the EventBus before the next test. */
    @After
    public void tearDown() {
        if (launched != null) launched.pause().stop().destroy();
    }

    @Test
    public void unreadCountBadgesTheTabAndTheListPagesAndOpensTheNewSubscribersChannel() {
        // A fan subscribes to the owner's channel 13 times (unsubscribing in between): 13 notifications.
        JSONObject fan = signUpElsewhere("Fay Fan", "fay@example.com");
        // Each call flips the subscription, so i = 0, 2, …, 24 subscribe and the odd values
        // unsubscribe: 13 subscriptions, 12 unsubscriptions, and the fan ends up subscribed.
        for (int i = 0; i < 25; i++) {
            post("api/user/channels_unsubscribe_subscribe", "id", fan.optString("id"), "token", fan.optString("token"), "channel_id", "1");
        }
        launchLoggedIn(OWNER_EMAIL, OWNER_PASSWORD);
        // The first poll runs 20 s after the screen resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        waitUntil(() -> findText(main.findViewById(R.id.bottomNavigation), "13") != null);

        tap(findText(main.findViewById(R.id.bottomNavigation), "Notifications"));
        RecyclerView list = main.findViewById(R.id.notificationRecycler);
        // The first page holds 12 of the 13 notifications; scrolling to the last row, index 11,
        // fetches the next page, which adds the 13th.
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        waitUntil(() -> list.getAdapter().getItemCount() == 13);

        tapText("Fay Fan subscribed to your channel Sound Room");
        // The tap first puts a TabsFragment in the container, and the channel name then appears
        // inside it.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TabsFragment);
        waitUntil(() -> findText(main.findViewById(R.id.container), "Sound Room") != null);
        // Opening a notification marks them read on the server, so the count asked for directly
        // drops to "0".
        waitUntil(() -> "0".equals(unreadCount()));
    }

    @Test
    public void aNewVideoNotificationPlaysTheVideo() {
        JSONObject fan = signUpElsewhere("Fay Fan", "fay@example.com");
        post("api/user/channels_unsubscribe_subscribe", "id", fan.optString("id"), "token", fan.optString("token"), "channel_id", "1");
        // The owner logs in through the API only to get the id and token that save_live_video
        // needs.
        JSONObject owner = post("api/user/login", "email", OWNER_EMAIL, "password", OWNER_PASSWORD);
        post("userApi/save_live_video", "id", owner.optString("id"), "token", owner.optString("token"),
                "channel_id", "1", "title", "Late Show", "description", "Live from the room", "payment_status", "0");

        // secret1 is the password that signUpElsewhere gives every user.
        launchLoggedIn("fay@example.com", "secret1");
        tap(findText(main.findViewById(R.id.bottomNavigation), "Notifications"));
        tapText("Sound Room is live: Late Show");
        // The stream plays in the mini player, whose title shows the stream's title.
        waitUntil(() -> "Late Show".equals(((TextView) main.findViewById(R.id.miniPlayerTitle)).getText().toString()));
    }

    private static JSONObject signUpElsewhere(String name, String email) {
        return post("api/user/register", "name", name, "email", email, "password", "secret1");
    }

    private String unreadCount() {
        PrefUtils preferences = PrefUtils.getInstance(main);
        // The id and token come from the app's own stored preferences, so the count is asked for
        // as the logged-in user.
        return post("api/user/bell_notifications_count", "id", String.valueOf(preferences.getIntValue("id", 0)),
                "token", preferences.getStringValue("token", "")).optString("count");
    }

    private void launchLoggedIn(String email, String password) {
        TestBackend.logIn(email, password);
        launched = Robolectric.buildActivity(MainActivity.class).setup();
        main = launched.get();
    }
}
