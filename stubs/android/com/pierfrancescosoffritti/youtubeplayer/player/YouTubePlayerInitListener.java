// Stand-in for the unserved android-youtube-player library (PierfrancescoSoffritti, 7.x/8.x,
// pre-"androidyoutubeplayer" package): told when YouTubePlayerView.initialize has a player.
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerInitListener {
    void onInitSuccess(YouTubePlayer youTubePlayer);
}
