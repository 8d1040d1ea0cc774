package com.ixvimex.modulel_mine.widget.loopview;

/**
 * Hears which item of a {@link LoopView} the wheel stopped on.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
