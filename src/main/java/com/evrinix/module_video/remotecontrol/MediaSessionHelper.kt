/*
 * Wraps one MediaSessionCompat, built lazily on the application context, so the lock screen and
 * notification can show and drive playback. startRemoteControl must come first: it sets the button
 * flags, installs the callback passed to the constructor and activates the session, because
 * metadata and state updates both return early while the session is inactive. Each metadata update
 * sets the app name as the title, then pushes a playback state whose position comes from the music
 * service's player, or 0 when any link in that chain is null. stopRemoteControl detaches the
 * callback and releases the session.
 */
package com.evrinix.module_video.remotecontrol

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import com.blankj.utilcode.util.AppUtils
import com.ixvimex.commonsdk.base.BaseApplication
import com.evrinix.module_video.MusicServiceManager

/**
 *  @descirption：主要作用：锁屏界面展示音频控制栏，通知栏展示音频控制按钮。
 **/
class MediaSessionHelper(private val mSessionCallback: MediaSessionCompat.Callback) {
    val TAG = MediaSessionHelper::class.java.simpleName

    val mediaSessionCompat: MediaSessionCompat by lazy {
        MediaSessionCompat(
            BaseApplication.getInstance().applicationContext,
            TAG,
            null,
            null
        )
    }

    /**
     * 开启远程控制
     */
    fun startRemoteControl() {
        mediaSessionCompat.setFlags(
            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                    or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
        )
        mediaSessionCompat.setCallback(mSessionCallback)
        setSessionActive(true)
        // Any string other than "PLAYING" maps to STATE_PAUSED, so "IDLE" publishes a paused state
        // at the current position.
        changeMediaSessionState("IDLE")

    }

    /**
     * 锁屏界面展示应用名称，并更新播放状态
     */
    fun changeMediaSessionMetadata(state: String) {
        if (!mediaSessionCompat.isActive) {
            return
        }
        val builder = MediaMetadataCompat.Builder()

        val label = AppUtils.getAppName()
        val metadata = builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, label)
            .build()
        mediaSessionCompat.setMetadata(metadata)
        changeMediaSessionState(state)
    }

    /**
     * 设置状态
     */
    private fun changeMediaSessionState(remoteCommand: String) {
        if (!mediaSessionCompat.isActive) {
            return
        }
        // Only the exact string "PLAYING" yields STATE_PLAYING; "playing", "IDLE" or any other
        // text becomes STATE_PAUSED.
        val state: Int = if ("PLAYING" == remoteCommand) {
            PlaybackStateCompat.STATE_PLAYING
        } else {
            PlaybackStateCompat.STATE_PAUSED
        }
        setSessionActive(true)
        // Speed is passed as 0F. Only play/pause, next and previous are declared as actions; stop
        // and seek are not.
        mediaSessionCompat.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setState(state,
                    MusicServiceManager.mMusicService?.mPlayerManager?.getSimplePlayer()?.getCurrentPosition()
                        ?: 0, 0F)
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY_PAUSE or
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                )
                .build()
        )
    }

    /**
     * 设置是否激活
     *
     * @param isActive
     */
    private fun setSessionActive(isActive: Boolean) {
        mediaSessionCompat.isActive = isActive
    }

    /**
     * 释放MediaSession
     */
    fun stopRemoteControl() {
        mediaSessionCompat.setCallback(null)
        mediaSessionCompat.release()
    }

}
