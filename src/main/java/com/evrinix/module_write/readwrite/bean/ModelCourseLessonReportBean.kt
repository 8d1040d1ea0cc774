/*
 * Serializable data holder carrying one link URL for a lesson report.
 */
package com.evrinix.module_write.readwrite.bean

import java.io.Serializable

data class ModelCourseLessonReportBean (
    val linkUrl: String
) :Serializable
