package com.evrinix.module_listen.exam.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvimex.commonsdk.base.weight.ControlViewpger;

/**
 * The exam's pager: only the code turns its pages, swiping doesn't.
 */
public class ListenControlViewpger extends ControlViewpger {

    public ListenControlViewpger(Context context) {
        super(context);
    }

    public ListenControlViewpger(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
