/*
 * Describes one section of a multi-type list. getItemType returns type, so the adapter chooses the
 * row kind from it, and sortNo defaults to type.
 */
package com.ixvimex.module_picture_book.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class PicbookCategoryEntity(
    @PicbookCategoryType
    val type: Int,
    var title: String = "",
    var showMore: Boolean = true,
    var recentrData: MutableList<PicbookDetailBean>? = null,
    var categoryData: MutableList<PicbookCategoryListBean.PicbookCategoryBean>? = null,
    var sortNo: Int = type,
) : MultiItemEntity {
    override fun getItemType(): Int = type
}
