// Stand-in for the unserved GiraffePlayer2 library (tcking/GiraffePlayer2 0.1.x, before lazy-load):
// the view that owns a GiraffePlayer and the video path and fingerprint it plays. No surface,
// no controller, no media. The setters return this so they can be chained, as upstream.
package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout {

    private final GiraffePlayer player = new GiraffePlayer(this);
    private PlayerListener playerListener;
    private String videoPath;
    private Object fingerprint;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
        return this;
    }

    PlayerListener getPlayerListener() {
        return playerListener;
    }

    /** A path other than the current one releases what the player had and leaves it idle. */
    public VideoView setVideoPath(String videoPath) {
        boolean changed = videoPath == null ? this.videoPath != null : !videoPath.equals(this.videoPath);
        this.videoPath = videoPath;
        if (changed) {
            player.onNewVideoPath();
        }
        return this;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public VideoView setFingerprint(Object fingerprint) {
        this.fingerprint = fingerprint;
        return this;
    }

    public GiraffePlayer getPlayer() {
        return player;
    }
}
