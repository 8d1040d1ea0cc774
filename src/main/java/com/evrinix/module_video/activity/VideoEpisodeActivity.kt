/*
 * Plays the episodes of one video series. Series, season and episode ids come from the intent or
 * saved state. The user's local playback record is looked up next, then every season is loaded,
 * then each season's episode list in turn into an in-memory map. When loading ends, one episode is
 * chosen, its detail is fetched or reused from a cache, and the detail goes to a looping player
 * manager; each completion moves on to the next episode or season. Three lists (season strip,
 * episode strip, in-player strip) track the current ids, and player record callbacks write
 * positions back to the local database.
 */
package com.evrinix.module_video.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.telrilio.player.Media
import com.telrilio.player.MediaContentType
import com.telrilio.player.PlayerEventListenerAdapter
import com.telrilio.player.SimplePlayer
import com.telrilio.player.extra.PlayMode
import com.telrilio.player.extra.PlayerManager
import com.telrilio.player.record.MediaRecord
import com.telrilio.player.record.MediaRecordListener
import com.telrilio.player.ui.SimplePlayerView
import com.ixvimex.commonbridge.components.ComponentServiceFactory
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.transformer.RxSchedulerHelper
import com.ixvimex.commonsdk.base.utils.StatusBarUtil
import com.ixvimex.commonsdk.base.utils.SystemUIUtils
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.utils.init
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil
import com.ixvimex.commonsdk.base.utils.switchVisible
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.commonsdk.base.weight.BoldTextView
import com.ixvimex.commonsdk.base.weight.RecyclerViewScollerHelper
import com.ixvimex.commonsdk.base.weight.recycler.BaseItemDecoration
import com.ixvimex.commonsdk.base.weight.recycler.SimpleDivider
import com.evrinix.module_video.R
import com.evrinix.module_video.adapter.ExtensionCartoonAdapter
import com.evrinix.module_video.adapter.VideoEpisodeInnerAdapter
import com.evrinix.module_video.adapter.VideoPlayingEpisodeAdapter
import com.evrinix.module_video.adapter.VideoPlayingSeasonAdapter
import com.evrinix.module_video.bean.ModuleParam
import com.evrinix.module_video.bean.VideoEpisodeBean
import com.evrinix.module_video.bean.VideoEpisodeDetailBean
import com.evrinix.module_video.bean.VideoSeasonBean
import com.evrinix.module_video.bean.VideoSeriesBean
import com.evrinix.module_video.db.AppDatabase
import com.evrinix.module_video.db.VideoRecordLocal
import com.evrinix.module_video.event.ExtensionVideoWatched
import com.evrinix.module_video.net.ExtensionModel
import com.ixvimex.commonsdk.base.utils.getStatusBarHeight
import com.evrinix.module_video.widget.VideoPlayView
import io.keyss.lib_dlna.IDLNAViewStatusCallback
import io.reactivex.CompletableObserver
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_video_episode.*
import org.greenrobot.eventbus.EventBus

/**
 * Registered under this router path. Whichever way it is opened, handIntent reads the same five
 * extras that start() writes, so any caller must use those keys.
 */
@Route(path = "/extension/video/episodes")
class VideoEpisodeActivity : BaseCompatActivity(), MediaRecordListener, IDLNAViewStatusCallback {
    /**
     * Lateinit: it is assigned in onCreate, from saved state or from handIntent, before
     * onSaveInstanceState or fetchRecommendsData can read it.
     */
    private lateinit var mExtensionModuleParam: ModuleParam
    var mVideoSeriesId = 0
    var mVideoSeasonId = 0
    /**
     * Season whose episodes the episode strip shows. It differs from mVideoSeasonId after a season
     * tap that only previews without playing. An id of 0 or less means not chosen yet.
     */
    var mPreviewVideoSeasonId = 0
    /**
     * Result of getVideoCache. It is null when the query errors. getAllSeasonAndEpisodes uses it
     * to pick the season, the episode and the resume position.
     */
    var mVideoRecordLocal: VideoRecordLocal? = null

    var mVideoEpisodeId = 0
        set(value) {
            field = value
            startStudyTimeRecord()
        }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.d(TAG, "onSaveInstanceState(1) called with: outState = $outState")
        // These keys mirror the intent extras, so onCreate can rebuild the same state from either
        // source.
        outState.putInt("videoseries_id", mVideoSeriesId)
        outState.putInt("videoseason_id", mVideoSeasonId)
        outState.putInt("videoepisode_id", mVideoEpisodeId)
        outState.putString("extension_module_param_id", mExtensionModuleParam.moduleId)
        outState.putString("extension_module_param_name", mExtensionModuleParam.moduleName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the value is already in place while the base class
        // sets up.
        barStatus = "BAR_PIC"
        super.onCreate(savedInstanceState)

        initStateBar()
        // The transparent status bar set by initStateBar overlays the layout, so this placeholder
        // is stretched to the status bar height.
        val layoutParams = layout_action_bar.layoutParams
        layoutParams.height = getStatusBarHeight()
        layout_action_bar.layoutParams = layoutParams

        // Saved state takes precedence; the intent's extras are ignored on recreation.
        if (savedInstanceState != null) {
            val moduleParamId = savedInstanceState.getString("extension_module_param_id") ?: ""
            val moduleParamName = savedInstanceState.getString("extension_module_param_name") ?: ""
            mExtensionModuleParam = ModuleParam(moduleParamId, moduleParamName)

            mVideoSeriesId = savedInstanceState.getInt("videoseries_id", 0)
            mVideoSeasonId = savedInstanceState.getInt("videoseason_id", 0)
            mVideoEpisodeId = savedInstanceState.getInt("videoepisode_id", 0)
        } else {
            handIntent(intent)
        }

        // Built on the application context, so the player does not reference this activity.
        val player = SimplePlayer(applicationContext, MediaContentType.VIDEO, true)
        simplePlayer = player
        // The override forwards completion after the base handling, so onPlayComplete can advance
        // to the next episode or season.
        playerManager = object : PlayerManager(player) {
            override fun onPlayComplete(media: Media?) {
                super.onPlayComplete(media)
                this@VideoEpisodeActivity.onPlayComplete()
            }
        }

        // Mirrors the player's state onto the episode strip's playing indicator. Only PLAYING and
        // PAUSE change it; any other state leaves it as it was.
        simplePlayer?.addPlayerEventListener(object : PlayerEventListenerAdapter() {
            override fun onPlayerStateChanged(playerState: String) {
                if ("PLAYING" == playerState) {
                    mVideoPlayingEpisodeAdapter.updatePlaying(true)
                } else if ("PAUSE" == playerState) {
                    mVideoPlayingEpisodeAdapter.updatePlaying(false)
                }
            }
        })
        playerManager?.let {
            findViewById<VideoPlayView>(R.id.videoPlayerView)?.playerManager = it

            it.setPlayMode(PlayMode.PLAYLIST_LOOP)
            // Routes record callbacks (onSaveMediaRecord and the others below) to this activity,
            // which stores positions through cacheVideo.
            it.mediaRecordListener = this
        }//playerManager非空 end

        // The adapters and rv_episode_inner must be set up before the loads below, because their
        // callbacks write into them.
        initSeasonRecyclerView()
        initEpisodeRecyclerView()
        initRecommendRecyclerView()
        initEpisodeInnerRecyclerView()

        initVideoView()

        // Recommendations load independently. getVideoCache always goes on to
        // getAllSeasonAndEpisodes, whether or not a record is found.
        fetchRecommendsData()

        getVideoCache()
    }


    /**
     * Reuses the existing player and detail cache. The season-to-episode map is rebuilt, because
     * getAllSeasonAndEpisodes clears it.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handIntent(intent)

        fetchRecommendsData()

        getVideoCache()
    }

    private fun handIntent(intent: Intent?) {
        // Missing extras become an empty string and 0. Any id of 0 or less is later treated as
        // "not given".
        val moduleParamId = intent?.getStringExtra("extension_module_param_id") ?: ""
        val moduleParamName = intent?.getStringExtra("extension_module_param_name") ?: ""
        mExtensionModuleParam = ModuleParam(moduleParamId, moduleParamName)

        mVideoSeriesId = intent?.getIntExtra("videoseries_id", 0) ?: 0
        mVideoSeasonId = intent?.getIntExtra("videoseason_id", 0) ?: 0
        mVideoEpisodeId = intent?.getIntExtra("videoepisode_id", 0) ?: 0

        Log.d(
            TAG,
            "传入参数 mVideoSeriesId=${mVideoSeriesId} mVideoSeasonId=${mVideoSeasonId} mVideoEpisodeId=${mVideoEpisodeId}"
        )
    }


    private fun initVideoView() {
        // The view starts in portrait. The listener shows the inner episode list and the mirror
        // button only in landscape, and updates the system bars to match.
        findViewById<VideoPlayView>(R.id.videoPlayerView).playerView?.let {
            it.initScreenType(this, findViewById<VideoPlayView>(R.id.videoPlayerView), Configuration.ORIENTATION_PORTRAIT)
            it.videoScreenChangeListener = (object : SimplePlayerView.VideoScreenChangeListener {
                override fun onVideoScreenChanged(screenType: Int) {
                    val isFullScreen = (screenType == Configuration.ORIENTATION_LANDSCAPE)
                    it.changeInnerPlayListVisible(isFullScreen)
                    it.changeMirrorButtonVisible(isFullScreen)

                    initStateBar(isFullScreen)
                }
            })
        }
    }

    /**
     * Advances playback after a media item completes. If the current season has no cached episode
     * list, nothing happens. Example with episodes [5,6,7]: finishing 6 plays 7. Finishing 7, or
     * an episode not in the list, moves to the season after the current one in the season
     * adapter's order. It wraps to the first season after the last: with seasons [10,20,30],
     * finishing season 30 goes to 10. The preview season then follows, and switchSeason(…, true)
     * starts the first episode of that season.
     */
    fun onPlayComplete() {
        val size = mEpisode4SeasonIdMap[mVideoSeasonId]?.size
        if (size == null) {

        } else {
            mEpisode4SeasonIdMap[mVideoSeasonId]
                ?.let { its ->
                    val idx = its.indexOfFirst { it.episodeId == mVideoEpisodeId }
                    // idx is -1 when the current episode is not in this season's list; that case
                    // is handled like the last episode.
                    if (idx < 0 || idx == its.size - 1) {
                        //最后一集 集下标越界 则播放下一季
                        val idx = mVideoPlayingSeasonAdapter.data.indexOfFirst { it.seasonId == mVideoSeasonId }
                        val changeSeason = (mVideoSeasonId == mPreviewVideoSeasonId)
                        mVideoSeasonId =
                            if (mVideoPlayingSeasonAdapter.dataCount - 1 == idx) {
                                //最后一季 则重头开始播放
                                mVideoPlayingSeasonAdapter.data[0].seasonId
                            } else {
                                mVideoPlayingSeasonAdapter.data[idx + 1].seasonId
                            }
                        if (changeSeason or (mVideoSeasonId == mPreviewVideoSeasonId)) {
                            mPreviewVideoSeasonId = mVideoSeasonId
                            switchSeason(mVideoSeasonId, true)
                        } else {
                            mPreviewVideoSeasonId = mVideoSeasonId
                            switchSeason(mVideoSeasonId, true)
                        }
                        return
                    } else {
                        //在当前这个季播放下一集
                        mVideoEpisodeId = its[idx + 1].episodeId
                        // Uses the cached detail when present, otherwise fetches it, and starts
                        // from position 0.
                        getVideoEpisodeDetailAndPlay()
                    }
                }
        }


    }

    /**
     * Reapplied on every focus change, so the bars match the player view's current screen type.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        initStateBar()
    }


    private fun initStateBar() {
        // A missing player view counts as portrait, which leaves the system UI shown.
        val isFullScreen = findViewById<VideoPlayView>(R.id.videoPlayerView)?.playerView?.let {
                it.getScreenType() == Configuration.ORIENTATION_LANDSCAPE
            } ?: false
        initStateBar(isFullScreen)
    }

    fun initStateBar(isFullScreen: Boolean) {
        // Light-content status bar drawn over a transparent background. Landscape additionally
        // hides the system UI.
        StatusBarUtil.setStatusBarDarkTheme(this as Activity, false)
        StatusBarUtil.setStatusBarColor(this as Activity, Color.TRANSPARENT);//设置透明

        if (isFullScreen) {
            SystemUIUtils.hideSystemUI(this);
        } else {
            SystemUIUtils.showSystemUI(this);
        }
    }


    private fun getVideoCache() {
        // Queries by season when a season id was passed, otherwise by series. Both success and
        // error continue to getAllSeasonAndEpisodes, so loading never depends on a record
        // existing.
        val videoCache =
            if (mVideoSeasonId > 0)
                AppDatabase.getDatabase(this).videoRecordDao()
                    .findRecordBySeason(mUserId, mVideoSeriesId, mVideoSeasonId)
            else
                AppDatabase.getDatabase(this).videoRecordDao()
                    .findRecordBySeries(mUserId, mVideoSeriesId)
        videoCache.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<VideoRecordLocal> {
                override fun onSuccess(t: VideoRecordLocal) {
                    Log.i(TAG, "videodb query success-->>$t")
                    // A found record overrides any season id passed in, and also resets the
                    // preview season.
                    mVideoSeasonId = t.seasonId
                    mPreviewVideoSeasonId = mVideoSeasonId
                    mVideoRecordLocal = t

                    getAllSeasonAndEpisodes()
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    mVideoRecordLocal = null

                    Log.i(TAG, "videodb query fail-->>$e")

                    getAllSeasonAndEpisodes()
                }
            })
    }

    private fun startStudyTimeRecord() {
        // Ids of 0 or less (unset, or -1 from start()) start no recording.
        if (mVideoEpisodeId > 0) {
            StudyTimeRecordUtil.startRecord(mVideoEpisodeId.toLong(), 5, 14)
        }
    }

    override fun onResume() {
        super.onResume()
        startStudyTimeRecord()
    }

    override fun onPause() {
        super.onPause()
        // Playback and study-time recording stop together. onResume restarts recording for the
        // current episode but does not resume the player.
        simplePlayer?.pause()

        StudyTimeRecordUtil.stopRecord()
    }

    override fun onDestroy() {
        // Runs before super.onDestroy. Its null guard makes a second call after onBackPressed do
        // nothing.
        onExitPage()
        super.onDestroy()
    }


    /**
     * Read once when the activity is constructed. Integer.parseInt throws NumberFormatException
     * unless the service returns a decimal integer string.
     */
    private val mUserId: Int = Integer.parseInt(
        ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserId()
    )


    companion object {
        const val TAG = "VideoEpisodeActivity"

        // videoEpisodeId defaults to -1, which is 0 or less, so the episode is taken from the
        // local record or the season's first episode. A null season or episode id is stored as a
        // null extra, and getIntExtra then yields its default of 0.
        fun start(
            context: Context,
            videoSeriesId: Int,
            videoSeasonId: Int?,
            videoEpisodeId: Int? = -1,
            moduleParam: ModuleParam
        ) {
            val intent = Intent(context, VideoEpisodeActivity::class.java)
            intent.putExtra("videoseries_id", videoSeriesId)
            intent.putExtra("videoseason_id", videoSeasonId)
            intent.putExtra("videoepisode_id", videoEpisodeId)
            intent.putExtra("extension_module_param_id", moduleParam.moduleId)
            intent.putExtra("extension_module_param_name", moduleParam.moduleName)
            context.startActivity(intent)
        }
    }


    override fun setCustomerViewId(): Int {
        return R.layout.activity_video_episode
    }

    /**
     * No base toolbar; layout_action_bar is sized to the status bar in onCreate instead.
     */
    override fun setToolBar(): ToolBar? {
        return null
    }


    /**
     * Both are created in onCreate. onExitPage nulls playerManager, after which every
     * playerManager?.… call in this class does nothing.
     */
    private var simplePlayer: SimplePlayer? = null
    private var playerManager: PlayerManager? = null

    /**
     * Lazily created and shared between the click listeners, the loaders and actionPlay.
     */
    val mVideoPlayingSeasonAdapter: VideoPlayingSeasonAdapter by lazy {
        VideoPlayingSeasonAdapter()
    }

    val mVideoPlayingEpisodeAdapter: VideoPlayingEpisodeAdapter by lazy {
        VideoPlayingEpisodeAdapter()
    }

    val mVideoEpisodeInnerAdapter: VideoEpisodeInnerAdapter by lazy {
        VideoEpisodeInnerAdapter()
    }

    /**
     * Lives inside the VideoPlayView layout, so it is looked up through that view. It stays null
     * if the player view or this id is absent, and every use is null-guarded.
     */
    private var rv_episode_inner: RecyclerView? = null
    /**
     * Horizontal strip that snaps items to the start edge. Tapping an episode other than the
     * current one plays it.
     */
    private fun initEpisodeInnerRecyclerView() {
        findViewById<VideoPlayView>(R.id.videoPlayerView)?.let {
            rv_episode_inner = it.findViewById(R.id.rv_episode_inner)
            rv_episode_inner?.init(
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false),
                mVideoEpisodeInnerAdapter
            )?.addItemDecoration(
                BaseItemDecoration.Builder()
                    .setSpace(ConvertUtils.dp2px(12f)).build()
            )

            val rv = GravitySnapHelper(Gravity.START)
            rv.attachToRecyclerView(rv_episode_inner)

            mVideoEpisodeInnerAdapter.setOnItemClickListener { adapter, view, position ->
                if (mVideoEpisodeInnerAdapter.getItem(position).episodeId != mVideoEpisodeId) {

                    mVideoEpisodeId = mVideoEpisodeInnerAdapter.getItem(position).episodeId
                    getVideoEpisodeDetailAndPlay()
                }
            }
        }
    }

    private fun initSeasonRecyclerView() {
        rv_season.init(
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false),
            mVideoPlayingSeasonAdapter
        )
            .addItemDecoration(
                SimpleDivider(ConvertUtils.dp2px(5f))
            )

        // A season tap only previews: the episode strip and the season highlight switch, but
        // isAuto=false starts no playback.
        mVideoPlayingSeasonAdapter.setOnItemClickListener { adapter, view, position ->
            if (mVideoPlayingSeasonAdapter.getItem(position).seasonId != mPreviewVideoSeasonId) {
                mPreviewVideoSeasonId = mVideoPlayingSeasonAdapter.getItem(position).seasonId
                switchSeason(mPreviewVideoSeasonId, false)
            }
        }
    }

    private fun initEpisodeRecyclerView() {
        rv_episode.init(
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false),
            mVideoPlayingEpisodeAdapter
        )
            .apply {
                itemAnimator = null
            }
            .addItemDecoration(
                SimpleDivider(ConvertUtils.dp2px(6f))
            )

        // Tapping an episode may come from a previewed season. isDataSame becomes true only when
        // the strip's list contains the inner adapter's currentVideoEpisodeId, meaning the inner
        // strip already shows this season. Example: the strip shows [21,22] and the inner current
        // is 11, so the inner strip is reloaded with [21,22]. return@forEach only ends one lambda
        // call, so every item is still visited.
        mVideoPlayingEpisodeAdapter.setOnItemClickListener { adapter, view, position ->
            if (mVideoPlayingEpisodeAdapter.getItem(position).episodeId != mVideoEpisodeId) {

                mVideoEpisodeId = mVideoPlayingEpisodeAdapter.getItem(position).episodeId

                var isDataSame = false
                mVideoPlayingEpisodeAdapter.data.forEach {
                    val episodeId = it.episodeId
                    mVideoEpisodeInnerAdapter.currentVideoEpisodeId?.let {
                        if (episodeId == it) {
                            isDataSame = true
                            return@forEach
                        }
                    }

                }

                if (!isDataSame) {
                    mVideoEpisodeInnerAdapter.setData(mVideoPlayingEpisodeAdapter.data)
                    mVideoEpisodeInnerAdapter.notifyDataSetChanged()
                }

                // mVideoEpisodeId was already set above, so the detail lookup uses the tapped
                // episode.
                getVideoEpisodeDetailAndPlay()
            }
        }
    }

    private fun initRecommendRecyclerView() {
        // Two-column grid. "More" opens the series list; an item opens that series' season screen
        // with the same module param.
        rv_video_recommend.init(GridLayoutManager(this, 2), mVideoRecommendAdapter)
            .addItemDecoration(
                BaseItemDecoration.Builder()
                    .setSpace(ConvertUtils.dp2px(12f)).build()
            )

        tv_more_recommend.setOnClickListener {
            VideoSeriesActivity.start(this, mExtensionModuleParam)
        }

        mVideoRecommendAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = mVideoRecommendAdapter.data[position]
            VideoSeasonActivity.start(this, bean, mExtensionModuleParam)
        }
    }

    val mVideoRecommendAdapter by lazy {
        ExtensionCartoonAdapter()
    }

    /**
     * Does nothing for a season with no cached or only an empty list. With isAuto it sets the
     * first episode as current, plays it and loads the inner strip. The episode strip and season
     * highlight are updated in both modes.
     */
    private fun switchSeason(videoSeasonId: Int, isAuto: Boolean = true) {
        mEpisode4SeasonIdMap[videoSeasonId]?.let {
            if (!it.isNullOrEmpty()) {
                //自动切换时，播放目标季的第一集
                if (isAuto) {
                    mVideoEpisodeId = it[0].episodeId
                    getVideoEpisodeDetailAndPlay()

                    mVideoEpisodeInnerAdapter.setData(it)
                    mVideoEpisodeInnerAdapter.notifyDataSetChanged()
                }

                mVideoPlayingEpisodeAdapter.setData(it)
                mVideoPlayingEpisodeAdapter.notifyDataSetChanged()

                mVideoPlayingSeasonAdapter.updateCurrentSeason(videoSeasonId)
            }
        }
    }
    
    private fun getAllSeasonAndEpisodes() {
        // io_main is applied before flatMap, so the adapter updates inside apply run on the main
        // thread. Episodes are fetched per season on io afterwards, and results come back on main.
        ExtensionModel.getVideoSeasonPageList(mVideoSeriesId)
            .compose(RxSchedulerHelper.io_main())
            .flatMap(object : io.reactivex.functions.Function<AbsData<List<VideoSeasonBean>>, ObservableSource<VideoSeasonBean>> {
                override fun apply(t: AbsData<List<VideoSeasonBean>>): ObservableSource<VideoSeasonBean> {
                    mVideoPlayingSeasonAdapter.setData(t.data)
                    mVideoPlayingSeasonAdapter.notifyDataSetChanged()

                    // Season choice order: an id above 0 from the intent or the record, then the
                    // local record's season, then the first season, else -1. A result of 0 or less
                    // aborts the chain, and the error consumer logs it and shows a toast.
                    mVideoSeasonId =
                        if (mVideoSeasonId > 0)
                            mVideoSeasonId
                        else mVideoRecordLocal?.seasonId ?: (t.data?.get(0)?.seasonId ?: -1)
                    mPreviewVideoSeasonId = mVideoSeasonId

                    // Throwing here ends the chain in the error consumer below, so the completion
                    // action never runs. An empty season list makes get(0) throw and ends the
                    // chain the same way.
                    if (mVideoSeasonId <= 0) {
                        throw Exception("该系列没有季数据")
                    }
                    RecyclerViewScollerHelper.smoothMoveToPosition(
                        rv_season,
                        mVideoPlayingSeasonAdapter.data.indexOfFirst { it.seasonId == mVideoSeasonId }
                    )

                    mVideoPlayingSeasonAdapter.updateCurrentSeason(mVideoSeasonId)


                    t?.data?.forEach {
                        Log.d(TAG, "seasonId=${it?.seasonId} name=${it?.name}")
                    }

                    // Cleared before the per-season fetches. Otherwise, on a reload,
                    // cacheEpisodesBySeasonId would keep the old non-empty lists.
                    mEpisode4SeasonIdMap.clear()

                    return Observable.fromIterable(t?.data)
                }
            })
            .observeOn(Schedulers.io())
            .concatMap(io.reactivex.functions.Function<VideoSeasonBean, Observable<AbsData<List<VideoEpisodeBean>>>> {
                // concatMap subscribes to one season's request at a time and emits in season
                // order. The subscriber's seasonIndex depends on that order.
                ExtensionModel.getVideoEpisodes(it.seasonId)
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<AbsData<List<VideoEpisodeBean>>> {
                // Pairs each response with the season at the same position in the season adapter.
                // Example: with seasons [10,20], the first response is stored under 10 and the
                // second under 20. This holds only while each request emits exactly once.
                private var seasonIndex = 0
                override fun accept(t: AbsData<List<VideoEpisodeBean>>?) {
                    Log.d(TAG, "onNext t=${t?.data}")

                    cacheEpisodesBySeasonId(
                        mVideoPlayingSeasonAdapter.data.get(seasonIndex).seasonId,
                        t?.data ?: listOf()
                    )
                    seasonIndex++
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    Log.d(TAG, "onError=${t}")
                    ToastUtils.show("获取数据失败")
                }
            }, object : Action {
                // Runs only after every season's request has succeeded; it shows the selected
                // season's episodes in both strips and picks what to play.
                override fun run() {
                    Log.d(
                        TAG,
                        "Action 所有季以及对应的集获取完毕 mEpisode4SeasonIdMap=${mEpisode4SeasonIdMap}"
                    )
                    val curEpisodesBySeasonId = mEpisode4SeasonIdMap[mVideoSeasonId]
                    mVideoPlayingEpisodeAdapter.setData(curEpisodesBySeasonId)
                    mVideoPlayingEpisodeAdapter.notifyDataSetChanged()


                    mVideoEpisodeInnerAdapter.setData(curEpisodesBySeasonId)
                    mVideoEpisodeInnerAdapter.notifyDataSetChanged()
                    if (curEpisodesBySeasonId.isNullOrEmpty()) {
                        ToastUtils.show("暂无数据")
                    } else {
                        // Episode choice: a passed id above 0; else the record's episode, unless
                        // it is -1, in which case the first episode; else the first episode.
                        // Example: no passed id and a record at episode 42 gives 42.
                        mVideoEpisodeId =
                            if (mVideoEpisodeId > 0)
                                mVideoEpisodeId
                            else if (mVideoRecordLocal != null) (
                                    if (mVideoRecordLocal!!.episodeId == -1)
                                        curEpisodesBySeasonId[0].episodeId
                                    else mVideoRecordLocal?.episodeId!!
                                    )
                            else curEpisodesBySeasonId[0].episodeId

                        Log.d(
                            TAG,
                            "Action mVideoSeasonId=${mVideoSeasonId} mVideoEpisodeId=${mVideoEpisodeId} curEpisodesBySeasonId=${curEpisodesBySeasonId}"
                        )

                        // The record's position is used only when the chosen episode is the
                        // recorded one. Example: passed episode 7 and record episode 7 at
                        // positionMs 90000 starts at 90000; passed episode 8 starts at 0.
                        val isCache = (mVideoRecordLocal?.let {
                            mVideoEpisodeId == it?.episodeId
                        } ?: false)
                        getVideoEpisodeDetailAndPlay(
                            seetToPositionMs = if (isCache) {
                                mVideoRecordLocal?.positionMs ?: 0
                            } else 0
                        )
                    }
                }
            })
    }


    /**
     * The position reaches actionPlay whether the detail comes from the cache or from the network.
     */
    private fun getVideoEpisodeDetailAndPlay(seetToPositionMs: Long = 0) {
        //优先取缓存
        if (mVideoDetails4EpisodeIdMap[mVideoEpisodeId] != null) {
            val info = mVideoDetails4EpisodeIdMap[mVideoEpisodeId]
            Log.d(TAG, "获取集详情数据缓存=${info}")
            info?.let {
                actionPlay(it, seetToPositionMs)
            }

        } else {
            fetchEpisodeInfoAndPlay(seetToPositionMs)
        }
    }

    private fun fetchEpisodeInfoAndPlay(lastPosition: Long = 0) {
        // Captured so that a response arriving after the user has switched episodes is dropped: it
        // is neither cached nor played.
        val requestEpisodeId = mVideoEpisodeId
        ExtensionModel.getEpisodeDetail(requestEpisodeId)
            .subscribe(object : Observer<AbsData<VideoEpisodeDetailBean>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: AbsData<VideoEpisodeDetailBean>) {
                    Log.d(TAG, "获取集详情数据接口=${t}")
                    if (requestEpisodeId != mVideoEpisodeId) {
                        return
                    }
                    // After the check above, mVideoEpisodeId equals requestEpisodeId, so the
                    // detail is cached under the episode that was requested.
                    cacheEpisodeDetailByEpisodeId(t.data)

                    actionPlay(t.data, lastPosition)
                }

                override fun onError(e: Throwable) {
                    ToastUtils.show("获取数据失败")
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Sets the title and marks the current episode in both strips. Each strip is scrolled only
     * when the episode is in its data. Playback starts at lastPosition, the DLNA target is
     * updated, and the play is reported.
     */
    fun actionPlay(videoEpisodeDetailBean: VideoEpisodeDetailBean, lastPosition: Long = 0L) {
        videoEpisodeDetailBean.let {
            findViewById<BoldTextView>(R.id.tv_episode_video_title).setText(it.name.toString())
            mVideoPlayingEpisodeAdapter.updateCurrentEpisode(mVideoEpisodeId)

            mVideoEpisodeInnerAdapter.updateCurrentEpisode(mVideoEpisodeId)

            mVideoPlayingEpisodeAdapter.data.indexOfFirst { it.episodeId == mVideoEpisodeId }.let {
                if (it >= 0) {
                    RecyclerViewScollerHelper.smoothMoveToPosition(
                        rv_episode,
                        mVideoPlayingEpisodeAdapter.data.indexOfFirst {
                            it.episodeId == mVideoEpisodeId
                        }
                    )
                }
            }
            mVideoEpisodeInnerAdapter.data.indexOfFirst { it.episodeId == mVideoEpisodeId }.let {
                if (it >= 0) {
                    rv_episode_inner?.let { rv ->
                        RecyclerViewScollerHelper.smoothMoveToPosition(
                            rv,
                            mVideoEpisodeInnerAdapter.data.indexOfFirst {
                                it.episodeId == mVideoEpisodeId
                            }
                        )
                    }
                }
            }

            // When playerManager has been released and nulled, this call is skipped and nothing
            // plays.
            playerManager?.playMedia(
                it.toMedia(),
                false,
                lastPosition
            )

            findViewById<VideoPlayView>(R.id.videoPlayerView).setDLNAInfo(
                it.mediaPlayUrl,
                it.mediaName,
                this
            )

            // Runs on every actionPlay, including replays served from the detail cache.
            uploadTrigger()
        }

    }

    private fun uploadTrigger() {
        // Success only posts ExtensionVideoWatched on the default EventBus; failure is logged and
        // nothing else happens.
        ExtensionModel.triggerVideoPlay(mVideoEpisodeId, mExtensionModuleParam.moduleId)
            .subscribe({
                EventBus.getDefault().post(ExtensionVideoWatched())
            }, {
                Log.d(TAG, "triggerVideoPlay onError=${it}")
            })

    }


    override fun onBackPressed() {
        // In landscape, back returns to the normal screen instead of leaving the page.
        if (findViewById<VideoPlayView>(R.id.videoPlayerView)?.playerView?.let {
                it.getScreenType() == Configuration.ORIENTATION_LANDSCAPE
            } ?: false) {
            findViewById<VideoPlayView>(R.id.videoPlayerView)?.playerView?.let {
                it.showNormalScreen(this)
            }

        } else {
            onExitPage()
            //返回上一页
            super.onBackPressed()
        }

    }

    private fun onExitPage() {
        // The null check makes release happen at most once, whether exit comes from onBackPressed
        // or onDestroy.
        if (playerManager != null) {
            simplePlayer?.pause(true)
            playerManager?.release()
            playerManager = null
        }
    }


    /**
     * This callback pauses local playback.
     */
    override fun onPlay() {
        simplePlayer?.pause()
    }

    override fun onStop(position: Long, isPlayFinished: Boolean) {

        // The position is multiplied by 1000 before seeking (12 becomes 12000), and playback
        // resumes.
        simplePlayer?.seekTo(position * 1000)
        simplePlayer?.play()
    }

    override fun onPosition(position: Long) {
    }

    override fun onSaveMediaRecord(media: Media, record: MediaRecord) {
        // Each saved record from the player manager goes to the local database.
        cacheVideo(record)
    }


    private fun cacheVideo(record: MediaRecord) {
        // Writes only when the current episode's detail is cached, because the season id is taken
        // from that detail rather than from mVideoSeasonId. A null position is stored as 0. The
        // insert runs on io and its result is only logged.
        if (mVideoDetails4EpisodeIdMap[mVideoEpisodeId] != null) {
            val playPosition = record?.position

            AppDatabase.getDatabase(this).videoRecordDao()
                .insert(
                    mUserId,
                    mVideoSeriesId,
                    mVideoDetails4EpisodeIdMap.get(mVideoEpisodeId)!!.seasonId,
                    mVideoEpisodeId,
                    playPosition ?: 0
                )
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : CompletableObserver {
                    override fun onComplete() {
                        Log.i(
                            TAG,
                            "videodb insert success mVideoSeriesId=$mVideoSeriesId mVideoSeasonId=$mVideoSeasonId mVideoEpisodeId=$mVideoEpisodeId playPosition=$playPosition"
                        )
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        Log.i(TAG, "videodb insert fail-->>$e")
                    }
                })
        }

    }

    /**
     * 季ID => [List]集数据列表
     */
    val mEpisode4SeasonIdMap: MutableMap<Int, List<VideoEpisodeBean>> = mutableMapOf()

    /**
     * [VideoEpisodeId]集ID => [VideoEpisodeDetailBean]集详情
     */
    val mVideoDetails4EpisodeIdMap: MutableMap<Int, VideoEpisodeDetailBean> =
        mutableMapOf()

    /**
     * 缓存季与对应的集队列
     */
    fun cacheEpisodesBySeasonId(videoSeasonId: Int, videoEpisodes: List<VideoEpisodeBean>) {
        // An empty or missing entry is replaced; a non-empty list already stored is kept. Example:
        // an existing [5,6] for season 10 stays even if a new list for 10 arrives.
        if (mEpisode4SeasonIdMap[videoSeasonId].isNullOrEmpty()) {
            mEpisode4SeasonIdMap.put(videoSeasonId, videoEpisodes)
        }
    }

    /**
     * 只集ID => 集详情数据
     */
    fun cacheEpisodeDetailByEpisodeId(videoEpisodeDetailBean: VideoEpisodeDetailBean) {
        // Keyed by the current mVideoEpisodeId, not by a field of the bean. The first detail
        // stored for an episode is kept.
        if (mVideoDetails4EpisodeIdMap[mVideoEpisodeId] == null) {
            mVideoDetails4EpisodeIdMap.put(mVideoEpisodeId, videoEpisodeDetailBean)
        }
    }


    private fun fetchRecommendsData() {
        // Requests up to 4 related series for this series and module.
        ExtensionModel.getVideoSeriesRecommendList(
            mVideoSeriesId,
            4,
            mExtensionModuleParam.moduleId
        )
            .subscribe(object : Observer<AbsData<List<VideoSeriesBean>>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: AbsData<List<VideoSeriesBean>>) {
                    // The section is shown only for a non-empty result; an empty result or an
                    // error leaves its visibility unchanged.
                    if (!t.data.isNullOrEmpty()) {
                        layout_recommend.switchVisible(true)
                        mVideoRecommendAdapter.setData(t.data)
                        mVideoRecommendAdapter.notifyDataSetChanged()
                    }


                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                    // Called on every successful completion, with or without data.
                    mVideoRecommendAdapter.NoMoreLoad()
                }

            })
    }

}
