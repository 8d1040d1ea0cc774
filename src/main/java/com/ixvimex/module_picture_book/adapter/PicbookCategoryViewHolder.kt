/*
 * A view holder that shows a whole set of categories as a vertical list of PicbookCategoryAdapter
 * rows inside a plain RecyclerView layout. init creates the inner adapter and list once. Each bind
 * swaps in the entity's categoryData. Click handling on the inner adapter is attached from outside
 * after construction.
 */
package com.ixvimex.module_picture_book.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.ixvimex.commonsdk.base.weight.recycler.BaseItemDecoration
import com.ixvimex.commonsdk.base.weight.recycler.BaseViewHolder
import com.ixvimex.commonsdk.base.utils.init
import com.ixvimex.module_picture_book.R
import com.ixvimex.module_picture_book.bean.PicbookCategoryEntity

class PicbookCategoryViewHolder(parent: ViewGroup) : BaseViewHolder<PicbookCategoryEntity>(R.layout.layout_recyclerview_only, parent) {
    lateinit var mRecyclerView: RecyclerView
    /**
     * Public so the creating adapter can attach its category and "more" click handlers right after
     * construction.
     */
    lateinit var mPicbookCategoryAdapter: PicbookCategoryAdapter

    override fun init(context: Context) {
        super.init(context)

        mRecyclerView = itemView.findViewById(R.id.recyclerView)
        mPicbookCategoryAdapter = PicbookCategoryAdapter()
        val layoutManager = LinearLayoutManager(this.context)
        val recyclerView = mRecyclerView.init(layoutManager, mPicbookCategoryAdapter)

        // This guard keeps the 12dp spacing decoration from being added twice to the same list.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(BaseItemDecoration.Builder().setSpace(ConvertUtils.dp2px(12f)).build())
        }
    }

    override fun bind(item: PicbookCategoryEntity, position: Int) {
        super.bind(item, position)

        // The inner list is replaced as a whole and redrawn on every bind; there is no diffing.
        mPicbookCategoryAdapter.setData(item.categoryData)
        mPicbookCategoryAdapter.notifyDataChanged()
    }
}
