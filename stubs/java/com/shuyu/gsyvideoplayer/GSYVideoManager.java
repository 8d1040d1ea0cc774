// Stand-in for GSYVideoPlayer (not served here), written from this project's callers.
// Process-wide player state: mute flag and the media player of the video set up last. No cache.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private volatile boolean mNeedMute;
    private volatile IMediaPlayer mCurrent;
    private final IPlayerManager mPlayer = () -> mCurrent;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public boolean isNeedMute() {
        return mNeedMute;
    }

    /** Players apply it within half a second and on every prepare. */
    public void setNeedMute(boolean needMute) {
        mNeedMute = needMute;
    }

    /** Never null; its getMediaPlayer() is null when no video is set up. */
    public IPlayerManager getPlayer() {
        return mPlayer;
    }

    /** The stand-in plays straight from the URL and keeps no cache, so there is nothing to clear. */
    public void clearAllDefaultCache(Context context) {
    }

    /** Used by StandardGSYVideoPlayer: the player that sets up a video registers it (null clears). */
    public void setCurrentMediaPlayer(IMediaPlayer player) {
        mCurrent = player;
    }

    /** Clears the current media player if it is still the given one. */
    public void clearCurrentMediaPlayer(IMediaPlayer player) {
        if (mCurrent == player) mCurrent = null;
    }
}
