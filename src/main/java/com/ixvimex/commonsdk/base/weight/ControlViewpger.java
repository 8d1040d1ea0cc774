/*
 * Both touch hooks return false, so the pager neither steals touches from its children nor handles
 * drags itself; pages change only through setCurrentItem calls from code.
 */
package com.ixvimex.commonsdk.base.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that the code turns: swiping doesn't change its page.
 */
public class ControlViewpger extends ViewPager {

    public ControlViewpger(Context context) {
        super(context);
    }

    public ControlViewpger(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children still get every touch.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
