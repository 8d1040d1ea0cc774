/*
 * Shows one module's content as a single list built from three separately loaded sections:
 * banners, watch history and a paged list of series. The module id and name come from intent
 * extras and are read once into a lazy parameter object. The toolbar, every request and every
 * click handler use that object. Each page load fires all three requests. Each response removes
 * its section from the adapter, appends a new one, or refills the existing one in place, and then
 * redraws. For the audio module, history is skipped and a favourites button is shown instead.
 */
package com.evrinix.module_video.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvimex.commonsdk.base.weight.recycler.OnChildClickListener
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber
import com.ixvimex.commonsdk.base.utils.init
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.commonsdk.base.weight.RecyclerViewScollerHelper
import com.ixvimex.commonsdk.base.weight.recycler.BaseItemDecoration
import com.ixvimex.commonsdk.base.weight.recycler.LoadMoreRecycler
import com.ixvimex.commonsdk.base.weight.recycler.SwipeLayout
import com.evrinix.module_video.R
import com.evrinix.module_video.adapter.VideoSeriesNewAdapter
import com.evrinix.module_video.bean.BasePageListResponse
import com.evrinix.module_video.bean.ModuleParam
import com.evrinix.module_video.bean.VideoSeriesBean
import com.evrinix.module_video.bean.VideoSeriesEntity
import com.evrinix.module_video.bean.VideoSeriesType
import com.evrinix.module_video.bean.VideoWatchHistoryBean
import com.evrinix.module_video.event.ExtensionVideoWatched
import com.evrinix.module_video.net.ExtensionModel
import com.evrinix.module_video.util.WeakRefHandler
import kotlinx.android.synthetic.main.layout_recyclerview_basic_white.*
import org.greenrobot.eventbus.Subscribe

@Route(path = "/extension/video/series")
class VideoSeriesActivity : BaseCompatActivity() {
    /**
     * Lazy, so the extras are read on first use rather than during construction, when the activity
     * has no intent yet. Missing extras become empty strings. The keys must match the ones written
     * in start.
     */
    private val mModuleParam: ModuleParam by lazy {
        val moduleId=intent?.getStringExtra("extension_module_param_id")?:""
        val moduleName=intent?.getStringExtra("extension_module_param_name")?:""
        ModuleParam(moduleId,moduleName)
    }
    val mVideoSeriesNewAdapter: VideoSeriesNewAdapter by lazy {
        VideoSeriesNewAdapter(mModuleParam)
    }
    /**
     * Used only to delay the history reload in onReceiveEvent.
     */
    private val mHandler = WeakRefHandler(null)

    companion object {

        // Writes the same two extra keys that mModuleParam reads back.
        fun start(context: Context, moduleParam: ModuleParam) {
            context.startActivity(Intent(context,VideoSeriesActivity::class.java)
                    .putExtra("extension_module_param_id",moduleParam.moduleId)
                    .putExtra("extension_module_param_name",moduleParam.moduleName))

        }
    }

    override fun setToolBar(): ToolBar {
        val tb = ToolBar(
                this,
                R.drawable.common_back,
                mModuleParam.moduleName,
                ""
        )
        // Only the module whose id passes isAudio gets the right button, which opens
        // ExtensionListeningActivity.startMyFavorite with the same module parameters.
        if (isAudio()){
            tb.setRightBtn("收藏")
            tb.rightBtn.setTextColor(getColor(R.color.black))
            tb.setRightClickListener {
                ExtensionListeningActivity.startMyFavorite(this@VideoSeriesActivity,mModuleParam)
            }
        }
        return tb
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initRecyclerView()
    }

    /**
     * Nothing is re-read here, so mModuleParam keeps the values from the first intent once its
     * lazy value exists.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

    }

    /**
     * The synthetic recyclerView and swipeLayout used below come from this layout.
     */
    override fun setCustomerViewId(): Int? {
        return R.layout.layout_recyclerview_basic_white
    }

    private fun initRecyclerView() {
        // Spacing of 16dp is applied both at the edges and between items.
        recyclerView.init(LinearLayoutManager(this),mVideoSeriesNewAdapter).apply {
            this.addItemDecoration(
                    BaseItemDecoration.Builder().apply {
                        setEdgeSpace(ConvertUtils.dp2px(16f))
                        setSpace(ConvertUtils.dp2px(16f))
                    }.build()
            )
        }
        mVideoSeriesNewAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item=mVideoSeriesNewAdapter.getItem(position)?:return@setOnItemChildClickListener false
            // The album view always opens the first banner entry, not the one at the clicked
            // position.
            if (view.id==R.id.iv_video_banner_album){
                item.bannerData?.get(0)?.let { it1->
                    VideoSeasonActivity.start(this@VideoSeriesActivity,it1,mModuleParam)
                }
            }
            true
        }
        // subPosition indexes the nested list inside the row at position. Banner rows open a
        // season, and history rows open an episode. Rows of any other type do nothing.
        mVideoSeriesNewAdapter.onInnerChildClickListener = OnChildClickListener { adapter, view, position, subPosition ->
            val videoSeries=mVideoSeriesNewAdapter.getItem(position)?:return@OnChildClickListener false
            when (videoSeries.type) {
                VideoSeriesType.BANNER -> {
                    videoSeries.bannerData?.get(subPosition)?.let {
                        VideoSeasonActivity.start(this, it,mModuleParam)
                    }
                }
                VideoSeriesType.HISTORY -> {
                    // A missing seriesId falls back to 0, while seasonId and episodeId are passed
                    // on even when null.
                    VideoEpisodeActivity.start(this, videoSeries.historyData?.get(subPosition)?.seriesId
                            ?: 0, videoSeries.historyData?.get(subPosition)?.seasonId,
                            videoSeries.historyData?.get(subPosition)?.episodeId, mModuleParam)
                }

            }
            true
        }

        // Banners and history are fetched again on every page index, not only on the first.
        recyclerView.setLoadMoreListener { pageIndex ->
            getVideoListData(pageIndex)
            getBannerData()
            getVideoHistoryData()
        }
        // A swipe refresh restarts paging through getFirstPage, passing false.
        swipeLayout.setOnRefreshListener(object :SwipeLayout.OnRefreshListener{
            override fun onRefresh() {
                recyclerView.getFirstPage(false)
            }

        })
        recyclerView.getFirstPage()
    }
    @Subscribe
    fun onReceiveEvent(watchedEvent: ExtensionVideoWatched) {
        // History is reloaded one second after a watched event arrives, rather than immediately.
        mHandler.postDelayed({
            getVideoHistoryData()
        },1000L)

    }
    private fun getBannerData(){
        ExtensionModel.getVideoBannerList(mModuleParam.moduleId).subscribe(object : NetSubscriber<AbsData<List<VideoSeriesBean>>>() {
            override fun onMyNext(entity: AbsData<List<VideoSeriesBean>>?) {
                // A null response, null data or an empty list all remove the banner section.
                if (entity?.data.isNullOrEmpty()){
                    mVideoSeriesNewAdapter.removeDataByType(VideoSeriesType.BANNER)
                }else{
                    if (mVideoSeriesNewAdapter.getDataByType(VideoSeriesType.BANNER)==null){
                        // data.add appends at the end, so the order of new sections follows which
                        // response arrives first. A failed as? cast stores null banner data.
                        mVideoSeriesNewAdapter.data.add(VideoSeriesEntity(type = VideoSeriesType.BANNER,bannerData =entity?.data as? MutableList<VideoSeriesBean>))
                    }else{
                        // Refilling in place keeps the existing entity and its position in the
                        // list.
                        mVideoSeriesNewAdapter.getDataByType(VideoSeriesType.BANNER)?.bannerData?.clear()
                        mVideoSeriesNewAdapter.getDataByType(VideoSeriesType.BANNER)?.bannerData?.addAll(entity?.data?: emptyList())
                    }
                }
                mVideoSeriesNewAdapter.notifyDataChanged()
            }

            // On error, the banner section keeps its previous contents.
            override fun onMyError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onEnd() {

            }
        })
    }
    private fun getVideoHistoryData(){
        // Audio modules never load or show history.
        if (isAudio()) return
        ExtensionModel.getVideoHistoryList(mModuleParam.moduleId).subscribe(object : NetSubscriber<AbsData<List<VideoWatchHistoryBean>>>() {
            override fun onMyNext(entity: AbsData<List<VideoWatchHistoryBean>>?) {
                if (entity?.data.isNullOrEmpty()){
                    mVideoSeriesNewAdapter.removeDataByType(VideoSeriesType.HISTORY)
                }else{
                    if (mVideoSeriesNewAdapter.getDataByType(VideoSeriesType.HISTORY)==null){
                        mVideoSeriesNewAdapter.data.add(VideoSeriesEntity(type = VideoSeriesType.HISTORY,historyData =entity?.data as? MutableList<VideoWatchHistoryBean>))
                    }else{
                        mVideoSeriesNewAdapter.getDataByType(VideoSeriesType.HISTORY)?.historyData?.clear()
                        mVideoSeriesNewAdapter.getDataByType(VideoSeriesType.HISTORY)?.historyData?.addAll(entity?.data?: emptyList())
                    }
                }
                mVideoSeriesNewAdapter.notifyDataChanged()
                // Scrolls back to the top whenever history was applied and the list is not empty,
                // so a history update after a watched event brings the list back to the first row.
                if (mVideoSeriesNewAdapter.dataCount>0){
                    RecyclerViewScollerHelper.smoothMoveToPosition(recyclerView,0)
                }
            }

            // Errors leave the history section as it was, with no logging.
            override fun onMyError(e: Throwable) {

            }

            override fun onEnd() {

            }
        })
    }
    private fun isAudio():Boolean{
        // Only an exact match of the module id selects audio behaviour.
        return mModuleParam.moduleId=="LISTEN_AUDIO"
    }
    private fun getVideoListData(page:Int){
        // The page size of 20 here must match the 20 used in the paging check below.
        ExtensionModel.getVideoSeriesList(page,20,mModuleParam.moduleId).subscribe(object : NetSubscriber<AbsData<BasePageListResponse<VideoSeriesBean>>>() {
            override fun onMyNext(entity: AbsData<BasePageListResponse<VideoSeriesBean>>?) {
                // The first page replaces the type 3 list, and each later page is appended to it.
                if (entity?.data?.records.isNullOrEmpty()){
                    mVideoSeriesNewAdapter.removeDataByType(VideoSeriesType.SERIES_CATEGORY)
                }else{
                    // The first non-empty response creates the section from the records list
                    // itself.
                    if (mVideoSeriesNewAdapter.getDataByType(VideoSeriesType.SERIES_CATEGORY)==null){
                        mVideoSeriesNewAdapter.data.add(VideoSeriesEntity(type = VideoSeriesType.SERIES_CATEGORY,videoCategoryData =entity?.data?.records as MutableList<VideoSeriesBean>))
                    }else{
                        // For example, page 1 after a refresh clears the old records, and page 2
                        // then appends its 20 records behind them.
                        if (page == 1) mVideoSeriesNewAdapter.getDataByType(VideoSeriesType.SERIES_CATEGORY)?.videoCategoryData?.clear()
                        mVideoSeriesNewAdapter.getDataByType(VideoSeriesType.SERIES_CATEGORY)?.videoCategoryData?.addAll(entity?.data?.records?: arrayListOf())
                    }
                }
                // Redraws before the paging state is set. With a total of 45, page 2 covers 40
                // items, so loadMoreComplete keeps paging on. Page 3 covers 60, which is at least
                // 45, so NoMoreLoad ends it. A missing total counts as 0 and also ends it.
                mVideoSeriesNewAdapter.notifyDataChanged()
                // Loading more stays on while the pages so far hold fewer than the total.
                if (page * 20 < (entity?.data?.total ?: 0)) mVideoSeriesNewAdapter.loadMoreComplete() else mVideoSeriesNewAdapter.NoMoreLoad()
            }

            override fun onMyError(e: Throwable) {
                e.printStackTrace()
            }

            // This runs after an answer, so the refresh spinner stops.
            override fun onEnd() {
                // Only this request clears the spinner, because the banner and history onEnd
                // bodies are empty.
                swipeLayout.isRefreshing=false
            }
        })
    }
}
