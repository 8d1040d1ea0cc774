/*
 * Carries one practice exam result: right and wrong counts, assessment lists, per-answer
 * VoiceResultBean entries and timing, tied to curriculum, barrier and batch.
 */
package com.evrinix.module_write.readwrite.bean

data class ModelCourseLessonPracticeExamResultBean(
    val curriculumId: Int,
    val barrierId: Int,
    val batchNum: String,
    val trueTotal: Int,
    val falseTotal: Int,
    val trueAssess: List<Int>,
    val falseAssess: List<Int>,
    val answers: List<VoiceResultBean>,
    val nowSteps: Int,
    val totalTime: Int,
    val trueRate: Int,
    val openMonth: Int
)
