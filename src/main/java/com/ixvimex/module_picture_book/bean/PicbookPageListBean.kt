package com.ixvimex.module_picture_book.bean

/**
 * desc   : 绘本列表分页数据
 */
data class PicbookPageListBean(val records: List<PicbookDetailBean>? = null)
