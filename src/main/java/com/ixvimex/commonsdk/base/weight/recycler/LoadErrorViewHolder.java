/*
 * View holder for the error layout. Tapping it calls onRetry on the parent ViewGroup when that
 * parent implements OnRetryListener; LoadMoreRecycler does, and it reloads page one.
 */
package com.ixvimex.commonsdk.base.weight.recycler;

import android.view.View;
import android.view.ViewGroup;

import com.ixvimex.commonsdk.R;

public class LoadErrorViewHolder extends BaseViewHolder {

    public LoadErrorViewHolder(ViewGroup parent) {
        super(R.layout.layout_simple_error, parent);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parent instanceof OnRetryListener)
                    ((OnRetryListener) parent).onRetry();
            }
        });
    }
}
