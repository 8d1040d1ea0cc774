/*
 * Shows a sectioned list in which each VideoSeriesEntity's type picks one of three row holders: a
 * single banner, a horizontal history strip or a vertical list of categories. notifyDataChanged
 * sorts entities by type before refreshing, so the numeric type values decide the order of
 * sections on screen. Clicks inside the nested history and category lists go out through
 * onInnerChildClickListener with both the outer row position and the inner item position. Those
 * two holders also open screens themselves, passing this adapter's moduleParam.
 */
package com.evrinix.module_video.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.ixvimex.commonsdk.base.utils.init
import com.ixvimex.commonsdk.base.utils.loadRound
import com.ixvimex.commonsdk.base.weight.BetterRecyclerView
import com.ixvimex.commonsdk.base.weight.BoldTextView
import com.ixvimex.commonsdk.base.weight.recycler.BaseItemDecoration
import com.ixvimex.commonsdk.base.weight.recycler.BaseRecyclerAdapter
import com.ixvimex.commonsdk.base.weight.recycler.BaseViewHolder
import com.ixvimex.commonsdk.base.weight.recycler.OnChildClickListener
import com.evrinix.module_video.R
import com.evrinix.module_video.activity.ExtensionListeningActivity
import com.evrinix.module_video.activity.VideoEpisodeActivity
import com.evrinix.module_video.activity.VideoSeasonActivity
import com.evrinix.module_video.bean.ModuleParam
import com.evrinix.module_video.bean.VideoSeriesBean
import com.evrinix.module_video.bean.VideoSeriesEntity
import com.evrinix.module_video.bean.VideoSeriesType

/**
 * 说明：影视大全数据适配器
 */
class VideoSeriesNewAdapter(val moduleParam: ModuleParam) :
        BaseRecyclerAdapter<VideoSeriesEntity, BaseViewHolder<VideoSeriesEntity>>() {

    /**
     * Receives clicks from the nested lists as (parent, clicked view, outer row position, inner
     * item position); while it is null those clicks are dropped.
     */
    var onInnerChildClickListener: OnChildClickListener? = null

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): BaseViewHolder<VideoSeriesEntity> {
        // The view type is the entity's type (see getViewType), and any type other than BANNER or
        // HISTORY gets a category holder.
        return when (viewType) {
            // banner
            VideoSeriesType.BANNER -> {
                return VideoSeriesBannerViewHolder(parent)
            }
            // watch history
            VideoSeriesType.HISTORY -> {
                val holder = VideoSeriesHistoryViewHolder(parent)
                // holder.adapterPosition is read when the click happens, not when the holder is
                // created, so it gives the row's position after any re-sort.
                holder.mVideoHistoryAdapter.setOnItemClickListener { _, view, position ->
                    onInnerChildClickListener?.onChildClick(parent, view, holder.adapterPosition, position)
                }
                holder
            }
            else -> {
                val holder = VideoSeriesCategoryViewHolder(parent)
                // Same forwarding as the history row: outer position from the holder at click
                // time, inner position from the nested adapter.
                holder.mVideoSeriesCategoryAdapter.setOnItemClickListener { _, view, position ->
                    onInnerChildClickListener?.onChildClick(parent, view, holder.adapterPosition, position)
                }
                holder
            }
        }

    }

    override fun onViewHolderBind(holder: BaseViewHolder<VideoSeriesEntity>, position: Int) {
        super.onViewHolderBind(holder, position)
    }

    override fun getViewType(position: Int): Int {
        return getItem(position).type
    }

    /**
     * sortBy is stable, so entities sharing a type keep their insertion order; for example types
     * [3, 1, 3] become [1, 3, 3]. An empty or one-item list needs no sort.
     */
    override fun notifyDataChanged() {
        if(data.size > 1){
            data.sortBy { it.type }
        }
        super.notifyDataChanged()
    }

    /**
     * Returns only the first entity of that type, or null when none exists.
     */
    fun getDataByType(videoSeriesType:Int) : VideoSeriesEntity?{
        return data.firstOrNull { it.type == videoSeriesType }
    }

    /**
     * Removes only the first match and does not notify, so the screen changes only after a later
     * notify call, such as notifyDataChanged.
     */
    fun removeDataByType(videoSeriesType:Int){
        val videoSeriesEntity = data.firstOrNull { it.type == videoSeriesType }
        if(videoSeriesEntity != null){
            data.remove(videoSeriesEntity)
        }
    }

    //轮播图类型 ViewHolder
    inner class VideoSeriesBannerViewHolder(parent: ViewGroup) : BaseViewHolder<VideoSeriesEntity>(R.layout.item_video_series_banner, parent) {
        lateinit var mIvVideoBannerAlbum: ImageView
        lateinit var mTvVideoBannerAlbumName: TextView

        override fun init(context: Context) {
            super.init(context)
            mIvVideoBannerAlbum = itemView.findViewById(R.id.iv_video_banner_album)
            mTvVideoBannerAlbumName = itemView.findViewById<BoldTextView>(R.id.tv_video_banner_name)

            addOnChildItemClickListener(mIvVideoBannerAlbum)
        }

        override fun bind(item: VideoSeriesEntity, position: Int) {
            super.bind(item, position)
            // Only the first banner entry is shown; a missing list or cover URL passes an empty
            // string to the image loader.
            mIvVideoBannerAlbum.loadRound(
                item.bannerData?.get(0)?.coverUrl
                    ?: "", roundRadius = R.dimen.corner14,
            )
            // A null name leaves the text empty.
            mTvVideoBannerAlbumName.text = item.bannerData?.get(0)?.name
        }
    }

    //观看记录 ViewHolder
    inner class VideoSeriesHistoryViewHolder(parent: ViewGroup) : BaseViewHolder<VideoSeriesEntity>(R.layout.item_video_series_history, parent) {
        lateinit var mRecyclerView: RecyclerView
        lateinit var mVideoHistoryAdapter: VideoHistoryAdapter

        override fun init(context: Context) {
            super.init(context)
            mRecyclerView = itemView.findViewById<BetterRecyclerView>(R.id.rv_video_history)
            mVideoHistoryAdapter = VideoHistoryAdapter()
            mRecyclerView.init(LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false), mVideoHistoryAdapter).apply {
                // The count check stops a second decoration from stacking up when this
                // RecyclerView already has one; spacing is 12dp between items and at the edges.
                if (this.itemDecorationCount == 0) {
                    val itemDecoration = BaseItemDecoration.Builder().apply {
                        setSpace(ConvertUtils.dp2px(12.0f))
                        setEdgeSpace(ConvertUtils.dp2px(12.0f))
                        setIncludeFirst(false)
                    }.build()
                    addItemDecoration(itemDecoration)
                }
                // Snaps the nearest item to the start edge after a fling.
                GravitySnapHelper(Gravity.START).attachToRecyclerView(this)
            }
            // Opens the episode screen for the tapped history entry, using its series, season and
            // episode ids.
            mVideoHistoryAdapter.setOnItemClickListener{ _, _, position ->
                val model = mVideoHistoryAdapter.data[position]
                VideoEpisodeActivity.start(getContext(), model.seriesId, model.seasonId, model.episodeId, moduleParam)
            }
        }

        override fun bind(item: VideoSeriesEntity, position: Int) {
            super.bind(item, position)
            // Replaces the nested list with this entity's history, or with nothing if historyData
            // is null, and then redraws all of it.
            mVideoHistoryAdapter.data?.clear()
            mVideoHistoryAdapter.data?.addAll(item.historyData ?: arrayListOf())
            mVideoHistoryAdapter.notifyDataSetChanged()
        }

    }

    //视频分类 ViewHolder
    inner class VideoSeriesCategoryViewHolder(parent: ViewGroup) : BaseViewHolder<VideoSeriesEntity>(R.layout.layout_recyclerview_only, parent) {
        lateinit var mRecyclerView: RecyclerView
        lateinit var mVideoSeriesCategoryAdapter: VideoSeriesCategoryAdapter
        override fun init(context: Context) {
            super.init(context)
            mRecyclerView = itemView.findViewById(R.id.recyclerView)
            mVideoSeriesCategoryAdapter = VideoSeriesCategoryAdapter()
            // Vertical list of categories with 16dp between items; the count check keeps it to one
            // decoration.
            mRecyclerView.init(LinearLayoutManager(getContext()), mVideoSeriesCategoryAdapter).apply {
                if (this.itemDecorationCount == 0) {
                    val itemDecoration = BaseItemDecoration.Builder().apply {
                        setSpace(ConvertUtils.dp2px(16.0f))
                    }.build()
                    addItemDecoration(itemDecoration)
                }
            }
            // position is the category's index and subPosition is the season's index inside it.
            // The LISTEN_AUDIO module opens the listening screen and every other module opens the
            // episode screen. If seasonList is null, the season id is null. The listener always
            // reports the click as handled.
            mVideoSeriesCategoryAdapter.onInnerChildClickListener = OnChildClickListener { _, view, position, subPosition ->
                mVideoSeriesCategoryAdapter.getItem(position)?.apply {
                    if(moduleParam.moduleId == "LISTEN_AUDIO"){
                        ExtensionListeningActivity.start(getContext(),seriesId,seasonList?.get(subPosition)?.seasonId,moduleParam = moduleParam)
                    }else{
                        VideoEpisodeActivity.start(getContext(), seriesId,seasonList?.get(subPosition)?.seasonId,moduleParam = moduleParam)
                    }

                }
                return@OnChildClickListener true
            }
            // Only the tv_more child opens the season screen, with the whole category bean. It
            // returns false when there is no item at that position and true otherwise, even for
            // other child ids.
            mVideoSeriesCategoryAdapter.setOnItemChildClickListener { _, view, position ->
                mVideoSeriesCategoryAdapter.getItem(position)?.apply {
                    when (view.id) {
                        R.id.tv_more -> {
                            VideoSeasonActivity.start(getContext(), this, moduleParam)
                        }
                    }
                } ?: return@setOnItemChildClickListener false
                return@setOnItemChildClickListener true
            }
        }

        override fun bind(item: VideoSeriesEntity, position: Int) {
            super.bind(item, position)
            // Swaps in this entity's categories, or an empty list when videoCategoryData is null,
            // and refreshes through the base adapter's notifyDataChanged.
            mVideoSeriesCategoryAdapter.data?.clear()
            mVideoSeriesCategoryAdapter.data?.addAll(item.videoCategoryData ?: arrayListOf<VideoSeriesBean>())
            mVideoSeriesCategoryAdapter.notifyDataChanged()
        }
    }

}
