/*
 * Fills one picture book cell: the cover image comes from imageFile.assembledUrl and goes into
 * iv_picture, and the name goes into tv_name.
 */
package com.ixvimex.module_picture_book.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper
import com.ixvimex.module_picture_book.R
import com.ixvimex.module_picture_book.bean.PictureBookBean

class CommandBookAdapter(mContext: Context) : AbsAdapter<PictureBookBean>(mContext, R.layout.picture_book_item_picture_book, null) {
    override fun convert(helper: BaseViewHolder, item: PictureBookBean) {
        // The cast means iv_picture in the layout must be an ImageView, or binding throws
        // ClassCastException.
        ImageLoaderWrapper.loadPic(mContext, item.imageFile.assembledUrl, helper.getView<View>(R.id.iv_picture) as ImageView)
        helper.setText(R.id.tv_name, item.name)
    }
}
