// Stand-in for the unserved android-youtube-player library (PierfrancescoSoffritti, 7.x/8.x,
// pre-"androidyoutubeplayer" package): the view holding the player. initialize() hands a
// player to the init listener at once (no WebView, no network); release() destroys that player.
// getLoadedVideoId() is not upstream API: it lets tests see which video id was loaded.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout {

    private StandInYouTubePlayer player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Calls listener.onInitSuccess at once; handleNetworkEvents is ignored (no network here). */
    public void initialize(YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        if (player == null) {
            player = new StandInYouTubePlayer();
        }
        listener.onInitSuccess(player);
    }

    /** Destroys the player: it stops reporting and ignores further calls. */
    public void release() {
        if (player != null) {
            player.destroy();
            player = null;
        }
    }

    /** The id last passed to loadVideo on this view's player, or null (none, or released). */
    public String getLoadedVideoId() {
        return player == null ? null : player.getVideoId();
    }
}
