/*
 * The top-level adapter for the picture-book sections. Each PicbookCategoryEntity's type is also
 * its view type, and it picks either the recently-read holder or the category holder. Click wiring
 * happens once, when the holder is created. Tapping a recently-read book goes to
 * onInnerChildClickListener. Tapping a book inside a category opens PicbookDetailActivity, and
 * tapping "more" opens PicbookListActivity. Every notifyDataChanged first sorts the entries by
 * sortNo. Callers can look up or drop a section by its type.
 */
package com.ixvimex.module_picture_book.adapter

import android.view.ViewGroup
import com.ixvimex.commonsdk.base.weight.recycler.BaseRecyclerAdapter
import com.ixvimex.commonsdk.base.weight.recycler.BaseViewHolder
import com.ixvimex.commonsdk.base.weight.recycler.OnChildClickListener
import com.ixvimex.module_picture_book.R
import com.ixvimex.module_picture_book.activity.PicbookDetailActivity
import com.ixvimex.module_picture_book.activity.PicbookListActivity
import com.ixvimex.module_picture_book.bean.PicbookCategoryEntity
import com.ixvimex.module_picture_book.bean.PicbookCategoryType

class PicbookCategotyNewAdapter : BaseRecyclerAdapter<PicbookCategoryEntity, BaseViewHolder<PicbookCategoryEntity>>() {
    var onInnerChildClickListener: OnChildClickListener? = null

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): BaseViewHolder<PicbookCategoryEntity> {
        // view type 1 is the recently read row, everything else a category row
        return if (viewType == PicbookCategoryType.CATEGORY_RECENT) {
            PicbookRecentViewHolder(parent).apply {
                // Forwards the row's adapterPosition and the history item's index to the outer
                // listener.
                mPicbookHistoryAdapter.setOnItemClickListener { _, view, position ->
                    onInnerChildClickListener?.onChildClick(parent, view, adapterPosition, position)
                }
            }
        } else {
            PicbookCategoryViewHolder(parent).apply {
                // Looks up the book by category index, then by book index, and opens its detail
                // page. Returning true marks the tap as handled.
                mPicbookCategoryAdapter.onInnerChildClickListener = OnChildClickListener { group, _, parentPosition, childPosition ->
                    val detailItem = mPicbookCategoryAdapter.getData()[parentPosition].bookList[childPosition]
                    PicbookDetailActivity.start(group.context, detailItem)
                    true
                }
                // If no item exists at the position, this returns false. Only tv_more opens the
                // list page; any other child view is still reported as handled.
                mPicbookCategoryAdapter.setOnItemChildClickListener { _, view, position ->
                    val item = mPicbookCategoryAdapter.getItem(position) ?: return@setOnItemChildClickListener false

                    if (view.id == R.id.tv_more) {
                        PicbookListActivity.start(parent.context, item)
                    }
                    true
                }
            }
        }
    }

    /**
     * Adds nothing beyond the base binding.
     */
    override fun onViewHolderBind(holder: BaseViewHolder<PicbookCategoryEntity>, position: Int) {
        super.onViewHolderBind(holder, position)
    }

    /**
     * Returns the first entry with that type, or null if there is none.
     */
    fun getDataByType(picbookCategoryType: Int): PicbookCategoryEntity? {
        return getData().firstOrNull { it.type == picbookCategoryType }
    }

    /**
     * Removes only the first match and does not refresh the views. Call notifyDataChanged
     * afterwards to redraw and re-sort.
     */
    fun removeDataByType(picbookCategoryType: Int) {
        val item = getData().firstOrNull { it.type == picbookCategoryType }
        if (item != null) {
            getData().remove(item)
        }
    }

    override fun getViewType(position: Int): Int {
        return getItem(position).type
    }

    /**
     * Sorts in place before redrawing. For example, sortNo values 3, 1, 2 are drawn as 1, 2, 3.
     * sortBy is stable, so entries with equal sortNo keep their insertion order.
     */
    override fun notifyDataChanged() {
        getData().run {
            if (size > 1) {
                sortBy { it.sortNo }
            }
        }

        super.notifyDataChanged()
    }
}
