/*
 * Builds JSON objects and arrays by hand, passes them to the ParserUtils parse methods and checks
 * the fields of the model objects that come back. The tests cover videos, playlists, channels,
 * tags, users, subscriptions and notifications, including how numeric flags become booleans, how
 * numbers become strings and what a null input gives. Each call stands alone, so no state is
 * shared between the checks.
 */
package com.ixdatix.tapspott.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixdatix.tapspott.model.Channel;
import com.ixdatix.tapspott.model.Notification;
import com.ixdatix.tapspott.model.PlayList;
import com.ixdatix.tapspott.model.Subscription;
import com.ixdatix.tapspott.model.Tag;
import com.ixdatix.tapspott.model.User;
import com.ixdatix.tapspott.model.Video;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ParserUtilsTest {

    @Test
    public void videoReadsItsChannelAndFlagsOnlyWhenExactlyOne() throws Exception {
        // The flags show the rule of the test's name: wishlist_status 1 and is_liked 1 read as
        // true, while should_display_ppv 2 and is_user_subscribed_the_channel 0 both read as
        // false.
        Video video = ParserUtils.parseVideoData(new JSONObject()
                .put("video_tape_id", 7).put("title", "Sea").put("channel_id", 3)
                .put("channel_name", "Blue").put("category_id", 2).put("video_type", 3)
                .put("wishlist_status", 1).put("is_liked", 1).put("should_display_ppv", 2)
                .put("is_user_subscribed_the_channel", 0).put("ppv_amount", 5)
                .put("redirect_web_url", "http://h/v.mp4"));
        assertEquals(7, video.getVideoTapeId());
        assertEquals("Sea", video.getTitle());
        assertEquals(3, video.getChannelId());
        assertEquals("Blue", video.getChannelName());
        assertEquals(2, video.getCategoryId());
        assertEquals(3, video.getVideoType());
        assertEquals(5, video.getPpvAmount());
        // redirect_web_url is the field that getAndroidVideoUrl returns.
        assertEquals("http://h/v.mp4", video.getAndroidVideoUrl());
        assertTrue(video.getWishListStatus());
        assertTrue(video.isLiked());
        assertFalse(video.getIsPayPerView());
        assertFalse(video.isUserSubscribedChannel());
    }

    @Test
    public void playlistChannelAndTagsKeepTheirIds() throws Exception {
        PlayList playList = ParserUtils.parsePlayList(new JSONObject()
                .put("playlist_id", "4").put("title", "Mine").put("total_videos", "2")
                .put("is_selected", "1"));
        assertEquals("4", playList.getPlaylistId());
        assertEquals("1", playList.getIsSelectd());
        // A null object still gives a PlayList, only with a null id.
        assertNull(ParserUtils.parsePlayList(null).getPlaylistId());

        Channel channel = ParserUtils.parseChannel(new JSONObject()
                .put("channel_id", 9).put("channel_name", "Blue").put("no_of_videos", 4)
                .put("no_of_subscribers", 12).put("is_my_channel", 1));
        // The numeric channel_id 9 comes back as the string "9".
        assertEquals("9", channel.getChannelId());
        assertEquals("Blue", channel.getTitle());
        assertEquals(4, channel.getNoofvideos());
        assertEquals(12, channel.getNoofsubscribers());
        assertEquals(1, channel.getIs_myChannel());

        ArrayList<Tag> tags = ParserUtils.parseTags(new JSONArray()
                .put(new JSONObject().put("tag_id", "1").put("tag_name", "news"))
                .put(new JSONObject().put("tag_id", "2").put("tag_name", "sport")));
        // Tags keep the order of the array, so sport is at index 1.
        assertEquals(2, tags.size());
        assertEquals("sport", tags.get(1).getTagName());
        assertEquals("1", tags.get(0).getTagId());
    }

    @Test
    public void userCommentSubscriptionAndNotification() throws Exception {
        User user = ParserUtils.parseUser(new JSONObject()
                .put("username", "Ann").put("comment", "Nice").put("rating", 4));
        assertEquals("Ann", user.getName());
        assertEquals("Nice", user.getComment());
        // The rating, given as the number 4, is returned as a string that parses back to 4.
        assertEquals(4f, Float.parseFloat(user.getRating()), 0f);

        ArrayList<Subscription> plans = ParserUtils.parseSubscriptions(new JSONArray()
                .put(new JSONObject().put("subscription_id", 2).put("title", "Gold")
                        .put("amount", "10").put("plan", "3").put("is_autorenewal", 1))
                .put("not an object"));
        // Two entries go in, but only the JSON object becomes a plan, so the string entry is
        // skipped and one plan remains.
        assertEquals(1, plans.size());
        assertEquals(2, plans.get(0).getId());
        assertEquals("10", plans.get(0).getOriginalAmount());
        assertEquals("3", plans.get(0).getMonths());
        assertTrue(plans.get(0).getIs_active());
        // A null array gives an empty list, not null.
        assertTrue(ParserUtils.parseSubscriptions(null).isEmpty());

        Notification notification = ParserUtils.parseNotification(new JSONObject()
                .put("channel_id", 3).put("video_tape_id", 8).put("message", "New video")
                .put("notification_type", "upload").put("status", 1));
        assertEquals(3, notification.getChannelId());
        assertEquals(8, notification.getVideoTapeId());
        assertEquals("New video", notification.getMessage());
        assertTrue(notification.getNotificationStatus());
        // Unlike parsePlayList, a null object here gives null.
        assertNull(ParserUtils.parseNotification(null));
    }
}
