/*
 * Callback contract for a music player. State, current-item and play-mode changes must be
 * implemented, while both error callbacks default to doing nothing.
 */
package com.evrinix.module_video.listener

import com.telrilio.player.Media
import com.telrilio.player.extra.PlayMode

interface MusicPlayerStateListener {
    /**
     * 状态改变
     */
    fun onStateChanged(state: String?)

    /**
     * 播放列表下标改变
     */
    fun onPlayingItemChange(media: Media?)

    /**
     * 播放模式改变
     */
    fun onPlayModeChange(playMode: PlayMode, byUser: Boolean)

    /**
     * 媒体播放错误
     */
    fun onMediaError(media: Media?) {}

    /**
     * 播放器错误
     */
    fun onPlayerError(error: Exception) {}
}
