/*
 * Helpers shared inside the initiation module: one finds which unit in a lesson list is flagged as
 * selected, and the other starts an animated scroll on a RecyclerView toward a given adapter
 * position using a custom scroller.
 */
package com.evrinix.module_initiation.logics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evrinix.module_initiation.bean.InitiationUnitLessonBean
import com.evrinix.module_initiation.widget.LeftAlignedSmoothScroller

//启蒙模块内部复用的方法：返回选中单元的索引，没有选中项时返回0
fun List<InitiationUnitLessonBean>.locateIndexOfUnitLesson(): Int {
    for (s in 0 until size) {
        if (get(s).unit.isSelect) {
            return s
        }
    }
    // Returning 0 here means an empty list and a list with no selected unit give the same answer,
    // and for an empty list 0 is not a valid element index.
    return 0
}

/**
 * 平滑地将指定位置的项对齐到RecyclerView的左侧
 * 使用此扩展函数，您可以方便地使RecyclerView中的指定项滚动到左侧，并实现平滑的动画效果
 */
fun RecyclerView.smoothScrollToPositionLeft(position: Int) {
    // 检查RecyclerView的LayoutManager是否为LinearLayoutManager类型
    if (layoutManager is LinearLayoutManager) {
        // 创建自定义的平滑滚动器，并传入当前RecyclerView的上下文
        val customSmoothScroller = LeftAlignedSmoothScroller(context)
        // 对于支持设置滚动偏移的LayoutManager（如LinearLayoutManager和GridLayoutManager），设置目标位置为指定的position
        customSmoothScroller.targetPosition = position
        // 使用自定义的平滑滚动器开始滚动到指定位置，并实现平滑效果
        (layoutManager as LinearLayoutManager).startSmoothScroll(customSmoothScroller)
    }
}
