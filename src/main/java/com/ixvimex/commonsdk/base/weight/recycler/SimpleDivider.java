/*
 * Item decoration that reserves gaps between items through getItemOffsets and draws nothing
 * itself; onDraw only delegates. A horizontal linear list gets a right gap on every item. A
 * vertical list gets a bottom gap on every item, an optional top gap on the first item, and no
 * bottom gap on the last unless needBottom is set. Grids get bottom and right gaps except on their
 * last row and last column. GridLayoutManager extends LinearLayoutManager, so a grid runs the
 * linear branch first and then the grid branch overwrites bottom and right.
 */
package com.ixvimex.commonsdk.base.weight.recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 分隔线
 */
public class SimpleDivider extends RecyclerView.ItemDecoration {

    /**
     * 分隔线的宽度
     */
    private int divideHeight;
    /**
     * Both flags affect only vertical LinearLayoutManager lists.
     */
    private boolean needTop;
    private boolean needBottom;

    /**
     * By default there is no gap above the first item and none below the last.
     */
    public SimpleDivider(int divideHeight) {
        this(divideHeight, false, false);
    }

    public SimpleDivider(int divideHeight, boolean needTop, boolean needBottom) {
        this.divideHeight = divideHeight;
        this.needTop = needTop;
        this.needBottom = needBottom;
    }

    /**
     * 该方法的作用: 绘制分隔线
     * 该方法会先与onDrawOver调用,而且会被itemView覆盖
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // The gap is in pixels, because item offsets are pixel values.
        if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            switch (orientation) {
                case LinearLayoutManager.HORIZONTAL:
                    outRect.right = divideHeight;
                    break;
                case LinearLayoutManager.VERTICAL:
                    //1-获取当前view在整个recyclerView里面的位置
                    int position = parent.getChildAdapterPosition(view);
                    //2-如果第一个view需要留出一个高度
                    if (needTop && position == 0)
                        outRect.top = divideHeight;
                    //3-其他默认留出
                    outRect.bottom = divideHeight;
                    //4-如果不需要底部的分隔线就不留出高度
                    if (!needBottom && position == (layoutManager.getItemCount() - 1))
                        outRect.bottom = 0;
                    break;
            }
        }
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // Any top gap set by the linear branch for position 0 is kept here; only bottom and
            // right are replaced.
            int itemPosition = parent.getChildLayoutPosition(view);
            int spanCount = gridManager.getSpanCount();
            // 底部需要画分割线的item
            if (isLastRaw(parent, itemPosition, spanCount, parent.getAdapter().getItemCount())) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = divideHeight;
            }
            // 右边需要画分割线的item
            if (isLastColumn(parent, itemPosition, spanCount)) {
                outRect.right = 0;
            } else {
                outRect.right = divideHeight;
            }
        }
    }

    /**
     * 是否位于最后一行(不需要画底部分割线)
     *
     * @return itemCount % spanCount == 0 时最后一行为整行，不是就取模计算数量
     */
    private boolean isLastRaw(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager gridManager = parent.getLayoutManager();
        // 最后一行的item数量
        int lastRowCount = childCount % spanCount;
        if (lastRowCount == 0)
            lastRowCount = spanCount;
        if (gridManager instanceof GridLayoutManager) {
            if (((GridLayoutManager) gridManager).getOrientation() == GridLayoutManager.VERTICAL) {
                if (pos >= childCount - lastRowCount)
                    return true;
            } else if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (gridManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) gridManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (pos >= childCount - lastRowCount)
                    return true;
            } else {
                if ((pos + 1) % spanCount == 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * 判断最后一列
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount) {
        RecyclerView.LayoutManager gridManager = parent.getLayoutManager();
        if (gridManager instanceof GridLayoutManager) {
            // Horizontal grids treat the trailing partial group as the last column, using the same
            // remainder rule as isLastRaw.
            if (((GridLayoutManager) gridManager).getOrientation() == GridLayoutManager.HORIZONTAL) {
                int childCount = parent.getAdapter().getItemCount();
                int lastColumnCount = childCount % spanCount;
                if (lastColumnCount == 0)
                    lastColumnCount = spanCount;
                return pos >= childCount - lastColumnCount;
            }
            // Vertical grids count every item whose position modulo spanCount is spanCount - 1,
            // e.g. 2, 5 and 8 with 3 spans.
            return (pos % spanCount == spanCount - 1);
        }
        return false;
    }
}
