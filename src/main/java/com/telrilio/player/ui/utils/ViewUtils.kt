/*
 * View extensions that show or hide a view, writing the visibility only when it differs from the
 * target.
 */
package com.telrilio.player.ui.utils

import android.view.View

/**
 * Hiding uses GONE, so the view gives up its layout space.
 */
fun View.switchVisible(isShow: Boolean) {
    if (isShow) {
        /*显示*/
        if (this.visibility != View.VISIBLE)  this.visibility = View.VISIBLE
    } else {
        if (this.visibility != View.GONE) this.visibility = View.GONE
    }
}

/**
 * Hiding uses INVISIBLE, so the view keeps its layout space.
 */
fun View.changeVisible(isShow: Boolean) {
    if (isShow) {
        /*显示*/
        if (this.visibility != View.VISIBLE)  this.visibility = View.VISIBLE
    } else {
        if (this.visibility != View.INVISIBLE) this.visibility = View.INVISIBLE
    }
}
