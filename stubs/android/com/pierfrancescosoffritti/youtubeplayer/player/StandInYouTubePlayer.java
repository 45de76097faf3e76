// Stand-in for the unserved android-youtube-player library (PierfrancescoSoffritti, 7.x/8.x,
// pre-"androidyoutubeplayer" package): the YouTubePlayer behind YouTubePlayerView. It plays no
// media; it keeps the loaded video id and a playback state and reports them the way the IFrame
// API does:
//   addListener  -> onReady() to that listener at once (the player is ready once handed out)
//   loadVideo    -> onStateChange(BUFFERING=3), onStateChange(PLAYING=1), onCurrentSecond(start)
//   play         -> onStateChange(PLAYING=1), if a video is loaded and not already playing
//   pause        -> onStateChange(PAUSED=2), if a video is loaded and not already paused
// Events are delivered synchronously on the calling thread. Every video lasts MEDIA_MS of playing
// (paused time not counted): then, on the main looper, onStateChange(ENDED=0); play() then starts
// it again from the beginning. After YouTubePlayerView.release() the player is destroyed: every
// call is ignored and addListener returns false.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

final class StandInYouTubePlayer implements YouTubePlayer {

    static final int STATE_UNSTARTED = -1;
    static final int STATE_ENDED = 0;
    static final int STATE_PLAYING = 1;
    static final int STATE_PAUSED = 2;
    static final int STATE_BUFFERING = 3;

    private final List<YouTubePlayerListener> listeners = new ArrayList<>();
    private String videoId;
    private int state = STATE_UNSTARTED;
    private boolean destroyed;

    /** How long every video plays before it ends. */
    static final long MEDIA_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = () -> reportState(STATE_ENDED);
    private long left;
    private long playingSince;

    @Override
    public boolean addListener(YouTubePlayerListener listener) {
        if (destroyed || listener == null || listeners.contains(listener)) {
            return false;
        }
        listeners.add(listener);
        listener.onReady();
        return true;
    }

    @Override
    public void loadVideo(String videoId, float startSeconds) {
        if (destroyed) {
            return;
        }
        this.videoId = videoId;
        left = MEDIA_MS;
        reportState(STATE_BUFFERING);
        reportState(STATE_PLAYING);
        for (YouTubePlayerListener listener : snapshot()) {
            listener.onCurrentSecond(startSeconds);
        }
    }

    @Override
    public void play() {
        if (destroyed || videoId == null || state == STATE_PLAYING) {
            return;
        }
        if (state == STATE_ENDED) {
            left = MEDIA_MS;
        }
        reportState(STATE_PLAYING);
    }

    @Override
    public void pause() {
        if (destroyed || videoId == null || state == STATE_PAUSED) {
            return;
        }
        reportState(STATE_PAUSED);
    }

    String getVideoId() {
        return destroyed ? null : videoId;
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacks(end);
        listeners.clear();
    }

    private void reportState(int newState) {
        if (state == STATE_PLAYING) {
            handler.removeCallbacks(end);
            left -= SystemClock.uptimeMillis() - playingSince;
        }
        if (newState == STATE_PLAYING) {
            playingSince = SystemClock.uptimeMillis();
            handler.postDelayed(end, left);
        }
        state = newState;
        for (YouTubePlayerListener listener : snapshot()) {
            listener.onStateChange(newState);
        }
    }

    private List<YouTubePlayerListener> snapshot() {
        return new ArrayList<>(listeners);
    }
}
