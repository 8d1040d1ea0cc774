/*
 * Blocks page swipes in a direction that has been switched off, while swipes in the other
 * direction and all non-move events reach ViewPager as usual. Each ACTION_DOWN records the
 * starting x. On each ACTION_MOVE, once the distance from that start passes the touch slop,
 * isSwipeAllowed checks it against the two flags set by the setters.
 */
package com.ixvimex.commonsdk.base.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

public class CustomControlViewPager extends ViewPager {

    private boolean swipPrevPageEnabled = true;
    private boolean swipNextPageEnabled = true;
    private final int mTouchSlop;
    private float mInitialX;

    public CustomControlViewPager(Context context) {
        this(context, null);
    }

    public CustomControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    public void setSwipNextPageEnabled(boolean swipNextPageEnabled) {
        this.swipNextPageEnabled = swipNextPageEnabled;
    }

    public void setSwipPrevPageEnabled(boolean swipPrevPageEnabled) {
        this.swipPrevPageEnabled = swipPrevPageEnabled;
    }

    /**
     * A negative delta, with the finger moving left, asks for the next page, and a positive delta
     * asks for the previous page. A zero delta is always allowed.
     */
    private boolean isSwipeAllowed(float deltaX) {

        if (deltaX < 0) { // left swipe
            if (!swipNextPageEnabled) {
                return false;
            }
        } else if (deltaX > 0) { // right swipe
            if (!swipPrevPageEnabled) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch(ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Always pass down events to the ViewPager so it is aware
                // of the start of a gesture
                mInitialX = ev.getX();
                // super sees the down so ViewPager can track the gesture, but its result is
                // dropped and false is returned, so children still receive the down.
                super.onInterceptTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                final float deltaX = ev.getX() - mInitialX;
                // A blocked move returns false so the pager does not take over the gesture. Moves
                // within the slop, such as 5 px with a slop of 8, still go to super.
                if (Math.abs(deltaX) > mTouchSlop && !isSwipeAllowed(deltaX)) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch(ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Always pass down events to the ViewPager so it is aware
                // of the start of a gesture
                mInitialX = ev.getX();
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                final float deltaX = ev.getX() - mInitialX;
                // Returning true consumes a blocked move without passing it to super, so the pager
                // does not scroll. UP, CANCEL and other actions always reach super.
                if (Math.abs(deltaX) > mTouchSlop && !isSwipeAllowed(deltaX)) {
                    return true;
                }
        }
        return super.onTouchEvent(ev);
    }

}
