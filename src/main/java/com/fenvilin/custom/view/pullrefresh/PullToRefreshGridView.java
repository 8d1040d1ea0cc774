/*
 * Pull-to-refresh wrapper around a GridView; it only supplies the inner grid, and the pulling
 * behaviour comes from PullToRefreshBase.
 */
package com.fenvilin.custom.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可刷新的 GridView
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // The grid gets the same attributes the layout gave the wrapper.
        return new GridView(context, attrs);
    }
}
