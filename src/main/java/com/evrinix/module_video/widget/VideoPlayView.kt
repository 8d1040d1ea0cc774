/*
 * Inflates a player layout chosen by the caller and bridges its SimplePlayerView to a
 * PlayerManager. Assigning playerManager caches its player and passes that player to the view. It
 * also installs a MediaContract that forwards item, mode and list-completion events to the outer
 * mediaContract while updating the title and the mode icon. The view reports button clicks back
 * through PlayerViewContract, and this class turns them into manager calls gated on list size and
 * on the manager's next/previous checks. When no manager is set, setupData, the enable methods and
 * release do nothing to a manager.
 */
package com.evrinix.module_video.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.telrilio.player.Media
import com.telrilio.player.MediaPlayer
import com.telrilio.player.extra.PlayMode
import com.telrilio.player.extra.PlayerManager
import com.telrilio.player.ui.PlayerViewContract
import com.telrilio.player.ui.SimplePlayerView
import com.evrinix.module_video.R
import com.evrinix.module_video.bean.BaseMedia

import io.keyss.lib_dlna.DLNAView
import io.keyss.lib_dlna.IDLNAViewStatusCallback

/**
 * 播放Video的view
 */
class VideoPlayView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PlayerViewContract {

    var simplePlayer: MediaPlayer? = null
        private set

    var mediaContract: PlayerManager.MediaContract? = null

    /**
     * Setting a manager overwrites its mediaContract with this view's forwarder, so a contract set
     * directly on the manager is lost; set the outer mediaContract property instead. Assigning
     * null clears simplePlayer but leaves the old manager's contract in place.
     */
    var playerManager: PlayerManager? = null
        set(value) {
            field = value
            simplePlayer = value?.getSimplePlayer()
            value?.let { playerManager ->
                playerManager.mediaContract = object : PlayerManager.MediaContract {
                    override fun onPlayingItemChange(video: Media?, needScroll: Boolean, position: Int) {
                        Log.i("MediaContract", "onPlayingItemChange-->>video:$video,needScroll:$needScroll,position:$position")
                        // The outer contract is read when each event arrives, so it can be
                        // assigned before or after playerManager.
                        mediaContract?.onPlayingItemChange(video, needScroll, position)
                        playerView?.updatePlayerControlTitle(video?.getMediaName())
                    }

                    override fun onPlayModeChange(playMode: PlayMode, showToast: Boolean) {
                        Log.i("MediaContract", "onPlayModeChange-->>playMode:$playMode,showToast:$showToast")
                        mediaContract?.onPlayModeChange(playMode, showToast)
                        playerView?.updatePlayMode(playMode)
                    }

                    override fun onPlayListComplete() {
                        mediaContract?.onPlayListComplete()
                    }

                }
                playerManager.getSimplePlayer()?.let {
                    playerView?.setSimplePlayer(it)
                }
            }
        }
    var playerView: SimplePlayerView? = null
        private set
    private var mDLNAView: DLNAView? = null

    fun setDLNAInfo(url: String, name: String, iDLNAViewStatusCallback: IDLNAViewStatusCallback) {
        mDLNAView?.setVideoInfo(url, name)
        mDLNAView?.setStatusCallback(iDLNAViewStatusCallback)
    }

    init {
        //加载布局
        context.obtainStyledAttributes(attrs, R.styleable.VideoPlayView).let {
            // getResourceId returns the default 0 when the attribute is absent, which is why a
            // missing videoPlay_layout_id throws.
            val playerLayout = it.getResourceId(R.styleable.VideoPlayView_videoPlay_layout_id, 0)
            it.recycle()
            if (playerLayout <= 0) {
                throw IllegalArgumentException("must set attribute:videoPlay_layout_id in xml")
            }
            LayoutInflater.from(context).inflate(playerLayout, this)
        }
        // Both views are found by id in the inflated layout. If the layout lacks them they stay
        // null, and every call made on them is skipped.
        playerView = findViewById(R.id.study_simplePlayerView)
        playerView?.playerViewContract = this
        mDLNAView = findViewById(R.id.dlna_view_video_player_controller)
    }

    /**
     * 根据学习记录初始化播放控制有关
     */
    fun changePlayerControlByMediaRecord() {
        playerManager?.let { playerManager ->
            val size = playerManager.mediaList?.size ?: 0
            // With a list of one item or none, both buttons are disabled regardless of the
            // manager, and seeking is turned off. enablePlayerControl turns seeking back on and
            // sets the buttons from list size alone.
            playerView?.enableBtnNext(size > 1 && playerManager.isNextEnable())
            playerView?.enablePrevious(size > 1 && playerManager.isPreviousEnable())
            playerView?.setCanChangeProgress(false)
        }
    }

    /**
     * 恢复播放控制
     */
    fun enablePlayerControl() {
        val enable = (playerManager?.mediaList?.size ?: 0) > 1
        playerView?.enableBtnNext(enable)
        playerView?.enablePrevious(enable)
        playerView?.setCanChangeProgress(true)
    }

    private fun onItemClickVideo(video: BaseMedia, isSameMedia: Boolean) {
        if (isSameMedia) {
            playerManager?.getSimplePlayer()?.play()
        } else {
            playerManager?.playMedia(video.toMedia(), false)
        }
    }

    fun setupData(videoList: MutableList<out BaseMedia>?) {
        // The choose-media button shows only for two or more items; a null list passes null to
        // setupData.
        playerView?.enableRightChooseMediaVisible((videoList?.size ?: 0) > 1)
        playerManager?.setupData(videoList?.map { it.toMedia() })
    }

    fun release() {
        // only the manager reference is cleared, simplePlayer keeps its last value
        val lastSimplePlayer = simplePlayer
        playerManager?.release()
        playerManager = null
        simplePlayer = lastSimplePlayer
    }

    override fun onClickBack() {
        (context as? Activity)?.onBackPressed()
    }

    override fun onClickChooseMedia() {
    }

    override fun onClickNext() {
        playerManager?.let {
            // This is the same gate that decides whether the next button is enabled, so a click on
            // a single-item list does nothing.
            if ((it.mediaList?.size ?: 0) > 1 && it.isNextEnable()) {
                it.playNextMedia()
            }
        }
    }

    override fun onClickPrevious() {
        playerManager?.let {
            if ((it.mediaList?.size ?: 0) > 1 && it.isPreviousEnable()) {
                it.playPreviousMedia()
            }
        }
    }

    override fun onClickSeekBar(isEnable: Boolean) {
    }

    override fun onClickMirror() {
    }

    override fun onPlayModeChange() {
        playerManager?.changePlayMode()
    }
}
