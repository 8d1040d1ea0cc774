// Divider of a vertical list: a coloured line of the given thickness under every item but the last.
package com.ixvimex.commonsdk.base.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvimex.commonsdk.base.weight.recycler.SimpleDivider;

/**
 * The gaps come from SimpleDivider; this paints them in dividerColor (an ARGB colour; 0 leaves the
 * gap transparent) on vertical linear lists. dividerSize is in dp.
 */
public class VerticalItemDe extends SimpleDivider {

    private final Paint paint = new Paint();
    /**
     * Thickness in pixels, already converted from dp by the public constructor. The same value
     * goes to SimpleDivider, so the painted line fills the gap it reserves.
     */
    private final int dividerSize;

    /**
     * dividerSize arrives in dp and is converted before chaining, e.g. 1dp at density 3 gives 3px.
     */
    public VerticalItemDe(Context context, int dividerColor, int dividerSize) {
        this(toPx(context, dividerSize), dividerColor);
    }

    private VerticalItemDe(int dividerSizePx, int dividerColor) {
        super(dividerSizePx);
        this.dividerSize = dividerSizePx;
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Rounds to the nearest pixel: 0.5dp at density 3 is 1.5, which becomes 2.
     */
    private static int toPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // SimpleDivider draws first, so the line painted below lies on top of anything it draws.
        super.onDraw(c, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager is a LinearLayoutManager subclass, so it must be excluded by name.
        // Horizontal lists, a size of 0 and a colour of exactly 0 also draw nothing.
        if (dividerSize <= 0 || paint.getColor() == 0 || layoutManager instanceof GridLayoutManager
                || !(layoutManager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layoutManager).getOrientation() != LinearLayoutManager.VERTICAL) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Each child's adapter position is compared with this, so the line under the final item is
        // skipped even while that item is on screen.
        int last = layoutManager.getItemCount() - 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == last) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY makes the line follow a child moved by an item animation.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + dividerSize, paint);
        }
    }
}
