// Stand-in for the unserved android-youtube-player library (PierfrancescoSoffritti, 7.x/8.x,
// pre-"androidyoutubeplayer" package): the events a YouTubePlayer reports. Only the four events
// the app handles; state values follow the YouTube IFrame API (0 ENDED, 1 PLAYING, 2 PAUSED,
// 3 BUFFERING).
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerListener {
    void onReady();

    void onStateChange(int state);

    void onCurrentSecond(float second);

    void onVideoDuration(float duration);
}
