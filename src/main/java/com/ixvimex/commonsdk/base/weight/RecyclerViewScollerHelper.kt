/*
 * Singleton holding a RecyclerView helper whose one method has an empty body.
 */
package com.ixvimex.commonsdk.base.weight

import androidx.recyclerview.widget.RecyclerView

object RecyclerViewScollerHelper {

    // 目前不做任何滚动处理
    fun smoothMoveToPosition(recyclerView: RecyclerView, targetPosition: Int) {
    }
}
