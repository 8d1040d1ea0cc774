package com.ixvovo.lib_common_lesson.api.bean

/**
 * description ：获取题型流水 ID 响应bean
 * <p>
 */
data class ModelCourseLessonEnterBean(
    val batchNum:String
)
