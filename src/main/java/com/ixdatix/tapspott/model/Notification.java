/*
 * Mutable bean that a parser fills through setters after the no-argument constructor. Screens read
 * its message, picture, time and type for display, and its two numeric ids identify the channel
 * and video it refers to.
 */
package com.ixdatix.tapspott.model;

/**
 * A notification as ParserUtils reads it; channelId and videoTapeId go to AppInterface.onNotificationClick.
 */
public class Notification {

    /**
     * Ids are ints here, while Channel keeps its id as text, so converting between the two models
     * needs parsing.
     */
    private int channelId;
    private int videoTapeId;
    /**
     * createdAt is stored as the received text; no date parsing happens here.
     */
    private String createdAt;
    private String picture;
    private String message;
    private String notificationType;
    /**
     * Defaults to false until setNotificationStatus is called; its getter uses the get prefix
     * rather than is.
     */
    private boolean notificationStatus;

    public Notification() {
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getVideoTapeId() {
        return videoTapeId;
    }

    public void setVideoTapeId(int videoTapeId) {
        this.videoTapeId = videoTapeId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public boolean getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(boolean notificationStatus) {
        this.notificationStatus = notificationStatus;
    }
}
