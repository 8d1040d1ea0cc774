/*
 * RecyclerView smooth scroller that always brings the target item's leading edge to the parent's
 * start.
 */
package com.evrinix.module_initiation.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class LeftAlignedSmoothScroller extends LinearSmoothScroller {

    public LeftAlignedSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int calculateTimeForScrolling(int dx) {
        int calculateTimeForScrolling = super.calculateTimeForScrolling(dx);
        // Sets a 250 ms minimum so that even a short scroll animates visibly.
        return Math.max(250, calculateTimeForScrolling);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Ignores the end edges and snap preference; for example, a view starting at 300 in a box
        // starting at 0 gives -300.
        return boxStart - viewStart;
    }
}
