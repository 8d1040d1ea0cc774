// Stand-in for ijkplayer (not served here), written from this project's callers.
// Only the log-level constant; there is no native ijk player here.
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {
    /** Silent log level (the Android log priority "silent"). */
    public static final int IJK_LOG_SILENT = 8;

    private IjkMediaPlayer() {
    }
}
