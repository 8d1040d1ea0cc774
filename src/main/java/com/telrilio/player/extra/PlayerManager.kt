/*
 * Drives playback of a media list through a MediaPlayer and, optionally, a MirrorPlayer, and keeps
 * one watch-progress MediaRecord per media id. Play requests go through playMedia and
 * handleVideoPlay, which load and start the player and then tell the UI through MediaContract.
 * Player state events come back through playerEventListener, which saves progress and, when a
 * media ends, continues according to playMode. Lists are supplied with setupData and
 * setupMediaRecord before playback, and setMirrorPlayer moves the listeners between players.
 * release tears everything down and must be the last call.
 */
package com.telrilio.player.extra

import android.util.Log
import com.telrilio.player.Media
import com.telrilio.player.MediaPlayer
import com.telrilio.player.PlayerEventListenerAdapter
import com.telrilio.player.record.MediaRecord
import com.telrilio.player.record.MediaRecordListener
import com.telrilio.player.studytime.StudyTimeManager
import com.telrilio.player.studytime.StudyTimeUpdateListener

/**
 * 播放管理具体对象
 */
open class PlayerManager(
    private val mediaPlayer: MediaPlayer?,
    private val studyTimeUpdateListener: StudyTimeUpdateListener? = null
) {
    /**
     * 备用播放器
     */
    private var mirrorPlayer: MirrorPlayer? = null
    /**
     * 媒体合约
     */
    var mediaContract: MediaContract? = null
        set(value) {
            field = value
        }

    /**
     * 数据合约，提供面向播放列表的数据源接口，不用考虑播放器内部的细节
     */
    interface MediaContract {
        /**
         * 当前播放的数据切换时回调
         * @param needScroll 是否需要滚动列表到当前项
         */
        fun onPlayingItemChange(media: Media?, needScroll: Boolean, position: Int)

        /**
         * 媒体数据异常时回调，交给UI去处理
         */
        fun onMediaError(media: Media?) {}

        /**
         * 播放模式变更时回调
         */
        fun onPlayModeChange(playMode: PlayMode, byUser: Boolean)

        /**
         * 播放列表播放完成时回调
         */
        fun onPlayListComplete() {}
    }

    /**
     * 媒体列表
     */
    var mediaList: MutableList<Media>? = null
        /**
         * The setter is private, so the list is replaced only by setupData and release.
         */
        private set(value) {
            field = value
        }
    /**
     * Receives every record that saveWatchPosition creates or updates.
     */
    var mediaRecordListener: MediaRecordListener? = null
        set(value) {
            field = value
        }
    /**
     * Records are matched by mediaId, and playLastPlayedMedia treats the first entry as the most
     * recently played.
     */
    private var mediaRecordList = mutableListOf<MediaRecord>()

    /**
     * Only created when both a player and a studyTimeUpdateListener are passed to the constructor.
     */
    private var studyTimeManager: StudyTimeManager? = null

    /**
     * Read from the player on each access rather than cached, and null when there is no player.
     */
    val currentMedia: Media?
        get() = mediaPlayer?.getCurrentMedia()

    private val TAG = "PlayerManager"

    /**
     * ENDED saves with the completion flag before onPlayComplete may load another media, so
     * completion is recorded against the media that finished. PAUSE and BUFFERING save progress
     * without completion, and other states do nothing.
     */
    private val playerEventListener = object : PlayerEventListenerAdapter() {

        override fun onPlayerStateChanged(playerState: String) {
            super.onPlayerStateChanged(playerState)
            when (playerState) {
                "ENDED" -> {
                    saveWatchPosition(true, "PlayerState.ENDED")
                    onPlayComplete(currentMedia)
                }
                "PAUSE" -> saveWatchPosition(false, "PlayerState.PAUSE")
                "BUFFERING" -> saveWatchPosition(false, "PlayerState.BUFFERING")
                "PLAYING" -> {
                }
                else -> {
                }
            }
        }
    }

    init {
        if (mediaPlayer != null) {
            // The listeners start on the primary player, and setMirrorPlayer later moves them to
            // the mirror.
            mediaPlayer.addPlayerEventListener(playerEventListener)
            studyTimeUpdateListener?.let {
                val manager = StudyTimeManager(it)
                studyTimeManager = manager
                // 添加监听，在需要使用 StudyTimeManager 时，需要播放器先行添加 PlayerEventListener
                mediaPlayer.addPlayerEventListener(manager)
            }
        }
    }

    /**
     * 设置数据源
     */
    fun setupData(
        mediaList: List<Media>?
    ) {
        // The caller's list object is stored as given, so updateOrInsert writes into that same
        // list.
        this.mediaList = mediaList as MutableList<Media>?
    }

    /**
     * 更新或插入Media数据
     */
    fun updateOrInsert(media: Media?) {
        if (media == null) return

        // The index is -1 when there is no list or no media with the same id.
        var index = mediaList?.indexOfFirst { it.getMediaId() == media.getMediaId() } ?: -1
        // Only an existing entry with the same id is replaced, and a media with an unknown id is
        // ignored.
        if (index >= 0) {
            mediaList?.set(index, media)
        }
    }

    /**
     * 设置媒体记录相关数据
     */
    fun setupMediaRecord(
        mediaRecordList: MutableList<MediaRecord>?
    ) {
        // Null becomes an empty list so lookups need no null checks. A non-null list is kept by
        // reference, so saveWatchPosition appends into the caller's list.
        this.mediaRecordList = mediaRecordList ?: mutableListOf()
    }

    fun isPreviousEnable() = true

    fun isNextEnable() = true

    /**
     * 播放媒体对象
     */
    fun playMedia(media: Media?, needScroll: Boolean) {
        if (media == null) return
        val mediaRecord = findMediaRecord(media)
        // Resumes from the recorded position. With no record the position is null and
        // handleVideoPlay does not seek.
        playMedia(media, needScroll, mediaRecord?.position, false)
    }

    /**
     * 从记录的位置播放当前媒体对象
     */
    fun playCurrentMedia() {
        // Falls back to 0 when the current media has no record.
        val mediaRecord = findMediaRecord(currentMedia)
        mediaPlayer?.seekTo(mediaRecord?.position ?: 0L)
        mediaPlayer?.play()
    }

    /**
     * 继续播放
     */
    fun resume() {
        mediaPlayer?.play()
    }

    /**
     * 暂停
     */
    fun pause() {
        mediaPlayer?.pause()
    }

    /**
     * 是否正在播放
     */
    fun isPlaying() = mediaPlayer?.isPlaying() == true

    /**
     * 切换播放/暂停
     */
    fun toggle() {
        if (isPlaying()) {
            pause()
        } else {
            resume()
        }
    }

    /**
     * 播放媒体对象
     * @param media 媒体对象
     * @param needScroll 是否需要滚动视图
     * @param position 媒体对象播放位置，若大于0，将从此位置开始播放
     * @param force 媒体地址为空时是否仍然播放
     */
    fun playMedia(
        media: Media?,
        needScroll: Boolean,
        position: Long?,
        force: Boolean = false
    ) {
        // The player is handled first and the UI second. The UI is notified even when
        // handleVideoPlay returned early or reported an error.
        handleVideoPlay(media, position = position, force = force)
        // 通讯并回调UI更新页面
        val scrollPosition = getScrollPosition(mediaList, media)
        mediaContract?.onPlayingItemChange(media, needScroll, scrollPosition)
    }

    /**
     * 处理播放视频
     * @param originMedia 原始媒体对象
     */
    private fun handleVideoPlay(
        originMedia: Media?,
        position: Long? = null,
        force: Boolean = false
    ) {
        // Without a primary player nothing is loaded and no error is reported.
        if (mediaPlayer == null) return
        val currentMedia = mediaPlayer?.getCurrentMedia()
        // Saves the outgoing media's progress before the data source is swapped. Replaying the
        // same media skips this save.
        if (currentMedia != null && currentMedia != originMedia) {
            saveWatchPosition(false, "handleVideoPlay")
        }
        originMedia?.let { mediaPlayer?.setDataSource(it) }

        // The data source was already set above, so a media with a null URI is still assigned but
        // is reported through onMediaError unless force is true.
        if (force || originMedia?.getMediaUri() != null) {
            mediaPlayer?.prepareDataSource(false)
            // A null or zero position leaves the prepared media at its start.
            if (position != null && position > 0) {
                mediaPlayer?.seekTo(position)
            }
            // 存在备用播放器时交由备用播放器播放
            if (mirrorPlayer != null) {
                mirrorPlayer?.run {
                    originMedia?.let { setDataSource(it) }
                    setPlayMode(this@PlayerManager.playMode)
                    setStartPosition(position)
                    startPlayMedia()
                }
            } else {
                mediaPlayer?.play()
            }
        } else {
            mediaContract?.onMediaError(originMedia)
        }
    }

    /**
     * 播放下一个
     */
    fun playNextMedia() {
        // Returns null only for an empty list, because findNextMedia wraps around.
        val next = findNextMedia(true) ?: return
        playMedia(next, true)
    }

    /**
     * 播放上一个
     */
    fun playPreviousMedia() {
        val previous = findNextMedia(false) ?: return
        playMedia(previous, true)
    }

    /**
     * 找到下一个视频
     * @param isNext true意味着找后面的，false意味着找前面的
     * @return 当列表为空时，返回空值
     */
    private fun findNextMedia(
        isNext: Boolean,
        currentMedia: Media? = mediaPlayer?.getCurrentMedia()
    ): Media? {
        // The current media is matched by equality, and the first item is used when it is absent.
        // Example with three items: current at index 2 gives next index (2+1)%3 = 0, and current
        // at index 0 gives previous index 2.
        if (mediaList.isNullOrEmpty()) return null
        val media =
            mediaList?.find { it == currentMedia } ?: mediaList?.firstOrNull()
        val index = mediaList?.indexOf(media) ?: -1
        return if (isNext) {
            if (index < 0) mediaList?.getOrNull(0)
            else mediaList?.getOrNull((index + 1) % mediaList!!.size)
        } else {
            if (index > 0) mediaList?.getOrNull((index - 1) % mediaList!!.size)
            else mediaList?.getOrNull(mediaList!!.size - 1)
        }
    }

    /**
     * 获取不可播放的媒体ID列表
     */
    fun getDisablePlayMediaIdList(): MutableList<String> {
        val disablePlayMediaIdList = arrayListOf<String>()
        // The first item is never disabled because it has no predecessor. Example: list [A,B,C]
        // with only A recorded complete gives [C].
        mediaList?.forEachIndexed { index, media ->
            val previousMedia = mediaList?.getOrNull(index - 1) ?: return@forEachIndexed
            val previousMediaRecord = findMediaRecord(previousMedia)
            val isComplete = previousMediaRecord?.isComplete ?: false
            Log.i(
                TAG, "getDisablePlayMediaIdList, " +
                        "current:${media.getMediaId()}," +
                        "previousMedia:${previousMedia.getMediaId()}," +
                        "isComplete:$isComplete"
            )
            if (!isComplete) disablePlayMediaIdList.add(media.getMediaId())
        }
        return disablePlayMediaIdList
    }

    /**
     * 切换播放模式
     */
    fun changePlayMode() {
        // Toggles between the two loop modes, and any other mode becomes PLAYLIST_LOOP.
        val newPlayMode =
            if (playMode == PlayMode.PLAYLIST_LOOP) PlayMode.SINGLE_LOOP else PlayMode.PLAYLIST_LOOP
        setPlayMode(newPlayMode, true)
    }

    /**
     * 设置播放模式并通知UI层
     */
    fun setPlayMode(playMode: PlayMode, byUser: Boolean = false) {
        // Notifies the UI even when the mode is unchanged.
        this.playMode = playMode
        mediaContract?.onPlayModeChange(playMode, byUser)
    }

    open fun onPlayComplete(media: Media?) {
        if (mediaList == null || mediaList?.isEmpty() == true) return
        // Matched by media id. If the current media is not in the list, nothing happens, not even
        // onPlayListComplete.
        val current = mediaList?.find { it.getMediaId() == currentMedia?.getMediaId() }
            ?: return
        val index = mediaList?.indexOf(current) ?: 0
        val isLastMedia = index == mediaList!!.size - 1// 是否播放完列表
        Log.i(TAG, "onPlayComplete index:$index,size:${mediaList!!.size}" +
                ",isLastMedia:$isLastMedia")
        // Fires before the continuation, so in PLAYLIST_LOOP the last item then wraps to the
        // first.
        if (isLastMedia) mediaContract?.onPlayListComplete()
        when (playMode) {// 处理连续播放
            PlayMode.PLAYLIST_LOOP -> {
                val nextMedia = findNextMedia(true) ?: return
                playMedia(nextMedia, true)
            }
            // Replays the given media from its record, whose position saveWatchPosition set to 0
            // on completion.
            PlayMode.SINGLE_LOOP -> playMedia(media, true)
            else -> {
            }
        }
    }

    /**
     * Defaults to SINGLE_LOOP and changes only through setPlayMode.
     */
    var playMode: PlayMode = PlayMode.SINGLE_LOOP
        private set

    /**
     * 保存观看进度
     * @param isPlayComplete 是否是播放完成
     */
    fun saveWatchPosition(isPlayComplete: Boolean, from: String) {
        // Without a current media or a non-empty id, nothing is saved.
        val currentMedia = currentMedia ?: return
        if (currentMedia.getMediaId().isNullOrEmpty()) return
        // On completion the stored position is 0 and the mirror's start position is reset, so a
        // replay begins at the start.
        val duration: Long? = if (isPlayComplete) {
            mirrorPlayer?.setStartPosition(0)
            0
        } else {
            mediaPlayer?.run {
                // The mirror's position wins when a mirror exists. Positions of 500 or less, or
                // not below the duration, become null and are stored as 0. Example: 300 gives 0,
                // and 12000 of 60000 gives 12000.
                val position = mirrorPlayer?.getCurrentPosition() ?: getCurrentPosition()
                (if (position > 500 && position < getDuration()) position else null)
            }
        }

        // indexOf gives -1 for a media not in the list, and num turns that into 0.
        val index = mediaList?.indexOf(currentMedia) ?: 0
        val record =
            mediaRecordList.find { it.mediaId == currentMedia.getMediaId() } ?: MediaRecord()
        with(record) {
            // Completion is sticky: once true it stays true.
            isComplete = if (isComplete) true else isPlayComplete
            // A new record is appended, while a found record is updated in place.
            if (!mediaRecordList.contains(record)) mediaRecordList.add(record)
            this.mediaId = currentMedia.getMediaId()
            this.num = if (index > -1) index else 0
            this.position = duration ?: 0L
        }
        // The listener gets the same object that is held in mediaRecordList.
        mediaRecordListener?.onSaveMediaRecord(currentMedia, record)
    }

    /**
     * 获取需要滚动播放的视频位置
     */
    private fun getScrollPosition(videoList: List<Media>?, video: Media?): Int {
        return if (videoList.isNullOrEmpty() || video == null) -1
        else videoList.indexOf(video)
    }

    /**
     * 播放最后播放的媒体，若未记录历史播放记录，将从列表的第一个媒体开始播放
     */
    fun playLastPlayedMedia() {
        // If the recorded media is no longer listed, its position is reset to 0 and the item at
        // num, or else the first item, is used. With no records the first item plays with a null
        // position.
        val lastPlayedMediaRecord = mediaRecordList.getOrNull(0)
        var lastPlayedMedia: Media? = lastPlayedMediaRecord?.let {
            mediaList?.find { m -> m.getMediaId() == it.mediaId } ?: run {
                it.position = 0
                mediaList?.getOrNull(it.num) ?: mediaList?.getOrNull(0)
            }
        } ?: mediaList?.getOrNull(0)
        playMedia(
            lastPlayedMedia,
            true,
            lastPlayedMediaRecord?.position,
            false
        )
    }

    /**
     * 查找媒体播放记录
     */
    fun findMediaRecord(media: Media?): MediaRecord? {
        if (media == null) return null
        return mediaRecordList.find { it.mediaId == media.getMediaId() }
    }

    /**
     * 设置备用播放器
     */
    fun setMirrorPlayer(mirrorPlayer: MirrorPlayer) {
        // Both listeners move from the primary player to the mirror, so state events then come
        // only from the mirror.
        this.mirrorPlayer = mirrorPlayer
        // PlayerEventListener
        this.mirrorPlayer?.addPlayerEventListener(playerEventListener)
        mediaPlayer?.removePlayerEventListener(playerEventListener)
        // StudyTimeManager listener
        studyTimeManager?.also {
            this.mirrorPlayer?.addPlayerEventListener(it)
            mediaPlayer?.removePlayerEventListener(it)
        }
    }

    /**
     * 清除备用播放器，不释放播放器相关
     */
    fun removeMirrorPlayer() {
        // Moves the listeners back to the primary player. The mirror itself is not released.
        mirrorPlayer?.removePlayerEventListener(playerEventListener)
        mediaPlayer?.addPlayerEventListener(playerEventListener)

        studyTimeManager?.also {
            mirrorPlayer?.removePlayerEventListener(it)
            mediaPlayer?.addPlayerEventListener(it)
        }
        this.mirrorPlayer = null
    }

    fun getSimplePlayer() = mediaPlayer

    fun getMirrorPlayer() = mirrorPlayer

    /**
     * 释放相关资源，请确保不再使用
     */
    fun release() {
        mediaList = null
        mediaRecordList.clear()
        mediaContract = null
        mediaRecordListener = null
        // Listeners are detached before the players are released, and after this the manager holds
        // no list, callbacks or players.
        mediaPlayer?.removePlayerEventListener(playerEventListener)
        mirrorPlayer?.removePlayerEventListener(playerEventListener)
        studyTimeManager?.also {
            mediaPlayer?.removePlayerEventListener(it)
            it.release()
            mirrorPlayer?.removePlayerEventListener(it)
            studyTimeManager = null
        }
        mediaPlayer?.release()
        mirrorPlayer?.release()
        mirrorPlayer = null
    }
}
