/*
 * Callback that EmptyViewHolder calls on its parent when the empty view is tapped.
 */
package com.ixvimex.commonsdk.base.weight.recycler;

public interface OnClickEmptyListener {
    void onClickEmpty();
}
