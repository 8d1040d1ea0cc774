/*
 * Shows a list of video series, each row holding a title, a two-column grid of seasons and a
 * "more" button. Each row's holder builds its views and inner grid adapter once in init, and bind
 * refills them for every row it shows. Clicks on a grid item reach onInnerChildClickListener with
 * the row's data index and the item's index within that grid.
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
import com.ixvimex.commonsdk.base.weight.DrawableCenterTextView
import com.ixvimex.commonsdk.base.weight.recycler.BaseItemDecoration
import com.ixvimex.commonsdk.base.weight.recycler.BaseRecyclerAdapter
import com.ixvimex.commonsdk.base.weight.recycler.BaseViewHolder
import com.ixvimex.commonsdk.base.weight.recycler.OnChildClickListener
import com.evrinix.module_video.R
import com.evrinix.module_video.bean.VideoSeriesBean

class VideoSeriesCategoryAdapter :
    BaseRecyclerAdapter<VideoSeriesBean, VideoSeriesCategoryAdapter.VideoViewHolder>() {
    var onInnerChildClickListener: OnChildClickListener? = null
    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int) =
        VideoViewHolder(R.layout.item_category_list, parent).apply {
            // The row index is worked out at click time, so it follows whatever row the holder is
            // bound to then; for example, adapter position 3 with one header gives data index 2.
            mVideoSeriesAdapter.setOnItemClickListener { _, view, i ->
                onInnerChildClickListener?.onChildClick(parent, view, adapterPosition - headersCount, i)
            }
        }

    class VideoViewHolder(resId: Int, parent: ViewGroup) : BaseViewHolder<VideoSeriesBean>(resId, parent) {
        lateinit var mRecyclerView: RecyclerView
        lateinit var mTvTitle: TextView
        lateinit var mTvMore: TextView
        lateinit var mVideoSeriesAdapter: VideoSeriesAdapter
        override fun init(context: Context) {
            super.init(context)
            mRecyclerView = itemView.findViewById(R.id.rv_item_category)
            mTvTitle = itemView.findViewById(R.id.tv_title)
            mTvMore = itemView.findViewById<DrawableCenterTextView>(R.id.tv_more)
            mVideoSeriesAdapter = VideoSeriesAdapter()
            mRecyclerView.init(GridLayoutManager(context, 2), mVideoSeriesAdapter).also {
                // This check adds the 12dp spacing decoration only once, so spacing does not stack
                // if a decoration is already present.
                if (it.itemDecorationCount == 0) {
                    it.addItemDecoration(
                        BaseItemDecoration.Builder().apply { setSpace(ConvertUtils.dp2px(12f)) }.build()
                    )
                }
            }
            // Registers the more button with the base holder's child-click handling, so taps on it
            // can reach the outer adapter.
            addOnChildItemClickListener(mTvMore)
        }

        override fun bind(item: VideoSeriesBean?, position: Int) {
            super.bind(item, position)
            mTvTitle.text = item?.name
            // At most four seasons are shown; the "more" button appears once that limit is reached.
            mVideoSeriesAdapter.setData(item?.seasonList?.take(4))
            mVideoSeriesAdapter.notifyDataChanged()
            mTvMore.switchVisible(mVideoSeriesAdapter.data.size >= 4)
        }
    }
}
