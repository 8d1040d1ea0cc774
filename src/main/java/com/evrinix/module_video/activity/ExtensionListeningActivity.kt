/*
 * Runs a full-screen audio listening screen on top of the shared music service held by
 * MusicServiceManager. Intent extras choose between one season's episode list and the favorites
 * list. Once the service reports a connection, the player view is bound, the list is fetched
 * through ExtensionModel, turned into Audio items and passed to the service and to a bottom-sheet
 * playlist. Player callbacks then keep the title, rotating album art, background scene and
 * study-time recording in step with the current item. Items with no playable URL are filled in by
 * fetching episode detail, and listeners and requests are released in onDestroy.
 */
package com.evrinix.module_video.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.telrilio.parent.study.listening.music.listener.MusicServiceBindStateListener
import com.telrilio.parent.study.listening.widget.RotateAlbumLayout
import com.telrilio.player.Media
import com.telrilio.player.extra.PlayMode
import com.telrilio.player.extra.PlayerManager
import com.telrilio.player.ui.PlayerViewContractAdapter
import com.telrilio.player.ui.SimplePlayerView
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.statusbar.StatusBarCompat
import com.ixvimex.commonsdk.base.utils.StatusBarUtil
import com.ixvimex.commonsdk.base.utils.SystemUIUtils
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.utils.addStatusBarView
import com.ixvimex.commonsdk.base.utils.switchVisible
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil
import com.ixvimex.commonsdk.base.view.ToolBar
import com.evrinix.module_video.MusicServiceManager
import com.evrinix.module_video.R
import com.evrinix.module_video.bean.Audio
import com.evrinix.module_video.bean.BaseMedia
import com.evrinix.module_video.bean.ModuleParam
import com.evrinix.module_video.bean.VideoEpisodeBean
import com.evrinix.module_video.bean.VideoEpisodeDetailBean
import com.evrinix.module_video.listener.MusicPlayerStateListener
import com.evrinix.module_video.net.ExtensionModel
import com.evrinix.module_video.util.AlbumAndSticker
import com.evrinix.module_video.util.ListeningPlayModeDrawableProvider

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ExtensionListeningActivity : BaseCompatActivity() {

    companion object {
        const val TAG = "TaskListeningActivity"
        /**
         * Packs the series, season and episode ids plus the module id and name under the extra
         * keys that handIntent reads back. An episode id of zero or less makes
         * startStudyTimeRecord skip recording for the opening item.
         */
        fun start(
            context: Context,
            videoSeriesId: Int,
            videoSeasonId: Int?,
            videoEpisodeId: Int? = -1,
            moduleParam: ModuleParam
        ) {
            val intent = Intent(context, ExtensionListeningActivity::class.java).apply {
                putExtra("videoseries_id", videoSeriesId)
                putExtra("videoseason_id", videoSeasonId)
                putExtra("videoepisode_id", videoEpisodeId)
                putExtra("extension_module_param_id", moduleParam.moduleId)
                putExtra("extension_module_param_name", moduleParam.moduleName)
            }
            context.startActivity(intent)
        }

        /**
         * Puts only the module extras, so handIntent reads a season id of 0 and switches the
         * screen into favorites mode.
         */
        fun startMyFavorite(
            context: Context,
            moduleParam: ModuleParam
        ) {
            val intent = Intent(context, ExtensionListeningActivity::class.java).apply {
                putExtra("extension_module_param_id", moduleParam.moduleId)
                putExtra("extension_module_param_name", moduleParam.moduleName)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Chosen in handIntent. Read in bindPlayerViewAfterServiceConnect to pick which list to load.
     */
    private var isPlayMyFavoriteList = false

    private var mExtensionModuleParam: ModuleParam? = null
    private var mAudioSeriesId: Int = 0
    private var mAudioSeasonId: Int = 0
    /**
     * Every assignment, from handIntent or from a playing-item change, goes through the setter and
     * calls startStudyTimeRecord with the new id.
     */
    private var mAudioEpisodeId: Int = 0
        set(value) {
            field = value
            startStudyTimeRecord()
        }

    /**
     * Stays null until setupDataStartPlay has a non-empty list, so the choose-media button and
     * playlist updates do nothing before then.
     */
    var mListeningBottomSheetDialog: ListeningBottomSheetDialog? = null

    /**
     * Indexed by mediaList position in showMusicBg, so it must stay in the same order as the Audio
     * list passed to initStudyProgressManager.
     */
    private var mVideoEpisodeBeans: List<VideoEpisodeBean>? = null

    /**
     * Holds every network subscription, so that onDestroy can dispose them all and no late result
     * touches a destroyed screen.
     */
    private val mDisposables = CompositeDisposable()

    /**
     * Three pairs of album placeholders, one pair for each background scene in showMusicBg, in the
     * same order as its three branches.
     */
    private val placeHolders by lazy {
        arrayListOf(
            AlbumAndSticker.RED1,
            AlbumAndSticker.RED2,
            AlbumAndSticker.PURPLE1,
            AlbumAndSticker.PURPLE2,
            AlbumAndSticker.BLUE1,
            AlbumAndSticker.BLUE2
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        barStatus = "BAR_PIC"
        super.onCreate(savedInstanceState)
        initStateBar()
        // handIntent must run before initIntent, because the connection callback may call
        // bindPlayerViewAfterServiceConnect, which reads isPlayMyFavoriteList and mAudioSeasonId.
        handIntent(intent)
        initView()
        initIntent()
    }

    private fun startStudyTimeRecord() {
        // Ids of zero or less, such as the -1 default in start or the 0 used when no media is
        // current, never begin a record.
        if (mAudioEpisodeId > 0) {
            StudyTimeRecordUtil.startRecord(
                mAudioEpisodeId.toLong(),
                5,
                14
            )
        }
    }

    /**
     * setIntent makes later getIntent calls return the new extras. Reading them again and going
     * through initIntent reloads the list for the new season or for favorites.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handIntent(intent)
        initIntent()
    }

    private fun initIntent() {
        MusicServiceManager.run {
            //绑定服务接口
            addMusicServiceBindStateListeners(this@ExtensionListeningActivity.mMusicServiceBindStateListeners, true)
            // Starts and binds the service only when none is connected yet. The listener added
            // just above is what carries control on to bindPlayerViewAfterServiceConnect.
            if (mMusicService == null) {
                //启动服务
                startPlayService()
                //绑定服务事件，初始化播放器
                bindPlayService()
            }
        }
    }

    private fun initView() {
        val lytRoot = findViewById<LinearLayout>(R.id.study_listening_root_layout)
        lytRoot.addStatusBarView()
        findViewById<ImageButton>(R.id.study_listening_iv_back).setOnClickListener {
            onBackPressed()
        }
        // Replaces the play-mode icons with the listening-screen drawables before any mode is
        // shown.
        findViewById<SimplePlayerView>(R.id.study_listening_simplePlayerView).apply {
            mPlayModeDrawableProvider = (
                ListeningPlayModeDrawableProvider(
                    context
                )
            )
        }
        findViewById<SimplePlayerView>(R.id.study_listening_simplePlayerView)?.run {
            playerViewContract = (object : PlayerViewContractAdapter() {
                // A single-item list gets the "no more" prompt even if next is enabled. Otherwise
                // isNextEnable() decides between playing the next item and the "forbidden" prompt.
                override fun onClickNext() {
                    super.onClickNext()
                    MusicServiceManager.mMusicService?.mPlayerManager?.run {
                        if (mediaList?.size == 1) {
                            ToastUtils.show(getString(R.string.study_prompt_media_nomore))
                        } else if (isNextEnable()) {
                            playNextMedia()
                        } else {
                            ToastUtils.show(getString(R.string.study_prompt_audio_forbid_change))
                        }
                    }
                }

                // Mirrors onClickNext: a single-item list gets the "no more" prompt, otherwise
                // isPreviousEnable() chooses between moving back and the forbidden prompt.
                override fun onClickPrevious() {
                    super.onClickPrevious()
                    MusicServiceManager.mMusicService?.mPlayerManager?.run {
                        if (mediaList?.size == 1) {
                            ToastUtils.show(getString(R.string.study_prompt_media_nomore))
                        } else if (isPreviousEnable()) {
                            playPreviousMedia()
                        } else {
                            ToastUtils.show(getString(R.string.study_prompt_audio_forbid_change))
                        }
                    }
                }

                // Only asks the manager to change mode. The icon and the toast are updated later
                // in onPlayModeChange of the player-state listener.
                override fun onPlayModeChange() {
                    super.onPlayModeChange()
                    MusicServiceManager.mMusicService?.mPlayerManager?.run {
                        changePlayMode()
                    }
                }

                override fun onClickChooseMedia() {
                    super.onClickChooseMedia()
                    mListeningBottomSheetDialog?.show(
                        supportFragmentManager,
                        TAG
                    )
                }

                // Only the disabled case reacts, with a toast telling the user to finish the
                // content first. When enabled, seeking is left to the player view.
                override fun onClickSeekBar(isEnable: Boolean) {
                    if (isEnable.not()) {
                        ToastUtils.show("请先完成本学习内容后才可以变更进度哦~")
                    }
                }
            })
        }
    }

    override fun setStatusBar() {
        SystemUIUtils.setLayoutFullScreen(this)
        StatusBarCompat.setStatusBarDarkMode(this, false)
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT)
    }

    /**
     * Called when the service connects. It registers the state listener, attaches the service's
     * player and current play mode to the view, and then loads favorites or the season's episodes,
     * depending on the flag set in handIntent.
     */
    fun bindPlayerViewAfterServiceConnect() {
        MusicServiceManager.run {
            //添加服务播放状态监听器
            addMusicPlayerStateListeners(mMusicPlayerStateListener, true)
            findViewById<SimplePlayerView>(R.id.study_listening_simplePlayerView)?.apply {
                setSimplePlayer(mMusicService?.mPlayerManager?.getSimplePlayer(),
                    mMusicService?.mPlayerManager?.playMode)
            }

            if (isPlayMyFavoriteList) {
                getMyFavoriteList()
            } else {
                getAllSeasonAndEpisodes()
            }
        }
    }

    /**
     * Disposes pending requests and stops recording before it detaches both listeners from
     * MusicServiceManager and calls its release.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDisposables.clear()
        StudyTimeRecordUtil.stopRecord()
        MusicServiceManager.run {
            removeMusicServiceBindStateListeners(this@ExtensionListeningActivity.mMusicServiceBindStateListeners)
            removeMusicPlayerStateListener(mMusicPlayerStateListener)
            release()
        }
    }

    override fun setToolBar(): ToolBar? = null

    override fun setCustomerViewId(): Int? = R.layout.study_process_listening_activity

    /**
     * Picks one of three backgrounds from position % 3, shows it and hides the other two. Album
     * art comes from the matching bean's cover, with a random placeholder from that scene's pair.
     * For example, position 4 gives 4 % 3 = 1: the star layout is shown and placeholder index 2 or
     * 3 is used. A position of -1 (media not in the list) gives -1 % 3 = -1, which falls into the
     * else branch with a null cover.
     */
    fun showMusicBg(position: Int) {
        when (position % 3) {
            0 -> {
                findViewById<RotateAlbumLayout>(R.id.study_listening_rotate_album_layout)
                    .loadAlbumLayout(
                        mVideoEpisodeBeans?.getOrNull(position)?.coverUrl,
                        placeHolders[(0..1).random()]
                    )
                findViewById<ConstraintLayout>(R.id.study_listening_playing_bg_rl_car).apply {
                    switchVisible(true)
                }
                findViewById<RelativeLayout>(R.id.study_listening_playing_bg_rl_star).apply {
                    switchVisible(false)
                }
                findViewById<RelativeLayout>(R.id.study_listening_playing_bg_rl_chick).apply {
                    switchVisible(false)
                }
            }

            1 -> {
                findViewById<RotateAlbumLayout>(R.id.study_listening_rotate_album_layout)
                    .loadAlbumLayout(
                        mVideoEpisodeBeans?.getOrNull(position)?.coverUrl,
                        placeHolders[(2..3).random()]
                    )
                findViewById<RelativeLayout>(R.id.study_listening_playing_bg_rl_star).apply {
                    switchVisible(true)
                }
                findViewById<ConstraintLayout>(R.id.study_listening_playing_bg_rl_car).apply {
                    switchVisible(false)
                }
                findViewById<RelativeLayout>(R.id.study_listening_playing_bg_rl_chick).apply {
                    switchVisible(false)
                }
            }

            else -> {
                findViewById<RotateAlbumLayout>(R.id.study_listening_rotate_album_layout)
                    .loadAlbumLayout(
                        mVideoEpisodeBeans?.getOrNull(position)?.coverUrl,
                        placeHolders[(4..5).random()]
                    )
                findViewById<RelativeLayout>(R.id.study_listening_playing_bg_rl_chick).apply {
                    switchVisible(true)
                }
                findViewById<ConstraintLayout>(R.id.study_listening_playing_bg_rl_car).apply {
                    switchVisible(false)
                }
                findViewById<RelativeLayout>(R.id.study_listening_playing_bg_rl_star).apply {
                    switchVisible(false)
                }
            }
        }
    }

    /**
     * 服务连接成功
     */
    private val mMusicServiceBindStateListeners by lazy {
        object : MusicServiceBindStateListener {

            /**
             * The PlayerManager argument is ignored. bindPlayerViewAfterServiceConnect reads the
             * manager again from MusicServiceManager.
             */
            override fun onConnected(playerManager: PlayerManager) {
                //服务连接成功，初始化播放界面
                bindPlayerViewAfterServiceConnect()
            }

            override fun onDisconnected() = Unit

        }
    }

    /**
     * 主音乐播放器状态监听器
     */
    private val mMusicPlayerStateListener by lazy {
        object : MusicPlayerStateListener {

            /**
             * Only "PAUSE" and "PLAYING" are handled. Any other state leaves the rotation and the
             * study-time record as they are.
             */
            override fun onStateChanged(state: String?) {
                if (state == "PAUSE") {
                    findViewById<RotateAlbumLayout>(R.id.study_listening_rotate_album_layout).pauseRotate()
                    StudyTimeRecordUtil.stopRecord()
                } else if (state == "PLAYING") {
                    findViewById<RotateAlbumLayout>(R.id.study_listening_rotate_album_layout).startRotate()
                    startStudyTimeRecord()
                }
            }

            /**
             * Refreshes the playlist highlight, then takes the episode id from the manager's
             * current media, which also restarts study-time recording through the setter. It then
             * updates the title and picks the background from the media's index in mediaList.
             */
            override fun onPlayingItemChange(media: Media?) {
                if (media != null) {
                    mListeningBottomSheetDialog?.updatePlayListCurrentPlaying(
                        Audio.parseByMedia(media) as BaseMedia?, null
                    )
                }
                // Falls back to 0 when no media is current, which startStudyTimeRecord treats as
                // nothing to record.
                mAudioEpisodeId =
                    MusicServiceManager.mMusicService?.mPlayerManager?.currentMedia?.getMediaId()?.toInt()
                        ?: 0
                findViewById<TextView>(R.id.study_listening_tv_title).text =
                    MusicServiceManager.mMusicService?.mPlayerManager?.currentMedia?.getMediaName()
                        ?: ""
                showMusicBg(
                    MusicServiceManager.mMusicService?.mPlayerManager
                        ?.mediaList?.indexOf(media) ?: 0
                )
            }

            /**
             * The icon is always synced. The toast appears only for user-triggered changes: single
             * loop gets one message, and every other mode gets the sequential-play message.
             */
            override fun onPlayModeChange(playMode: PlayMode, byUser: Boolean) {
                findViewById<SimplePlayerView>(R.id.study_listening_simplePlayerView)?.updatePlayMode(
                    playMode
                )
                if (byUser) {
                    if (playMode == PlayMode.SINGLE_LOOP) {
                        ToastUtils.show("已切换为单曲循环")
                    } else {
                        ToastUtils.show("已切换为顺序播放")
                    }
                }
            }

            /**
             * Media ids were built from episodeId in setupDataStartPlay, so they are parsed back
             * to an int to fetch that episode's detail. An id that is not numeric is only logged.
             */
            override fun onMediaError(media: Media?) {
                if (media != null) {
                    try {
                        fetchEpisodeInfoAndPlay(Integer.parseInt(media.getMediaId()))
                    } catch (e: java.lang.NumberFormatException) {
                        Log.d(TAG, "数据异常 getMediaId()=${media?.getMediaId()}")
                    }
                }
            }

            /**
             * When the current media carries the "error" URI set by fetchEpisodeInfoAndPlay's
             * onError, it is rebuilt with a null URL and stored back. A later media error can then
             * take the fetch path again through cacheEpisodeDetailByEpisodeId's null-URI check.
             */
            override fun onPlayerError(error: Exception) {
                var tmpMedia =
                    MusicServiceManager.mMusicService?.mPlayerManager?.currentMedia
                if (tmpMedia?.getMediaUri()?.toString() == "error") {
                    tmpMedia = Audio(
                        tmpMedia.getMediaId(),
                        tmpMedia.getMediaName(),
                        tmpMedia.getMediaDuration() / 1000,
                        null,
                        tmpMedia.getMediaCoverUrl()
                    ).toMedia()
                    MusicServiceManager.mMusicService?.mPlayerManager?.updateOrInsert(tmpMedia)
                }
                findViewById<RotateAlbumLayout>(R.id.study_listening_rotate_album_layout).pauseRotate()
            }
        }
    }

    /**
     * Next and previous are enabled only when the service list holds more than one item. For
     * example, a one-item or missing list gives 0 or 1, which is not greater than 1, so both stay
     * disabled. Progress changes are always allowed here.
     */
    fun enablePlayerControl() {
        val enablePlay = (MusicServiceManager.mMusicService?.mPlayerManager?.mediaList
            ?.size ?: 0) > 1
        findViewById<SimplePlayerView>(R.id.study_listening_simplePlayerView)?.enableBtnNext(
            enablePlay
        )
        findViewById<SimplePlayerView>(R.id.study_listening_simplePlayerView)?.enablePrevious(
            enablePlay
        )
        findViewById<SimplePlayerView>(R.id.study_listening_simplePlayerView)?.setCanChangeProgress(
            true
        )
        mListeningBottomSheetDialog?.enablePlayListStatus(null)
    }

    private fun handIntent(intent: Intent?) {
        // Missing module extras become empty strings, so a ModuleParam always exists after this
        // call.
        mExtensionModuleParam =
            ModuleParam(
                intent?.getStringExtra("extension_module_param_id") ?: "",
                intent?.getStringExtra("extension_module_param_name") ?: ""
            )
        mAudioSeriesId = intent?.getIntExtra("videoseries_id", 0) ?: 0
        mAudioSeasonId = intent?.getIntExtra("videoseason_id", 0) ?: 0
        mAudioEpisodeId = intent?.getIntExtra("videoepisode_id", 0) ?: 0
        Log.d(
            TAG,
            "传入参数 mVideoSeriesId=${mAudioSeriesId} " +
                    "mVideoSeasonId=${mAudioSeasonId} " +
                    "mVideoEpisodeId=${mAudioEpisodeId}"
        )

        // A season id of 0, including when the extra is absent as in startMyFavorite, selects the
        // favorites list.
        isPlayMyFavoriteList = mAudioSeasonId == 0
    }

    private fun initStateBar() {
        StatusBarUtil.setStatusBarDarkTheme(this, false)
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT)
    }

    /**
     * Every returned item is marked collected before conversion, so each Audio is built with
     * isCollect from that flag. A network failure only logs and shows a toast, leaving the current
     * list in place.
     */
    private fun getMyFavoriteList() {
        mDisposables.add(ExtensionModel.getMyFavoriteList().subscribe(
            {
                setupDataStartPlay(
                    it?.data?.data?.apply {
                        forEach { bean ->
                            bean.setCollected()
                        }
                    }
                )
            }, {
                Log.d(TAG, "获取收藏 onError=$it")
                ToastUtils.show("收藏获取失败，请检查网络后重试")
            }
        ))
    }

    private fun getAllSeasonAndEpisodes() {
        mDisposables.add(ExtensionModel.getVideoEpisodes(mAudioSeasonId).subscribe(
            {
                setupDataStartPlay(it?.data)
            }, {
                Log.d(TAG, "getVideoEpisodes onError=$it")
                ToastUtils.show("数据获取失败，请检查网络后重试")
            }
        ))
    }

    /**
     * A null or empty list shows a toast and returns, keeping any earlier beans and dialog.
     * Otherwise each bean becomes an Audio whose media id is its episodeId as a string and whose
     * URL is left out. The list then goes to both a new bottom-sheet dialog and
     * MusicServiceManager.initStudyProgressManager.
     */
    private fun setupDataStartPlay(data: List<VideoEpisodeBean>?) {
        Log.d(TAG, "onNext t=$data")
        if (data.isNullOrEmpty()) {
            ToastUtils.show("播放列表为空，请换个试试吧～")
            return
        }
        mVideoEpisodeBeans = data

        val audioList = data.map { item ->
            Audio(item.episodeId.toString(),
                item.name,
                albumCoverUrl = item.coverUrl,
                isCollect = item.isCollected())
        }.toCollection(ArrayList())
        mListeningBottomSheetDialog = ListeningBottomSheetDialog.newInstance(audioList)
        MusicServiceManager.initStudyProgressManager(audioList)
    }

    /**
     * The disposable is added in onSubscribe so that onDestroy can cancel the request.
     */
    private fun fetchEpisodeInfoAndPlay(episodeId: Int) {
        ExtensionModel.getEpisodeDetail(episodeId)
            .subscribe(object : Observer<AbsData<VideoEpisodeDetailBean>> {

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

                override fun onComplete() = Unit

                override fun onNext(t: AbsData<VideoEpisodeDetailBean>) {
                    Log.d(TAG, "获取集详情数据接口 episodeId=$episodeId result=$t")
                    // Applies the detail only if the current media still has this episode's id. A
                    // result that arrives after the user has switched items is dropped.
                    if (MusicServiceManager.mMusicService?.mPlayerManager?.currentMedia?.getMediaId() == episodeId.toString()) {
                        cacheEpisodeDetailByEpisodeId(t.data)
                    }
                }

                // On failure, a current media with no URI is rebuilt with the "error" URI and
                // played anyway, so onPlayerError can later reset it to a null URL.
                override fun onError(e: Throwable) {
                    ToastUtils.show("获取数据失败")
                    var tmpMedia =
                        MusicServiceManager.mMusicService?.mPlayerManager?.currentMedia
                    if (tmpMedia != null && tmpMedia.getMediaUri() == null) {
                        tmpMedia = Audio(
                            tmpMedia.getMediaId(),
                            tmpMedia.getMediaName(),
                            tmpMedia.getMediaDuration() / 1000,
                            "error",
                            tmpMedia.getMediaCoverUrl()
                        ).toMedia()
                        MusicServiceManager.mMusicService?.mPlayerManager
                            ?.updateOrInsert(tmpMedia)
                    }
                    MusicServiceManager.mMusicService?.mPlayerManager
                        ?.playMedia(tmpMedia, true, 0L, true)
                }
            })
    }

    /**
     * Fills in the video URL only when the current media has no URI, then stores the rebuilt media
     * and plays it. A media that already has a URI is played unchanged.
     */
    fun cacheEpisodeDetailByEpisodeId(videoEpisodeDetailBean: VideoEpisodeDetailBean) {
        var tmpMedia = MusicServiceManager.mMusicService?.mPlayerManager?.currentMedia
        if (tmpMedia != null && tmpMedia.getMediaUri() == null) {
            tmpMedia = Audio(
                tmpMedia.getMediaId(),
                tmpMedia.getMediaName(),
                tmpMedia.getMediaDuration() / 1000,
                videoEpisodeDetailBean.videoUrl,
                tmpMedia.getMediaCoverUrl()
            ).toMedia()
            MusicServiceManager.mMusicService?.mPlayerManager?.updateOrInsert(tmpMedia)
        }
        MusicServiceManager.mMusicService?.mPlayerManager?.playMedia(tmpMedia, true)
    }
}
