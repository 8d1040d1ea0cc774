package com.ixvimex.module_picture_book.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class PicbookCategoryEntity(
    @PicbookCategoryType
    val type: Int,
    var title: String = "",
    var showMore: Boolean = true,
    var recentrData: List<PicbookDetailBean>? = null,
    var categoryData: List<PicbookCategoryListBean.PicbookCategoryBean>? = null,
    var sortNo: Int = type,
) : MultiItemEntity {
    override fun getItemType(): Int = type
}
