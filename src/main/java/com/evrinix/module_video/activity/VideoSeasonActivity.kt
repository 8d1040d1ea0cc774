/*
 * Shows the seasons of one video series and, outside the audio module, a list of recommended
 * series, in one recycler. onCreate first sets up the recycler's listeners and then reads the
 * intent, which requests the first page. That load-more callback runs two independent requests,
 * each of which inserts, replaces or removes its own typed entity in the shared adapter. Taps on
 * an entity's inner items open episode, listening or series screens with the same module
 * parameter.
 */
package com.evrinix.module_video.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvimex.commonsdk.base.weight.recycler.OnChildClickListener
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber
import com.ixvimex.commonsdk.base.utils.init
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.commonsdk.base.weight.recycler.LoadMoreRecycler
import com.ixvimex.commonsdk.base.weight.recycler.SimpleDivider
import com.ixvimex.commonsdk.base.weight.recycler.SwipeLayout
import com.evrinix.module_video.R
import com.evrinix.module_video.adapter.VideoSeasonNewAdapter
import com.evrinix.module_video.bean.ModuleParam
import com.evrinix.module_video.bean.VideoSeasonBean
import com.evrinix.module_video.bean.VideoSeasonEntity
import com.evrinix.module_video.bean.VideoSeasonType
import com.evrinix.module_video.bean.VideoSeriesBean
import com.evrinix.module_video.net.ExtensionModel

/**
 * Router callers can pass flat extras (id and name) instead of parcelables, since initData falls
 * back to those keys.
 */
@Route(path = "/extension/video/seasons")
class VideoSeasonActivity : BaseCompatActivity() {

    private val TAG = "VideoSeasonActivity"

    /**
     * Both lateinit fields are set only in initData, so the click and load callbacks must not run
     * before it.
     */
    private lateinit var mVideoSeries: VideoSeriesBean
    private lateinit var mExtensionModuleParam: ModuleParam

    /**
     * Holds at most one entity per VideoSeasonType, because the fetch callbacks look an entity up
     * by type before adding one.
     */
    var mVideoSeasonNewAdapter: VideoSeasonNewAdapter = VideoSeasonNewAdapter()

    companion object{
        // The extra keys here must match the ones initData reads first.
        fun start(context: Context, videoSeriesBean: VideoSeriesBean, moduleParam: ModuleParam) {
            val intent = Intent(context, VideoSeasonActivity::class.java)
            intent.putExtra("videoseries", videoSeriesBean)
            intent.putExtra("extension_module_param", moduleParam)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listeners must exist before initData calls getFirstPage, or the first load would
        // have no handler.
        initRecyclerView()
        initData(intent)

    }

    override fun setCustomerViewId(): Int? {
        return R.layout.layout_recyclerview_basic_white
    }

    override fun setToolBar(): ToolBar? {
        return ToolBar(this, R.drawable.common_back, "", "")
    }

    /**
     * If the parcelables are missing, it builds them from plain extras: empty strings for the
     * module fields and id 0 for the series.
     */
    private fun initData(intent:Intent){
        mExtensionModuleParam = intent.getParcelableExtra("extension_module_param")?: ModuleParam(
            intent.getStringExtra("extension_module_param_id")?:"",
            intent.getStringExtra("extension_module_param_name")?:"")
        mVideoSeries = intent.getParcelableExtra("videoseries")?: VideoSeriesBean(intent.getIntExtra("videoseries_id",0),intent.getStringExtra("videoseries_name")?:"")
        Log.d(TAG, "moduleId=" + mExtensionModuleParam.moduleId + " mVideoSeries=" + mVideoSeries)
        toolBar.setTitle(mVideoSeries.name)
        findViewById<LoadMoreRecycler>(R.id.recyclerView).getFirstPage()
    }

    /**
     * A new intent replaces the series and module, then reloads; the fetch callbacks overwrite
     * each typed entity in place.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initData(intent)
    }

    private fun initRecyclerView(){
        val mRecycler = findViewById<LoadMoreRecycler>(R.id.recyclerView)
        mRecycler.init(LinearLayoutManager(this),mVideoSeasonNewAdapter).addItemDecoration(SimpleDivider(ConvertUtils.dp2px(20f),true, true))
        // type 1 holds the season list, any other type the recommended series
        mVideoSeasonNewAdapter.onInnerChildClickListener = OnChildClickListener { adapter, view, position, innerPosition ->
            val mVideoSeasonEntity = mVideoSeasonNewAdapter.getItem(position)
            if (mVideoSeasonEntity != null) {
                when(mVideoSeasonEntity.type){
                    VideoSeasonType.SEASON_CATEGORY->{

                        // The audio module opens the listening screen, any other opens the episode
                        // screen; both get the series id, the tapped season's id and null.
                        if (mExtensionModuleParam.moduleId == "LISTEN_AUDIO") {
                            val mVideoSeasonBean = mVideoSeasonEntity.videoSeasonData?.get(innerPosition)
                            mVideoSeasonBean?.let { ExtensionListeningActivity.start(this,mVideoSeries.seriesId,it.seasonId,null, mExtensionModuleParam) }
                        } else {
                            val mVideoSeasonBean = mVideoSeasonEntity.videoSeasonData?.get(innerPosition)
                            mVideoSeasonBean?.let { VideoEpisodeActivity.start(this,mVideoSeries.seriesId,it.seasonId,null, mExtensionModuleParam) }
                        }
                    }
                    else ->{
                        val mVideoSeriesBean = mVideoSeasonEntity.videoSeriesRecommendData?.get(innerPosition)
                        // A recommended series opens this same screen for that series, keeping the
                        // current module parameter.
                        mVideoSeriesBean?.let { VideoSeasonActivity.start(this,it,mExtensionModuleParam) }
                    }
                }
            }
            true
        }
        // The "more" view only acts on the recommendation entity, opening the series list for this
        // module.
        mVideoSeasonNewAdapter.setOnItemChildClickListener{ adapter, view, position ->
            val mVideoSeasonEntity = mVideoSeasonNewAdapter.getItem(position)?:return@setOnItemChildClickListener false
            when (view?.id) {
                R.id.tv_more ->if (mVideoSeasonEntity.type == VideoSeasonType.SERIES_RECOMMEND) { VideoSeriesActivity.start(this, mExtensionModuleParam) }
            }
            true
        }
        // Each load, first page or pull-to-refresh, fetches both lists in full; there is no
        // paging, which is why the season request ends with NoMoreLoad.
        mRecycler.setLoadMoreListener{
            Log.d(TAG, "getVideoSeasonListData " +mVideoSeries.seriesId)
            getVideoSeasonListData()
            getRecommendsData()

        }
        findViewById<SwipeLayout>(R.id.swipeLayout).setOnRefreshListener(object : SwipeLayout.OnRefreshListener {
            override fun onRefresh() {
                findViewById<LoadMoreRecycler>(R.id.recyclerView).getFirstPage(false)
            }
        })
    }

    /**
     * An empty or null result removes the season entity; otherwise it is added once and later
     * refreshed by clearing and refilling its list, so 3 seasons then 0 seasons ends with no
     * season row.
     */
    private fun getVideoSeasonListData(){
        ExtensionModel.getVideoSeasonPageList(mVideoSeries.seriesId).subscribe(object : NetSubscriber<AbsData<List<VideoSeasonBean>>>() {
            override fun onMyNext(entity: AbsData<List<VideoSeasonBean>>?) {
                val mVideoSerisData: List<VideoSeasonBean>? = entity?.data
                if (mVideoSerisData.isNullOrEmpty()){
                    mVideoSeasonNewAdapter.removeDataByType(VideoSeasonType.SEASON_CATEGORY)
                }else {
                        if (mVideoSeasonNewAdapter.getDataByType(VideoSeasonType.SEASON_CATEGORY) == null){
                            // New entities are appended, so the on-screen order of seasons and
                            // recommendations follows whichever response arrives first.
                            mVideoSeasonNewAdapter.getData().add(VideoSeasonEntity(VideoSeasonType.SEASON_CATEGORY,entity?.data as? MutableList<VideoSeasonBean>))
                        }else{
                            mVideoSeasonNewAdapter.getDataByType(VideoSeasonType.SEASON_CATEGORY)?.videoSeasonData?.clear()
                            mVideoSeasonNewAdapter.getDataByType(VideoSeasonType.SEASON_CATEGORY)?.videoSeasonData?.addAll(entity?.data ?: emptyList())
                        }
                }

                mVideoSeasonNewAdapter.notifyDataChanged()
            }

            override fun onMyError(throwable: Throwable) {
                throwable.printStackTrace()
            }

            // Runs after success or failure, so the refresh spinner always stops and load-more is
            // closed even on error.
            override fun onEnd() {
                findViewById<SwipeLayout>(R.id.swipeLayout).isRefreshing = false
                mVideoSeasonNewAdapter.NoMoreLoad()
            }
        })

    }

    private fun getRecommendsData(){
        // The audio module shows no recommendations, so the request is skipped and any existing
        // recommendation entity stays untouched.
        if (mExtensionModuleParam.moduleId == "LISTEN_AUDIO") {
            return
        }
        ExtensionModel.getVideoSeriesRecommendList(mVideoSeries.seriesId, 2, mExtensionModuleParam.moduleId)?.subscribe(object : NetSubscriber<AbsData<List<VideoSeriesBean>>>() {
            override fun onMyNext(entity: AbsData<List<VideoSeriesBean>>?) {
                val mVideoRecommendsData: List<VideoSeriesBean>? = entity?.data

                // Same add, replace or remove rule as the season list, keyed on SERIES_RECOMMEND.
                if (mVideoRecommendsData.isNullOrEmpty()){
                    mVideoSeasonNewAdapter.removeDataByType(VideoSeasonType.SERIES_RECOMMEND)
                }else {
                    if (mVideoSeasonNewAdapter.getDataByType(VideoSeasonType.SERIES_RECOMMEND) == null){
                        mVideoSeasonNewAdapter.getData().add(VideoSeasonEntity(VideoSeasonType.SERIES_RECOMMEND, videoSeriesRecommendData = entity?.data as MutableList<VideoSeriesBean>))
                    }else{
                        mVideoSeasonNewAdapter.getDataByType(VideoSeasonType.SERIES_RECOMMEND)?.videoSeriesRecommendData?.clear()
                        mVideoSeasonNewAdapter.getDataByType(VideoSeasonType.SERIES_RECOMMEND)?.videoSeriesRecommendData?.addAll(entity?.data ?: emptyList())
                    }
                }
                mVideoSeasonNewAdapter.notifyDataChanged()
            }

            // Errors and completion are ignored here; only the season request clears the refresh
            // spinner.
            override fun onMyError(throwable: Throwable) {
            }

            override fun onEnd() {
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
