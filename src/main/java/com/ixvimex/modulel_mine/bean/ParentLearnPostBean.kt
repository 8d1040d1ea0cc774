/*
 * Pairs an intro id with an intro content id.
 */
package com.ixvimex.modulel_mine.bean

data class ParentLearnPostBean(
        val introId: Int,
        val introContentId: Int
)
