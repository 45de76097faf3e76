package com.ixdatix.tapspott.ui.fragment;

import static com.ixdatix.tapspott.TestBackend.OWNER_EMAIL;
import static com.ixdatix.tapspott.TestBackend.OWNER_PASSWORD;
import static com.ixdatix.tapspott.TestBackend.findText;
import static com.ixdatix.tapspott.TestBackend.post;
import static com.ixdatix.tapspott.TestBackend.tap;
import static com.ixdatix.tapspott.TestBackend.tapPopupItem;
import static com.ixdatix.tapspott.TestBackend.tapText;
import static com.ixdatix.tapspott.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.TestBackend;
import com.ixdatix.tapspott.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/**
 * The owner's management screen of one video, opened from the video's menu on their channel.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoManagementFragmentTest {

    private MainActivity activity;

    @Test
    public void ownerUnpublishesPricesAndDeletesAVideo() {
        TestBackend.start();
        openOwnersChannel();

        manage("Night Jam");
        assertEquals("75", text(R.id.views));
        assertEquals("No", text(R.id.isPpv));
        assertTrue(text(R.id.publishTime).endsWith(" - Published"));
        assertEquals("Music", text(R.id.categoryName));
        assertEquals("Sound Room", text(R.id.channelName));

        more("UnPublish");
        tapText("Yes");
        waitUntil(() -> "The video is unpublished".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(homeFeed().contains("Night Jam"));
        more("Publish");
        tapText("Yes");
        waitUntil(() -> "The video is published".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(homeFeed().contains("Night Jam"));

        // "0" is refused on the device, "0.00" by the server; 2.50 is taken.
        setPayPerView("0");
        assertEquals("Amount must be more than 0", ShadowToast.getTextOfLatestToast());
        setPayPerView("0.00");
        waitUntil(() -> "Please enter an amount above zero".equals(ShadowToast.getTextOfLatestToast()));
        setPayPerView("2.50");
        waitUntil(() -> "The video is now pay per view at $2.50".equals(ShadowToast.getTextOfLatestToast()));

        // Opened again, the video is pay per view, and Remove clears that.
        activity.onBackPressed();
        manage("Night Jam");
        assertEquals("Yes", text(R.id.isPpv));
        more("Set pay per view");
        tapText("Remove");
        tapText("Yes");
        waitUntil(() -> "Pay per view removed".equals(ShadowToast.getTextOfLatestToast()));

        more("Delete");
        tapText("Yes");
        waitUntil(() -> "Video deleted".equals(ShadowToast.getTextOfLatestToast()));
        // Back on the channel, its list is asked for again; until the reply, the old rows show.
        TestBackend.waitForReplies();
        waitUntil(() -> findText(view(R.id.categoryRecycler), "Morning Session") != null);
        assertFalse(homeFeed().contains("Night Jam"));
        assertTrue(findText(view(R.id.categoryRecycler), "Night Jam") == null);
    }

    @Test
    public void payPerViewOpensBeforeTheVideosDetailsArrive() {
        Backend backend = TestBackend.start();
        openOwnersChannel();
        // The backend answers the details only once the dialog is open.
        synchronized (backend) {
            tapManage("Night Jam");
            more("Set pay per view");
            assertNotNull(findText("OK"));
        }
        TestBackend.waitForReplies();
    }

    /** Starts the app logged in as the owner and opens their channel Sound Room. */
    private void openOwnersChannel() {
        // Robolectric does not start the manifest's content providers; Android starts this one, which
        // sets up the Facebook SDK the screen's tag list reads its context from.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.ixdatix.tapspott.FacebookInitProvider");
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> findText("Backstage Cut") != null);
        tap(activity.findViewById(R.id.account));
        tapText("My Channels");
        tapText("Sound Room");
    }

    /** Taps Manage in the menu of the video's row on the channel's HOME tab, and waits for its details. */
    private void manage(String title) {
        tapManage(title);
        waitUntil(() -> view(R.id.moreBtn) != null && title.equals(text(R.id.title)));
    }

    /** Taps Manage in the menu of the video's row on the channel's HOME tab. */
    private void tapManage(String title) {
        waitUntil(() -> findText(view(R.id.categoryRecycler), title) != null);
        View row = findText(view(R.id.categoryRecycler), title);
        while (row.getId() != R.id.videoRoot) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.popup));
        tapPopupItem("Manage");
    }

    private void more(String item) {
        tap(view(R.id.moreBtn));
        tapPopupItem(item);
    }

    /** Types the amount into the pay-per-view dialog, taps OK and confirms. */
    private void setPayPerView(String amount) {
        more("Set pay per view");
        waitUntil(() -> findText("OK") != null);
        View ok = findText("OK");
        ((EditText) ok.getRootView().findViewById(R.id.amount)).setText(amount);
        tap(ok);
        tapText("Yes");
    }

    /** The view with this id on the shown screen (the player sheet has views with the same ids). */
    private <T extends View> T view(int id) {
        return activity.findViewById(R.id.container).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The home feed as anyone gets it from the backend. */
    private static String homeFeed() {
        return post("api/user/home", "id", "0", "token", "").toString();
    }
}
