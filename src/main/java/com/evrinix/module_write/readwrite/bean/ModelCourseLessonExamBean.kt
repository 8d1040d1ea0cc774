/*
 * Groups ExamBean items under curriculum, barrier and batch identifiers, and implements
 * Serializable.
 */
package com.evrinix.module_write.readwrite.bean

import java.io.Serializable

data class ModelCourseLessonExamBean(
    val curriculumId: Int,
    val barrierId: Int,
    val batchNum: String,
    val examList: List<ExamBean>
) : Serializable
