package com.evrinix.module_write.readwrite.bean

/**
 * text is the address of the retell guide page.
 */
data class ModelCourseRetellGuideBean(
    val text: String?
)
