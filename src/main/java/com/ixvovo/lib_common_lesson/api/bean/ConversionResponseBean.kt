package com.ixvovo.lib_common_lesson.api.bean

/**
 * description ：对话数据返回
 * <p>
 */
data class ConversionResponseBean(
    val content:String,
    val picUrl:String?
)
