package com.ixdatix.tapspott.ui.fragment;

import static com.ixdatix.tapspott.TestBackend.await;
import static com.ixdatix.tapspott.TestBackend.findText;
import static com.ixdatix.tapspott.TestBackend.popupItem;
import static com.ixdatix.tapspott.TestBackend.tap;
import static com.ixdatix.tapspott.TestBackend.tapPopupItem;
import static com.ixdatix.tapspott.TestBackend.tapRow;
import static com.ixdatix.tapspott.TestBackend.tapText;
import static com.ixdatix.tapspott.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.TestBackend;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.util.Fragments;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The channel page (HOME, VIDEOS, PLAYLISTS, ABOUT) and the category page (HOME, VIDEOS,
 * CHANNELS, ABOUT), for the owner and for a viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPageTest {

    private MainActivity activity;

    @Test
    public void ownerOpensTheirChannelAndEveryTabPagesOrShowsItsPart() {
        TestBackend.start();
        TestBackend.addVideos("Extra", 14, 1, 1);
        TestBackend.logIn(TestBackend.OWNER_EMAIL, TestBackend.OWNER_PASSWORD);
        launch();
        openAccountRow("My Channels");
        tapText("Sound Room");

        // HOME: the header in the owner's view, and all 17 videos, over two pages.
        waitUntil(() -> view(R.id.categoryRecycler) != null);
        RecyclerView home = view(R.id.categoryRecycler);
        waitUntil(() -> home.getAdapter() != null && home.getAdapter().getItemCount() == 17);
        assertEquals("Sound Room", text(R.id.catName));
        assertEquals("0 subscribers", text(R.id.subscribers));
        assertTrue(shown(R.id.deleteChannel) && shown(R.id.updateBtn));
        assertFalse(shown(R.id.subscribeChannel));

        // VIDEOS: the first page until the list is scrolled to its end.
        tapText("VIDEOS");
        RecyclerView videos = view(R.id.homeVideosRecycler);
        waitUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 12);
        videos.scrollToPosition(11);
        waitUntil(() -> videos.getAdapter().getItemCount() == 17);
        assertNull(findText("Loading…"));
        // The list stays where it was scrolled to.
        assertTrue(((LinearLayoutManager) videos.getLayoutManager()).findFirstVisibleItemPosition() > 0);

        tapText("PLAYLISTS");
        waitUntil(() -> findText("No playlists yet") != null);
        assertTrue(shown(R.id.addPlayList));
        tapText("ABOUT");
        waitUntil(() -> findText("Small live music sessions.") != null);
    }

    @Test
    public void viewerSubscribesUnsubscribesSharesAndHeartsFromTheChannelPage() {
        TestBackend.start();
        TestBackend.signUp("Vera Viewer", "vera@example.com", "vera123");
        launch();
        openChannelFromPlayer("Night Jam");

        // The viewer's header: a subscribe button, no owner controls.
        waitUntil(() -> "Subscribe".equals(text(R.id.subscribeChannel)));
        // The next page's reply also sets the header, so it is answered before the tap.
        TestBackend.waitForReplies();
        assertFalse(shown(R.id.deleteChannel) || shown(R.id.updateBtn));
        tap(view(R.id.subscribeChannel));
        waitUntil(() -> "Subscribed".equals(text(R.id.subscribeChannel)));
        assertEquals("Subscribed to Sound Room", ShadowToast.getTextOfLatestToast());
        assertEquals("1 subscribers", text(R.id.subscribers));
        tap(view(R.id.subscribeChannel));
        tapText("Yes");
        waitUntil(() -> "Subscribe".equals(text(R.id.subscribeChannel)));
        assertEquals("0 subscribers", text(R.id.subscribers));

        tap(view(R.id.shareChannel));
        assertTrue(sharedText().contains("Sound Room"));

        // The heart on a HOME row toggles the video in the viewer's wishlist.
        View row = rowOf("Night Jam");
        row.findViewById(R.id.like).performClick();
        waitUntil(() -> "Added to wishlist".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(wishlist().contains("Night Jam"));
        row.findViewById(R.id.like).performClick();
        waitUntil(() -> "Removed from wishlist".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wishlist().contains("Night Jam"));

        // A viewer's video menu has no Manage item; Share sends the video's link.
        tap(row.findViewById(R.id.popup));
        assertNull(popupItem("Manage"));
        tapPopupItem("Share");
        assertTrue(sharedText().endsWith("/share/video/2"));
    }

    @Test
    public void loggedOutVisitorIsAskedToLogInAndTheirHeartIsRefused() {
        TestBackend.start();
        launch();
        openChannelFromPlayer("Night Jam");
        waitUntil(() -> "Subscribe".equals(text(R.id.subscribeChannel)));

        tap(view(R.id.subscribeChannel));
        assertNotNull(findText("You need to login"));

        rowOf("Night Jam").findViewById(R.id.like).performClick();
        waitUntil(() -> "Please log in to continue.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void categoryPageShowsTheCategorysVideosChannelsAndAbout() {
        TestBackend.start();
        launch();
        playFromHomeFeed("Night Jam");
        waitUntil(() -> "Music".equals(((TextView) activity.findViewById(R.id.category)).getText().toString()));
        tap(activity.findViewById(R.id.category));

        waitUntil(() -> view(R.id.categoryRecycler) != null);
        RecyclerView home = view(R.id.categoryRecycler);
        waitUntil(() -> home.getAdapter() != null && home.getAdapter().getItemCount() == 3);
        assertEquals("Music", text(R.id.catName));
        assertNull(findText(home, "Over the Pass"));
        assertFalse(shown(R.id.subscribeChannel));

        tapText("VIDEOS");
        RecyclerView videos = view(R.id.homeVideosRecycler);
        waitUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 3);
        tapText("CHANNELS");
        View channels = view(R.id.channelRecycler);
        waitUntil(() -> findText(channels, "Sound Room") != null);
        assertNull(findText(channels, "Long Roads"));
        tapText("ABOUT");
        waitUntil(() -> findText("Songs, sets and sessions.") != null);
        // HOME asked for its next page with the category's own id.
        assertFalse(ShadowToast.showedToast("Category not found"));

        // A channel row opens that channel's page.
        tapText("CHANNELS");
        tap(findText(channels, "Sound Room"));
        waitUntil(() -> "Sound Room".equals(text(R.id.catName)));
    }

    @Test
    public void tabsMadeWithoutTypeOrFromTheirArgumentsAloneOpenAndReachTheHost() {
        TestBackend.start();
        launch();
        // Made with getInstance: no type, no id; the tabs show.
        activity.replaceFragmentWithAnimation(TabsFragment.getInstance(), Fragments.FRAGMENTS[0], true);
        waitUntil(() -> findText("CHANNELS") != null);
        activity.onBackPressed();

        // Made again from its arguments alone, as after a restart: a logged-out subscribe asks to log in.
        Fragment page = Fragment.instantiate(activity, TabsFragment.class.getName(),
                TabsFragment.getStartIntent("1", "Sound Room", "channel", false, activity).getArguments());
        activity.replaceFragmentWithAnimation(page, Fragments.FRAGMENTS[0], true);
        waitUntil(() -> "Subscribe".equals(text(R.id.subscribeChannel)));
        tap(view(R.id.subscribeChannel));
        assertNotNull(findText("You need to login"));
    }

    @Test
    public void videosTabDropsItsRowsWhenTheChannelIsGoneOnReturn() {
        TestBackend.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        waitUntil(() -> findText("Backstage Cut") != null);
        openChannelFromPlayer("Night Jam");
        tapText("VIDEOS");
        RecyclerView videos = view(R.id.homeVideosRecycler);
        waitUntil(() -> findText(videos, "Morning Session") != null);

        // The owner deletes the channel meanwhile: back on the app, the reload is refused and no old row stays.
        JSONObject owner = TestBackend.post("api/user/login", "email", TestBackend.OWNER_EMAIL, "password", TestBackend.OWNER_PASSWORD);
        TestBackend.post("api/user/channels_delete", "id", owner.optString("id"), "token", owner.optString("token"), "channel_id", "1");
        main.pause().resume();
        waitUntil(() -> ShadowToast.showedToast("Channel not found"));
        await(() -> findText(videos, "Morning Session") == null);
    }

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> findText("Backstage Cut") != null);
    }

    /** Plays the video from the home feed, then taps the player's channel strip. */
    private void openChannelFromPlayer(String title) {
        playFromHomeFeed(title);
        waitUntil(() -> title.equals(((TextView) activity.findViewById(R.id.miniPlayerTitle)).getText().toString()));
        tap(activity.findViewById(R.id.channelLayout));
        waitUntil(() -> view(R.id.catName) != null && "Sound Room".equals(text(R.id.catName)));
    }

    /** Taps the video in the home feed, which opens the player. */
    private void playFromHomeFeed(String title) {
        tapRow(view(R.id.homeVideosRecycler), title);
    }

    private void openAccountRow(String row) {
        tap(activity.findViewById(R.id.account));
        waitUntil(() -> findText("My Channels") != null);
        tapRow(findText("My Channels").getRootView().findViewById(R.id.settingRecycler), row);
    }

    /** The HOME tab's row showing this title. */
    private View rowOf(String title) {
        View view = findText(view(R.id.categoryRecycler), title);
        while (view.getId() != R.id.videoRoot) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The view with this id on the shown screen (the player sheet has views with the same ids). */
    private <T extends View> T view(int id) {
        return activity.findViewById(R.id.container).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean shown(int id) {
        return view(id).isShown();
    }

    private String sharedText() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The signed-in user's wishlist as the backend holds it. */
    private String wishlist() {
        PrefUtils prefs = PrefUtils.getInstance(activity);
        JSONObject reply = TestBackend.post("api/user/wishlist", "id", String.valueOf(prefs.getIntValue("id", 0)),
                "token", prefs.getStringValue("token", ""));
        return reply.optJSONArray("data").toString();
    }
}
