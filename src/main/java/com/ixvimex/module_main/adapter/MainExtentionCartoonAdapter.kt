/*
 * Binds cartoon items into a two-column grid of square covers. The cover size and the item width
 * are derived from the screen width, and a spacer on one side is hidden depending on the column.
 */
package com.ixvimex.module_main.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseViewHolder
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter
import com.ixvimex.commonsdk.base.utils.DeviceUtils
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper
import com.ixvimex.module_main.R
import com.ixvimex.module_main.bean.MainExtentionCartoonBean

class MainExtentionCartoonAdapter(mContext: Context) : AbsAdapter<MainExtentionCartoonBean>(mContext, R.layout.main_item_extention_cartoon, null) {

    override fun convert(helper: BaseViewHolder, item: MainExtentionCartoonBean?) {
        if (item != null) {
            ImageLoaderWrapper.loadPic(mContext, item.imageFile.assembledUrl, helper.getView(R.id.iv_cover))
            helper.setText(R.id.tv_name, item.name)
            val album = helper.getView<ImageView>(R.id.iv_cover)
            // The cover is a square of (screen width − 28dp − 12dp) / 2. For example, a 1080px
            // screen at density 3 gives (1080 − 84 − 36) / 2 = 480px on each side.
            val screenWidth = DeviceUtils.getScreenWidth(mContext)
            val albumParams = album.layoutParams
            albumParams.height = (screenWidth -  DeviceUtils.dip2px(mContext, 28f) - DeviceUtils.dip2px(mContext, 12f)) / 2
            albumParams.width = (screenWidth -  DeviceUtils.dip2px(mContext, 28f) - DeviceUtils.dip2px(mContext, 12f)) / 2
            album.layoutParams = albumParams

            // The container width equals the cover side, so each card fills exactly one column.
            val book = helper.getView<LinearLayout>(R.id.ll_cartoon)
            val bookParams = book.layoutParams
            bookParams.width = (screenWidth -  DeviceUtils.dip2px(mContext, 28f) - DeviceUtils.dip2px(mContext, 12f)) / 2
            book.layoutParams = bookParams

            // Even positions are the left column and lose their left spacer, and odd positions
            // lose their right one. Here the toggle sits inside the null check, so a null item
            // leaves the spacers as the recycled view had them.
            if (helper.adapterPosition % 2 == 0) {
                helper.getView<View>(R.id.v_left).visibility = View.GONE
                helper.getView<View>(R.id.v_right).visibility = View.VISIBLE
            } else if (helper.adapterPosition % 2 == 1) {
                helper.getView<View>(R.id.v_left).visibility = View.VISIBLE
                helper.getView<View>(R.id.v_right).visibility = View.GONE
            }
        }
    }
}
