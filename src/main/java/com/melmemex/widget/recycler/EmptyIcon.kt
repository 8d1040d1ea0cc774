/*
 * Holds an empty-list placeholder: an icon resource, a message, and an optional vertical offset.
 */
package com.melmemex.widget.recycler

data class EmptyIcon(val iconRes: Int = 0, val message: String?, val offsetY: Int? = null)
