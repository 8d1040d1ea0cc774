package com.ixvimex.module_main.bean

/**
 * 首页推荐影视版块
 */
data class ExtentionIndexVideoListBean(
    val records: List<ExtentionIndexVideoBean>? = null
) {
    /**
     * 影视详情
     */
    data class ExtentionIndexVideoBean(
        val seriesId: Int? = null,
        val name: String? = null,
        val coverUrl: String? = null,
        val seasonCount: Int? = null
    )


}
