package com.ixdatix.tapspott.model;

/**
 * A user's rating and comment on a video, as ParserUtils reads it. rating is text (parse it with
 * Float.parseFloat). channelName is stored but nothing reads it.
 */
public class User {

    private String picture;
    private String name;
    private String rating;
    private String comment;
    private String channelName;

    public User() {
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
