package com.ixvovo.lib_common_lesson.api.bean

/**
 * description ：开始复述 AI 入参
 * <p>
 */
data class StartRetellAiRequestBean(
    val courseLessonId:Long
)
