package com.ixdatix.tapspott.model;

/**
 * Process-wide holder of the video the player is showing. MainActivity sets it when a video
 * starts playing.
 */
public class PlayerState {

    private static final PlayerState INSTANCE = new PlayerState();

    private Video video;

    private PlayerState() {
    }

    public static PlayerState getInstance() {
        return INSTANCE;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}
