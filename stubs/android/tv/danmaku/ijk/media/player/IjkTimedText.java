// Stand-in for the unserved ijkplayer library (tv.danmaku.ijk.media.player): the timed-text
// (subtitle) type named by GiraffePlayer2's PlayerListener.onTimedText. No members are used.
package tv.danmaku.ijk.media.player;

public class IjkTimedText {
}
