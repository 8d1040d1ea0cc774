// Stand-in for HorizontalListView (not served here), written from this project's callers.
// An AdapterView that lays the adapter's views out in a row, with drag/fling scrolling, view recycling and item clicks.
package com.devsmart.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayDeque;

/**
 * Lays adapter views out left to right, starting with firstPosition at offset firstLeft. Drags and
 * flings add up in pendingDx, and the next onLayout subtracts it from firstLeft before fill places
 * the children again. fill keeps the row inside the view at both ends, and a fling stops when it
 * reaches an edge. Views that scroll out are kept in scrap lists, one per view type, and handed
 * back to getView for reuse. A data change drops every child and every scrap view. A tap on an
 * item that is not itself clickable goes to performItemClick.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final SparseArray<View> active = new SparseArray<>();
    private final SparseArray<ArrayDeque<View>> scrap = new SparseArray<>();
    private int firstPosition;
    private int firstLeft;
    private int pendingDx;
    private float dxRemainder;
    private boolean dataChanged;
    private boolean hitEdge;
    private boolean dragging;
    private int selectedPosition = INVALID_POSITION;
    private int lastFlingX;
    private final Scroller scroller;
    private final GestureDetector gestures;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            firstPosition = 0;
            firstLeft = 0;
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!dragging && Math.abs(distanceX) < Math.abs(distanceY)) return false;
                dragging = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                scrollByPixels(distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastFlingX = 0;
                scroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < active.size(); i++) {
                    View child = active.valueAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        int position = active.keyAt(i);
                        if (!child.isClickable()) performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        adapter = newAdapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        dropAll();
        firstPosition = 0;
        firstLeft = 0;
        selectedPosition = INVALID_POSITION;
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        // Gives the child at the selected position, or null while that item is off screen; the
        // devsmart HorizontalListView always returns null here.
        return active.get(selectedPosition);
    }

    /** Selects position and scrolls it into view (as far as the row's end allows). */
    @Override
    public void setSelection(int position) {
        // The devsmart HorizontalListView's setSelection does nothing; this one clamps position to
        // 0..count-1 and records it. When that item is not fully visible, it restarts the row with
        // the item at the left edge.
        if (adapter == null || adapter.getCount() == 0) return;
        position = Math.max(0, Math.min(position, adapter.getCount() - 1));
        selectedPosition = position;
        scroller.forceFinished(true);
        View shown = active.get(position);
        if (shown == null || shown.getLeft() < getPaddingLeft() || shown.getRight() > getWidth() - getPaddingRight()) {
            firstPosition = position;
            firstLeft = 0;
            pendingDx = 0;
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY || adapter == null || adapter.getCount() == 0) return;
        View first = active.get(0);
        if (first == null) first = obtain(0, new SparseArray<View>());
        measureItem(first, MeasureSpec.getSize(widthMeasureSpec), 0);
        int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        if (first.getParent() == null) addScrap(0, first);
        if (heightMode == MeasureSpec.AT_MOST) height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (dataChanged) {
            dropAll();
            dataChanged = false;
        }
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            dropAll();
            firstPosition = 0;
            firstLeft = 0;
            pendingDx = 0;
            return;
        }
        if (firstPosition >= count) {
            firstPosition = count - 1;
            firstLeft = 0;
        }
        firstLeft -= pendingDx;
        pendingDx = 0;
        fill(count);
        if (hitEdge) scroller.forceFinished(true);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            pendingDx += x - lastFlingX;
            lastFlingX = x;
            requestLayout();
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) dragging = false;
        boolean wasDragging = dragging;
        boolean handled = wasDragging || super.dispatchTouchEvent(ev);
        handled |= gestures.onTouchEvent(ev);
        if (dragging && !wasDragging) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        return handled;
    }

    private void scrollByPixels(float dx) {
        dxRemainder += dx;
        int whole = (int) dxRemainder;
        dxRemainder -= whole;
        pendingDx += whole;
        requestLayout();
    }

    /** Places the children from firstPosition/firstLeft, keeping the row inside the view at both ends. */
    private void fill(int count) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        SparseArray<View> pool = active.clone();
        active.clear();
        hitEdge = false;
        while (firstLeft > 0 && firstPosition > 0) {
            firstPosition--;
            firstLeft -= measured(firstPosition, pool, right - left, height).getMeasuredWidth();
        }
        if (firstPosition == 0 && firstLeft > 0) {
            firstLeft = 0;
            hitEdge = true;
        }
        while (firstPosition < count - 1) {
            int w = measured(firstPosition, pool, right - left, height).getMeasuredWidth();
            if (firstLeft + w > 0) break;
            firstLeft += w;
            firstPosition++;
        }
        int x = left + firstLeft;
        int position = firstPosition;
        while (position < count && x < right) {
            View child = measured(position, pool, right - left, height);
            place(child, position, x, pool);
            x += child.getMeasuredWidth();
            position++;
        }
        if (position == count && x < right && !(firstPosition == 0 && firstLeft == 0)) {
            int shift = right - x;
            firstLeft += shift;
            hitEdge = true;
            for (int i = 0; i < active.size(); i++) active.valueAt(i).offsetLeftAndRight(shift);
            while (firstLeft > 0 && firstPosition > 0) {
                firstPosition--;
                View child = measured(firstPosition, pool, right - left, height);
                firstLeft -= child.getMeasuredWidth();
                place(child, firstPosition, left + firstLeft, pool);
            }
            if (firstPosition == 0 && firstLeft > 0) {
                for (int i = 0; i < active.size(); i++) active.valueAt(i).offsetLeftAndRight(-firstLeft);
                firstLeft = 0;
            }
        }
        for (int i = 0; i < pool.size(); i++) {
            View unused = pool.valueAt(i);
            if (unused.getParent() == this) removeViewInLayout(unused);
            addScrap(pool.keyAt(i), unused);
        }
    }

    private View measured(int position, SparseArray<View> pool, int width, int height) {
        View child = obtain(position, pool);
        pool.put(position, child);
        measureItem(child, width, height);
        return child;
    }

    private void place(View child, int position, int x, SparseArray<View> pool) {
        pool.remove(position);
        if (child.getParent() == null) addViewInLayout(child, -1, child.getLayoutParams(), true);
        int top = getPaddingTop();
        child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        child.setSelected(position == selectedPosition);
        active.put(position, child);
    }

    /** The view for position: the one already showing it, else the adapter's view built on a recycled one. */
    private View obtain(int position, SparseArray<View> pool) {
        View child = pool.get(position);
        if (child != null) {
            pool.remove(position);
            return child;
        }
        ArrayDeque<View> views = scrap.get(adapter.getItemViewType(position));
        View convert = views == null ? null : views.poll();
        child = adapter.getView(position, convert, this);
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return child;
    }

    private void measureItem(View child, int width, int height) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : lp.width == ViewGroup.LayoutParams.MATCH_PARENT && width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : height <= 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(height, lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
    }

    /** Drops every child and recycled view: after a data change their view types may no longer match. */
    private void dropAll() {
        active.clear();
        scrap.clear();
        removeAllViewsInLayout();
    }

    private void addScrap(int position, View view) {
        if (adapter == null || position >= adapter.getCount()) return;
        int type = adapter.getItemViewType(position);
        if (type < 0) return;
        ArrayDeque<View> views = scrap.get(type);
        if (views == null) scrap.put(type, views = new ArrayDeque<>());
        views.add(view);
    }
}
