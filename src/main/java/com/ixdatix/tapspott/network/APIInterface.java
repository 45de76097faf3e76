/*
 * Declares, as a Retrofit service interface, every HTTP request the app sends to its backend. Each
 * method names one endpoint relative to the Retrofit base URL and maps its arguments to a query
 * parameter, a URL-encoded form field or a multipart part. No method holds state or does any work
 * itself: Retrofit builds the implementation, and each returned Call does nothing until the caller
 * runs it with execute or enqueue. Each response body comes back as a String, leaving parsing to
 * the caller. Apart from the six calls before logOutUser, every request opens with the same id and
 * token pair.
 */
package com.ixdatix.tapspott.network;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * A Call from any of these methods can run only once, so a retry needs clone first. Paths have no
 * leading slash, so Retrofit appends them under the base URL's own path instead of replacing that
 * path.
 */
public interface APIInterface {
    /**
     * This is the only unauthenticated GET. If pageType is null, Retrofit leaves page_type out of
     * the URL instead of sending an empty value.
     */
    @GET("api/user/pages/list")
    Call<String> getStaticApi(@Query("page_type") String pageType);


    /**
     * FormUrlEncoded sends the fields as an application/x-www-form-urlencoded body and
     * percent-encodes each value. A null referral_code is dropped from the body entirely.
     */
    @FormUrlEncoded
    @POST("api/user/referrals_check")
    Call<String> checkReferralCode(
            @Field("referral_code") String referral_code);

    /**
     * login_by, device_type, device_token and timezone travel with the credentials on each login.
     * A null String here is left out of the form, so the server sees a missing field rather than
     * an empty one.
     */
    @FormUrlEncoded
    @POST("api/user/login")
    Call<String> loginUser(
            @Field("email") String email,
            @Field("password") String password,
            @Field("login_by") String login_by,
            @Field("device_type") String device_type,
            @Field("device_token") String device_token,
            @Field("timezone") String timezone
    );


    /**
     * Shares the register path with signUpUser, but the two requests differ in shape. Here the
     * body is form-encoded and the picture is a plain text field. signUpUser posts multipart with
     * an uploaded file, so a change to one does not carry over to the other.
     */
    @FormUrlEncoded
    @POST("api/user/register")
    Call<String> socialLoginUser(
            @Field("social_unique_id") String social_unique_id,
            @Field("login_by") String login_by,
            @Field("email") String email,
            @Field("name") String name,
            @Field("picture") String picture,
            @Field("device_type") String device_type,
            @Field("device_token") String device_token,
            @Field("timezone") String timezone
    );

    /**
     * Multipart sends each argument as its own part. picture is a MultipartBody.Part that carries
     * its own name, filename and body, so its annotation has no name. Passing null for picture
     * sends the request with no image part.
     */
    @Multipart
    @POST("api/user/register")
    Call<String> signUpUser(
            @Part("email") String email,
            @Part("password") String password,
            @Part("name") String name,
            @Part("mobile") String mobile,
            @Part MultipartBody.Part picture,
            @Part("login_by") String login_by,
            @Part("device_type") String device_type,
            @Part("device_token") String device_token,
            @Part("referral_code") String referral_code,
            @Part("timezone") String timezone
    );

    /**
     * Needs only the email, so it can be sent before the user has an id or token.
     */
    @FormUrlEncoded
    @POST("api/user/forgot_password")
    Call<String> forgotPassword(
            @Field("email") String email
    );

    /**
     * id is a primitive int, so it is always written into the form, even as 0. Only
     * reference-typed values, such as String or Integer, can be left out by passing null.
     */
    @FormUrlEncoded
    @POST("api/user/logout")
    Call<String> logOutUser(
            @Field("id") int id,
            @Field("token") String token
    );


    /**
     * Read-only lists like this one and referrals send nothing beyond the id and token pair.
     */
    @FormUrlEncoded
    @POST("api/user/cards_list")
    Call<String> getPaymentMethods(
            @Field("id") int id,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("api/user/referrals")
    Call<String> referrals(
            @Field("id") int id,
            @Field("token") String token);

    /**
     * Same two-field shape as the two list calls above; only the path differs.
     */
    @FormUrlEncoded
    @POST("api/user/profile")
    Call<String> getUserProfile(
            @Field("id") int id,
            @Field("token") String token
    );


    /**
     * Multipart like signUpUser, so the int id becomes a part body through the Retrofit instance's
     * request converter. A null picture, or a null for any String part, removes that part from the
     * request.
     */
    @Multipart
    @POST("api/user/update_profile")

    Call<String> updateProfile(
            @Part("id") int id,
            @Part("token") String token,
            @Part("email") String email,
            @Part("name") String name,
            @Part("mobile") String mobile,
            @Part MultipartBody.Part picture,
            @Part("device_token") String device_token,
            @Part("dob") String dob,
            @Part("description") String description);


    /**
     * This method compares nothing. It forwards old_password, password and password_confirmation
     * as three separate fields.
     */
    @FormUrlEncoded
    @POST("api/user/change_password")
    Call<String> changePassword(
            @Field("id") int id,
            @Field("token") String token,
            @Field("old_password") String old_password,
            @Field("password") String password,
            @Field("password_confirmation") String password_confirmation
    );


    /**
     * status is an Integer, so null drops it from the form. Otherwise its toString value is sent,
     * so 1 becomes status=1.
     */
    @FormUrlEncoded
    @POST("api/user/notification/settings")
    Call<String> updateNotificationSetting(
            @Field("id") int id,
            @Field("token") String token,
            @Field("type") String type,
            @Field("status") Integer status
    );

    /**
     * skip is forwarded unchanged. Being an int it is always present, so a first request with 0
     * still sends skip=0.
     */
    @FormUrlEncoded
    @POST("api/user/subscriptions_history")
    Call<String> getHistorySubscriptions(
            @Field("id") int id,
            @Field("token") String token,
            @Field("skip") int skip
    );

    /**
     * Same fields as getHistorySubscriptions; only the path differs.
     */
    @FormUrlEncoded
    @POST("api/user/subscriptions")
    Call<String> getAvailableSubscriptions(
            @Field("id") int id,
            @Field("token") String token,
            @Field("skip") int skip
    );


    /**
     * coupon_codes_check is also the path for applyCodeForPPV. This variant sends subscription_id
     * and that one sends video_tape_id, so the endpoint gets one id or the other depending on
     * which method built the request.
     */
    @FormUrlEncoded
    @POST("api/user/coupon_codes_check")
    Call<String> applyCodeForSubscription(
            @Field("id") int id,
            @Field("token") String token,
            @Field("subscription_id") int subscription_id,
            @Field("coupon_code") String coupon_code
    );


    /**
     * Unlike the PayPal variant below, this sends no payment_id. A null coupon_code leaves that
     * field out.
     */
    @FormUrlEncoded
    @POST("api/user/subscriptions_payment_by_stripe")
    Call<String> makeStripePayment(
            @Field("id") int id,
            @Field("token") String token,
            @Field("subscription_id") int subscription_id,
            @Field("coupon_code") String coupon_code
    );


    /**
     * Adds payment_id to the Stripe fields. Arguments are positional, so swapping payment_id and
     * coupon_code, both Strings, would still compile yet send each value under the other's name.
     */
    @FormUrlEncoded
    @POST("api/user/subscriptions_payment_by_paypal")
    Call<String> makePayPalPlanPayment(
            @Field("id") int id,
            @Field("token") String token,
            @Field("subscription_id") int subscription_id,
            @Field("payment_id") String payment_id,
            @Field("coupon_code") String coupon_code
    );


    /**
     * Lists redeems with only the id and token pair.
     */
    @FormUrlEncoded
    @POST("api/user/redeems")
    Call<String> getRedeemsList(
            @Field("id") int id,
            @Field("token") String token
    );

    /**
     * Sends no amount or other detail, only the id and token pair.
     */
    @FormUrlEncoded
    @POST("api/user/redeems_request_send")
    Call<String> sendRedeemRequest(
            @Field("id") int id,
            @Field("token") String token
    );

    /**
     * redeem_request_id is a String here, so a null value omits the field.
     */
    @FormUrlEncoded
    @POST("api/user/redeems_request_cancel")
    Call<String> cancelRedeem(
            @Field("id") int id,
            @Field("token") String token,
            @Field("redeem_request_id") String redeem_request_id
    );

    /**
     * The password goes in the form body with the id and token pair.
     */
    @FormUrlEncoded
    @POST("api/user/delete_account")
    Call<String> deleteAccount(
            @Field("id") int id,
            @Field("token") String token,
            @Field("password") String password
    );


    /**
     * Pausing sends a cancel_reason. The enable call below sends nothing but the id and token
     * pair.
     */
    @FormUrlEncoded
    @POST("api/user/subscriptions_autorenewal_pause")
    Call<String> cancelAutoRenewal(
            @Field("id") int id,
            @Field("token") String token,
            @Field("cancel_reason") String cancel_reason
    );

    /**
     * Needs no reason field, unlike cancelAutoRenewal.
     */
    @FormUrlEncoded
    @POST("api/user/subscriptions_autorenewal_enable")
    Call<String> enableAutoRenewal(
            @Field("id") int id,
            @Field("token") String token
    );


    /**
     * skip is an Integer in this group, so passing null omits it. category_id is a String even
     * though video ids elsewhere are ints.
     */
    @FormUrlEncoded
    @POST("api/user/categories_channels_list")
    Call<String> getCategoriesChannelList(
            @Field("id") int id,
            @Field("token") String token,
            @Field("category_id") String category_id,
            @Field("device_type") String device_type,
            @Field("skip") Integer skip
    );


    /**
     * Same fields as getCategoryDetails below, sent to a different path.
     */
    @FormUrlEncoded
    @POST("api/user/categories_based_videos")
    Call<String> getCategoryBasedVideos(
            @Field("id") int id,
            @Field("token") String token,
            @Field("category_id") String category_id,
            @Field("view_type") String view_type,
            @Field("skip") Integer skip
    );

    /**
     * view_type and skip come last, in the same order as the category video call above.
     */
    @FormUrlEncoded
    @POST("api/user/categories_view")
    Call<String> getCategoryDetails(
            @Field("id") int id,
            @Field("token") String token,
            @Field("category_id") String category_id,
            @Field("view_type") String view_type,
            @Field("skip") Integer skip
    );


    /**
     * Mirrors getCategoryBasedVideos with channel_id in place of category_id.
     */
    @FormUrlEncoded
    @POST("api/user/channel_based_videos")
    Call<String> getChannelBasedVideos(
            @Field("id") int id,
            @Field("token") String token,
            @Field("channel_id") String channel_id,
            @Field("view_type") String view_type,
            @Field("skip") Integer skip
    );


    /**
     * Same fields as getChannelBasedVideos; only the path differs.
     */
    @FormUrlEncoded
    @POST("api/user/channels_view")
    Call<String> getChannelDetails(
            @Field("id") int id,
            @Field("token") String token,
            @Field("channel_id") String channel_id,
            @Field("view_type") String view_type,
            @Field("skip") Integer skip
    );

    /**
     * One path serves both subscribing and unsubscribing. The request carries only channel_id and
     * no flag for the direction.
     */
    @FormUrlEncoded
    @POST("api/user/channels_unsubscribe_subscribe")
    Call<String> subscribeOperations(
            @Field("id") int id,
            @Field("token") String token,
            @Field("channel_id") String channel_id
    );


    /**
     * Shares channels_save with updateChannel, but this variant sends no channel_id part. image
     * and cover_image are unnamed parts that carry their own names, and either can be null to
     * leave it out.
     */
    @Multipart
    @POST("api/user/channels_save")
    Call<String> createChannel(
            @Part("id") int id,
            @Part("token") String token,
            @Part("name") String name,
            @Part("description") String description,
            @Part MultipartBody.Part image,
            @Part MultipartBody.Part cover_image
    );

    /**
     * No channel or category id is sent; the list is scoped by the id and token pair and
     * view_type.
     */
    @FormUrlEncoded
    @POST("api/user/channels_index")
    Call<String> getMyChannelList(
            @Field("id") int id,
            @Field("token") String token,
            @Field("view_type") String view_type,
            @Field("skip") Integer skip
    );

    /**
     * This and the list calls below share one shape: the id and token pair plus an int skip that
     * is always sent.
     */
    @FormUrlEncoded
    @POST("api/user/ppv_videos")
    Call<String> paidVideos(
            @Field("id") int id,
            @Field("token") String token,
            @Field("skip") int skip
    );

    @FormUrlEncoded
    @POST("api/user/spam_videos")
    Call<String> spamVideos(
            @Field("id") int id,
            @Field("token") String token,
            @Field("skip") int skip
    );

    @FormUrlEncoded
    @POST("api/user/wishlist")
    Call<String> wishListVideos(
            @Field("id") int id,
            @Field("token") String token,
            @Field("skip") int skip
    );

    @FormUrlEncoded
    @POST("api/user/video_tapes_history")
    Call<String> historyVideos(
            @Field("id") int id,
            @Field("token") String token,
            @Field("skip") int skip
    );

    @FormUrlEncoded
    @POST("api/user/trending")
    Call<String> trendingVideos(
            @Field("id") int id,
            @Field("token") String token,
            @Field("skip") int skip
    );

    /**
     * Same three fields as the lists above, sent to the home path.
     */
    @FormUrlEncoded
    @POST("api/user/home")
    Call<String> homeVideos(
            @Field("id") int id,
            @Field("token") String token,
            @Field("skip") int skip
    );

    /**
     * Same fields as getVideoView, but posted to video_tapes_user_view instead of
     * video_tapes_view.
     */
    @FormUrlEncoded
    @POST("api/user/video_tapes_user_view")
    Call<String> singleVideoData(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") int video_tape_id
    );


    /**
     * Takes an Integer skip, unlike the int used by the video lists above, so null leaves it out.
     */
    @FormUrlEncoded
    @POST("api/user/channels_subscribed")
    Call<String> getSubscribedList(
            @Field("id") int id,
            @Field("token") String token,
            @Field("skip") Integer skip
    );

    @FormUrlEncoded
    @POST("api/user/video_tapes_view")
    Call<String> getVideoView(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") int video_tape_id
    );

    /**
     * Sends only the video and channel ids. No status value is included, so the request does not
     * state which way the status should change.
     */
    @FormUrlEncoded
    @POST("api/user/video_tapes_status")
    Call<String> approveDeclineStatus(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") int video_tape_id,
            @Field("channel_id") int channel_id
    );

    /**
     * ppv_amount travels as a String, so the caller formats the number. status and channel_id are
     * ints and are always sent.
     */
    @FormUrlEncoded
    @POST("api/user/video_tapes_ppv_status")
    Call<String> setPPVForVideo(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") int video_tape_id,
            @Field("ppv_amount") String ppv_amount,
            @Field("type_of_subscription") String type_of_subscription,
            @Field("status") int status,
            @Field("channel_id") int channel_id
    );


    /**
     * clear_all_status is an int and always present. removeSpamVideo and addToWishlist take the
     * same field.
     */
    @FormUrlEncoded
    @POST("api/user/video_tapes_history_remove")
    Call<String> removeFromHistory(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") int video_tape_id,
            @Field("clear_all_status") int clear_all_status
    );


    /**
     * Adds a single video by id. No skip or status field is sent.
     */
    @FormUrlEncoded
    @POST("api/user/video_tapes_history_add")
    Call<String> addToHistory(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") int video_tape_id
    );

    /**
     * reason is free text. A null reason omits the field rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("api/user/spam_videos_add")
    Call<String> addToSpamVideo(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") int video_tape_id,
            @Field("reason") String reason
    );

    /**
     * Same fields as removeFromHistory, sent to the spam removal path.
     */
    @FormUrlEncoded
    @POST("api/user/spam_videos_remove")
    Call<String> removeSpamVideo(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") int video_tape_id,
            @Field("clear_all_status") int clear_all_status
    );

    /**
     * Posts to wishlist_operations with clear_all_status, the same field set as the two remove
     * methods above.
     */
    @FormUrlEncoded
    @POST("api/user/wishlist_operations")
    Call<String> addToWishlist(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") int video_tape_id,
            @Field("clear_all_status") int clear_all_status
    );

    /**
     * Like and dislike use separate paths, each sending only the video id.
     */
    @FormUrlEncoded
    @POST("api/user/video_tapes_like")
    Call<String> addToLike(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") int video_tape_id
    );

    /**
     * Sends no state value, just the video id.
     */
    @FormUrlEncoded
    @POST("api/user/video_tapes_dislike")
    Call<String> dislikeVideo(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") int video_tape_id
    );


    /**
     * Shares video_tapes_comments_save with doVideoComment, which also sends an int rating. This
     * variant sends no rating field at all.
     */
    @FormUrlEncoded
    @POST("api/user/video_tapes_comments_save")
    Call<String> commentVideo(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") int video_tape_id,
            @Field("comment") String comment
    );


    /**
     * Takes no skip, so the request carries no paging field.
     */
    @FormUrlEncoded
    @POST("api/user/video_tapes_comments")
    Call<String> getComments(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") int video_tape_id
    );

    /**
     * skip comes before video_tape_id here, the reverse of the other calls that send both a video
     * and a skip. Both are ints, so swapping them still compiles.
     */
    @FormUrlEncoded
    @POST("api/user/suggestions")
    Call<String> getSuggestionVideos(
            @Field("id") int id,
            @Field("token") String token,
            @Field("skip") int skip,
            @Field("video_tape_id") int video_tape_id
    );

    /**
     * Integer skip: null omits the field.
     */
    @FormUrlEncoded
    @POST("api/user/bell_notifications")
    Call<String> notifications(
            @Field("id") int id,
            @Field("token") String token,
            @Field("skip") Integer skip
    );

    /**
     * Only the id and token pair is needed for the count.
     */
    @FormUrlEncoded
    @POST("api/user/bell_notifications_count")
    Call<String> getNotificationCount(
            @Field("id") int id,
            @Field("token") String token
    );

    /**
     * Shares the playlists path with channelPlaylist. This variant sends no channel_id field.
     */
    @FormUrlEncoded
    @POST("api/user/playlists")
    Call<String> playLists(
            @Field("id") int id,
            @Field("token") String token,
            @Field("view_type") String view_type,
            @Field("skip") Integer skip
    );

    /**
     * Adds an int channel_id, which is always sent, before skip.
     */
    @FormUrlEncoded
    @POST("api/user/playlists")
    Call<String> channelPlaylist(
            @Field("id") int id,
            @Field("token") String token,
            @Field("view_type") String view_type,
            @Field("channel_id") int channel_id,
            @Field("skip") Integer skip

    );

    /**
     * Shares playlists_view with getChannelPlaylistView, which adds channel_id. skip is a
     * primitive here, so it is always sent.
     */
    @FormUrlEncoded
    @POST("api/user/playlists_view")
    Call<String> playlistView(
            @Field("id") int id,
            @Field("token") String token,
            @Field("playlist_id") String playlist_id,
            @Field("view_type") String view_type,
            @Field("skip") int skip

    );

    /**
     * Argument order differs from playlistView: channel_id sits between playlist_id and view_type.
     */
    @FormUrlEncoded
    @POST("api/user/playlists_view")
    Call<String> getChannelPlaylistView(
            @Field("id") int id,
            @Field("token") String token,
            @Field("playlist_id") String playlist_id,
            @Field("channel_id") int channel_id,
            @Field("view_type") String view_type,
            @Field("skip") int skip
    );

    /**
     * playlist_id is a String throughout the playlist calls.
     */
    @FormUrlEncoded
    @POST("api/user/playlists_delete")
    Call<String> deletePlaylist(
            @Field("id") int id,
            @Field("token") String token,
            @Field("playlist_id") String playlist_id
    );


    /**
     * Sends a String playlist_id and an int video_tape_id.
     */
    @FormUrlEncoded
    @POST("api/user/playlists_video_remove")
    Call<String> removeVideo(
            @Field("id") int id,
            @Field("token") String token,
            @Field("playlist_id") String playlist_id,
            @Field("video_tape_id") int video_tape_id
    );


    /**
     * Both save variants post to playlists_save. A null playlist_id leaves that field out of the
     * form.
     */
    @FormUrlEncoded
    @POST("api/user/playlists_save")
    Call<String> createPlaylist(
            @Field("id") int id,
            @Field("token") String token,
            @Field("playlist_id") String playlist_id,
            @Field("title") String title
    );

    /**
     * The same as createPlaylist plus an int channel_id, placed before playlist_id.
     */
    @FormUrlEncoded
    @POST("api/user/playlists_save")
    Call<String> createPlaylistChannel(
            @Field("id") int id,
            @Field("token") String token,
            @Field("channel_id") int channel_id,
            @Field("playlist_id") String playlist_id,
            @Field("title") String title
    );

    /**
     * Only the card_token string is posted; no card details go through this method.
     */
    @FormUrlEncoded
    @POST("api/user/cards_add")
    Call<String> addCard(
            @Field("id") int id,
            @Field("token") String token,
            @Field("card_token") String card_token
    );

    /**
     * Mirrors makeStripePayment with video_tape_id in place of subscription_id.
     */
    @FormUrlEncoded
    @POST("api/user/ppv_payment_by_stripe")
    Call<String> makeStripePPV(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") int video_tape_id,
            @Field("coupon_code") String coupon_code
    );

    /**
     * As with the subscription PayPal call, payment_id and coupon_code are adjacent Strings whose
     * order matters.
     */
    @FormUrlEncoded
    @POST("api/user/ppv_payment_by_paypal")
    Call<String> makePpvPaypalPayment(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") int video_tape_id,
            @Field("payment_id") String payment_id,
            @Field("coupon_code") String coupon_code
    );

    /**
     * Same path as applyCodeForSubscription, but identifies the item by video_tape_id.
     */
    @FormUrlEncoded
    @POST("api/user/coupon_codes_check")
    Call<String> applyCodeForPPV(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") int video_tape_id,
            @Field("coupon_code") String coupon_code
    );

    /**
     * user_card_id is a String here and in makeCardDefault below.
     */
    @FormUrlEncoded
    @POST("api/user/cards_delete")
    Call<String> deleteCard(
            @Field("id") int id,
            @Field("token") String token,
            @Field("user_card_id") String user_card_id
    );

    /**
     * Same fields as deleteCard, sent to cards_default.
     */
    @FormUrlEncoded
    @POST("api/user/cards_default")
    Call<String> makeCardDefault(
            @Field("id") int id,
            @Field("token") String token,
            @Field("user_card_id") String user_card_id
    );


    /**
     * Takes only the id and token pair.
     */
    @FormUrlEncoded
    @POST("api/user/spam_reasons")
    Call<String> getSpamList(
            @Field("id") int id,
            @Field("token") String token
    );


    /**
     * tag_id and device_type are Strings; skip is an Integer that can be null.
     */
    @FormUrlEncoded
    @POST("api/user/tags_videos")
    Call<String> getTagVideos(
            @Field("id") int id,
            @Field("token") String token,
            @Field("tag_id") String tag_id,
            @Field("device_type") String device_type,
            @Field("skip") Integer skip
    );


    /**
     * The commentVideo fields plus a rating int, which is always sent, even as 0.
     */
    @FormUrlEncoded
    @POST("api/user/video_tapes_comments_save")
    Call<String> doVideoComment(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") int video_tape_id,
            @Field("comment") String comment,
            @Field("rating") int rating
    );

    /**
     * Both ids are ints and are always sent.
     */
    @FormUrlEncoded
    @POST("api/user/video_tapes_delete")
    Call<String> deleteVideo(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") int video_tape_id,
            @Field("channel_id") int channel_id
    );


    /**
     * Differs from createChannel only by the channel_id part between description and image. A null
     * channel_id drops that part, which leaves the same parts createChannel sends.
     */
    @Multipart
    @POST("api/user/channels_save")
    Call<String> updateChannel(
            @Part("id") int id,
            @Part("token") String token,
            @Part("name") String name,
            @Part("description") String description,
            @Part("channel_id") String channel_id,
            @Part MultipartBody.Part image,
            @Part MultipartBody.Part cover_image
    );


    /**
     * view_type comes last here, after the video id.
     */
    @FormUrlEncoded
    @POST("api/user/playlists_video_status")
    Call<String> addVideoPlaylist(
            @Field("id") int id,
            @Field("token") String token,
            @Field("playlist_id") String playlist_id,
            @Field("video_tape_id") int video_tape_id,
            @Field("view_type") String view_type
    );

    /**
     * channel_id is a String here, unlike the int used by the playlist and video calls.
     */
    @FormUrlEncoded
    @POST("api/user/channels_delete")
    Call<String> putChannelForDelete(
            @Field("id") int id,
            @Field("token") String token,
            @Field("channel_id") String channel_id
    );

    /**
     * key is the search text, percent-encoded in the form body. skip is always sent.
     */
    @FormUrlEncoded
    @POST("api/user/video_tapes_search")
    Call<String> search(
            @Field("id") int id,
            @Field("token") String token,
            @Field("key") String key,
            @Field("skip") int skip
    );


    /**
     * LIVE STREAMING
     */
    @FormUrlEncoded
    @POST("userApi/live_videos")
    Call<String> liveVideos(
            @Field("id") int id,
            @Field("token") String token,
            @Field("skip") int skip,
            @Field("device_type") String device_type,
            @Field("browser") String browser
    );


    /**
     * These paths start with userApi/ rather than api/user/ but resolve against the same base URL.
     * video_tape_id is a String in this group, unlike the int used above.
     */
    @FormUrlEncoded
    @POST("userApi/close_streaming")
    Call<String> stopVideoStreaming(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") String video_tape_id

    );

    /**
     * Combines a String video_tape_id with an int skip and the device_type and browser fields.
     */
    @FormUrlEncoded
    @POST("userApi/live_video")
    Call<String> loadLiveVideo(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") String video_tape_id,
            @Field("skip") int skip,
            @Field("device_type") String device_type,
            @Field("browser") String browser
    );


    /**
     * Every value, including delivered, is sent as text, and passing null for any one of them
     * omits it.
     */
    @FormUrlEncoded
    @POST("userApi/save_chat")
    Call<String> saveChatInBackend(
            @Field("id") int id,
            @Field("token") String token,
            @Field("video_tape_id") String video_tape_id,
            @Field("viewer_id") String viewer_id,
            @Field("message") String message,
            @Field("type") String type,
            @Field("delivered") String delivered
    );


    /**
     * amount and payment_status are Strings, so any number formatting happens before the call.
     * channel_id is also a String here.
     */
    @FormUrlEncoded
    @POST("userApi/save_live_video")
    Call<String> startVideoStreaming(
            @Field("id") int id,
            @Field("token") String token,
            @Field("title") String title,
            @Field("payment_status") String payment_status,
            @Field("amount") String amount,
            @Field("description") String description,
            @Field("channel_id") String channel_id
    );


    /**
     * Takes only the id and token pair and posts to the update path.
     */
    @FormUrlEncoded
    @POST("userApi/bell_notifications_update")
    Call<String> makeNotificationsUnread(
            @Field("id") int id,
            @Field("token") String token
    );


    /**
     * This is the one authenticated GET. id and token go in the query string instead of a form
     * body, so they appear in the request URL.
     */
    @GET("userApi/checkVideoStreaming")
    Call<String> checkIfLiveStreaming(
            @Query("id") int id,
            @Query("token") String token,
            @Query("video_tape_id") String video_tape_id
    );


    /**
     * Sends no video id, only the id and token pair, so the request names no particular stream.
     */
    @FormUrlEncoded
    @POST("userApi/video/erase-streaming")
    Call<String> eraseStreaming(
            @Field("id") int id,
            @Field("token") String token
    );


}
