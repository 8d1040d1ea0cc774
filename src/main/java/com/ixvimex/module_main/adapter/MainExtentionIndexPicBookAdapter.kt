/*
 * Binds picture-book items into cards with a name and a cover loaded by Glide. The cover gets
 * rounded corners and an error image. While isvip is "0", the cover is tinted with colorblack80.
 * setIsVip changes the flag and rebinds all rows.
 */
package com.ixvimex.module_main.adapter

import android.graphics.PorterDuff
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telrilio.commonlib.widget.imageloader.GlideTransformations
import com.ixvimex.module_main.R
import com.ixvimex.module_picture_book.bean.PicbookDetailBean

class MainExtentionIndexPicBookAdapter(var isvip: String) : BaseQuickAdapter<PicbookDetailBean, BaseViewHolder>(R.layout.main_item_extension_picbook_item, null) {

    override fun convert(helper: BaseViewHolder, item: PicbookDetailBean?) {
        if (item != null) {
            helper.setText(R.id.tv_extension_picbook_item_name, item.name)
            // A null coverUrl is passed as an empty string. Loading that string fails, and
            // common_bg_load_failed is shown instead.
            Glide.with(mContext)
                .load(item.coverUrl?:"")
                .error(R.drawable.common_bg_load_failed)
                .apply(GlideTransformations.createRoundOption(mContext, ConvertUtils.dp2px(6f), ConvertUtils.dp2px(12f), ConvertUtils.dp2px(6f), ConvertUtils.dp2px(12f)))
                .into(helper.getView(R.id.iv_extension_picbook_item_album))
            // Only the exact string "0" gets the colorblack80 tint. Every other value gets
            // colorblack00, so recycled views always receive one of the two filters.
            if (isvip == "0") {
                helper.getView<ImageView>(R.id.iv_extension_picbook_item_album).setColorFilter(ContextCompat.getColor(mContext, R.color.colorblack80), PorterDuff.Mode.SRC_ATOP)
            } else {
                helper.getView<ImageView>(R.id.iv_extension_picbook_item_album).setColorFilter(ContextCompat.getColor(mContext, R.color.colorblack00), PorterDuff.Mode.SRC_ATOP)
            }
        }
    }

    /**
     * notifyDataSetChanged is needed because convert reads isvip only at bind time.
     */
    fun setIsVip(vip: String) {
        this.isvip = vip
        notifyDataSetChanged()
    }

}
