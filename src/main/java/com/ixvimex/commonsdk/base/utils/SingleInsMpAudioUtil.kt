/*
 * Plays audio from http(s) URLs through one shared MediaPlayer held by this singleton. playAudio
 * checks the URL, resets the player and prepares it asynchronously. The prepared listener then
 * starts playback. When playback finishes, the end listener gets null. Any failure goes through
 * onError, which clears the remembered source and passes a message to the listener. mLastSource
 * and mLastSourcePrepared together decide whether the same URL can simply restart from the
 * beginning instead of being fetched again.
 */
package com.ixvimex.commonsdk.base.utils

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.util.Log

/**
 * 单一实例媒体播放工具类（用于播放网络音频）
 */
object SingleInsMpAudioUtil {

    private const val TAG = "SingleInsMp"

    /**
     * Created in init and created again after the media server dies, so do not keep a reference to
     * it outside this object.
     */
    private lateinit var mMediaPlayer: MediaPlayer
    private var mLastSource: String? = null
    /**
     * Becomes true only in the prepared listener. A new source, stop or replay without preparation
     * sets it back to false.
     */
    private var mLastSourcePrepared = false

    /**
     * Receives null on normal completion and a message on error. Every setEndListener call
     * replaces it, and stop clears it.
     */
    private var mEndListener: IEndListener? = null

    interface IEndListener {
        fun onEnd(errorMessage: String?)
    }

    init {
        initMp()
    }

    private fun initMp() {
        Log.d(TAG, "initMp: start")
        mMediaPlayer = MediaPlayer()
        val audioAttributes = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
        try {
            mMediaPlayer.setAudioAttributes(audioAttributes)
        } catch (e: Exception) {
            Log.w(TAG, "initMp: setAudioAttributes error", e)
        }
        mMediaPlayer.isLooping = false
        // Playback starts here rather than in playAudio, because prepareAsync returns before the
        // player is ready.
        mMediaPlayer.setOnPreparedListener { mp ->
            mLastSourcePrepared = true
            mp.start()
        }
        mMediaPlayer.setOnCompletionListener { mEndListener?.onEnd(null) }
        mMediaPlayer.setOnErrorListener { mediaPlayer: MediaPlayer?, what: Int, extra: Int ->
            Log.d(TAG, "OnErrorListener() called with: what = $what, extra = $extra")
            // 播放器遇到异常时走的错误。常见为：
            // 打开的视频格式不支持、文件格式不对、播放器资源错误（一般需要重新创建播放器）、网络请求超时、网络传输异常
            when (what) {
                -38 -> Log.w(TAG, "播放-38过滤")
                // The dead player is released and rebuilt before the error is reported, so the
                // next playAudio uses a fresh instance.
                MediaPlayer.MEDIA_ERROR_SERVER_DIED -> {
                    release()
                    initMp()
                    onError("播放器错误，请重试")
                }

                else -> when (extra) {
                    // For any other what code, extra picks the message. For example, an unknown
                    // what with extra MEDIA_ERROR_IO reports a network error.
                    MediaPlayer.MEDIA_ERROR_MALFORMED -> onError("播放文件格式不规范")
                    MediaPlayer.MEDIA_ERROR_TIMED_OUT -> onError("播放音频超时，请重试")
                    MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> onError("播放器不支持该格式")
                    MediaPlayer.MEDIA_ERROR_IO -> onError("播放遇到网络错误，请重试")
                    else -> onError("播放错误，请重试")
                }
            }
            // 返回true，表示错误已在此处理
            true
        }
    }

    private fun checkInit() {
        if (!this::mMediaPlayer.isInitialized) {
            Log.w(TAG, "checkInit: isInitialized=false, Reinitialize")
            initMp()
        }
    }

    @JvmStatic
    fun setEndListener(endListener: IEndListener?) {
        mEndListener = endListener
    }

    /** 播放音频资源 */
    @JvmStatic
    fun playAudio(url: String) {
        Log.d(
            TAG, "playAudio() called with: mLastSourcePrepared = $mLastSourcePrepared, url = $url, mLastSource = $mLastSource"
        )
        if (!url.startsWith("http")) {
            onError("播放音频失败: 非法的url")
            return
        }
        checkInit()
        try {
            // The same URL that is already prepared restarts from 0 with no new network prepare.
            // If seeking or starting throws, control falls through to a full reload.
            if (mLastSource == url && mLastSourcePrepared) {
                try {
                    mMediaPlayer.seekTo(0)
                    mMediaPlayer.start()
                    return
                } catch (e: java.lang.Exception) {
                    Log.w(TAG, "playAudio中playAgain失败, 走重新播放", e)
                }
            }
            mLastSource = url
            // Cleared before reset so that a failed load can never take the restart shortcut
            // above.
            mLastSourcePrepared = false
            // reset returns the player to the idle state, which setDataSource requires whatever
            // state the previous track left it in.
            mMediaPlayer.reset()
            mMediaPlayer.setDataSource(url) // 设置url音频
            mMediaPlayer.prepareAsync() // 异步准备，准备完成后在OnPreparedListener中开始播放
        } catch (e: Exception) {
            Log.e(TAG, "playAudio() 播放音频失败: url = $url", e)
            onError("播放音频失败: " + e.message)
        }
    }

    @JvmStatic
    fun playAudio(url: String, endListener: IEndListener?) {
        // The listener is swapped in first, so errors raised inside playAudio already reach the
        // new caller.
        setEndListener(endListener)
        playAudio(url)
    }

    /** 再次播放 */
    @Throws(IllegalStateException::class)
    @JvmStatic
    private fun playAgain() {
        Log.d(
            TAG, "playAgain() called with: mLastSourcePrepared = $mLastSourcePrepared, " + "mLastSource = " + mLastSource + ", "
        )
        // When the track is not prepared, mLastSource is nulled before calling playAudio so that
        // its same-URL shortcut is skipped. It throws when no source is recorded.
        if (mLastSourcePrepared) {
            mMediaPlayer.seekTo(0)
            mMediaPlayer.start()
        } else {
            mLastSource?.takeIf { it.isNotBlank() }?.let {
                val url = mLastSource
                mLastSource = null
                playAudio(url!!)
            } ?: throw IllegalStateException("资源不存在，无法重播")
        }
    }

    @JvmStatic
    fun isPlaying(): Boolean {
        return mMediaPlayer.isPlaying
    }

    @JvmStatic
    fun stop() {
        // Cleared first, so no later completion or error reaches the caller that asked to stop.
        mEndListener = null
        pause()
        if (!mLastSource.isNullOrBlank()) {
            try {
                Log.d(
                    TAG,
                    "stop: mEndListener=$mEndListener, mLastSource=$mLastSource, mLastSourcePrepared=$mLastSourcePrepared"
                )
                mMediaPlayer.stop()
            } catch (e: Exception) {
                Log.e(TAG, "停止错误", e)
            }
        }
        // A stopped player must be prepared again, so clearing both fields forces the next
        // playAudio of the same URL to reload.
        mLastSource = null
        mLastSourcePrepared = false
    }

    @JvmStatic
    fun pause() {
        try {
            if (mMediaPlayer.isPlaying) mMediaPlayer.pause()
        } catch (e: Exception) {
            Log.e(TAG, "暂停错误", e)
        }
    }

    private fun release() {
        // Each step has its own try, so release still runs when pause or stop throws in the
        // current player state.
        try {
            mMediaPlayer.pause()
            mMediaPlayer.stop()
        } catch (e: Exception) {
            Log.e(TAG, "释放-停止错误", e)
        }
        try {
            mMediaPlayer.release()
        } catch (e: Exception) {
            Log.e(TAG, "释放-release错误", e)
        }
    }

    /**
     * Clearing the source makes the next playAudio of the same URL go through a full reset and
     * prepare.
     */
    private fun onError(errorMessage: String) {
        mLastSource = null
        mEndListener?.onEnd(errorMessage) // 通知错误，并且附带异常信息
    }
}
