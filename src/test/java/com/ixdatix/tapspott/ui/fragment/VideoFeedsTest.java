/*
 * Drives MainActivity under Robolectric against the backend from TestBackend, covering the tab
 * shell, toolbar and back handling, paging of the home feed, the row popup menu and the personal
 * lists reached from the account screen. Each test gets a fresh backend in setUp, seeds it through
 * post, logIn or signUp, then opens screens with launch, which records every controller in
 * launched so tearDown can end them all. The helpers view, list, row and fragment look things up
 * in the activity launched last, and waitUntil and waitForReplies keep each step behind the
 * backend's replies. The h2000dp qualifier gives a tall screen, so getChildCount and rowTitle can
 * see several rows laid out at once.
 */
package com.ixdatix.tapspott.ui.fragment;

import static com.ixdatix.tapspott.TestBackend.findText;
import static com.ixdatix.tapspott.TestBackend.post;
import static com.ixdatix.tapspott.TestBackend.tap;
import static com.ixdatix.tapspott.TestBackend.tapPopupItem;
import static com.ixdatix.tapspott.TestBackend.tapText;
import static com.ixdatix.tapspott.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.TestBackend;
import com.ixdatix.tapspott.ui.activity.LoginSignUpActivity;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.ui.fragment.bottomsheet.AddToPlaylistBottomSheet;
import com.ixdatix.tapspott.ui.fragment.dialog.RedirectLoginDialog;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.Backend;

/** The app shell and the video feeds: tabs, toolbar, back, paging and the row menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VideoFeedsTest {

    /**
     * Every controller built by launch, in order; a test may launch several, as the row-menu test
     * launches three, and tearDown ends each one, not only the last.
     */
    private final List<ActivityController<MainActivity>> launched = new ArrayList<>();
    private MainActivity activity;
    /**
     * Kept so a test can synchronize on it and so hold the backend's reply back until the test's
     * own block ends.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestBackend.start();
    }

    /** Ends the screens, so that they leave the event bus to later tests. */
    @After
    public void tearDown() {
        launched.forEach(screen -> screen.pause().stop().destroy());
    }

    @Test
    public void theShellSwitchesTabsOpensSearchAndAccountAndBacksOut() {
        // The owner's id and token come from a direct call to the backend and serve only to create
        // one live video for the Live tab.
        JSONObject owner = post("api/user/login", "email", TestBackend.OWNER_EMAIL, "password", TestBackend.OWNER_PASSWORD);
        post("userApi/save_live_video", "id", owner.optString("id"), "token", owner.optString("token"), "title", "Soundcheck",
                "payment_status", "0", "amount", "0.00", "description", "Live from the room", "channel_id", "1");
        launch();
        assertEquals("TapSpott", activity.toolbar.getTitle().toString());
        tapText("Trending");
        // Trending holds five rows, so the wait ends once all five are laid out; the seeded order
        // puts Night Jam first and Backstage Cut last.
        waitUntil(() -> "Trending".equals(activity.toolbar.getTitle().toString()) && list().getChildCount() == 5);
        assertEquals("Night Jam", rowTitle(0));
        assertEquals("Backstage Cut", rowTitle(4));
        tapText("Live");
        waitUntil(() -> findText(view(R.id.container), "Soundcheck") != null);
        // The single live video saved above is the Live tab's only row.
        assertEquals(1, list().getAdapter().getItemCount());
        // A live row is on no personal list, so it offers no removal.
        tap(row("Soundcheck").findViewById(R.id.popup));
        assertNull(TestBackend.popupItem("Remove"));
        assertNull(TestBackend.popupItem("Clear all"));
        ShadowPopupMenu.getLatestPopupMenu().dismiss();

        tap(view(R.id.search));
        waitUntil(() -> view(R.id.searchView) != null && view(R.id.searchView).isShown());
        // Opening search hides the toolbar; the back below must bring it back with the Live list
        // still showing.
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        activity.onBackPressed();
        waitUntil(() -> activity.toolbar.isShown() && findText(view(R.id.container), "Soundcheck") != null);

        tap(view(R.id.account));
        // The account tap starts LoginSignUpActivity, read here from the next started activity.
        assertEquals(LoginSignUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        activity.onBackPressed();
        // After these backs the wait confirms that Home's feed, with Backstage Cut, shows again.
        waitUntil(() -> findText(view(R.id.container), "Backstage Cut") != null);
        // Home's title bar is no back button, though Live's was.
        tap(activity.toolbar);
        assertFalse(ShadowToast.showedToast("Press back again to exit"));
        // On Home the first back only shows the toast and leaves the activity running; a second
        // back right after finishes it.
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeLoadsTheNextPageBySkipUntilAnEmptyPage() {
        // Fifteen Encore videos on top of the five seeded ones make 20 rows on Home.
        TestBackend.addVideos("Encore", 15, 1, 1);
        launch();
        RecyclerView list = list();
        waitUntil(() -> {
            // Scrolling to the last loaded row on each pass makes the list ask for the next page,
            // by skip, until 20 rows are in.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 20;
        });
        list.scrollToPosition(19);
        waitUntil(() -> findText(list, "Encore 1") != null);
        // The empty page after the last one is answered before the rows are read.
        TestBackend.waitForReplies();
        // A set of titles shows that no page was loaded twice: 20 rows must give 20 distinct
        // titles.
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            list.scrollToPosition(i);
            // Idling the main looper after the scroll lets the list bind that position, so
            // findViewHolderForAdapterPosition finds a holder.
            shadowOf(Looper.getMainLooper()).idle();
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
        }
        assertEquals(20, titles.size());
        // The count is still 20 after the empty page, so that page added no rows.
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void theRowMenuSharesAndAddsToAPlaylistOnlyForAMember() {
        launch();
        tap(row("Night Jam").findViewById(R.id.popup));
        assertNull(TestBackend.popupItem("Remove"));
        assertNull(TestBackend.popupItem("Clear all"));
        tapPopupItem("Share");
        // The chooser intent carries the share intent in EXTRA_INTENT; its text ends with the
        // share path of Night Jam, whose id is 2.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/video/2"));

        tap(row("Night Jam").findViewById(R.id.popup));
        tapPopupItem("Add to playlist");
        // With no session, Add to playlist opens RedirectLoginDialog instead of the playlist
        // sheet.
        assertNotNull(fragment(RedirectLoginDialog.class));

        // An ended session: the feed shows the server's error, and nothing.
        TestBackend.logIn(TestBackend.OWNER_EMAIL, TestBackend.OWNER_PASSWORD);
        // A second log-in straight at the backend replaces the session the app has just stored, so
        // the app's token is out of date.
        post("api/user/login", "email", TestBackend.OWNER_EMAIL, "password", TestBackend.OWNER_PASSWORD);
        launch("No videos yet");
        waitUntil(() -> ShadowToast.showedToast("Your session has expired. Please log in again."));
        // The expiry logs the stale session out; its reply must come before the next log-in, or it logs that out.
        TestBackend.waitForReplies();

        // A fresh log-in through the app gives a current token, and Add to playlist now opens
        // AddToPlaylistBottomSheet.
        TestBackend.logIn(TestBackend.OWNER_EMAIL, TestBackend.OWNER_PASSWORD);
        launch();
        tap(row("Night Jam").findViewById(R.id.popup));
        tapPopupItem("Add to playlist");
        assertNotNull(fragment(AddToPlaylistBottomSheet.class));
    }

    @Test
    public void aWishlistTapAnsweredAfterTrendingWasLeftIsDropped() {
        TestBackend.logIn(TestBackend.OWNER_EMAIL, TestBackend.OWNER_PASSWORD);
        launch();
        tapText("Trending");
        waitUntil(() -> "Trending".equals(activity.toolbar.getTitle().toString()) && list().getChildCount() == 5);
        // The backend answers the tap only once back has closed Trending.
        synchronized (backend) {
            // The tap and the back both happen while the test holds the backend's monitor.
            tap(row("Night Jam").findViewById(R.id.like));
            activity.onBackPressed();
        }
        // Once the monitor is released, the late reply arrives; the title is still TapSpott, so
        // that reply did not change the shell.
        TestBackend.waitForReplies();
        assertEquals("TapSpott", activity.toolbar.getTitle().toString());
    }

    @Test
    public void wishlistHistoryAndSpamRemoveOneOrClearAll() {
        // A newly signed-up viewer starts with an empty wishlist, history and spam list.
        TestBackend.signUp("Viewer", "viewer@example.com", "viewer123");
        launch();
        // The id and token the app saved at sign-up let the test write history and spam entries
        // directly to the backend.
        String id = String.valueOf(PrefUtils.getInstance(activity).getIntValue("id", 0));
        String token = PrefUtils.getInstance(activity).getStringValue("token", "");
        // The toast count is taken first, so two more toasts show that both likes were answered.
        int toasts = ShadowToast.shownToastCount();
        tap(row("Night Jam").findViewById(R.id.like));
        tap(row("Over the Pass").findViewById(R.id.like));
        waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("Added to wishlist", ShadowToast.getTextOfLatestToast());
        // Three history entries and two spam entries; the spam screen lists the videos with ids 4
        // and 5.
        for (String video : new String[]{"1", "2", "3"}) {
            post("api/user/video_tapes_history_add", "id", id, "token", token, "video_tape_id", video);
        }
        post("api/user/spam_videos_add", "id", id, "token", token, "video_tape_id", "4", "reason", "Spam or misleading");
        post("api/user/spam_videos_add", "id", id, "token", token, "video_tape_id", "5", "reason", "Spam or misleading");

        openFromAccount("Wishlist", "Over the Pass");
        assertEquals(2, list().getAdapter().getItemCount());
        // The wishlist held two videos; removing Over the Pass leaves Night Jam alone.
        removeRow("Over the Pass", "Remove");
        waitUntil(() -> "Removed from wishlist".equals(ShadowToast.getTextOfLatestToast()) && list().getAdapter().getItemCount() == 1);
        assertNotNull(findText(view(R.id.container), "Night Jam"));

        openFromAccount("History", "Night Jam");
        assertEquals(3, list().getAdapter().getItemCount());
        removeRow("Night Jam", "Clear all");
        waitUntil(() -> findText(view(R.id.container), "No videos yet") != null);
        // Clear all empties the history on the backend too, not only on the screen.
        assertEquals(0, post("api/user/video_tapes_history", "id", id, "token", token).optJSONArray("data").length());

        openFromAccount("Spam Videos", "Backstage Cut");
        removeRow("Backstage Cut", "Remove");
        waitUntil(() -> list().getAdapter().getItemCount() == 1);
        // Of the two spam videos, removing Backstage Cut leaves City Lights (YouTube).
        assertNotNull(findText(view(R.id.container), "City Lights (YouTube)"));
    }

    private void launch() {
        // Backstage Cut is a row of the seeded home feed, so its presence marks Home as loaded.
        launch("Backstage Cut");
    }

    private void launch(String shown) {
        launched.add(Robolectric.buildActivity(MainActivity.class).setup());
        // activity always points at the newest screen; earlier ones stay in launched until
        // tearDown.
        activity = launched.get(launched.size() - 1).get();
        waitUntil(() -> findText(view(R.id.container), shown) != null);
    }

    private void openFromAccount(String item, String shown) {
        tap(view(R.id.account));
        tapText(item);
        waitUntil(() -> findText(view(R.id.container), shown) != null);
    }

    /** Taps the menu item of the row, then Yes in the confirmation. */
    private void removeRow(String title, String item) {
        tap(row(title).findViewById(R.id.popup));
        tapPopupItem(item);
        // The positive button is the Yes of the confirmation, and idling the main looper runs the
        // work its click posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.homeVideosRecycler);
    }

    private String rowTitle(int position) {
        return ((TextView) list().getChildAt(position).findViewById(R.id.title)).getText().toString();
    }

    private View row(String title) {
        View view = findText(view(R.id.container), title);
        while (view.getId() != R.id.videoRoot) view = (View) view.getParent();
        return view;
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first fragment of the type that the support fragment manager holds, or null
        // if there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }
}
