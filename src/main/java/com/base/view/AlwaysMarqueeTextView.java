/*
 * Reports itself focused at all times, so a marquee set on this text keeps scrolling even while
 * another view holds focus.
 */
package com.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 总是处于焦点状态, 使跑马灯一直滚动的 TextView
 */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
