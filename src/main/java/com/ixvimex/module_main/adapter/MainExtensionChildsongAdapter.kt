/*
 * Binds video items into cards with a name and a rounded cover, using a layout and a corner8
 * radius of its own. While isvip is "0", each cover gets the colorblack80 filter; any other value
 * applies colorblack00. setIsVip replaces the flag and rebinds all rows.
 */
package com.ixvimex.module_main.adapter

import android.graphics.PorterDuff
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvimex.commonsdk.base.utils.loadRound
import com.ixvimex.module_main.R
import com.ixvimex.module_main.bean.ExtentionIndexVideoListBean

class MainExtensionChildsongAdapter(var isvip: String) :
    BaseQuickAdapter<ExtentionIndexVideoListBean.ExtentionIndexVideoBean, BaseViewHolder>(
        R.layout.item_extension_childsong_recommend_item,
        null
    ) {

    override fun convert(helper: BaseViewHolder, item: ExtentionIndexVideoListBean.ExtentionIndexVideoBean?) {
        if (item != null) {
            helper.setText(R.id.tv_extension_childsong_item_name, item.name)
            val ivAlbum = helper.getView<ImageView>(R.id.iv_extension_childsong_item_album)
            // A null coverUrl becomes an empty string. The second argument is passed as null, and
            // the radius comes from the corner8 dimension resource.
            ivAlbum.loadRound(item.coverUrl ?: "", null, R.dimen.corner8)
            // The check is an exact string comparison, so null or any other text takes the
            // colorblack00 branch. Setting a filter in both branches keeps recycled views from
            // holding the other tint.
            if (isvip == "0") {
                helper.getView<ImageView>(R.id.iv_extension_childsong_item_album)
                    .setColorFilter(
                        ContextCompat.getColor(mContext, R.color.colorblack80),
                        PorterDuff.Mode.SRC_ATOP
                    )
            } else {
                helper.getView<ImageView>(R.id.iv_extension_childsong_item_album)
                    .setColorFilter(
                        ContextCompat.getColor(mContext, R.color.colorblack00),
                        PorterDuff.Mode.SRC_ATOP
                    )
            }
        }
    }

    /**
     * Rebinding the whole list is what lets covers already on screen pick up the new flag.
     */
    fun setIsVip(vip: String) {
        this.isvip = vip
        notifyDataSetChanged()
    }

}
