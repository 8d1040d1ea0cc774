// Stand-in for ijkplayer (not served here), written from this project's callers.
// The media-player view the callers get from GSYVideoManager; backed by android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    /** Same values as android.media.MediaPlayer's buffering info codes. */
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    void setLooping(boolean looping);
}
