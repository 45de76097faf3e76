// Stand-in for the unserved android-youtube-player library (PierfrancescoSoffritti, 7.x/8.x,
// pre-"androidyoutubeplayer" package): a YouTubePlayerListener whose methods do nothing, for
// subclasses to override.
package com.pierfrancescosoffritti.youtubeplayer.player;

public class AbstractYouTubePlayerListener implements YouTubePlayerListener {

    @Override
    public void onReady() {
    }

    @Override
    public void onStateChange(int state) {
    }

    @Override
    public void onCurrentSecond(float second) {
    }

    @Override
    public void onVideoDuration(float duration) {
    }
}
