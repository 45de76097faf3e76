/*
 * Drives the playlist screens of MainActivity in Robolectric against a TestBackend: the
 * add-to-playlist sheet opened from a video row's menu, my playlists, a channel's playlists and
 * one playlist's screen. Each test starts the backend, signs up or logs in, and only then calls
 * launch, which builds the activity and waits for the home list. Backend state is set up or read
 * back directly with post(), using the id and token that the app stores in PrefUtils, so those
 * calls need a logged-in user. findText and tap work on the shown windows, and waitUntil polls
 * while replies arrive. view() limits lookups to the container, because the player sheet reuses
 * the same ids.
 */
package com.ixdatix.tapspott.ui.fragment;

import static com.ixdatix.tapspott.TestBackend.OWNER_EMAIL;
import static com.ixdatix.tapspott.TestBackend.OWNER_PASSWORD;
import static com.ixdatix.tapspott.TestBackend.findText;
import static com.ixdatix.tapspott.TestBackend.post;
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

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.TestBackend;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Playlists: adding a video from the sheet, my playlists and a channel's, one playlist's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    /**
     * Kept so that launch can destroy the previous activity and a test can recreate this one.
     */
    private ActivityController<MainActivity> launched;
    private MainActivity activity;

    @Test
    public void userCreatesPlaylistsFromTheSheetAndAddsAVideoToTwoOfThem() {
        TestBackend.start();
        TestBackend.signUp("Paula Lister", "paula@example.com", "paula123");
        launch();

        // No playlists yet: the sheet's link leads to my playlists, where the dialog makes them.
        openSheetFor(R.id.homeVideosRecycler, "Backstage Cut");
        waitUntil(() -> findText("No playlists yet") != null);
        tapText("Create a new playlist");
        // Saving with an empty title only toasts and leaves the dialog open, so createPlaylist can
        // then fill in the same dialog.
        tap(view(R.id.addPlayList));
        tapText("Save");
        assertEquals("Please enter a playlist title", ShadowToast.getTextOfLatestToast());
        createPlaylist("Road trip");
        tap(view(R.id.addPlayList));
        createPlaylist("Calm");
        // Both saves must be answered before the list is checked.
        TestBackend.waitForReplies();
        assertTrue(findText(view(R.id.playlistRecycler), "Road trip") != null);

        activity.onBackPressed();
        openSheetFor(R.id.homeVideosRecycler, "Backstage Cut");
        tapText("Road trip");
        tapText("Calm");
        tapText("Done");
        // One toast names every ticked playlist, in the order they were ticked.
        waitUntil(() -> "Added to Road trip, Calm".equals(ShadowToast.getTextOfLatestToast()));

        // A new sheet sends only its own ticks.
        openSheetFor(R.id.homeVideosRecycler, "City Lights (YouTube)");
        tapText("Calm");
        tapText("Done");
        waitUntil(() -> "Added to Calm".equals(ShadowToast.getTextOfLatestToast()));
        // Backstage Cut went into both playlists and City Lights only into Calm, so the owner's
        // view must count one video in one playlist and two in the other.
        assertEquals("[\"1\",\"2\"]", totals(post("api/user/playlists", "id", id(), "token", token(),
                "view_type", "owner").optJSONArray("data")));
    }

    @Test
    public void aTickedPlaylistStaysTickedWhenScrolledBackIntoView() {
        TestBackend.start();
        TestBackend.signUp("Paula Lister", "paula@example.com", "paula123");
        // Twelve playlists are more than the sheet shows at once, so List 1's row leaves the
        // screen and is bound again when scrolled back.
        for (int n = 1; n <= 12; n++) {
            post("api/user/playlists_save", "id", id(), "token", token(), "title", "List " + n);
        }
        launch();
        openSheetFor(R.id.homeVideosRecycler, "Backstage Cut");
        tapText("List 1");
        // findText returns the row's CheckBox, which carries the title; the sheet's list is found
        // from the Done button's window.
        RecyclerView lists = findText("Done").getRootView().findViewById(R.id.choosePlaylistRecycler);
        lists.scrollToPosition(11);
        waitUntil(() -> findText(lists, "List 1") == null);
        lists.scrollToPosition(0);
        waitUntil(() -> findText(lists, "List 1") != null);
        assertTrue(((CheckBox) findText(lists, "List 1")).isChecked());
        tapText("Done");
        waitUntil(() -> "Added to List 1".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void userOpensAPlaylistPlaysAllRemovesVideosEditsAndDeletesIt() {
        TestBackend.start();
        TestBackend.signUp("Paula Lister", "paula@example.com", "paula123");
        // The playlist and its two videos are made through the API before launch, so the screen
        // opens with them already there.
        String playlist = post("api/user/playlists_save", "id", id(), "token", token(), "title", "Road trip")
                .optJSONObject("data").optString("playlist_id");
        for (String video : new String[]{"3", "4"}) {
            post("api/user/playlists_video_status", "id", id(), "token", token(), "playlist_id", playlist + ",",
                    "video_tape_id", video, "view_type", "owner");
        }
        launch();
        openAccountRow("Playlists");
        tapText("Road trip");
        // The count text is the sign that the playlist's videos have loaded.
        waitUntil(() -> "2 videos".equals(text(R.id.noOfVideos)));
        assertEquals("Road trip", text(R.id.title));

        // Play all starts the queue with Over the Pass in the mini player.
        tap(view(R.id.playAll));
        waitUntil(() -> "Over the Pass".equals(((TextView) activity.findViewById(R.id.miniPlayerTitle)).getText().toString()));
        activity.onBackPressed();
        // Closed too: the clock runs in the waits below, and the queue's next video would open the sheet again.
        tap(activity.findViewById(R.id.close_player));

        removeVideo("City Lights (YouTube)");
        waitUntil(() -> "Removed from Road trip".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(findText(view(R.id.playlistRecycler), "City Lights (YouTube)"));

        // Edit opens the same title dialog, so createPlaylist here renames the playlist.
        tap(view(R.id.edit));
        waitUntil(() -> findText("Edit playlist") != null);
        createPlaylist("Road trips");
        waitUntil(() -> "Road trips".equals(text(R.id.title)));

        // Emptied, the playlist has nothing to play.
        removeVideo("Over the Pass");
        waitUntil(() -> view(R.id.noData).isShown());
        // With no videos left, play all only shows a toast.
        tap(view(R.id.playAll));
        assertEquals("This playlist has no videos", ShadowToast.getTextOfLatestToast());

        tap(view(R.id.delete));
        // After the delete is confirmed, the screen goes back to my playlists, which are now
        // empty.
        tapText("Yes");
        waitUntil(() -> "Playlist deleted".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> findText("No playlists yet") != null);
    }

    @Test
    public void ownerFillsAChannelPlaylistThatAViewerCanOnlyOpen() {
        TestBackend.start();
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        launch();
        openAccountRow("My Channels");
        tapText("Sound Room");
        tapText("PLAYLISTS");
        // The channel's PLAYLISTS tab is loaded once its add button exists.
        waitUntil(() -> view(R.id.addPlayList) != null);
        tap(view(R.id.addPlayList));
        createPlaylist("Live sets");
        waitUntil(() -> findText(view(R.id.playlistRecycler), "Live sets") != null);

        // The owner's video menu on the channel offers the channel's playlists.
        tapText("HOME");
        // On the channel's HOME tab the videos are in categoryRecycler instead of the home list.
        openSheetFor(R.id.categoryRecycler, "Backstage Cut");
        tapText("Live sets");
        tapText("Done");
        waitUntil(() -> "Added to Live sets".equals(ShadowToast.getTextOfLatestToast()));

        // A subscriber sees the playlist on the channel, with no add, edit or delete.
        TestBackend.signUp("Vera Viewer", "vera@example.com", "vera123");
        // The subscription is made through the API before launch, so the app shows it under
        // Subscribed Channels.
        post("api/user/channels_unsubscribe_subscribe", "id", id(), "token", token(), "channel_id", "1");
        launch();
        openAccountRow("Subscribed Channels");
        tapText("Sound Room");
        tapText("PLAYLISTS");
        tapText("Live sets");
        waitUntil(() -> findText(view(R.id.playlistRecycler), "Backstage Cut") != null);
        // A viewer gets neither edit nor delete on the playlist, and below, no add button on the
        // channel.
        assertFalse(view(R.id.edit).isShown() || view(R.id.delete).isShown());
        activity.onBackPressed();
        waitUntil(() -> findText("Live sets") != null);
        assertFalse(view(R.id.addPlayList).isShown());
    }

    @Test
    public void myPlaylistsPageThroughThirtyPlaylistsOnce() {
        TestBackend.start();
        TestBackend.signUp("Paula Lister", "paula@example.com", "paula123");
        for (int i = 1; i <= 30; i++) {
            post("api/user/playlists_save", "id", id(), "token", token(), "title", "List " + i);
        }
        launch();
        openAccountRow("Playlists");
        waitUntil(() -> findText(view(R.id.playlistRecycler), "List 1") != null);
        RecyclerView list = view(R.id.playlistRecycler);
        // Each poll scrolls to the last loaded row to make the next page load, until at least 30
        // rows are there.
        waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() >= 30;
        });
        // Each page is asked for once, and the empty one after the last ends the paging.
        TestBackend.waitForReplies();
        // Exactly 30: no page was loaded twice, so no row appears twice.
        assertEquals(30, list.getAdapter().getItemCount());
        // Only the back arrow leaves; a tap on the title stays.
        activity.toolbar.performClick();
        TestBackend.waitForReplies();
        assertNotNull(view(R.id.playlistRecycler));
    }

    @Test
    public void theSheetRecreatedWithTheScreenClosesOnItsNewPlaylistLink() {
        TestBackend.start();
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        launch();
        openSheetFor(R.id.homeVideosRecycler, "Backstage Cut");
        // The sheet is restored with the recreated activity; its new-playlist link must then close
        // it, leaving no Done.
        launched.recreate();
        activity = launched.get();
        tapText("Create a new playlist");
        assertNull(findText("Done"));
    }

    /** Starts the app, closing the one started before (so its windows are gone). */
    private void launch() {
        if (launched != null) {
            // Destroying the previous activity first keeps its windows out of findText's search.
            launched.pause().stop().destroy();
        }
        launched = Robolectric.buildActivity(MainActivity.class).setup();
        activity = launched.get();
        waitUntil(() -> findText("Backstage Cut") != null);
    }

    /** Opens the add-to-playlist sheet from the menu of the video's row in the list. */
    private void openSheetFor(int list, String title) {
        // Waits for the title in that list, then taps the menu button inside that video's row.
        waitUntil(() -> findText(view(list), title) != null);
        tap(rowOf(view(list), title).findViewById(R.id.popup));
        tapPopupItem("Add to playlist");
        waitUntil(() -> findText("Done") != null);
    }

    /** Types the title into the open playlist dialog and saves it. */
    private void createPlaylist(String title) {
        waitUntil(() -> findText("Save") != null);
        // The title field is looked up from the Save button's own window, which is the dialog's.
        View save = findText("Save");
        ((EditText) save.getRootView().findViewById(R.id.playlistTitle)).setText(title);
        tap(save);
        // The dialog closes on a save; a refused title would leave Save shown and the wait would
        // not end.
        waitUntil(() -> findText("Save") == null);
    }

    private void removeVideo(String title) {
        tap(rowOf(view(R.id.playlistRecycler), title).findViewById(R.id.popup));
        tapPopupItem("Remove from playlist");
        tapText("Yes");
    }

    /** The row of the list that shows this text. */
    private static View rowOf(View list, String text) {
        View view = findText(list, text);
        // Climbs from the text's view until its parent is the list itself, so the list's direct
        // child, the whole row, is returned; the text must be present, or `view` is null.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void openAccountRow(String row) {
        tap(activity.findViewById(R.id.account));
        // "My Channels" showing marks the account screen's rows as loaded before one is tapped.
        waitUntil(() -> findText("My Channels") != null);
        tapRow(findText("My Channels").getRootView().findViewById(R.id.settingRecycler), row);
    }

    /** The view with this id on the shown screen (the player sheet has views with the same ids). */
    private <T extends View> T view(int id) {
        return activity.findViewById(R.id.container).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String totals(JSONArray playlists) {
        // Collects each playlist's total_videos as a string, in the order the backend returns
        // them, so a whole list can be compared in one assertEquals.
        JSONArray totals = new JSONArray();
        for (int i = 0; i < playlists.length(); i++) {
            totals.put(playlists.optJSONObject(i).optString("total_videos"));
        }
        return totals.toString();
    }

    private static String id() {
        // 0 and "" are the defaults when nothing is stored, that is, before a login.
        return String.valueOf(PrefUtils.getInstance(RuntimeEnvironment.getApplication()).getIntValue("id", 0));
    }

    private static String token() {
        return PrefUtils.getInstance(RuntimeEnvironment.getApplication()).getStringValue("token", "");
    }
}
