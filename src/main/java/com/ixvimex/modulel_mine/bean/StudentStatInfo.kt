/*
 * Learning statistics; every field can be null but is zero when it is left out.
 */
package com.ixvimex.modulel_mine.bean

data class StudentStatInfo(
        val listenTime: Int? = 0,
        val monthListenTime: Int? = 0,
        val studyClass: Int? = 0,
        val studyDay: Int? = 0,
        val studyTime: Int? = 0
)
