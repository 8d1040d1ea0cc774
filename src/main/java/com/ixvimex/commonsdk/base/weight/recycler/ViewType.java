/*
 * Int constants for the list and footer states used by LoadMoreRecycler and its adapter. They are
 * grouped under an IntDef that checks them at build time only. The seven values are distinct and
 * run from Integer.MAX_VALUE - 9 to Integer.MAX_VALUE - 3.
 */
package com.ixvimex.commonsdk.base.weight.recycler;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention keeps this annotation out of the compiled classes; only lint-style checks use
 * it.
 */
@IntDef({
        ViewType.TYPE_BOTTOM_ERROR,
        ViewType.TYPE_BOTTOM_LOADING,
        ViewType.TYPE_NO_MORE,
        ViewType.TYPE_COMPLETE,
        ViewType.TYPE_LOADING,
        ViewType.TYPE_EMPTY,
        ViewType.TYPE_ERROR,
})

@Retention(RetentionPolicy.SOURCE)
public @interface ViewType {

    /*专门为上拉加载更多准备的类型*/

    /**
     * 列表为空状态
     */
    int TYPE_EMPTY = Integer.MAX_VALUE - 9;
    /**
     * 列表加载异常状态
     */
    int TYPE_ERROR = Integer.MAX_VALUE - 8;
    /**
     * 列表正常状态
     */
    int TYPE_COMPLETE = Integer.MAX_VALUE - 6;
    /**
     * 第一次加载中状态
     */
    int TYPE_LOADING = Integer.MAX_VALUE - 7;

    /*上拉加载更多状态*/

    /**
     * 加载更多状态
     */
    int TYPE_BOTTOM_LOADING = Integer.MAX_VALUE - 3;
    /**
     * 没有更多数据
     */
    int TYPE_NO_MORE = Integer.MAX_VALUE - 5;
    /**
     * 加载更多异常
     */
    int TYPE_BOTTOM_ERROR = Integer.MAX_VALUE - 4;

}
