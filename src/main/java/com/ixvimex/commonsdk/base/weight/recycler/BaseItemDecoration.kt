/*
 * Sets spacing around RecyclerView items and paints solid bars into the trailing gaps of linear
 * layouts. On each layout pass, getItemOffsets reads the layout manager and the adapter count and
 * sends each child to a linear or a grid offset routine. After the children are drawn, onDrawOver
 * paints mSpace-thick bars with one shared Paint. All settings are fixed at construction, through
 * the constructor or through Builder. Header and footer counts affect grids only.
 */
package com.ixvimex.commonsdk.base.weight.recycler

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil

/**
 * mSpace is the gap between neighbours and mEdgeSpace the gap to the outer edges. mIncludeFirst
 * and mIncludeLast gate the leading and trailing edge gaps and the first and last drawn bars.
 * mDividerColor is a plain parameter that init reads once; its default 0 is fully transparent, so
 * the bars are invisible unless a color is given.
 */
class BaseItemDecoration @JvmOverloads constructor(
    val mSpace: Int,
    val mEdgeSpace: Int = 0,
    mDividerColor: Int = 0,
    val mHeaderCount: Int = 0,
    val mFooterCount: Int = 0,
    val mIncludeFirst: Boolean = true,
    val mIncludeLast: Boolean = true
) : RecyclerView.ItemDecoration() {
    private var mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The builder's values go in by position, so their order must match the primary constructor.
     * Swapping two Ints or two Booleans would still compile but would put values in the wrong
     * settings.
     */
    private constructor(builder: Builder) : this(
        builder.space,
        builder.edgeSpace,
        builder.dividerColor,
        builder.headerCount,
        builder.footerCount,
        builder.includeFirst,
        builder.includeLast
    )

    init {
        mPaint.color = mDividerColor
        mPaint.style = Paint.Style.FILL
    }

    companion object {
        /**
         * Usage: build { space = 8; edgeSpace = 16 }. Inside the block, footerCount can only be
         * set through footerCount(n), because its setter is private.
         */
        fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

    /**
     * The defaults match the constructor's, except that space starts at 0 here. headerCount,
     * dividerColor and includeLast have property setters only, with no chainable method.
     */
    class Builder {
        var space: Int = 0
        var edgeSpace: Int = 0
        var dividerColor: Int = 0
        var headerCount: Int = 0
        var footerCount: Int = 0
            private set
        var includeFirst: Boolean = true
        var includeLast: Boolean = true

        fun space(space: Int) = apply { this.space = space }

        fun setSpace(space: Int) = apply { this.space = space }

        fun setEdgeSpace(edgeSpace: Int) = apply { this.edgeSpace = edgeSpace }

        fun setIncludeFirst(includeFirst: Boolean) = apply { this.includeFirst = includeFirst }

        fun footerCount(footerCount: Int) = apply { this.footerCount = footerCount }

        fun build(): BaseItemDecoration = BaseItemDecoration(this)
    }

    /**
     * RecyclerView resets outRect to zero before each decoration, so a branch that leaves it
     * untouched gives the child no offsets.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        // 获得position
        val itemPosition = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter
        val itemCount = adapter!!.itemCount
        layoutManager?.let {
            // GridLayoutManager extends LinearLayoutManager, so its branch must stay first or
            // grids would take the linear path. Any other layout manager gets no offsets.
            when (layoutManager) {
                is GridLayoutManager -> {
                    // Headers and footers keep zero offsets, and the grid cells are renumbered
                    // from 0. Example: with 2 headers, 1 footer and 10 items, positions 2..8
                    // become 0..6 and itemCount becomes 7.
                    if (itemPosition >= mHeaderCount && itemPosition < itemCount - mFooterCount)
                        setGridOffset(layoutManager.orientation, layoutManager.spanCount, outRect, itemPosition - mHeaderCount, itemCount - mHeaderCount - mFooterCount)
                }
                is LinearLayoutManager -> setLinearOffset(layoutManager.orientation, outRect, itemPosition, itemCount)
                else -> return
            }
        }
    }

    /**
     * @param orientation        布局方向
     * @param outRect            Rect
     * @param childPosition      itemView position
     */
    private fun setLinearOffset(orientation: Int, outRect: Rect, childPosition: Int, itemCount: Int) {
        // 水平方向
        if (orientation == RecyclerView.HORIZONTAL) {
            // Linear lists use raw adapter positions, so headers count as ordinary items. Each
            // item except the last carries the gap on its trailing side, so no gap is doubled.
            // Example: 3 items, space 8, edge 16, both flags set gives left/right of 16/8, 0/8 and
            // 0/16.
            if (childPosition == 0) {
                if (itemCount == 1) {
                    // A lone item is both first and last, so it takes both edge gaps, each gated
                    // by its own flag.
                    outRect.set(if (mIncludeFirst) mEdgeSpace else 0, 0, if (mIncludeLast) mEdgeSpace else 0, 0)
                } else {
                    outRect.set(if (mIncludeFirst) mEdgeSpace else 0, 0, mSpace, 0)
                }
            } else if (childPosition == itemCount - 1) {
                // 最后一个
                outRect.set(0, 0, if (mIncludeLast) mEdgeSpace else 0, 0)
            } else {
                outRect.set(0, 0, mSpace, 0)
            }
        } else {
            // 垂直方向
            if (childPosition == 0) {
                if (itemCount == 1) {
                    outRect.set(0, if (mIncludeFirst) mEdgeSpace else 0, 0, if (mIncludeLast) mEdgeSpace else 0)
                } else {
                    outRect.set(0, if (mIncludeFirst) mEdgeSpace else 0, 0, mSpace)
                }
            } else if (childPosition == itemCount - 1) {
                // 最后一个
                outRect.set(0, 0, 0, if (mIncludeLast) mEdgeSpace else 0)
            } else {
                outRect.set(0, 0, 0, mSpace)
            }
        }
    }

    /**
     * 设置间隔及边距
     * @param orientation        布局方向
     * @param spanCount          跨越的列数/行数
     * @param outRect            Rect
     * @param childPosition      itemView position
     */
    private fun setGridOffset(orientation: Int, spanCount: Int, outRect: Rect, childPosition: Int, itemCount: Int) {
        // 设置平均分后每个itemView的宽高
        val averageWidth = ((mSpace * (spanCount - 1) + mEdgeSpace * 2) / spanCount.toFloat())
        // averageWidth is the cross-axis decoration given to every cell, so that all cells shrink
        // equally: (span-1) inner gaps plus two edges, divided by span. column indexes the cell
        // across the span, and row indexes it along the scroll direction.
        val column = childPosition % spanCount
        val row = childPosition / spanCount
        val offsetLeft: Float
        val offsetRight: Float
        val offsetTop: Float
        val offsetBottom: Float
        if (orientation == RecyclerView.VERTICAL) {
            // With no edges, each inner gap is split between neighbours. Example: span 3, space 10
            // gives an average of 6.67, and columns 0, 1, 2 get left/right of 0/6.67, 3.33/3.33
            // and 6.67/0. Each adjacent right plus left sums to 10.
            if (mEdgeSpace == 0) {
                // 设置左右的Offset
                offsetLeft = (column * averageWidth / (spanCount - 1))
                offsetRight = (averageWidth - offsetLeft)
                // Rows are separated by bottom offsets only. The last row, where
                // ceil(itemCount/span) equals row+1, gets none. Example: 7 items at span 3 make 3
                // rows, so only position 6 is in the last row.
                offsetTop = 0F
                // 最后一行不留间隔
                offsetBottom = if ((ceil(itemCount / spanCount.toDouble())).toInt() == row + 1) 0F else mSpace.toFloat()
            } else {
                // 两边有设置边距则不平分各自设置边距
                if (childPosition < spanCount) {
                    // first row
                    offsetTop = if (mIncludeFirst) mEdgeSpace.toFloat() else 0F
                    // A grid that fits in one row takes this first-row branch, so its bottom is
                    // mSpace, not mEdgeSpace.
                    offsetBottom = mSpace.toFloat()
                } else {
                    offsetTop = 0F
                    // 最后一行
                    offsetBottom = if ((ceil(itemCount / spanCount.toDouble())).toInt() == row + 1 && mIncludeLast) {
                        mEdgeSpace.toFloat()
                    } else {
                        mSpace.toFloat()
                    }
                }
                // left grows linearly from mEdgeSpace at column 0 to averageWidth-mEdgeSpace at
                // the last column. Example: span 3, space 10, edge 16 gives an average of 17.33
                // and left/right of 16/1.33, 8.67/8.67 and 1.33/16. A single column gets
                // mEdgeSpace on both sides.
                offsetLeft = if (spanCount == 1) mEdgeSpace.toFloat() else column * (averageWidth - mEdgeSpace - mEdgeSpace) / (spanCount - 1) + mEdgeSpace
                offsetRight = averageWidth - offsetLeft
            }
        } else {
            // 水平方向布局可见条目横行排列
            if (mEdgeSpace == 0) {
                // 设置上下的Offset
                offsetTop = (column * averageWidth / (spanCount - 1))
                // 间隔减去偏移 整个间隔被平分
                offsetBottom = (averageWidth - offsetTop)
                // Horizontal grids swap the axes. column runs across the rows, so the split goes
                // to top and bottom; row runs along the scroll direction, so the gaps go on the
                // right.
                offsetLeft = 0F
                // 最后一列不留间隔
                offsetRight = if ((ceil(itemCount / spanCount.toDouble())).toInt() == row + 1) 0F else mSpace.toFloat()
            } else {
                // 两边有设置边距则不平分各自设置边距
                if (childPosition < spanCount) {
                    // first column
                    offsetLeft = if (mIncludeFirst) mEdgeSpace.toFloat() else 0F
                    offsetRight = mSpace.toFloat()
                } else {
                    offsetLeft = 0F
                    // 最后一列
                    offsetRight = if ((ceil(itemCount / spanCount.toDouble())).toInt() == row + 1 && mIncludeLast) {
                        mEdgeSpace.toFloat()
                    } else {
                        mSpace.toFloat()
                    }
                }
                offsetTop = if (spanCount == 1) mEdgeSpace.toFloat() else column * (averageWidth - mEdgeSpace - mEdgeSpace) / (spanCount - 1) + mEdgeSpace
                offsetBottom = averageWidth - offsetTop
            }
        }
        // toInt truncates each offset. In the 17.33 example, the inner gaps come out as 9 pixels,
        // and adjacent cells can differ in size by one pixel.
        outRect.set(offsetLeft.toInt(), offsetTop.toInt(), offsetRight.toInt(), offsetBottom.toInt())
    }

    /**
     * This runs after the children draw, so the bars cover the items. Grids pass the check as well
     * and are drawn by orientation; any other manager draws nothing.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager
        if (manager is LinearLayoutManager) {
            if (manager.orientation == RecyclerView.VERTICAL) {
                drawVertical(c, parent)
            } else {
                drawHorizontal(c, parent)
            }
        }
    }

    private fun setGrid(orientation: Int, spanCount: Int, outRect: Rect, childPosition: Int, itemCount: Int) {
        val offsetLeft: Float
        val offsetTop: Float
        val offsetRight: Float
        val offsetBottom: Float
        // 设置平均分后每个itemView的宽高
        val averageWidth = ((mSpace * (spanCount - 1) + mEdgeSpace * 2) / spanCount.toFloat())
        val column = childPosition % spanCount
        val row = childPosition / spanCount
        if (orientation == RecyclerView.VERTICAL) {
            offsetTop = if (childPosition < spanCount) {
                mEdgeSpace.toFloat()
            } else {
                0F
            }
            // 最后一行
            val moduloCount = itemCount % spanCount
            offsetBottom = if ((moduloCount != 0 && ceil(itemCount / spanCount.toDouble()).toInt() == row)
                || (moduloCount == 0 && (ceil(itemCount / spanCount.toDouble())).toInt() == row + 1)) {
                mEdgeSpace.toFloat()
            } else {
                mSpace.toFloat()
            }
            if (spanCount == 1) {
                offsetLeft = mEdgeSpace.toFloat()
                offsetRight = mEdgeSpace.toFloat()
            } else {
                offsetLeft = column * (averageWidth - mEdgeSpace - mEdgeSpace) / (spanCount - 1) + mEdgeSpace
                offsetRight = averageWidth - offsetLeft
            }
        } else {
            // 水平方向布局可见条目为横行排列数
            offsetLeft = if (childPosition < spanCount) {
                mEdgeSpace.toFloat()
            } else {
                0F
            }
            // 最后一列
            val moduloCount = itemCount % spanCount
            offsetRight = if ((moduloCount != 0 && ceil(itemCount / spanCount.toDouble()).toInt() == row)
                || (moduloCount == 0 && (ceil(itemCount / spanCount.toDouble())).toInt() == row + 1)) {
                mEdgeSpace.toFloat()
            } else {
                mSpace.toFloat()
            }
            if (spanCount == 1) {
                offsetTop = mEdgeSpace.toFloat()
                offsetBottom = mEdgeSpace.toFloat()
            } else {
                offsetTop = column * (averageWidth - mEdgeSpace - mEdgeSpace) / (spanCount - 1) + mEdgeSpace
                offsetBottom = averageWidth - offsetTop
            }
        }
        outRect.set(offsetLeft.toInt(), offsetTop.toInt(), offsetRight.toInt(), offsetBottom.toInt())
    }

    /**
     * 绘制纵向itemView间的分割线
     * @param c
     * @param parent
     */
    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        // The loop walks the attached children, not the adapter items. With mIncludeFirst false,
        // the topmost visible child gets no bar even if it is not item 0. With mIncludeLast false,
        // the loop stops before the last visible child.
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            when {
                !mIncludeFirst && i == 0 -> {
                    continue
                }
                !mIncludeLast && i == childCount - 1 -> {
                    break
                }
                else -> {
                    val child = parent.getChildAt(i)
                    val params = child.layoutParams as RecyclerView.LayoutParams
                    // Each bar begins below the child's bottom margin and follows translationY, so
                    // it moves with animated items.
                    val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
                    val bottom = top + mSpace
                    c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), mPaint)
                }
            }
        }
    }

    /**
     * 绘制横向itemView间的分割线
     * @param c
     * @param parent
     */
    private fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        // This mirrors drawVertical: full-height bars inside the vertical padding, placed after
        // each child's right margin plus translationX.
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            when {
                !mIncludeFirst && i == 0 -> {
                    continue
                }
                !mIncludeLast && i == childCount - 1 -> {
                    break
                }
                else -> {
                    val child = parent.getChildAt(i)
                    val params = child.layoutParams as RecyclerView.LayoutParams
                    val left = child.right + params.rightMargin + Math.round(child.translationX)
                    val right = left + mSpace
                    c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), mPaint)
                }
            }
        }
    }
}
