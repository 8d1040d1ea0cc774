/*
 * Binds book items into a three-column grid. The cover size and the item width are both worked out
 * from the screen width at bind time, so they follow the device. Spacer views on each side are
 * shown or hidden by column, which keeps gaps only between columns.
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
import com.ixvimex.module_main.bean.MainExtentionBookBean

class MainExtentionBookAdapter(mContext: Context) : AbsAdapter<MainExtentionBookBean>(mContext, R.layout.main_item_extention_book, null) {

    override fun convert(helper: BaseViewHolder, item: MainExtentionBookBean?) {
        if (item != null) {
            ImageLoaderWrapper.loadPic(mContext, item.imageFile.assembledUrl, helper.getView(R.id.iv_cover))
            helper.setText(R.id.tv_name, item.name)
            val album = helper.getView<ImageView>(R.id.iv_cover)
            // Each column is (screen width − 28dp − 12dp) / 3. For example, a 1080px screen at
            // density 3 gives (1080 − 84 − 36) / 3 = 320px for the cover height.
            val screenWidth = DeviceUtils.getScreenWidth(mContext)
            val albumParams = album.layoutParams
            albumParams.height = (screenWidth - DeviceUtils.dip2px(mContext, 28f) - DeviceUtils.dip2px(mContext, 12f)) / 3
            // Multiplying by 108 happens before dividing by 90, so the width keeps the 108:90
            // ratio. For example, 320 * 108 / 90 gives 384px.
            albumParams.width = (screenWidth - DeviceUtils.dip2px(mContext, 28f) - DeviceUtils.dip2px(mContext, 12f)) / 3 * 108 / 90
            album.layoutParams = albumParams

            // The container gets the same column width as the cover height, so the card lines up
            // with its grid column.
            val book = helper.getView<LinearLayout>(R.id.ll_book)
            val bookParams = book.layoutParams
            bookParams.width = (screenWidth - DeviceUtils.dip2px(mContext, 28f) - DeviceUtils.dip2px(mContext, 12f)) / 3
            book.layoutParams = bookParams
        }


        // The column comes from adapterPosition % 3. Column 0 hides the left spacer, column 2
        // hides the right one, and the middle column keeps both. This runs even when item is null,
        // so spacers are still set on such rows.
        if (helper.adapterPosition % 3 == 0) {
            helper.getView<View>(R.id.v_left).visibility = View.GONE
            helper.getView<View>(R.id.v_right).visibility = View.VISIBLE
        } else if (helper.adapterPosition % 3 == 1) {
            helper.getView<View>(R.id.v_left).visibility = View.VISIBLE
            helper.getView<View>(R.id.v_right).visibility = View.VISIBLE
        } else if (helper.adapterPosition % 3 == 2) {
            helper.getView<View>(R.id.v_left).visibility = View.VISIBLE
            helper.getView<View>(R.id.v_right).visibility = View.GONE
        }
    }
}
