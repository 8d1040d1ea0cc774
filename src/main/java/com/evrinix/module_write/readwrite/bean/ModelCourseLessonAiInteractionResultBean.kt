package com.evrinix.module_write.readwrite.bean

/**
 * 智能模型AI交互接口-阅读改写练习结果
 */
data class ModelCourseLessonAiInteractionResultBean(
    val curriculumId: Int,
    val barrierId: Int,
    val batchNum: String,
    val nowSteps: Int,
    val openMonthTotal: Int,
    val falseList: List<Int>,
    val trueList: List<Int>
)
