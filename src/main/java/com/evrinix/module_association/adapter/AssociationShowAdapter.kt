/*
 * Binds each AssociationShowBean to a grid cell for the showcase list, with a rounded-corner cover
 * image, the title, and labelled name and age lines. It passes null as the starting data, and the
 * fragment that owns the adapter fills the rows.
 */
package com.evrinix.module_association.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper
import com.evrinix.module_association.R
import com.evrinix.module_association.bean.AssociationShowBean

class AssociationShowAdapter(mContext: Context) : AbsAdapter<AssociationShowBean>(
    mContext,
    R.layout.association_item_show,
    null
) {
    override fun convert(helper: BaseViewHolder, item: AssociationShowBean) {
        // 16 is the corner radius handed to the image loader.
        ImageLoaderWrapper.loadRoundCornerPicWithNoDefault(mContext, item.imageFileUrl, helper.getView<ImageView>(R.id.iv_show), 16)
        helper.setText(R.id.tv_title, item.title)
        // The label text means "Student name:", and the age line below uses "Age:".
        helper.setText(R.id.tv_name, "学生姓名：${item.stdName}")
        helper.setText(R.id.tv_age, "年龄：${item.age}")
    }
}
