/*
 * Extends AbsView with a single success callback that takes no data.
 */
package com.ixvimex.modulel_mine.view

import com.ixvimex.commonsdk.base.retrofit.AbsView

interface MineSuggestView : AbsView {
    fun success()

}
