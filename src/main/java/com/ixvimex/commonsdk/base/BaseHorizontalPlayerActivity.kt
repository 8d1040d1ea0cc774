/*
 * Base activity for a player screen. Once the content view is set, it finds a buffering video
 * player view and ties the player's pause, resume and release to the activity lifecycle.
 * Subclasses supply the player layout ID and an optional top-container ID, then call the protected
 * helpers. setUpPlayUrl records the URL and configures the player, prepareVideo prepares the video
 * without starting it, and startVideoPlay starts the recorded URL. The player reference is null
 * until onContentChanged runs and again after releasePlayer. In those windows, helpers that use it
 * through a safe call do nothing.
 */
package com.ixvimex.commonsdk.base

import android.util.Log
import android.view.ViewGroup
import com.ixvimex.commonsdk.base.dialog.CommonDialog
import com.ixvimex.commonsdk.base.player.BufferingViewGSYVideoPlayer
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

abstract class BaseHorizontalPlayerActivity : BaseHorizontalActivity() {

    private val TAG = "BasePlayerActivity"

    /**
     * This is the last URL accepted by setUpPlayUrl. When startVideoPlay gets no URL, it plays
     * this one.
     */
    private var mLastPlayUrl: String? = null
    private var mPlayer: BufferingViewGSYVideoPlayer? = null

    /**
     * 放要出来的视频View 的布局ID
     */
    abstract fun getPlayerId(): Int

    /**
     * 除视频View 的布局的其他要显示的区域，一般放在视频顶部
     */
    abstract fun getTopContainer(): Int

    override fun onContentChanged() {
        super.onContentChanged()
        mPlayer = findViewById<BufferingViewGSYVideoPlayer>(getPlayerId())
        // A top-container ID of 0 means there is none, so the lookup is skipped.
        getTopContainer().takeIf { it != 0 }?.let {
            mPlayer?.setTopContainer(findViewById<ViewGroup>(it))
        }
    }

    override fun onResume() {
        resumeVideo()
        super.onResume()
    }

    override fun onPause() {
        pauseVideo()
        super.onPause()
    }

    /**
     * Releases the player and clears the reference, so later helper calls become no-ops.
     */
    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    protected fun showStartPlayErrorDialog() {
        dismissWaitingDialog()
        super.dismissWaitingDialog()
        // The dialog's button finishes the activity.
        CommonDialog(this, CommonDialog.DialogType.ONE).isTitleShow(true).isCloseShow(true)
            .title("提示").setCancelableAndOnTouchOutside(false, false)
            .content("播放遇到了一点问题，请返回后再试试吧！").btnText("返回").setOnBtnClickL({
                finish()
            }).show()
    }

    protected fun setVideoAllCallBack(videoAllCallBack: VideoAllCallBack) {
        mPlayer?.setVideoAllCallBack(videoAllCallBack)
    }

    /**
     * Throws NullPointerException if called before onContentChanged or after releasePlayer.
     */
    protected fun getPlayer(): BufferingViewGSYVideoPlayer {
        return mPlayer!!
    }


    protected fun getVideoCurrentPosition(): Long {
        // Returns 0 when there is no player.
        return mPlayer?.currentPositionWhenPlaying ?: 0L
    }

    protected fun startVideoPlay() {
        startVideoPlay(null)
    }

    /**
     * A non-blank URL replaces the stored one. A null or blank URL falls back to mLastPlayUrl. If
     * nothing is stored, the call only shows a toast and returns.
     */
    protected fun startVideoPlay(url: String?) {
        if (!url.isNullOrBlank()) {
            setUpPlayUrl(url)
        }

        if (mLastPlayUrl.isNullOrBlank()) {
            ToastUtils.show("链接错误，无法播放，请重试！!")
            return
        }

        // Playback begins on its own once the player is prepared.
        mPlayer?.setStartAfterPrepared(true)
        Log.d(TAG, "startVideoPlay() called with: isStartAfterPrepared=[${mPlayer?.isStartAfterPrepared}],  url = $url")
        mPlayer?.startPlayLogic()
    }

    protected fun setUpPlayUrl(url: String?) {
        if (url.isNullOrBlank()) {
            ToastUtils.show("链接错误，无法播放，请重试！")
            return
        }
        mLastPlayUrl = url
        // Only URLs starting with "http" are set up with caching while playing. For example, http
        // and https links get true, and a local file path gets false.
        val cacheWithPlay = url?.startsWith("http") ?: false
        mPlayer?.setUp(url, cacheWithPlay, null, null)
    }

    protected fun prepareVideo(url: String?) {
        if (url.isNullOrBlank()) {
            ToastUtils.show("链接错误，无法播放，请重试！")
            return
        }
        setUpPlayUrl(url)
        // Unlike startVideoPlay, this prepares the source but does not begin playback once it is
        // prepared.
        mPlayer?.setStartAfterPrepared(false)
        Log.d(TAG, "prepareVideo() called with: isStartAfterPrepared=[${mPlayer?.isStartAfterPrepared}], url = $url")
        mPlayer?.startPlayLogic()
    }

    protected fun setPlayerImageCover(coverUrl: String) {
        mPlayer?.setImageCover(coverUrl)
    }

    protected fun lockVideoViewTouch(isLock: Boolean) {
        mPlayer?.lockTouch(isLock)
    }

    /**
     * @param position milliseconds
     */
    protected fun videoSeekTo(position: Long) {
        // Positions that are not positive are clamped to 1 ms. For example, -500 or 0 becomes 1,
        // while 3000 stays 3000.
        val finalPosition: Long = if (position > 0L) {
            position
        } else {
            1
        }
        Log.i(TAG, "videoSeekTo() called with: position = $position, finalPosition = $finalPosition, isInPlayingState=${mPlayer?.isInPlayingState}")
        mPlayer?.seekTo(finalPosition)

        // After the seek, a player that is not in a playing state is resumed. A null player yields
        // null rather than false, so nothing happens.
        if (mPlayer?.isInPlayingState == false) {
            resumeVideo()
        }
    }

    /**
     * @param position milliseconds
     */
    protected fun videoSeekOnStart(position: Long) {
        val finalPosition: Long

        // Uses the same clamp as videoSeekTo. Unlike that method, it does not resume playback.
        finalPosition = if (position > 0L) {
            position
        } else {
            1
        }

        Log.i(TAG, "videoSeekOnStart() called with: position = $position, finalPosition = $finalPosition")
        mPlayer?.setSeekOnStart(finalPosition)
    }

    protected fun setVideoLooping(isLoop: Boolean) {
        mPlayer?.isLooping = isLoop
    }

    protected fun isVideoLooping(): Boolean {
        // Returns false when there is no player.
        return mPlayer?.isLooping ?: false
    }


    /**
     * A second call does nothing, because the reference is already null.
     */
    protected fun releasePlayer() {
        mPlayer?.release()
        mPlayer = null
    }

    protected fun pauseVideo() {
        mPlayer?.pause()
    }

    protected fun resumeVideo() {
        mPlayer?.resume()
    }
}
