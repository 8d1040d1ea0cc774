/*
 * Declares a player contract with its own play mode and start position, on top of the listener
 * registration it inherits.
 */
package com.telrilio.player.extra

import android.os.Parcelable
import com.telrilio.player.Media
import com.telrilio.player.PlayerEventListenerAble

/**
 * Description: 镜像 新播放器
 */
interface MirrorPlayer : PlayerEventListenerAble {

    fun startPlayMedia()

    /**
     * Takes a Parcelable service description in addition to the no-argument start.
     */
    fun startPlayMedia(serviceInfo:Parcelable)

    /**
     * Positions are nullable here, unlike the Long used by SimplePlayer.seekTo.
     */
    fun seekTo(positionMs: Long?)

    fun setDataSource(media: Media)

    /**
     * Description : 播放开始位置
     */
    fun setStartPosition(positionMs: Long?)

    /**
     * Description : 播放模式
     */
    fun setPlayMode(playMode: PlayMode)

    fun getPlayMode(): PlayMode

    fun play()

    fun pause()

    fun stop()

    fun getPlayerStatus(): String

    fun getCurrentMedia(): Media?

    fun getCurrentPosition(): Long

    fun release()

}
