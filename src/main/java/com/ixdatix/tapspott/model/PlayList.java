/*
 * Holds one playlist row as Gson builds it from JSON: each annotated field is filled from the key
 * named in its @SerializedName, and the getters and setters only read and write fields. Fields
 * have package access, so classes in this package can also reach them directly.
 */
package com.ixdatix.tapspott.model;

import com.google.gson.annotations.SerializedName;

public class PlayList {

    @SerializedName("title")
    String name;
    @SerializedName("picture")
    String picture;
    /**
     * Watch count and total videos arrive as strings, so counting or sorting them needs parsing
     * first.
     */
    @SerializedName("watch_count")
    String watch_count;
    @SerializedName("total_videos")
    String total_videos;
    @SerializedName("channel_name")
    String channelName;
    @SerializedName("playlist_id")
    String playlistId;
    @SerializedName("video_id")
    String videoId;
    /**
     * The selected flag is kept as a string, not a boolean, so comparing it needs the exact text
     * the JSON carries.
     */
    @SerializedName("is_selected")
    String isSelectd;
    @SerializedName("duration")
    String duration;
    @SerializedName("share_link")
    String shareLink;
    @SerializedName("ppv_notes")
    String ppvNotes;
    int amount;
    boolean pay_per_view_status;

    public String getPpvNotes() {
        return ppvNotes;
    }

    public void setPpvNotes(String ppvNotes) {
        this.ppvNotes = ppvNotes;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Getter and setter names copy the underscored field names, so isPay_per_view_status pairs
     * with pay_per_view_status.
     */
    public boolean isPay_per_view_status() {
        return pay_per_view_status;
    }

    public void setPay_per_view_status(boolean pay_per_view_status) {
        this.pay_per_view_status = pay_per_view_status;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getIsSelectd() {
        return isSelectd;
    }

    public void setIsSelectd(String isSelectd) {
        this.isSelectd = isSelectd;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getWatch_count() {
        return watch_count;
    }

    public void setWatch_count(String watch_count) {
        this.watch_count = watch_count;
    }

    public String getTotal_videos() {
        return total_videos;
    }

    public void setTotal_videos(String total_videos) {
        this.total_videos = total_videos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
