/*
 * Builds app model objects from org.json server data, with one static method per model. Each
 * method copies named keys into setters using optInt and optString, so a missing key falls back to
 * 0 or an empty string instead of throwing. Integer flags become true only when the value is
 * exactly 1. parseSubscriptions and parseTags walk a JSONArray in order and pass each element to
 * the matching single-object parser. Null handling differs: some parsers return an empty object or
 * list, parseNotification returns null, and parseTagData and parseUser have no null check.
 */
package com.ixdatix.tapspott.util;

import android.util.Log;

import com.ixdatix.tapspott.model.Channel;
import com.ixdatix.tapspott.model.Notification;
import com.ixdatix.tapspott.model.PlayList;
import com.ixdatix.tapspott.model.Redeem;
import com.ixdatix.tapspott.model.Subscription;
import com.ixdatix.tapspott.model.Tag;
import com.ixdatix.tapspott.model.User;
import com.ixdatix.tapspott.model.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utils to parse server data.
 */
public class ParserUtils {

    private ParserUtils() {
        // This utility class is not publicly instantiable
    }

    public static void parseVideoRelatedData(Video video, JSONObject object) {
    }

    public static Video parseVideoData(JSONObject videoData) {
        Video video = new Video();
        Log.e("Data",String.valueOf(videoData));
        video.setVideoTapeId(videoData.optInt("video_tape_id"));
        video.setTitle(videoData.optString("title"));
        video.setDescription(videoData.optString("description"));
        video.setVideoImage(videoData.optString("video_image"));
        video.setDuration(videoData.optString("duration"));
        video.setWatchCount(videoData.optString("watch_count"));
        // Any wishlist_status other than 1, including a missing key read as 0, gives false; for
        // example, 2 gives false.
        if(videoData.optInt("wishlist_status") == 1) {
            video.setWishListStatus(true);
        }else{
            video.setWishListStatus(false);
        }

        video.setChannelId(videoData.optInt("channel_id"));
        video.setChannelName(videoData.optString("channel_name"));
        video.setChannelStatus(videoData.optInt("channel_status"));
        video.setChannelImage(videoData.optString("channel_image"));
        video.setCategoryId(videoData.optInt("category_id"));
        video.setCategoryName(videoData.optString("category_name"));
        video.setAgeLimit(videoData.optString("age_limit"));
        video.setIsAdminApproved(videoData.optInt("is_admin_approved"));
        video.setCreated(videoData.optString("created_at"));
        video.setCurrency(videoData.optString("currency"));
        video.setShareUrl(videoData.optString("share_url"));
        video.setIsMyChannel(videoData.optInt("is_my_channel"));

        // The PPV flag comes from should_display_ppv, not from ppv_amount, so a video with
        // ppv_amount 5 and should_display_ppv 0 is marked as not PPV.
        video.setIsPayPerView(videoData.optInt("should_display_ppv") == 1);

        video.setPpvAmount(videoData.optInt("ppv_amount"));
        video.setTypeOfSubscription(videoData.optInt("type_of_subscription"));

        // The URL stored as the Android video URL comes from the redirect_web_url key.
        video.setAndroidVideoUrl(videoData.optString("redirect_web_url"));

        video.setVideoType(videoData.optInt("video_type"));

        video.setUserRated(videoData.optInt("is_user_rated") == 1);
        video.setUserSubscribedChannel(videoData.optInt("is_user_subscribed_the_channel") == 1);
        video.setPublishTime(videoData.optString("publish_time"));
        video.setLiked(videoData.optInt("is_liked") == 1);
        return video;
    }
    /**
     * Copies every key of obj to its string value, in the order keys() returns them; a null obj
     * yields an empty map.
     */
    private static HashMap<String, String> parseResolutions(JSONObject obj) {
        HashMap<String, String> resolutions = new HashMap<>();
        if (obj == null) return resolutions;
        for (Iterator<String> iter = obj.keys(); iter.hasNext();) {
            String key = iter.next();
            String url = obj.optString(key);
            resolutions.put(key, url);
        }
        return resolutions;
    }
    public static ArrayList<Subscription> parseSubscriptions(JSONArray jsonArray) {
        ArrayList<Subscription> subscriptionArrayList = new ArrayList<>();
        // A null array gives an empty list rather than null.
        if (jsonArray == null) return subscriptionArrayList;
        for (int i = 0; i <jsonArray.length(); i++) {
            // Elements that are not JSON objects are skipped, so the result can be shorter than
            // the array; for example, [obj, 5, obj] yields two plans.
            if (jsonArray.optJSONObject(i) != null) {
                Subscription sub = parseSubscriptionPlan(jsonArray.optJSONObject(i));
                if (sub != null)
                    subscriptionArrayList.add(sub);
            }
        }
        return subscriptionArrayList;
    }

    private static Subscription parseSubscriptionPlan(JSONObject obj) {
        if (obj == null) return null;
        Subscription sub = new Subscription();
        sub.setId(obj.optInt("subscription_id"));
        sub.setTitle(obj.optString("title"));
        sub.setDescription(obj.optString("description"));
        sub.setCurrency(obj.optString("currency"));
        sub.setAmount(obj.optString("amount"));
        // The plan key supplies the month count, stored as text.
        sub.setMonths(obj.optString("plan"));
        // Active status is true only when is_autorenewal equals 1.
        sub.setIs_active(obj.optInt("is_autorenewal") == 1);
        sub.setCoupon_code(obj.optString("coupon_code"));
        sub.setCoupon_amt(obj.optString("coupon_amount"));
        sub.setExpiryDate(obj.optString("expiry_date"));
        sub.setAmountFormatted(obj.optString("amount_formatted"));
        // is_cancelled is kept as raw text and is not turned into a boolean.
        sub.setIs_cancelled(obj.optString("is_cancelled"));
        return sub;
    }

    public static Notification parseNotification(JSONObject object) {
        Notification notif = new Notification();
        // Unlike the other single-object parsers, a null object returns null, so callers must
        // check the result.
        if(object == null) return null;
        notif.setChannelId(object.optInt("channel_id"));
        notif.setVideoTapeId(object.optInt("video_tape_id"));
        notif.setCreatedAt(object.optString("created_at"));
        notif.setPicture(object.optString("picture"));
        notif.setMessage(object.optString("message"));
        notif.setNotificationType(object.optString("notification_type"));
        // The status key becomes a boolean that is true only for 1.
        notif.setNotificationStatus(object.optInt("status") == 1);
        return notif;
    }
    /**
     * Wraps one parsed redeem request in a list, so the result has one element, or none when
     * object is null.
     */
    public static ArrayList<Redeem> parseRedeem(JSONObject object) {
        ArrayList<Redeem> arrayList = new ArrayList<>();
        Redeem obj = new Redeem();
        if(object == null) return arrayList;
        obj.setRequest_id(object.optString("redeem_request_id"));
        // The amounts are read as text from the *_formatted keys.
        obj.setRequest_amount(object.optString("request_amount_formatted"));
        obj.setPaid(object.optString("paid_amount_formatted"));
        obj.setCurrency(object.optString("currency"));
        obj.setStatusText(object.optString("status_text"));
        obj.setRequested_date(object.optString("created_at"));
        obj.setPaid_date(object.optString("paid_date"));
        obj.setStatus(object.optString("status"));
        arrayList.add(obj);
        return arrayList;
    }
    /**
     * Expects a non-null object; a null argument throws NullPointerException at the first
     * optString.
     */
    public static Tag parseTagData(JSONObject object) {
        Tag obj = new Tag();
        obj.setTagId(object.optString("tag_id"));
        obj.setTagName(object.optString("tag_name"));
        return obj;
    }
     /**
      * Has no null check either; the username key fills the name field.
      */
     public static User parseUser(JSONObject object) {
        User obj = new User();
        obj.setPicture(object.optString("picture"));
        obj.setName(object.optString("username"));
        obj.setRating(object.optString("rating"));
        obj.setComment(object.optString("comment"));
        obj.setChannelName(object.optString("channel_name"));
        return obj;
    }
    public static PlayList parsePlayList(JSONObject object) {
        PlayList obj = new PlayList();
        // A null object gives an empty PlayList, not null.
        if(object == null) return obj;
        obj.setPlaylistId(object.optString("playlist_id"));
        obj.setName(object.optString("title"));
        obj.setPicture(object.optString("picture"));
        obj.setTotal_videos(object.optString("total_videos"));
        obj.setShareLink(object.optString("share_link"));
        // is_selected is stored as a string, not as a boolean.
        obj.setIsSelectd(object.optString("is_selected"));

        return obj;
    }
    public static Channel parseChannel(JSONObject object){
        Channel obj = new Channel();
        // A null object gives an empty Channel. channel_id is read as text here, while
        // parseVideoData reads it as an int.
        if(object == null) return obj;
        obj.setChannelId(object.optString("channel_id"));
        obj.setTitle(object.optString("channel_name"));
        obj.setDescription(object.optString("channel_description"));
        obj.setImage(object.optString("channel_image"));
        obj.setChannel_cover(object.optString("channel_cover"));
        obj.setNoofvideos(object.optInt("no_of_videos"));
        obj.setNoofsubscribers(object.optInt("no_of_subscribers"));
        obj.setIs_myChannel(object.optInt("is_my_channel"));
        return obj;
    }

    /**
     * Requires a non-null array; the tags keep the array's order, one tag per element.
     */
    public static ArrayList<Tag> parseTags(JSONArray array) {
        ArrayList<Tag> tagArrayList = new ArrayList<>();
          for (int i = 0; i < array.length(); i++) {
           Tag tag =  parseTagData(array.optJSONObject(i));
            tagArrayList.add(tag);
        }
        return tagArrayList;
    }
}
