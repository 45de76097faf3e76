package com.ixdatix.tapspott.model;

/**
 * A live-video comment. getChannelName returns the commenter's user name and getChannelImage
 * their picture URL. userId and liveVideoId are kept but nothing reads them.
 */
public class Comment {

    private String id;
    private String userId;
    private String liveVideoId;
    private String userName;
    private String picture;
    private String comment;
    private int rating;

    public Comment(String id, String userId, String liveVideoId, String userName, String picture, String comment, int rating) {
        this.id = id;
        this.userId = userId;
        this.liveVideoId = liveVideoId;
        this.userName = userName;
        this.picture = picture;
        this.comment = comment;
        this.rating = rating;
    }

    public String getId() {
        return id;
    }

    public String getChannelName() {
        return userName;
    }

    public String getUserComment() {
        return comment;
    }

    public String getChannelImage() {
        return picture;
    }

    public float getRating() {
        return rating;
    }
}
