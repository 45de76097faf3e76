// Stand-in for the unserved android-youtube-player library (PierfrancescoSoffritti, 7.x/8.x,
// pre-"androidyoutubeplayer" package): upstream a listener that records the player's state.
// The app only declares a field of this type and never uses it, so nothing is recorded here.
package com.pierfrancescosoffritti.youtubeplayer.utils;

import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;

public class YouTubePlayerStateTracker extends AbstractYouTubePlayerListener {
}
