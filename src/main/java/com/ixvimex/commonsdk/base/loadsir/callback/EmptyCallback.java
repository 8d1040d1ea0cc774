/*
 * Supplies the layout LoadSir shows for the empty state, with no reload handling of its own.
 */
package com.ixvimex.commonsdk.base.loadsir.callback;

import com.kingja.loadsir.callback.Callback;
import com.ixvimex.commonsdk.R;

/**
 * <pre>
 *      desc  : empty视图
 * </pre>
 */
public class EmptyCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.common_layout_empty;
    }
}
