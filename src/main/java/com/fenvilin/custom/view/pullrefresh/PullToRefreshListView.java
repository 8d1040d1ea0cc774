/*
 * Pull-to-refresh wrapper around a ListView, adding adapter and item-click setters that pass
 * straight to the inner list so callers need not call getRefreshableView().
 */
package com.fenvilin.custom.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 可刷新的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        // Forwards as is, so a null adapter goes straight to ListView.setAdapter.
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
