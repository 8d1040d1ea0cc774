// A RecyclerView for a list nested in a list that scrolls the other way (e.g. a horizontal row in
// a vertical page): it keeps the drags along its own direction and leaves the others to the parent.
package com.ixvimex.commonsdk.base.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Once a drag has moved past the touch slop, the direction decides: along this list's direction
 * (and while the list can still scroll that way) the parent is told not to take the gesture;
 * across it, the parent gets it.
 */
public class BetterRecyclerView extends RecyclerView {

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean decided;

    public BetterRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public BetterRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetterRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                decided = false;
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!decided && parent != null) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        decided = true;
                        LayoutManager layoutManager = getLayoutManager();
                        boolean horizontal = layoutManager != null && layoutManager.canScrollHorizontally();
                        boolean along = horizontal ? Math.abs(dx) > Math.abs(dy) : Math.abs(dy) > Math.abs(dx);
                        // Dragging right (dx > 0) scrolls the content back toward its start.
                        boolean canScroll = horizontal ? canScrollHorizontally(dx > 0 ? -1 : 1)
                                : canScrollVertically(dy > 0 ? -1 : 1);
                        parent.requestDisallowInterceptTouchEvent(along && canScroll);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
