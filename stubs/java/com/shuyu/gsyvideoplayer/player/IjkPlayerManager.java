// Stand-in for GSYVideoPlayer (not served here), written from this project's callers.
// Holds the ijk log level; playback here uses android.media.MediaPlayer, so the level is only stored.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
    private static int sLogLevel;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }
}
