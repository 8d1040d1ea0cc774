// Stand-in for GSYVideoPlayer (not served here), written from this project's callers.
// Gives access to the media player of the video that is currently set up.
package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IPlayerManager {
    /** The current media player, or null when no video is set up. */
    IMediaPlayer getMediaPlayer();
}
