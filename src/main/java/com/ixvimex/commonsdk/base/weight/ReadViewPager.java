// The page turner of the picture-book reader: a ViewPager that survives multi-finger touches.
package com.ixvimex.commonsdk.base.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager can throw IllegalArgumentException ("pointerIndex out of range") when a second finger
 * comes and goes during a swipe; such an event is dropped instead of crashing the reader.
 */
public class ReadViewPager extends ViewPager {

    public ReadViewPager(Context context) {
        super(context);
    }

    public ReadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
