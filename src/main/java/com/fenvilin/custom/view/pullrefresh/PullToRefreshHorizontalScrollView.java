/*
 * Pull-to-refresh wrapper around a HorizontalScrollView, the one variant here that tells its base
 * it is horizontal.
 */
package com.fenvilin.custom.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可刷新的 HorizontalScrollView
 */
public class PullToRefreshHorizontalScrollView extends PullToRefreshBase<HorizontalScrollView> {

    public PullToRefreshHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HorizontalScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new HorizontalScrollView(context, attrs);
    }

    @Override
    protected boolean isHorizontal() {
        // None of the other wrappers here override this; only this one answers true.
        return true;
    }
}
