/*
 * Binds song items into cells sized for a three-column grid. For each non-null item it loads a
 * circular cover from the item's image file URL and shows the name. It makes the cover square and
 * sets the cell's container width to one third of the screen width, after subtracting 28dp and
 * 12dp. Spacer views on either side are shown or hidden according to the cell's column, which is
 * taken from its adapter position. A null item binds nothing, so the recycled cell keeps its
 * previous content.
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
import com.ixvimex.module_main.bean.MainExtentionSongBean

class MainExtentionSongAdapter(mContext: Context) : AbsAdapter<MainExtentionSongBean>(
    mContext,
    R.layout.main_item_extention_song,
    null
) {
    override fun convert(helper: BaseViewHolder, item: MainExtentionSongBean?) {
        if (item != null) {
            ImageLoaderWrapper.loadCirclePic(
                mContext, item.imageFile.assembledUrl, helper.getView(R.id.iv_cover)
            )
            helper.setText(R.id.tv_name, item.name)
            val viewCover = helper.getView<ImageView>(R.id.iv_cover)
            val screenWidth: Int = DeviceUtils.getScreenWidth(mContext)
            val params =
                viewCover.layoutParams
            // With a 1080px-wide screen at density 3, 28dp is 84px and 12dp is 36px, so (1080 - 84
            // - 36) / 3 = 320px; the integer division drops any remainder.
            params.height = (screenWidth - DeviceUtils.dip2px(mContext, 28f)
                    - DeviceUtils.dip2px(mContext, 12f)) / 3
            params.width = (screenWidth - DeviceUtils.dip2px(mContext, 28f)
                    - DeviceUtils.dip2px(mContext, 12f)) / 3
            viewCover.layoutParams = params
            val llSong =
                helper.getView<LinearLayout>(R.id.ll_song)
            val params2 =
                llSong.layoutParams
            // Only the container width is set, so its height is left to the layout.
            params2.width = (screenWidth - DeviceUtils.dip2px(mContext, 28f)
                    - DeviceUtils.dip2px(mContext, 12f)) / 3
            llSong.layoutParams = params2
            // Positions 0, 3, 6… hide the left spacer, 1, 4… show both spacers, and 2, 5… hide the
            // right spacer. If adapterPosition is -1, Kotlin's -1 % 3 is -1, so no branch runs and
            // the spacers keep their recycled visibility.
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
}
