/*
 * Wraps a list of ShowItemData results in a single data object.
 */
package com.evrinix.module_write.readwrite.bean

data class ShowDataBean(
    val results: List<ShowItemData>
)
