/*
 * Describes one video and its channel as a plain mutable bean: every field is private and reached
 * only through a matching getter and setter, none of which validates or converts its value. The
 * only derived value is getPpvAmountWithCurrency, which joins the currency text and the
 * pay-per-view amount. Implementing Serializable lets a whole Video, with its channel, pricing and
 * viewer flags, be written into an Android Bundle or Intent extra.
 */
package com.ixdatix.tapspott.model;

import java.io.Serializable;

public class Video implements Serializable {

    /**
     * Viewer-specific flags for like, channel subscription and rating all default to false until a
     * setter changes them.
     */
    private boolean liked;
    private boolean isUserSubscribedChannel;
    private boolean userRated;
    private String androidVideoUrl;
    private int videoType;
    private String categoryName;
    private int categoryId;

    /**
     * Sets only videoTapeId; every other field keeps its Java default, so strings stay null and
     * numbers and flags stay 0 or false until set. The field is declared further down, which Java
     * allows.
     */
    public Video(int videoTapeId) {
        this.videoTapeId = videoTapeId;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isUserSubscribedChannel() {
        return isUserSubscribedChannel;
    }

    /**
     * Writes the isUserSubscribedChannel field; the parameter drops the is prefix, so no this
     * qualifier is needed.
     */
    public void setUserSubscribedChannel(boolean userSubscribedChannel) {
        isUserSubscribedChannel = userSubscribedChannel;
    }

    public boolean isUserRated() {
        return userRated;
    }

    public void setUserRated(boolean userRated) {
        this.userRated = userRated;
    }

    public String getAndroidVideoUrl() {
        return androidVideoUrl;
    }

    public void setAndroidVideoUrl(String androidVideoUrl) {
        this.androidVideoUrl = androidVideoUrl;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }


    /**
     * _ID and videoTapeId are two separate ints; getVideoTapeId reads only videoTapeId, and the
     * constructor taking an id fills that one, not _ID.
     */
    private int _ID;
    private int videoTapeId;
    private String title;
    private String description;
    private String videoImage;
    /**
     * Watch count and duration are stored as text as supplied; nothing here parses them, so
     * sorting or arithmetic needs conversion first.
     */
    private String watchCount;
    private String duration;
    private int channelId;
    private String channelName;
    private int channelStatus;
    private String channelImage;
    private String ageLimit;
    private int typeOfUser;
    private int typeOfSubscription;
    /**
     * Pay-per-view state comes in three forms: isPayPerView as a boolean, ppvAmount as a whole
     * number, and ppvAmountFormatted as separate display text that this class never derives from
     * the other two.
     */
    private boolean isPayPerView;
    private int ppvAmount;
    /**
     * isAdminApproved, videoStatus, isMyChannel and shouldDisplayPpv are ints rather than
     * booleans; this class attaches no meaning to their values, so callers compare against the
     * codes they receive.
     */
    private int isAdminApproved;
    private int videoStatus;
    /**
     * publishTime, created and updated are plain strings with no parsing or time zone handling
     * here.
     */
    private String publishTime;
    private String videoPublishType;
    private String publishStatus;
    private String created;
    private String updated;
    private String currency;
    private String shareUrl;
    private int isMyChannel;
    private int shouldDisplayPpv;
    private String ppvAmountFormatted;
    private boolean wishListStatus;

    public int get_ID() {
        return _ID;
    }

    public void set_ID(int _ID) {
        this._ID = _ID;
    }

    /**
     * Boolean getters here use a get prefix, unlike isLiked, so code relying on bean naming must
     * look for getWishListStatus and getIsPayPerView.
     */
    public boolean getWishListStatus() {
        return wishListStatus;
    }

    public void setWishListStatus(boolean wishListStatus) {
        this.wishListStatus = wishListStatus;
    }

    public String getPpvAmountFormatted() {
        return ppvAmountFormatted;
    }

    public void setPpvAmountFormatted(String ppvAmountFormatted) {
        this.ppvAmountFormatted = ppvAmountFormatted;
    }

    public int getShouldDisplayPpv() {
        return shouldDisplayPpv;
    }

    public void setShouldDisplayPpv(int shouldDisplayPpv) {
        this.shouldDisplayPpv = shouldDisplayPpv;
    }

    public int getIsMyChannel() {
        return isMyChannel;
    }

    public void setIsMyChannel(int isMyChannel) {
        this.isMyChannel = isMyChannel;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(String publishStatus) {
        this.publishStatus = publishStatus;
    }

    public String getVideoPublishType() {
        return videoPublishType;
    }

    public void setVideoPublishType(String videoPublishType) {
        this.videoPublishType = videoPublishType;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }

    public int getIsAdminApproved() {
        return isAdminApproved;
    }

    public void setIsAdminApproved(int isAdminApproved) {
        this.isAdminApproved = isAdminApproved;
    }

    public int getPpvAmount() {
        return ppvAmount;
    }

    public void setPpvAmount(int ppvAmount) {
        this.ppvAmount = ppvAmount;
    }

    public boolean getIsPayPerView() {
        return isPayPerView;
    }

    public void setIsPayPerView(boolean payPerView) {
        isPayPerView = payPerView;
    }

    public int getTypeOfSubscription() {
        return typeOfSubscription;
    }

    public void setTypeOfSubscription(int typeOfSubscription) {
        this.typeOfSubscription = typeOfSubscription;
    }

    public int getTypeOfUser() {
        return typeOfUser;
    }

    public void setTypeOfUser(int typeOfUser) {
        this.typeOfUser = typeOfUser;
    }

    public String getAgeLimit() {
        return ageLimit;
    }

    public void setAgeLimit(String ageLimit) {
        this.ageLimit = ageLimit;
    }

    public String getChannelImage() {
        return channelImage;
    }

    public void setChannelImage(String channelImage) {
        this.channelImage = channelImage;
    }

    public int getChannelStatus() {
        return channelStatus;
    }

    public void setChannelStatus(int channelStatus) {
        this.channelStatus = channelStatus;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(String watchCount) {
        this.watchCount = watchCount;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVideoTapeId() {
        return videoTapeId;
    }

    public void setVideoTapeId(int videoTapeId) {
        this.videoTapeId = videoTapeId;
    }

    /**
     * Concatenates currency and ppvAmount with no space or formatting: currency "$" and amount 5
     * give "$5"; a null currency gives "null5", and a zero amount still prints its digit, giving
     * "$0".
     */
    public String getPpvAmountWithCurrency() {
        return getCurrency() + getPpvAmount();
    }

    /**
     * No-argument constructor leaves every field at its default, including videoTapeId at 0, for
     * code that fills a Video through setters.
     */
    public Video() {
    }
}
