/*
 * Keeps the given view's screen on while ExoPlayer buffers or plays. It lets the screen turn off
 * when the player is idle, ended, paused or has failed.
 */
package com.telrilio.player.ui

import android.view.View
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player

/**
 *
文件：ScreenOnPlaying.kt
说明：播放时，屏幕常亮
 */
class ScreenOnPlaying(val view: View) : Player.EventListener {

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE,
            Player.STATE_ENDED
            -> {
                //屏幕不常亮
                view.keepScreenOn = false
            }
            // Buffering keeps the screen on whatever playWhenReady is.
            Player.STATE_BUFFERING -> {
                //屏幕常亮
                view.keepScreenOn = true
            }
            // A loaded but paused player, where playWhenReady is false, lets the screen turn off.
            Player.STATE_READY -> {
                //是否点击了Play
                view.keepScreenOn = playWhenReady
            }
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        view.keepScreenOn = false
    }
}
