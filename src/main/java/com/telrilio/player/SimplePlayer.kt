/*
 * Wraps one ExoPlayer behind the MediaPlayer interface: the caller stores a Media with
 * setDataSource, then prepareDataSource turns it into a MediaItem and prepares the player.
 * Playback goes through cached HTTP data sources. An internal ExoPlayer listener turns engine
 * events into calls on the registered PlayerEventListeners. Every state notification carries the
 * string from getPlayerStatus, which is derived from playbackState and playWhenReady. After
 * release the player cannot be used again.
 */
package com.telrilio.player

import android.content.Context
import android.util.Log
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import java.util.ArrayList

/**
 * Description: 单个音视频播放器
 */
class SimplePlayer @JvmOverloads constructor(
    context: Context,
    mediaType: Int = MediaContentType.NONE,
    /* 处理音频焦点 */
    handleAudioFocus: Boolean = true

) : MediaPlayer {
    companion object {
        const val TAG = "SimplePlayer"
    }

    /**
     * The player builder and the cache lookup get the application context, not the context passed
     * in.
     */
    private val applicationContext: Context = context.applicationContext

    /*播放中的实例*/
    private var currentMedia: Media? = null

    /*监听器*/
    private var mPlayerEventListeners: MutableList<PlayerEventListener>? = null

    /*回调*/
    private val exoPlayerEventListener: Player.EventListener =
        object : Player.EventListener {
            // Loading changes are not forwarded to listeners.
            override fun onIsLoadingChanged(isLoading: Boolean) {
                super.onIsLoadingChanged(isLoading)
            }

            // Every playback state change is sent to listeners. STATE_ENDED also fires onComplete,
            // after the state notification.
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                dispatchOnPlayerStateChanged("onPlaybackStateChanged state=$playbackState")
                when (playbackState) {
                    Player.STATE_ENDED -> {
                        dispatchOnComplete()
                    }
                }
            }

            // getPlayerStatus reads playWhenReady in STATE_READY, so this change must also be
            // dispatched. Without it, a pause while ready ("PLAYING" to "PAUSE") would reach no
            // listener.
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                super.onPlayWhenReadyChanged(playWhenReady, reason)
                dispatchOnPlayerStateChanged("onPlayWhenReadyChanged playWhenReady=$playWhenReady reason=$reason")
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
            }

            // Errors raised during playback arrive here. Errors thrown synchronously in
            // prepareDataSource are dispatched there instead.
            override fun onPlayerError(error: ExoPlaybackException) {
                super.onPlayerError(error)
                dispatchOnPlayerError(error)
                Log.e(TAG, "onPlayerError $error")
            }
        }

    /**
     * Although lazy, this is first read by the exoPlayer initializer below, so it is built during
     * construction. It must stay declared above exoPlayer.
     */
    private val mediaSourceFactory by lazy {



        // Reads go through the VideoCache instance first and fall back to HTTP, which uses the
        // given string as its user agent.
        val cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(
                VideoCache.getInstance(applicationContext) as @JvmSuppressWildcards Cache
            )
            .setUpstreamDataSourceFactory(
                DefaultHttpDataSourceFactory(
                    "double_teacher"
                )
                        as @JvmSuppressWildcards DataSource.Factory
            )
        // DefaultDataSourceFactory serves local schemes such as file, asset and content itself. It
        // hands network URIs to the cache factory.
        val dataSourceFactory: DataSource.Factory =
            DefaultDataSourceFactory(
                applicationContext,
                cacheDataSourceFactory
            )


        DefaultMediaSourceFactory(
            dataSourceFactory
        )
    }

    /*播放器*/
    var exoPlayer: ExoPlayer = SimpleExoPlayer.Builder(
        applicationContext
    )
        .setAudioAttributes(AudioAttributesFactory.getAudioAttributes(mediaType), handleAudioFocus)
        .setMediaSourceFactory(mediaSourceFactory as @JvmSuppressWildcards MediaSourceFactory)
        .build()
        .apply {
            // This listener is the only route from engine events to PlayerEventListeners. release
            // removes it.
            addListener(exoPlayerEventListener)
        }

    /**
     * Returns the live instance, so commands sent directly to it change what getPlayerStatus and
     * the listeners report.
     */
    fun getInnerExoPlayer(): ExoPlayer {
        return exoPlayer
    }


    /**
     * Only stores the media. The player is untouched until prepareDataSource.
     */
    override fun setDataSource(media: Media) {
        currentMedia = media
    }

    override fun prepareDataSource() {
        prepareDataSource(false)
    }

    /**
     * Needs setDataSource first; with no media it only logs. autoPlay calls play(), which does not
     * seek.
     */
    override fun prepareDataSource(autoPlay: Boolean) {
        currentMedia?.let {
            try {
                exoPlayer.setMediaItem(buildMediaItem(it))
                exoPlayer.prepare()
                if (autoPlay) {
                    play()
                }
            } catch (e: Exception) {
                dispatchOnPlayerError(e)
            }
        } ?: Log.e(TAG, "prepareDataSource 为空")
    }

    override fun getCurrentMedia(): Media? {
        return currentMedia
    }

    override fun getCurrentPosition(): Long {
        return exoPlayer.currentPosition
    }

    /**
     * Before the duration is known, ExoPlayer returns C.TIME_UNSET here.
     */
    override fun getDuration(): Long {
        return exoPlayer.duration
    }

    /**
     * Description : 构建mediaItem
     */
    private fun buildMediaItem(media: Media): MediaItem {
        // Only the id and URI are copied into the MediaItem.
        return MediaItem.Builder()
            .setMediaId(media.getMediaId())
            .setUri(media.getMediaUri())
            .build()
    }

    /**
     * Description : 播放器状态
     */
    override fun getPlayerStatus(): String {
        var playerStatus = "IDLE"
        val playWhenReady = exoPlayer.playWhenReady
        // Example: STATE_READY with playWhenReady false gives "PAUSE". STATE_BUFFERING gives
        // "BUFFERING" whatever playWhenReady is.
        playerStatus = when (exoPlayer.playbackState) {
            Player.STATE_BUFFERING -> {
                "BUFFERING"
            }
            Player.STATE_READY -> {
                when {
                    playWhenReady -> "PLAYING"
                    else -> "PAUSE"
                }
            }
            Player.STATE_ENDED -> "ENDED"
            Player.STATE_IDLE -> "IDLE"
            else -> "IDLE"
        }
        return playerStatus
    }

    /**
     * ExoPlayer's isPlaying can be false while getPlayerStatus reports "PLAYING", for example when
     * playback is suppressed.
     */
    override fun isPlaying() = exoPlayer.isPlaying()

    /**
     * Description : 播放器暂停
     */
    fun isPause() = "PAUSE" == getPlayerStatus()

    /**
     * Description : 播放器完成
     */
    fun isPlayComplete() = "ENDED" == getPlayerStatus()

    override fun seekTo(positionMs: Long) {
        exoPlayer.seekTo(positionMs)
    }

    override fun play() {
        play(false)
    }

    /**
     * With restart true, playback seeks to 0 before playWhenReady is set.
     */
    override fun play(restart: Boolean) {
        if (restart) {
            exoPlayer.seekTo(0)
        }
        exoPlayer.play()
    }

    override fun pause() {
        pause(false)
    }

    /**
     * The non-forced path pauses only while actually playing. So during buffering with
     * playWhenReady true it does nothing, and playback starts once ready.
     */
    override fun pause(force: Boolean) {
        if (force) {
            exoPlayer.pause()
        } else {
            if (exoPlayer.isPlaying) {
                exoPlayer.pause()
            }
        }
    }

    /**
     * With reset true, ExoPlayer also clears its media items and position.
     */
    override fun stop(reset: Boolean) {
        // 会对当前mediaSource进行重置 恢复到初始位置
        exoPlayer.stop(reset)
    }

    /**
     * After this, prepareDataSource only logs until a new setDataSource call.
     */
    override fun reset() {
        stop(true)
        currentMedia = null
    }

    /**
     * Listeners are cleared first, so nothing reaches them during teardown. exoPlayer is not
     * rebuilt, so later calls go to a released player.
     */
    override fun release() {
        clearPlayerEventListener()
        exoPlayer.removeListener(exoPlayerEventListener)
        exoPlayer.release()
        currentMedia = null
    }

    //region 回调信号

    override fun addPlayerEventListener(listener: PlayerEventListener?) {
        // The list is created on first add. A null listener is ignored. Adding the same listener
        // twice makes it receive each event twice.
        if (mPlayerEventListeners == null)
            mPlayerEventListeners = ArrayList()
        listener?.let { mPlayerEventListeners?.add(it) }
    }

    /**
     * Removes only one occurrence of a listener added more than once.
     */
    override fun removePlayerEventListener(listener: PlayerEventListener?) {
        mPlayerEventListeners?.remove(listener)
    }

    private fun clearPlayerEventListener() {
        mPlayerEventListeners?.clear()
    }

    /**
     * Description : 分发播放器状态改变
     */
    private fun dispatchOnPlayerStateChanged(from: String) {
        // The status is computed once, and all listeners get the same string.
        Log.i(TAG, "from=$from ${exoPlayer.getPlayerStatusText()}")
        val playerStatus: String = getPlayerStatus()
        mPlayerEventListeners?.forEach {
            it.onPlayerStateChanged(playerStatus)
        }
    }

    /**
     * Description : 分发播放完成
     */
    private fun dispatchOnComplete() {
        mPlayerEventListeners?.forEach {
            it.onComplete()
        }
    }

    /**
     * Description : 分发播放错误
     */
    private fun dispatchOnPlayerError(error: Exception) {
        mPlayerEventListeners?.forEach {
            it.onPlayerError(error)
        }
    }
    //endregion
}
