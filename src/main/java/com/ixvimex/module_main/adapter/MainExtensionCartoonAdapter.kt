/*
 * Binds video items into cards that show a name and a rounded cover. While isvip is "0", each
 * cover is tinted with the colorblack80 filter. setIsVip replaces the flag and rebinds every row
 * so all covers follow the new value.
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

class MainExtensionCartoonAdapter(var isvip: String) : BaseQuickAdapter<ExtentionIndexVideoListBean.ExtentionIndexVideoBean, BaseViewHolder>(R.layout.item_extension_cartoon_item, null) {

    override fun convert(helper: BaseViewHolder, item: ExtentionIndexVideoListBean.ExtentionIndexVideoBean?) {
        if (item != null) {
            helper.setText(R.id.tv_extension_cartoon_item_name, item.name)
            val ivAlbum = helper.getView<ImageView>(R.id.iv_extension_cartoon_item_album)
            // A null coverUrl is passed as an empty string. The corner radius comes from the
            // corner12 dimension resource.
            ivAlbum.loadRound(item.coverUrl ?: "", roundRadius = R.dimen.corner12)
            // Both branches set a filter, so a recycled view never keeps the colorblack80 tint
            // once isvip is anything other than "0".
            if (isvip == "0") {
                helper.getView<ImageView>(R.id.iv_extension_cartoon_item_album).setColorFilter(ContextCompat.getColor(mContext, R.color.colorblack80), PorterDuff.Mode.SRC_ATOP)
            } else {
                helper.getView<ImageView>(R.id.iv_extension_cartoon_item_album).setColorFilter(ContextCompat.getColor(mContext, R.color.colorblack00), PorterDuff.Mode.SRC_ATOP)
            }
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, which applies the new flag to covers already on
     * screen.
     */
    fun setIsVip(vip: String) {
        this.isvip = vip
        notifyDataSetChanged()
    }

}
