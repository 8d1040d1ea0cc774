/*
 * Holds one lesson entry for a listening-class progress list, with mutable lock and status flags.
 */
package com.evrinix.module_listen.bean

import androidx.annotation.DrawableRes

data class ListenClassProgressItemBean(

    val lessonId: Int,
    val lessonType: String,

    /**
     * 封面资源id
     */
    @DrawableRes
    val coverResId: Int,

    var locked: Boolean,
    val name: String,
    val sortOrder: Int,

    /**
     * 状态
     */
    var status: Int,
) {
    /**
     * Passes arguments to the primary constructor by position, so isFinish fills locked, tag fills
     * sortOrder, and status always starts at 0.
     */
    constructor(type: Int, route: String, @DrawableRes drawableId: Int, isFinish: Boolean, name: String, tag: Int) :
            this(type, route, drawableId, isFinish, name, tag, 0)
}
