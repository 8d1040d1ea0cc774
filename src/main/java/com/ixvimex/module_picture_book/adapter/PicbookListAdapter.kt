/*
 * Shows picture books of a category, built on BaseRecyclerAdapter. Each holder finds its cover,
 * name and difficulty views once in init, and bind fills them from a PicbookDetailBean, loading
 * the cover through ImageLoaderWrapper.
 */
package com.ixvimex.module_picture_book.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper
import com.ixvimex.commonsdk.base.weight.recycler.BaseRecyclerAdapter
import com.ixvimex.commonsdk.base.weight.recycler.BaseViewHolder
import com.ixvimex.module_picture_book.R
import com.ixvimex.module_picture_book.bean.PicbookDetailBean

/**
 * 绘本分类列表适配器
 */
class PicbookListAdapter : BaseRecyclerAdapter<PicbookDetailBean, PicbookListAdapter.VideoPicbookViewHolder>() {
    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): VideoPicbookViewHolder {
        // Every row uses the same layout, whatever the view type.
        val holder = VideoPicbookViewHolder(R.layout.item_picbook_category_item, parent)
        return holder
    }

    class VideoPicbookViewHolder(resId: Int, parent: ViewGroup) :
        BaseViewHolder<PicbookDetailBean>(resId, parent) {
        lateinit var ivPicbookCategoryItemAlbum: ImageView//绘本封面
        lateinit var tvPicbookCategoryItemName: TextView//绘本名称
        lateinit var tvPicbookCategoryItemDifficult: TextView//绘本难度

        override fun init(context: Context) {
            // Calls the base init before the view lookups, which fill the lateinit fields bind
            // relies on.
            super.init(context)
            ivPicbookCategoryItemAlbum = itemView.findViewById(R.id.iv_picbook_category_item_album)
            tvPicbookCategoryItemName = itemView.findViewById(R.id.tv_picbook_category_item_name)
            tvPicbookCategoryItemDifficult =
                itemView.findViewById(R.id.tv_picbook_category_item_difficult)
        }

        override fun bind(item: PicbookDetailBean, position: Int) {
            super.bind(item, position)
            // A null cover URL is passed as an empty string to the loader.
            ImageLoaderWrapper.loadPic(context, item.coverUrl ?: "", ivPicbookCategoryItemAlbum)
            tvPicbookCategoryItemName.text = item.name
            // The level follows the difficulty prefix; a null level is printed as text.
            tvPicbookCategoryItemDifficult.text = "难度${item.lv}"
        }
    }
}
