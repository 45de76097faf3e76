/*
 * Callback that hands the receiver a video address string to play.
 */
package com.ixdatix.tapspott.listener;

public interface PlayVideoListener {

    void playVideo(String url);
}
