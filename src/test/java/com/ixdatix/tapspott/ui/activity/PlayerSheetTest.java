/*
 * Tests the bottom-sheet player hosted in MainActivity against TestBackend. It covers playing a
 * stream and a YouTube video, the collapsed mini controls, a viewer's actions when logged in and
 * when logged out, links from the player to channel, category and tag pages, and a playlist queue
 * that advances and fills the watch history. Every test starts with launch(), which waits for the
 * home feed, and most then call play(), which taps a feed row and waits for the sheet's details.
 * view() and text() read from the activity field that launch() sets. The 2000dp-tall screen
 * qualifier gives the long sheet room to lay out, so views below the fold still count as shown.
 */
package com.ixdatix.tapspott.ui.activity;

import static com.ixdatix.tapspott.TestBackend.findText;
import static com.ixdatix.tapspott.TestBackend.post;
import static com.ixdatix.tapspott.TestBackend.tap;
import static com.ixdatix.tapspott.TestBackend.tapText;
import static com.ixdatix.tapspott.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.TestBackend;
import com.ixdatix.tapspott.ui.fragment.dialog.RedirectLoginDialog;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;
import com.like.LikeButton;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tcking.github.com.giraffeplayer2.VideoView;

/** The bottom-sheet player: what a video shows and plays, and what a viewer can do with it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PlayerSheetTest {

    /**
     * A list rather than a single field, so that every MainActivity launched in a test is ended in
     * tearDown.
     */
    private final List<ActivityController<MainActivity>> launched = new ArrayList<>();
    /**
     * The screen from the latest launch(). All view lookups in the helpers go through it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** Ends the screens, so that they leave the event bus to later tests. */
    @After
    public void tearDown() {
        launched.forEach(screen -> screen.pause().stop().destroy());
    }

    @Test
    public void playsAStreamThenAYouTubeVideoWithItsDetailsAndMiniControls() {
        launch();
        play("Over the Pass");
        // Suggestions arrive separately from the video's details, so they are waited for on their
        // own.
        waitUntil(() -> findText(view(R.id.suggestionsRecycler), "Night Jam") != null);
        // The tags list is read only after this tap on the slide control.
        tap(view(R.id.slide));
        assertNotNull(findText(view(R.id.tags_list), "#mountains"));
        assertEquals("Long Roads", text(R.id.channelName));
        // Only the leading count is pinned, so the wording after the number is left free.
        assertTrue(text(R.id.views).startsWith("19 "));
        // A stream plays in the giraffeplayer2 VideoView. Its path must end in the file for video
        // 3, and it is already playing without a tap.
        assertTrue(videoView().getVideoPath().endsWith("/media/3/1080.mp4"));
        assertTrue(videoView().getPlayer().isPlaying());

        // Back collapses the sheet instead of leaving the screen, and settle() lets the slide end
        // before the sheet's state is read.
        activity.onBackPressed();
        settle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState());
        assertTrue(view(R.id.bottomNavigation).isShown());
        // The check compares screen coordinates: the mini controller's bottom edge must not go
        // below the top edge of the tabs.
        assertTrue("the mini player covers the tabs", screenBottom(R.id.playerMiniController) <= screenTop(R.id.bottomNavigation));
        // The mini controller's play/pause button toggles the same VideoView player that the full
        // sheet uses.
        tap(view(R.id.pausePlayPlayer));
        assertFalse(videoView().getPlayer().isPlaying());
        tap(view(R.id.pausePlayPlayer));
        assertTrue(videoView().getPlayer().isPlaying());
        // Tapping the player area of the collapsed sheet expands it again.
        tap(view(R.id.playerContainer));
        settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState());

        tap(findText(view(R.id.suggestionsRecycler), "City Lights (YouTube)"));
        waitUntil(() -> text(R.id.title).equals("City Lights (YouTube)"));
        // A YouTube video switches the sheet to YouTubePlayerView and sets the stream player's
        // container to GONE.
        YouTubePlayerView youTube = (YouTubePlayerView) view(R.id.youtube_player_view);
        assertEquals("M7lc1UVf-VE", youTube.getLoadedVideoId());
        assertEquals(View.VISIBLE, youTube.getVisibility());
        assertEquals(View.GONE, view(R.id.videoPlayer).getVisibility());
        // A stream in between pauses the YouTube player, which then plays the next YouTube video.
        waitUntil(() -> findText(view(R.id.suggestionsRecycler), "Over the Pass") != null);
        tap(findText(view(R.id.suggestionsRecycler), "Over the Pass"));
        waitUntil(() -> findText(view(R.id.suggestionsRecycler), "City Lights (YouTube)") != null);
        tap(findText(view(R.id.suggestionsRecycler), "City Lights (YouTube)"));
        waitUntil(() -> text(R.id.title).equals("City Lights (YouTube)"));
        // The same YouTubePlayerView instance is checked again after the stream in between. It
        // must hold the YouTube video once more.
        assertEquals("M7lc1UVf-VE", youTube.getLoadedVideoId());
        tap(view(R.id.pausePlayPlayer));
        // The pause is judged by the button's icon: play_button shows that the YouTube player is
        // now paused.
        assertEquals(R.drawable.play_button, shadowOf(((ImageView) view(R.id.pausePlayPlayer)).getDrawable()).getCreatedFromResId());

        tap(view(R.id.close_player));
        // close_player hides the whole sheet with GONE rather than collapsing it.
        assertEquals(View.GONE, view(R.id.bottomSheetPlayer).getVisibility());
    }

    @Test
    public void aViewerLikesKeepsSharesCommentsRatesSubscribesAndReports() throws Exception {
        // The viewer is signed up before launch, so the app starts logged in and every action
        // below reaches the backend.
        TestBackend.signUp("Viewer", "viewer@example.com", "viewer123");
        launch();
        play("Over the Pass");

        // Each action is checked by its toast, which comes after the backend's reply. A second tap
        // on the same button undoes the first.
        tap(view(R.id.thumbbutton));
        waitUntil(() -> "You liked this video".equals(ShadowToast.getTextOfLatestToast()));
        tap(view(R.id.thumbbutton));
        waitUntil(() -> "Like removed".equals(ShadowToast.getTextOfLatestToast()));
        tap(view(R.id.addWishList));
        waitUntil(() -> "Added to wishlist".equals(ShadowToast.getTextOfLatestToast()));

        tap(view(R.id.share));
        // Share starts a chooser. The real share intent is the chooser's EXTRA_INTENT, and its
        // text must end in the link to video 3.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/video/3"));

        // An empty comment and a rating without stars are refused with the server's error.
        type(R.id.comment, "x");
        // Typing and then clearing the field leaves it empty after a real change. type() drains
        // the looper each time, so listeners on the text have run.
        type(R.id.comment, "");
        tap(view(R.id.send));
        waitUntil(() -> "Please write a comment".equals(ShadowToast.getTextOfLatestToast()));
        // With no stars set, the rating is still sent and then refused, and the wait matches the
        // exact refusal text.
        tap(view(R.id.userRatingDone));
        waitUntil(() -> "Please give a rating from 1 to 5".equals(ShadowToast.getTextOfLatestToast()));

        type(R.id.comment, "Lovely light");
        tap(view(R.id.send));
        waitUntil(() -> findText(view(R.id.commentsView), "Lovely light") != null);
        // Sending a comment clears the input field.
        assertEquals("", text(R.id.comment));
        ((RatingBar) view(R.id.rating)).setRating(4);
        type(R.id.ratingcomment, "Worth the climb");
        tap(view(R.id.userRatingDone));
        // Once the rating with its text appears among the comments, the rating bar is disabled and
        // its submit button gone, so a second rating cannot be given from this sheet.
        waitUntil(() -> findText(view(R.id.commentsView), "Worth the climb") != null);
        assertFalse(view(R.id.rating).isEnabled());
        assertEquals(View.GONE, view(R.id.userRatingDone).getVisibility());

        tap(view(R.id.subscribe));
        waitUntil(() -> text(R.id.subscribe).equals("Subscribed"));
        // Unsubscribing asks for confirmation first, while subscribing did not.
        tap(view(R.id.subscribe));
        // The dialogs are found by their texts: the video may end meanwhile, and the history add shows its own loading dialog.
        tapText("Yes");
        waitUntil(() -> text(R.id.subscribe).equals("Subscribe"));

        tap(view(R.id.report));
        waitUntil(() -> findText("Spam or misleading") != null);
        TextView reason = findText("Spam or misleading");
        ((ListView) reason.getParent()).performItemClick(reason, 2, 2);
        // A reported video closes the player. The spam list fetched next from the backend then has
        // video 3 as its first entry.
        waitUntil(() -> view(R.id.bottomSheetPlayer).getVisibility() == View.GONE);
        assertEquals("Video reported. It won't be shown to you again.", ShadowToast.getTextOfLatestToast());
        JSONObject spam = post("api/user/spam_videos", "id", String.valueOf(userId()), "token", token());
        assertEquals(3, spam.getJSONArray("data").getJSONObject(0).getInt("video_tape_id"));
    }

    @Test
    public void aLoggedOutViewerIsAskedToLogInInsteadOfActing() {
        launch();
        play("Over the Pass");
        // A comment is typed first, so the send button is judged with real text rather than
        // refused for being empty.
        type(R.id.comment, "Hello");
        int[] actions = {R.id.thumbbutton, R.id.addWishList, R.id.addPlaylist, R.id.report, R.id.subscribe,
                R.id.userRatingDone, R.id.send};
        // Each action's tap must open RedirectLoginDialog. The dialog is dismissed and the looper
        // drained, so the next tap starts with no prompt showing.
        for (int id : actions) {
            tap(view(id));
            RedirectLoginDialog prompt = loginPrompt();
            assertNotNull("no login prompt for " + activity.getResources().getResourceEntryName(id), prompt);
            prompt.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Nothing changed on the device either: no like or wishlist state, no toast from any
        // request, and the subscribe label still says Subscribe.
        assertFalse(((LikeButton) view(R.id.thumbbutton)).isLiked());
        assertFalse(((LikeButton) view(R.id.addWishList)).isLiked());
        assertNull(ShadowToast.getLatestToast());
        assertEquals("Subscribe", text(R.id.subscribe));
    }

    @Test
    public void theVideosChannelCategoryAndTagOpenFromThePlayer() {
        // Extra videos are added for this test, among them the one titled Road Songs 1.
        TestBackend.addVideos("Road Songs", 1, 2, 1);
        launch();
        play("Road Songs 1");
        // Opening the channel collapses the sheet and shows the channel's page in the container
        // behind it.
        tap(view(R.id.channelLayout));
        waitUntil(() -> findText(view(R.id.container), "Long Roads") != null);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState());

        tap(view(R.id.playerContainer));
        // Expanding the sheet and tapping slide brings the category row back into view.
        tap(view(R.id.slide));
        assertEquals("Music", text(R.id.category));
        tap(view(R.id.category));
        // The category page is the video's category (Music), not a category numbered as its channel.
        waitUntil(() -> findText(view(R.id.container), "Morning Session") != null);
        assertNull(findText(view(R.id.container), "Over the Pass"));

        tap(view(R.id.playerContainer));
        tap(findText(view(R.id.tags_list), "#acoustic"));
        waitUntil(() -> findText(view(R.id.container), "Backstage Cut") != null);
        // The tag page puts the tag without its # in the toolbar title and lists only tagged
        // videos: Road Songs 1 is listed, Night Jam is not.
        assertEquals("acoustic", activity.toolbar.getTitle().toString());
        assertNotNull(findText(view(R.id.container), "Road Songs 1"));
        assertNull(findText(view(R.id.container), "Night Jam"));
    }

    @Test
    public void aPlaylistQueueAdvancesAndTheFinishedVideoGoesToHistory() throws Exception {
        // The playlist is built through the backend as the owner before the app logs in, so the
        // app finds it when it opens the Playlists screen.
        JSONObject owner = post("api/user/login", "email", TestBackend.OWNER_EMAIL, "password", TestBackend.OWNER_PASSWORD);
        String id = owner.optString("id"), token = owner.optString("token");
        String playlist = post("api/user/playlists_save", "id", id, "token", token, "title", "Evening")
                .optJSONObject("data").optString("playlist_id");
        // Videos 1 and 4 are added in this order, and the queue started below begins with Morning
        // Session.
        for (String video : new String[]{"1", "4"}) {
            post("api/user/playlists_video_status", "id", id, "token", token, "playlist_id", playlist + ",",
                    "video_tape_id", video, "view_type", "owner");
        }
        // The app's own login creates a new token, so the id and token above are not used again.
        TestBackend.logIn(TestBackend.OWNER_EMAIL, TestBackend.OWNER_PASSWORD);
        launch();
        tap(view(R.id.account));
        tapText("Playlists");
        tapText("Evening");
        waitUntil(() -> findText(view(R.id.container), "City Lights (YouTube)") != null);
        // playAll starts the queue, and R.id.playlistName shows which playlist is playing.
        tap(view(R.id.playAll));
        waitUntil(() -> text(R.id.title).equals("Morning Session"));
        assertEquals("Evening", text(R.id.playlistName));

        // The player reaches the end of the video after a few seconds of playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Reaching the end of the video moves to the next one in the queue and records the
        // finished video. waitForReplies lets the history request land before the history is read.
        waitUntil(() -> text(R.id.title).equals("City Lights (YouTube)"));
        TestBackend.waitForReplies();
        JSONObject history = post("api/user/video_tapes_history", "id", String.valueOf(userId()), "token", token());
        // Exactly one entry is expected, because the YouTube video now playing has not yet ended.
        assertEquals(1, history.getJSONArray("data").length());
        assertEquals("Morning Session", history.getJSONArray("data").getJSONObject(0).optString("title"));
        // So does the YouTube player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The end of the YouTube video is seen only through the backend's history, which is
        // fetched again until it lists the title.
        waitUntil(() -> post("api/user/video_tapes_history", "id", String.valueOf(userId()), "token", token())
                .optJSONArray("data").toString().contains("City Lights"));

        // A video that no longer loads (here: the session ended elsewhere) closes the player with the error.
        post("api/user/login", "email", TestBackend.OWNER_EMAIL, "password", TestBackend.OWNER_PASSWORD);
        // Back collapses the sheet so the playlist underneath can be tapped. Because the owner
        // logged in again elsewhere, the stale token then makes the video fail to load.
        activity.onBackPressed();
        tapText("Morning Session");
        waitUntil(() -> view(R.id.bottomSheetPlayer).getVisibility() == View.GONE);
        assertTrue(ShadowToast.showedToast("Your session has expired. Please log in again."));
        assertEquals(View.VISIBLE, view(R.id.bottomNavigation).getVisibility());
    }

    /**
     * Each call adds a new controller and waits for the Backstage Cut row, so every test starts
     * from a loaded home feed.
     */
    private void launch() {
        launched.add(Robolectric.buildActivity(MainActivity.class).setup());
        activity = launched.get(launched.size() - 1).get();
        waitUntil(() -> findText(view(R.id.container), "Backstage Cut") != null);
    }

    /** Taps the video's row in the shown feed and waits for its details in the player. */
    private void play(String title) {
        tap(findText(view(R.id.container), title));
        // Waiting for the channel name as well makes sure the details reply has been applied, not
        // just the tapped title.
        waitUntil(() -> text(R.id.title).equals(title) && text(R.id.channelName).length() > 0);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
        // Drains the main looper so listeners that react to the text change have run before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the sheet's slide finish. */
    private static void settle() {
        // Advances the main looper's clock by one second instead of waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int screenTop(int id) {
        // getLocationOnScreen fills x at index 0 and y at index 1, and only y is used.
        int[] at = new int[2];
        view(id).getLocationOnScreen(at);
        return at[1];
    }

    private int screenBottom(int id) {
        return screenTop(id) + view(id).getHeight();
    }

    private int sheetState() {
        return BottomSheetBehavior.from(view(R.id.bottomSheetPlayer)).getState();
    }

    private VideoView videoView() {
        // The stream player is the first child of the R.id.videoPlayer container.
        return (VideoView) ((ViewGroup) view(R.id.videoPlayer)).getChildAt(0);
    }

    private RedirectLoginDialog loginPrompt() {
        // Returns the first RedirectLoginDialog among the support fragments, or null when none is
        // attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RedirectLoginDialog) return (RedirectLoginDialog) fragment;
        }
        return null;
    }

    private int userId() {
        // 0 and the empty string are what these return when nothing is stored, for example when
        // logged out.
        return PrefUtils.getInstance(activity).getIntValue("id", 0);
    }

    private String token() {
        return PrefUtils.getInstance(activity).getStringValue("token", "");
    }
}
