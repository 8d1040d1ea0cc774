package com.ixvovo.lib_common_lesson.api.bean

/**
 * description ：开始复述 AI 响应数据bean
 * <p>
 */
data class StartRetellAiResponseBean(
    val stdPrimaryInfoId:Int
)
