/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry here), written from
 * the project's callers: only the members they use.
 */
package com.chad.library.adapter.base.entity;

/** An item of a BaseMultiItemQuickAdapter; its type picks the layout registered with addItemType. */
public interface MultiItemEntity {

    int getItemType();
}
