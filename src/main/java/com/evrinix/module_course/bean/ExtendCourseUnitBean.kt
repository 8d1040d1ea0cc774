/*
 * Immutable data holders that pair a list of MainCourseUnitBean entries with one course module's
 * details. Each image in the module is described by the nested ImageFile type. Because these are
 * data classes, equals, hashCode, copy and componentN all come from the constructor fields.
 */
package com.evrinix.module_course.bean

data class ExtendCourseUnitBean(
    val clientFixedPrimaryClassDtos: List<MainCourseUnitBean>,
    val courseModuleDto: CourseModuleDto
) {
    /**
     * Every field has a non-null type, so no value here can be stored as null. Image ids and urls
     * sit beside the ImageFile fields as separate values.
     */
    data class CourseModuleDto(
        val backgroundImageFile: ImageFile,
        val backgroundImageUrl: String,
        val code: String,
        val courseType: Int,
        val courseTypeName: Int,
        val createTime: Long,
        val des: String,
        val fitStudent: String,
        val id: Int,
        val imageFile: ImageFile,
        val imageId: Int,
        val imageUrl: String,
        val introDes: String,
        val introImageFile: ImageFile,
        val introImageId: Int,
        val isSelect: Int,
        val modifyTime: Long,
        val name: String,
        val sortOrder: Int,
        val status: Int,
        val statusName: String,
        val studyContent: String,
        val teachAim: String,
        val totalCourseLesson: Int,
        val type: Int,
        val userType: Int
    ) {
        /**
         * Used by backgroundImageFile, imageFile and introImageFile, and equality compares all
         * four fields.
         */
        data class ImageFile(
            val fileName: String,
            val host: String,
            val id: Int,
            val url: String
        )
    }
}
