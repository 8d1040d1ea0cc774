/*
 * Wraps one integer status value as a parameter object.
 */
package com.ixvimex.modulel_mine.bean

data class CourseLockedStatusParam(val status: Int)
