/*
 * Shows one section as a horizontal, start-snapping list of recent picture books. init sets up the
 * inner RecyclerView and its PicbookHistoryAdapter, and bind uses that adapter, so bind relies on
 * init having assigned both lateinit fields.
 */
package com.ixvimex.module_picture_book.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.ixvimex.commonsdk.base.utils.init
import com.ixvimex.commonsdk.base.weight.recycler.BaseItemDecoration
import com.ixvimex.commonsdk.base.weight.recycler.BaseViewHolder
import com.ixvimex.module_picture_book.R
import com.ixvimex.module_picture_book.bean.PicbookCategoryEntity

class PicbookRecentViewHolder(parent: ViewGroup) : BaseViewHolder<PicbookCategoryEntity>(R.layout.item_picbook_category_history, parent) {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mPicbookHistoryAdapter: PicbookHistoryAdapter

    override fun init(context: Context) {
        super.init(context)
        mRecyclerView = itemView.findViewById(R.id.rv_picbook_history)
        mPicbookHistoryAdapter = PicbookHistoryAdapter()
        val builder = mRecyclerView.init(LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false), mPicbookHistoryAdapter)
        // The decoration is added only when none is present yet, so a second init on the same
        // RecyclerView does not stack extra 12dp gaps.
        if (builder.itemDecorationCount == 0) {
            val itemDecoration = BaseItemDecoration.Builder().apply {
                setSpace(ConvertUtils.dp2px(12f))
                setEdgeSpace(ConvertUtils.dp2px(12f))
                setIncludeFirst(false)
            }.build()
            builder.addItemDecoration(itemDecoration)
        }
        // After a fling the list settles so that an item lines up with the start edge.
        GravitySnapHelper(Gravity.START).attachToRecyclerView(builder)
    }

    override fun bind(item: PicbookCategoryEntity, position: Int) {
        super.bind(item, position)
        // Each bind replaces the whole inner list and refreshes it, so a recycled holder does not
        // keep the previous section's books.
        mPicbookHistoryAdapter.setData(item.recentrData)
        mPicbookHistoryAdapter.notifyDataChanged()
    }
}
