// Stand-in for the unserved GiraffePlayer2 library (tcking/GiraffePlayer2 0.1.x, before lazy-load):
// the player of one VideoView. It plays no media; it keeps a playback state and reports each
// change to the VideoView's PlayerListener, synchronously:
//   start()   -> onPreparing, onPrepared (only when not yet prepared: first start after a new
//                path or after release()), then onStart; nothing if already playing.
//                With no video path set: onError(MEDIA_ERROR_UNKNOWN, 0) instead.
//   stop()    -> onPause, if playing (start() resumes, without preparing again)
//   release() -> onRelease, unless already released; the next start() prepares again
// Every state change is also reported through onCurrentStateChange(old, new), using the
// upstream STATE_* values below. Every media lasts MEDIA_MS of playing (paused time not counted):
// then, on the main looper, the state turns STATE_PLAYBACK_COMPLETED and onCompletion is called;
// the next start() prepares again and plays from the beginning. Nothing ever reaches
// onBufferingUpdate, onInfo, onSeekComplete, onTimedText, onDisplayModelChange or
// onTargetStateChange.
package tcking.github.com.giraffeplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class GiraffePlayer {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_RELEASE = 6;

    /** android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN */
    private static final int MEDIA_ERROR_UNKNOWN = 1;

    private final VideoView videoView;
    private int currentState = STATE_IDLE;

    /** How long every media plays before it ends. */
    static final long MEDIA_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = this::complete;
    private long left = MEDIA_MS;
    private long playingSince;

    GiraffePlayer(VideoView videoView) {
        this.videoView = videoView;
    }

    public void start() {
        PlayerListener listener = videoView.getPlayerListener();
        if (currentState == STATE_PLAYING) {
            return;
        }
        if (videoView.getVideoPath() == null) {
            setState(STATE_ERROR);
            if (listener != null) {
                listener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        if (currentState != STATE_PREPARED && currentState != STATE_PAUSED) {
            setState(STATE_PREPARING);
            if (listener != null) {
                listener.onPreparing(this);
            }
            setState(STATE_PREPARED);
            if (listener != null) {
                listener.onPrepared(this);
            }
        }
        setState(STATE_PLAYING);
        if (listener != null) {
            listener.onStart(this);
        }
    }

    public void stop() {
        if (currentState != STATE_PLAYING) {
            return;
        }
        setState(STATE_PAUSED);
        PlayerListener listener = videoView.getPlayerListener();
        if (listener != null) {
            listener.onPause(this);
        }
    }

    public void release() {
        if (currentState == STATE_RELEASE) {
            return;
        }
        setState(STATE_RELEASE);
        PlayerListener listener = videoView.getPlayerListener();
        if (listener != null) {
            listener.onRelease(this);
        }
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    /** Called by VideoView when the path changes: the old media is released, nothing is prepared. */
    void onNewVideoPath() {
        if (currentState == STATE_PREPARED || currentState == STATE_PLAYING
                || currentState == STATE_PAUSED) {
            release();
        }
        setState(STATE_IDLE);
    }

    private void setState(int newState) {
        int oldState = currentState;
        if (oldState == newState) {
            return;
        }
        currentState = newState;
        if (oldState == STATE_PLAYING) {
            handler.removeCallbacks(end);
            left -= SystemClock.uptimeMillis() - playingSince;
        }
        if (newState == STATE_PREPARING) {
            left = MEDIA_MS;
        } else if (newState == STATE_PLAYING) {
            playingSince = SystemClock.uptimeMillis();
            handler.postDelayed(end, left);
        }
        PlayerListener listener = videoView.getPlayerListener();
        if (listener != null) {
            listener.onCurrentStateChange(oldState, newState);
        }
    }

    private void complete() {
        setState(STATE_PLAYBACK_COMPLETED);
        PlayerListener listener = videoView.getPlayerListener();
        if (listener != null) {
            listener.onCompletion(this);
        }
    }
}
