/*
 * Shows a vertical list of section rows, each built from a VideoSeasonEntity, and picks the row
 * layout from the entity's type. The category type gets an untitled two-column grid backed by
 * VideoSeasonAdapter. Every other type gets a titled two-column grid backed by
 * ExtensionCartoonAdapter, plus a visible "more" view. Taps inside either grid go out through
 * onInnerChildClickListener with both the outer row position and the inner item position.
 * notifyDataChanged sorts the entries by type before refreshing, so sections appear in ascending
 * type order. getDataByType and removeDataByType look up entries by that same type.
 */
package com.evrinix.module_video.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.ixvimex.commonsdk.base.utils.init
import com.ixvimex.commonsdk.base.utils.switchVisible
import com.ixvimex.commonsdk.base.weight.recycler.BaseItemDecoration
import com.ixvimex.commonsdk.base.weight.recycler.BaseRecyclerAdapter
import com.ixvimex.commonsdk.base.weight.recycler.BaseViewHolder
import com.ixvimex.commonsdk.base.weight.recycler.OnChildClickListener
import com.evrinix.module_video.R
import com.evrinix.module_video.bean.VideoSeasonEntity
import com.evrinix.module_video.bean.VideoSeasonType

class VideoSeasonNewAdapter : BaseRecyclerAdapter<VideoSeasonEntity, BaseViewHolder<VideoSeasonEntity>>() {

    /**
     * The click lambdas read this field when a click happens, not when the holder is made, so it
     * can be set at any time. While it is null, inner clicks are dropped.
     */
    var onInnerChildClickListener: OnChildClickListener? = null

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): BaseViewHolder<VideoSeasonEntity> {
        // viewType comes from getViewType, which is the entity's type. Any value other than
        // SEASON_CATEGORY falls through to the recommend layout.
        return if (viewType == VideoSeasonType.SEASON_CATEGORY) {
            val holder = VideoSeasonCategoryViewHolder(parent)
            // adapterPosition is read at click time, so it gives the row's current position. The
            // last argument is the index inside the nested adapter. parent is passed as the view
            // argument.
            holder.mVideoSeasonAdapter.setOnItemClickListener { _, itemView, position ->
                onInnerChildClickListener?.onChildClick(parent, itemView, holder.adapterPosition, position)
            }
            holder
        } else {
            val holder = VideoSeriesRecommendViewHolder(parent)
            holder.mSeriesRecommendAdapter.setOnItemClickListener { _, itemView, position ->
                onInnerChildClickListener?.onChildClick(parent, itemView, holder.adapterPosition, position)
            }
            holder
        }
    }

    override fun onViewHolderBind(holder: BaseViewHolder<VideoSeasonEntity>, position: Int) {
        super.onViewHolderBind(holder, position)
    }

    /**
     * Returns the first entry whose type matches, or null if none does.
     */
    fun getDataByType(videoSeasonType: Int): VideoSeasonEntity? {
        return getData().firstOrNull { it.type == videoSeasonType }
    }

    /**
     * Removes only the first matching entry, so duplicates of the same type stay. Nothing is
     * refreshed here; the caller must call notifyDataChanged afterwards.
     */
    fun removeDataByType(videoSeasonType: Int) {
        val entity = getData().firstOrNull { it.type == videoSeasonType }
        if (entity != null) {
            getData().remove(entity)
        }
    }


    override fun getViewType(position: Int): Int {
        return getItem(position).type
    }

    /**
     * Keeps the sections ordered by their type before refreshing.
     */
    override fun notifyDataChanged() {
        // Sorting is skipped for zero or one entry. sortBy is stable, so entries of equal type
        // keep their insertion order. For example, types [3, 1, 2] become [1, 2, 3].
        if (getData().size > 1) {
            getData().sortBy { it.type }
        }
        super.notifyDataChanged()
    }


    inner class VideoSeasonCategoryViewHolder(parent: ViewGroup) :
        BaseViewHolder<VideoSeasonEntity>(R.layout.item_category_list_notitle, parent) {

        lateinit var mRecyclerView: RecyclerView
        lateinit var mVideoSeasonAdapter: VideoSeasonAdapter

        override fun init(context: Context) {
            super.init(context)
            mRecyclerView = itemView.findViewById(R.id.rv_item_category)
            mVideoSeasonAdapter = VideoSeasonAdapter()
            // The init extension returns the RecyclerView, which is then checked for existing
            // decorations.
            val rv = mRecyclerView.init(GridLayoutManager(this.context, 2), mVideoSeasonAdapter)
            // This guard stops a second spacing decoration from being stacked if the RecyclerView
            // already has one.
            if (rv.itemDecorationCount == 0) {
                val itemDecoration = BaseItemDecoration.Builder()
                    .setSpace(ConvertUtils.dp2px(12f))
                    .build()
                rv.addItemDecoration(itemDecoration)
            }
        }

        override fun bind(item: VideoSeasonEntity, position: Int) {
            super.bind(item, position)
            // The nested data is replaced on every bind, because a recycled holder may show a
            // different row.
            mVideoSeasonAdapter.setData(item.videoSeasonData)
            mVideoSeasonAdapter.notifyDataChanged()
        }

    }


    inner class VideoSeriesRecommendViewHolder(parent: ViewGroup) :
        BaseViewHolder<VideoSeasonEntity>(R.layout.item_category_list, parent) {

        lateinit var mRecyclerView: RecyclerView
        lateinit var mTvTitle: TextView
        lateinit var mTvMore: TextView
        lateinit var mSeriesRecommendAdapter: ExtensionCartoonAdapter

        override fun init(context: Context) {
            super.init(context)
            mTvTitle = itemView.findViewById(R.id.tv_title)
            mTvMore = itemView.findViewById(R.id.tv_more)
            // The "more" view is always visible in this layout. It is also registered for child
            // clicks at the end of init.
            mTvMore.switchVisible(true)
            mRecyclerView = itemView.findViewById(R.id.rv_item_category)
            mSeriesRecommendAdapter = ExtensionCartoonAdapter()
            val rv = mRecyclerView.init(GridLayoutManager(context, 2), mSeriesRecommendAdapter)
            if (rv.itemDecorationCount == 0) {
                val itemDecoration = BaseItemDecoration(ConvertUtils.dp2px(10f))
                rv.addItemDecoration(itemDecoration)
            }
            addOnChildItemClickListener(mTvMore)
        }

        override fun bind(item: VideoSeasonEntity, position: Int) {
            super.bind(item, position)
            mTvTitle.text = "相关内容"
            // If the nested data list is null, both steps are skipped. A null recommend list is
            // treated as empty, so items from a previously bound row are cleared.
            mSeriesRecommendAdapter.data?.clear()
            mSeriesRecommendAdapter.data?.addAll(item.videoSeriesRecommendData ?: arrayListOf())
            mSeriesRecommendAdapter.notifyDataSetChanged()
        }
    }
}
