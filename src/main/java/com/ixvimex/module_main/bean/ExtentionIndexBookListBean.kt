package com.ixvimex.module_main.bean

import com.ixvimex.module_picture_book.bean.PicbookDetailBean

/**
 * 首页推荐故事版块
 */
data class ExtentionIndexBookListBean(
    val records: List<PicbookDetailBean>? = null
) {
    /**
     * 首页推荐故事详情
     */
    data class ExtentionIndexBookBean(
        val bookId: Int? = null,
        val name: String? = null,
        val coverUrl: String? = null,
        val lv: String? = null
    )
}
