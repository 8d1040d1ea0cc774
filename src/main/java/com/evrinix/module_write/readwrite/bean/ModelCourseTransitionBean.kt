/*
 * Data holder grouping a curriculum's id, name, teacher image and name, module id, and its list of
 * barriers.
 */
package com.evrinix.module_write.readwrite.bean

data class ModelCourseTransitionBean(
    val barrierVOList: List<BarrierBean>,
    val curriculumId: Int,
    val curriculumName: String,
    val tchImageUrl: String,
    val tchName: String,
    val courseModuleId: Long
) {
    /**
     * One barrier entry, with its lock flag, status, sort order and cover image.
     */
    data class BarrierBean(
        val barrierId: Int,
        val barrierType: String,
        val positionType: String,
        val coverUrl: String,//课堂头像logo
        val locked: Boolean,
        val name: String,
        val sortOrder: Int,
        val status: Int
    )
}
