/*
 * Mutable bean that a parser fills field by field through its setters after the no-argument
 * constructor. Getters expose the id, title, image, counts and own-channel flag to the screens,
 * while description and cover have setters only.
 */
package com.ixdatix.tapspott.model;

/**
 * A channel as ParserUtils reads it. description and channel_cover are stored but nothing reads them.
 * is_myChannel is 1 for the user's own channel.
 */
public class Channel {

    private String channelId;
    private String title;
    private String description;
    private String image;
    private String channel_cover;
    /**
     * Counts are held as ints rather than text, unlike the other fields, so callers must convert a
     * value before setting it.
     */
    private int noofvideos;
    private int noofsubscribers;
    /**
     * Kept as an int, not a boolean, so checks compare it with a number rather than testing it
     * directly.
     */
    private int is_myChannel;

    public Channel() {
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setChannel_cover(String channel_cover) {
        this.channel_cover = channel_cover;
    }

    public int getNoofvideos() {
        return noofvideos;
    }

    public void setNoofvideos(int noofvideos) {
        this.noofvideos = noofvideos;
    }

    public int getNoofsubscribers() {
        return noofsubscribers;
    }

    public void setNoofsubscribers(int noofsubscribers) {
        this.noofsubscribers = noofsubscribers;
    }

    public int getIs_myChannel() {
        return is_myChannel;
    }

    public void setIs_myChannel(int is_myChannel) {
        this.is_myChannel = is_myChannel;
    }
}
