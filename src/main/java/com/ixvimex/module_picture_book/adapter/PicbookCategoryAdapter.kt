/*
 * Shows each picture-book category as a row with a title, a "more" label and a three-column grid
 * of at most three books. Each view holder builds its own inner PicbookListAdapter once in init
 * and refills it on every bind. Taps on a book in the inner grid go to onInnerChildClickListener,
 * together with the category's data index and the book's index. Taps on the "more" label go
 * through the base adapter's child-click listener.
 */
package com.ixvimex.module_picture_book.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.ixvimex.commonsdk.base.utils.switchVisible
import com.ixvimex.commonsdk.base.weight.recycler.BaseItemDecoration
import com.ixvimex.commonsdk.base.weight.recycler.BaseRecyclerAdapter
import com.ixvimex.commonsdk.base.weight.recycler.BaseViewHolder
import com.ixvimex.commonsdk.base.weight.recycler.OnChildClickListener
import com.ixvimex.commonsdk.base.utils.init
import com.ixvimex.module_picture_book.R
import com.ixvimex.module_picture_book.bean.PicbookCategoryListBean.PicbookCategoryBean

/**
 * 绘本分类列表
 */
class PicbookCategoryAdapter : BaseRecyclerAdapter<PicbookCategoryBean, PicbookCategoryAdapter.VideoViewHolder>() {
    /**
     * Receives the parent ViewGroup, the tapped book view, the category's data index and the
     * book's index in the inner grid. While it is null, book taps are ignored.
     */
    var onInnerChildClickListener: OnChildClickListener? = null

    class VideoViewHolder(resId: Int, parent: ViewGroup) : BaseViewHolder<PicbookCategoryBean>(resId, parent) {
        lateinit var mRecyclerView: RecyclerView
        lateinit var mTvTitle: TextView
        lateinit var mTvMore: TextView

        /**
         * One inner adapter per holder, reused across binds: each bind replaces its data rather
         * than creating a new adapter.
         */
        lateinit var mPicbookListAdapter: PicbookListAdapter

        override fun init(context: Context) {
            super.init(context)

            mRecyclerView = itemView.findViewById(R.id.rv_item_category)
            mTvTitle = itemView.findViewById(R.id.tv_title)
            mTvMore = itemView.findViewById(R.id.tv_more)

            mPicbookListAdapter = PicbookListAdapter()
            val layoutManager = GridLayoutManager(context, 3)
            val recyclerView = mRecyclerView.init(layoutManager, mPicbookListAdapter)

            // The check keeps the 12dp spacing from being added a second time when the
            // RecyclerView already has a decoration; a second one would double the gaps.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(BaseItemDecoration.Builder().setSpace(ConvertUtils.dp2px(12f)).build())
            }
            // Registers tv_more as a child-click view, so a tap on it reaches the listener set
            // through setOnItemChildClickListener.
            addOnChildItemClickListener(mTvMore)
        }

        override fun bind(item: PicbookCategoryBean?, position: Int) {
            super.bind(item, position)

            // A null item hides the "more" label, as does showLookMore returning false.
            mTvMore.switchVisible(item != null && item.showLookMore())
            mTvTitle.text = item?.name
            // take(3) fills only the first grid row; a category with 7 books shows 3. A null item
            // or book list passes null to setData.
            mPicbookListAdapter.setData(item?.bookList?.take(3))
            mPicbookListAdapter.notifyDataChanged()
        }
    }

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val videoViewHolder = VideoViewHolder(R.layout.item_category_list, parent)
        // The listener is set once, when the holder is created, so it reads adapterPosition at tap
        // time and stays correct after the holder is recycled. Subtracting headersCount turns the
        // adapter position into a data index: with one header, adapter position 2 becomes category
        // 1.
        videoViewHolder.mPicbookListAdapter.setOnItemClickListener { _, view, position ->
            onInnerChildClickListener?.onChildClick(parent, view, videoViewHolder.adapterPosition - headersCount, position)
        }
        return videoViewHolder
    }
}
