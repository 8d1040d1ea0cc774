/*
 * Draws a vertical selection wheel without child views: it asks the adapter for item views and
 * paints them onto the canvas row by row around the current item. Touches go through a
 * GestureDetector. Drags call turnBy directly, while flings and the final snap run through a
 * Scroller that computeScroll replays frame by frame, also through turnBy. The scrolling and
 * settling flags follow one gesture from its first movement to the settled item, so listeners hear
 * one start and one finish per gesture.
 */
package com.ixvimex.commonsdk.base.dialog.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.ixvimex.commonsdk.base.dialog.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing the items of a {@link WheelViewAdapter}. The item between the two lines
 * in the middle is the current one. Dragging or flinging turns the wheel, which then settles on
 * the nearest item; scrolling listeners hear when turning starts and when it has settled. With
 * cyclic on, the last item is followed by the first again.
 */
public class WheelView extends View {

    private static final int SETTLE_DURATION_MS = 300;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    private WheelViewAdapter adapter;
    private int visibleItems = 5;
    private boolean cyclic;
    private int currentItem;
    /** Pixels the items are drawn below their rest place; always less than one item. */
    private int offset;
    /**
     * Height of one row in pixels, set by onMeasure. It is 0 until the first measure, and drawing
     * and turning do nothing while it is 0.
     */
    private int itemHeight;

    private boolean scrolling;
    /**
     * True while the running Scroller animation is the snap from settle() rather than a fling, so
     * computeScroll knows whether to finish or to snap next.
     */
    private boolean settling;
    /**
     * Scroller Y at the previous frame. Every animation starts the Scroller at 0, so each frame
     * turns the wheel by the difference.
     */
    private int lastScrollerY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    /** One reusable item view per drawn row; items get no parent, as this wheel is not a ViewGroup. */
    private View[] rowViews = new View[0];
    private final Paint linePaint = new Paint();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous position minus the current one, so it is negated: a
                // finger moving down gives a positive delta and moves the items down.
                turnBy((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                fling((int) velocityY);
                return true;
            }
        });
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Views built by the old adapter must not be handed to the new one as convertView.
        rowViews = new View[0];
        onDataChanged();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects an item at once, without animation. With cyclic on an index out of range wraps
     * round, otherwise it is clamped to the first or last item.
     */
    public void setCurrentItem(int index) {
        // Stops any fling or snap, so computeScroll does not keep turning the wheel after the
        // jump.
        scroller.forceFinished(true);
        offset = 0;
        currentItem = validIndex(index);
        finishScrolling();
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        itemHeight = 0;
        int count = itemsCount();
        // The first and the last item together give the widest and the tallest text.
        for (int index : new int[]{0, count - 1}) {
            View item = count > 0 ? adapter.getItem(index, null, null) : null;
            if (item != null) {
                item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                width = Math.max(width, item.getMeasuredWidth());
                itemHeight = Math.max(itemHeight, item.getMeasuredHeight());
            }
        }
        if (itemHeight == 0) {
            itemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        int width = getWidth();
        // Top of the middle slot: with a height of 200 px and rows of 40 px it is 80 px. There are
        // 200 / 40 / 2 + 1 = 3 rows on each side, one of them spare for rows shifted in by offset,
        // so 7 rows are drawn at y = 80 + row × 40 + offset.
        int centerTop = (getHeight() - itemHeight) / 2;
        int half = getHeight() / itemHeight / 2 + 1;
        if (rowViews.length != half * 2 + 1) {
            rowViews = new View[half * 2 + 1];
        }
        for (int row = -half; row <= half; row++) {
            int index = currentItem + row;
            if (cyclic) {
                index = wrap(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            View item = adapter.getItem(index, rowViews[row + half], null);
            if (item == null) {
                continue;
            }
            rowViews[row + half] = item;
            // The view has no parent to lay it out, so it is measured and laid out here at the row
            // size and moved into place by translating the canvas.
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, itemHeight);
            int saved = canvas.save();
            canvas.translate(0, centerTop + row * itemHeight + offset);
            item.draw(canvas);
            canvas.restoreToCount(saved);
        }
        canvas.drawLine(0, centerTop, width, centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        // A new touch stops any running animation and keeps the parent, such as a scrolling
        // container, from taking the vertical drag.
        if (action == MotionEvent.ACTION_DOWN) {
            scroller.forceFinished(true);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // On ACTION_UP the detector returns true when onFling ran, since the other default
        // callbacks return false there. The end of the fling then leads to settle() through
        // computeScroll.
        boolean flung = gestureDetector.onTouchEvent(event) && action == MotionEvent.ACTION_UP;
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flung) {
            settle();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        turnBy(y - lastScrollerY);
        lastScrollerY = y;
        // Once the animation is finished, a snap ends the gesture, while a fling is followed by a
        // snap to the nearest item.
        if (!scroller.isFinished()) {
            postInvalidateOnAnimation();
        } else if (settling) {
            finishScrolling();
        } else {
            settle();
        }
    }

    /**
     * Moves the items down by delta pixels (up when negative); every whole item passed changes
     * the current item. Without cyclic the wheel stops at the first and the last item.
     */
    private void turnBy(int delta) {
        int count = itemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        offset += delta;
        // Java division truncates toward zero, so offset keeps its sign. With rows of 40 px,
        // offset 10 and delta 75 give 85, which is two steps back to currentItem - 2 with offset
        // 5.
        int steps = offset / itemHeight;
        int item = currentItem - steps;
        offset -= steps * itemHeight;
        if (cyclic) {
            item = wrap(item, count);
        } else {
            item = Math.max(0, Math.min(count - 1, item));
            if (item == 0) {
                offset = Math.min(offset, 0);
            }
            if (item == count - 1) {
                offset = Math.max(offset, 0);
            }
        }
        currentItem = item;
        invalidate();
    }

    private void fling(int velocityY) {
        int min = -Integer.MAX_VALUE / 2;
        int max = Integer.MAX_VALUE / 2;
        if (!cyclic) {
            // These bounds stop the fling where the last item (upward) or the first item
            // (downward) is at rest: 10 items, current 3, rows of 40 px and offset 0 give -240 to
            // 120.
            min = -((itemsCount() - 1 - currentItem) * itemHeight + offset);
            max = currentItem * itemHeight - offset;
        }
        settling = false;
        lastScrollerY = 0;
        scroller.fling(0, 0, 0, velocityY, 0, 0, min, max);
        postInvalidateOnAnimation();
    }

    /** Animates to the item nearest the middle line, then reports the end of scrolling. */
    private void settle() {
        // Picks the nearer rest place. With rows of 40 px, offset 25 moves 15 px on to the
        // previous item, -25 moves -15 px to the next one, and 10 moves back by -10.
        int distance = -offset;
        if (offset > itemHeight / 2) {
            distance = itemHeight - offset;
        } else if (offset < -itemHeight / 2) {
            distance = -itemHeight - offset;
        }
        if (distance == 0) {
            finishScrolling();
            return;
        }
        settling = true;
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, distance, SETTLE_DURATION_MS);
        postInvalidateOnAnimation();
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            // Listeners are called on a copy, so a listener may add or remove listeners during the
            // call.
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        settling = false;
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /** The adapter changed: keeps the current item in range and measures again. */
    private void onDataChanged() {
        currentItem = validIndex(currentItem);
        requestLayout();
        invalidate();
    }

    private int validIndex(int index) {
        int count = itemsCount();
        if (count == 0) {
            return 0;
        }
        return cyclic ? wrap(index, count) : Math.max(0, Math.min(count - 1, index));
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        // Adding count after the first % handles negative indexes, since Java's % keeps the sign
        // of the dividend: wrap(-1, 12) = 11.
        return ((index % count) + count) % count;
    }
}
