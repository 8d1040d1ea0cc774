// Stand-in for GSYVideoPlayer (not served here), written from this project's callers.
// Player events; objects are {title, player}.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    /** The video is prepared (it starts now unless setStartAfterPrepared(false)). */
    void onPrepared(String url, Object... objects);

    /** Playback reached the end. */
    void onAutoComplete(String url, Object... objects);

    /** A set-up video was released. */
    void onComplete(String url, Object... objects);

    /** The video could not be opened or played. */
    void onPlayError(String url, Object... objects);
}
