/*
 * Overrides only smoothScrollToPosition; layout and measuring stay as LinearLayoutManager does
 * them. Each call builds a fresh LeftAlignedSmoothScroller, aims it at the position and starts it,
 * ignoring the State argument.
 */
package com.evrinix.module_initiation.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager whose smooth scroll brings the target item to the list's start.
 */
public class InitiationLinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public InitiationLinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LeftAlignedSmoothScroller scroller = new LeftAlignedSmoothScroller(recyclerView.getContext());
        // The target must be set before startSmoothScroll, which reads it to know where to stop.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
