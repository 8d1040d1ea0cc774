/*
 * Adds one RecyclerView extension that sets the layout manager, fixed size, adapter and nested
 * scrolling in a single call. It returns the same view so that further calls can chain.
 */
@file:JvmName("CommonExtKt")

package com.ixvimex.commonsdk.base.utils

import androidx.recyclerview.widget.RecyclerView

/*******************************RecyclerView********************************** */
    /**
     * 针对RecyclerView的一些初始化
     */
    fun RecyclerView.init(
        layoutManger: RecyclerView.LayoutManager,
        bindAdapter: RecyclerView.Adapter<*>,
        isScroll: Boolean = true
    ): RecyclerView {
        layoutManager = layoutManger
        //设置item大小固定
        setHasFixedSize(true)
        adapter = bindAdapter
        isNestedScrollingEnabled = isScroll
        return this
    }
