// Draws an arrow picture in the gap between two neighbouring lessons of a lesson row, pointing on
// to the next lesson.
package com.ixvimex.commonsdk.base.weight.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Each item but the last gets a gap after it, as wide as the arrow plus a 4dp margin on each side;
 * the arrow is drawn in the middle of that gap, centred on the item. Works on horizontal and
 * vertical linear lists.
 */
public class TriangleLessonItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Null when the resource gives no drawable; getItemOffsets and onDraw then both return early,
     * so the list gets neither gaps nor arrows.
     */
    private final Drawable arrow;
    private final int margin;

    public TriangleLessonItemDecoration(Context context, @DrawableRes int arrowRes) {
        this.arrow = ContextCompat.getDrawable(context, arrowRes);
        // 4dp turned into pixels and rounded: at density 2.0 this is 8px, so an arrow 20px wide
        // gets a gap of 20 + 2 × 8 = 36px.
        this.margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics()));
    }

    private boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // A null or non-linear layout manager counts as vertical, so the gap then goes below each
        // item.
        return layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL;
    }

    private boolean isLast(RecyclerView parent, View child) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(child);
        // A null adapter, or a child with no adapter position yet, counts as last and gets neither
        // gap nor arrow; with 5 items, positions 0 to 3 get both and position 4 gets none.
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Cleared first so that, of the four sides, only the one set below carries a gap.
        outRect.set(0, 0, 0, 0);
        if (arrow == null || isLast(parent, view)) {
            return;
        }
        if (isHorizontal(parent)) {
            outRect.right = arrow.getIntrinsicWidth() + 2 * margin;
        } else {
            outRect.bottom = arrow.getIntrinsicHeight() + 2 * margin;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (arrow == null) {
            return;
        }
        boolean horizontal = isHorizontal(parent);
        int width = arrow.getIntrinsicWidth();
        int height = arrow.getIntrinsicHeight();
        // Only attached children are visited, so arrows are drawn just for items on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(parent, child)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left;
            int top;
            if (horizontal) {
                // The arrow starts one margin past the child's right edge, its right margin and
                // its translation, i.e. inside the gap; it is centred vertically on the child,
                // e.g. top 0, bottom 100 and arrow height 20 give top = 40.
                left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX()) + margin;
                top = (child.getTop() + child.getBottom()) / 2 + Math.round(child.getTranslationY()) - height / 2;
            } else {
                left = (child.getLeft() + child.getRight()) / 2 + Math.round(child.getTranslationX()) - width / 2;
                // The vertical mirror of the case above: centred across the child, starting one
                // margin below its bottom edge and bottom margin.
                top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY()) + margin;
            }
            // The one drawable is moved and drawn once per child, so its bounds must be set before
            // each draw.
            arrow.setBounds(left, top, left + width, top + height);
            arrow.draw(c);
        }
    }
}
