// Stand-in for GSYVideoPlayer (not served here), written from this project's callers.
// Debug-log switch; the stand-in player writes no debug log, so this only records the choice.
package com.shuyu.gsyvideoplayer.utils;

public class Debuger {
    private static boolean sEnabled;

    public static void disable() {
        sEnabled = false;
    }
}
