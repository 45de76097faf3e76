/*
 * Robolectric tests that drive MainActivity against TestBackend: a user logs in or signs up, opens
 * My Channels or Subscribed Channels from the account screen, then acts on the channel list and
 * the channel page by tapping views and typing text, checking toasts, labels and list sizes.
 * Backend state is also seeded or checked straight through post calls that carry the signed-in
 * user's id and token read from PrefUtils. Each test starts the backend first, then launch sets
 * the activity field that every helper reads. Lookups go through view, which searches only under
 * the container so the player sheet's views with equal ids are skipped.
 */
package com.ixdatix.tapspott.ui.fragment;

import static com.ixdatix.tapspott.TestBackend.OWNER_EMAIL;
import static com.ixdatix.tapspott.TestBackend.OWNER_PASSWORD;
import static com.ixdatix.tapspott.TestBackend.findText;
import static com.ixdatix.tapspott.TestBackend.post;
import static com.ixdatix.tapspott.TestBackend.tap;
import static com.ixdatix.tapspott.TestBackend.tapRow;
import static com.ixdatix.tapspott.TestBackend.tapText;
import static com.ixdatix.tapspott.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.TestBackend;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * My channels and subscribed channels, and creating, editing and deleting a channel from them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsFragmentTest {

    /**
     * JUnit gives each test a fresh folder for the picked image files and deletes it after the
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by launch; the helpers dereference it, so launch must run before any of them.
     */
    private MainActivity activity;

    @Test
    public void ownerCreatesAChannelWithPictureAndCoverThenEditsAndDeletesIt() throws Exception {
        TestBackend.start();
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        launch();
        openFromAccount("My Channels");
        tap(view(R.id.addChannel));
        waitUntil(() -> view(R.id.editChannelName) != null);

        // Both fields must be filled before anything is sent.
        tap(view(R.id.updateBtn));
        // The name is checked before the description, so an empty form reports only the missing
        // name.
        assertEquals("Channel name can't be empty", ShadowToast.getTextOfLatestToast());
        type(R.id.editChannelName, "Night Owls");
        tap(view(R.id.updateBtn));
        assertEquals("Description can't be empty", ShadowToast.getTextOfLatestToast());
        type(R.id.editDescription, "Late sessions.");

        pickImage(R.id.channelImage, "picture.png");
        pickImage(R.id.channelCover, "cover.png");
        tap(view(R.id.updateBtn));
        waitUntil(() -> "Night Owls".equals(text(R.id.catName)));
        assertEquals("Channel created", ShadowToast.getTextOfLatestToast());
        // myChannelIds puts the newest first, so index 0 is the channel just created; the details
        // are printed if either image or cover was not stored under a files path.
        JSONObject details = channel(myChannelIds()[0]);
        assertTrue(details.toString(), details.optString("image").contains("/files/")
                && details.optString("cover").contains("/files/"));

        // Back on the list, the new channel shows once, also after any later page has answered.
        activity.onBackPressed();
        waitUntil(() -> findText("Night Owls") != null);
        TestBackend.waitForReplies();
        // Three rows are channels 1 and 2, which the owner already has, plus the new one; a late
        // page that repeated it would make four.
        assertEquals(3, ((RecyclerView) view(R.id.channelRecycler)).getAdapter().getItemCount());
        tapText("Night Owls");
        waitUntil(() -> "Night Owls".equals(text(R.id.catName)));

        // The pencil opens the fields; the check saves them.
        tap(view(R.id.updateBtn));
        type(R.id.editChannelName, "Night Owls Live");
        tap(view(R.id.updateBtn));
        waitUntil(() -> "Night Owls Live".equals(text(R.id.catName)));
        assertEquals("Channel updated", ShadowToast.getTextOfLatestToast());

        tap(view(R.id.deleteChannel));
        tapText("Yes");
        waitUntil(() -> "Channel deleted".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> findText("Long Roads") != null);
        assertNull(findText("Night Owls Live"));
        // Only the two seeded channels remain once the new one is gone.
        assertEquals(2, myChannelIds().length);

        // A channel already gone: the server's refusal is shown and the page stays.
        tapText("Long Roads");
        waitUntil(() -> "Long Roads".equals(text(R.id.catName)));
        // The channel is deleted on the backend with the same owner's id and token while its page
        // is open, so the app's own delete gets the refusal.
        post("api/user/channels_delete", "id", id(), "token", token(), "channel_id", "2");
        tap(view(R.id.deleteChannel));
        tapText("Yes");
        waitUntil(() -> "Channel not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Long Roads", text(R.id.catName));
    }

    @Test
    public void myChannelsAndSubscribedChannelsLoadTheirSecondPageAtTheEnd() {
        TestBackend.start();
        JSONObject owner = post("api/user/login", "email", OWNER_EMAIL, "password", OWNER_PASSWORD);
        // Channels 1 and 2 exist already and the loop adds eleven more (i from 2 to 12), giving
        // 13, one more than a page of 12.
        String[] ownerChannels = new String[13];
        ownerChannels[0] = "1";
        ownerChannels[1] = "2";
        for (int i = 2; i < 13; i++) {
            // Each new channel's id is read from the data object of the save reply.
            ownerChannels[i] = post("api/user/channels_save", "id", owner.optString("id"), "token", owner.optString("token"),
                    "name", "Studio " + i, "description", "More").optJSONObject("data").optString("channel_id");
        }
        TestBackend.signUp("Vera Viewer", "vera@example.com", "vera123");
        launch();

        // A new user has no channels and no subscriptions yet.
        openFromAccount("Subscribed Channels");
        waitUntil(() -> findText("No channels yet") != null);

        // For each of the 13 owner channels the viewer subscribes and also creates one channel of
        // her own, so both of her lists reach 13.
        for (String channel : ownerChannels) {
            post("api/user/channels_unsubscribe_subscribe", "id", id(), "token", token(), "channel_id", channel);
            post("api/user/channels_save", "id", id(), "token", token(), "name", "Vera " + channel, "description", "Mine");
        }
        // Leaving and reopening makes the list load again after the backend changes made above.
        activity.onBackPressed();
        openFromAccount("Subscribed Channels");
        assertPagesTo(13);
        activity.onBackPressed();
        openFromAccount("My Channels");
        assertPagesTo(13);
    }

    @Test
    public void onlyTheBackArrowLeavesMyChannels() {
        TestBackend.start();
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        launch();
        openFromAccount("My Channels");
        // A tap on the toolbar elsewhere (its title) stays.
        activity.toolbar.performClick();
        TestBackend.waitForReplies();
        assertNotNull(view(R.id.channelRecycler));
        // The navigation button is found as the ImageButton whose drawable is the toolbar's
        // navigation icon.
        tap(TestBackend.find(activity.toolbar, v -> v instanceof ImageButton
                && ((ImageButton) v).getDrawable() == activity.toolbar.getNavigationIcon()));
        waitUntil(() -> view(R.id.channelRecycler) == null);
    }

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> findText("Backstage Cut") != null);
    }

    private void openFromAccount(String row) {
        tap(activity.findViewById(R.id.account));
        waitUntil(() -> findText("My Channels") != null);
        tapRow(findText("My Channels").getRootView().findViewById(R.id.settingRecycler), row);
        waitUntil(() -> view(R.id.channelRecycler) != null);
    }

    /** The list shows one page of 12, and all when scrolled to its end, with no progress left. */
    private void assertPagesTo(int all) {
        RecyclerView list = view(R.id.channelRecycler);
        // With 13 rows the first page holds 12; scrolling to position 11, the last loaded row,
        // asks for the next page, which brings the one remaining row.
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        waitUntil(() -> list.getAdapter().getItemCount() == all);
        assertFalse(view(R.id.progress).isShown());
    }

    /** Taps the view, which opens the picker, and answers it with a new image file. */
    private void pickImage(int view, String name) throws Exception {
        tap(view(view));
        // The tap must have started an activity for result, which is answered below with RESULT_OK
        // and the file's Uri as the picked data.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File image = folder.newFile(name);
        // A few bytes are written so the picked file has content.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitUntil(() -> true);
    }

    /** The view with this id on the shown screen (the player sheet has views with the same ids). */
    private <T extends View> T view(int id) {
        return activity.findViewById(R.id.container).findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private String text(int id) {
        TextView view = view(id);
        // Returns null when the view is not on screen yet, so conditions such as
        // "X".equals(text(...)) stay false while polling instead of throwing.
        return view == null ? null : view.getText().toString();
    }

    private String id() {
        // Falls back to id 0 and an empty token when no user is stored.
        return String.valueOf(PrefUtils.getInstance(activity).getIntValue("id", 0));
    }

    private String token() {
        return PrefUtils.getInstance(activity).getStringValue("token", "");
    }

    /** The signed-in user's channel ids, newest first, as the backend holds them. */
    private String[] myChannelIds() {
        // The owner view of the index lists only the channels the user owns.
        org.json.JSONArray data = post("api/user/channels_index", "id", id(), "token", token(), "view_type", "owner")
                .optJSONArray("data");
        String[] ids = new String[data.length()];
        for (int i = 0; i < ids.length; i++) {
            // The backend order is reversed: a reply of [a, b, c] gives ids [c, b, a].
            ids[data.length() - 1 - i] = data.optJSONObject(i).optString("channel_id");
        }
        return ids;
    }

    /**
     * Returns the details object inside the data of the channel view reply.
     */
    private JSONObject channel(String channelId) {
        return post("api/user/channels_view", "id", id(), "token", token(), "channel_id", channelId)
                .optJSONObject("data").optJSONObject("details");
    }
}
