/*
 * Pairs a day label with a listen time, which is null when it is not given.
 */
package com.ixvimex.modulel_mine.bean

data class ListenDayDetail(
        val day: String,
        val listenTime: Int? = null,
)
