package com.ixvimex.commonsdk.base.loadsir.callback;

import com.kingja.loadsir.callback.Callback;
import com.ixvimex.commonsdk.R;

/**
 * Layout LoadSir shows when a page's request timed out.
 */
public class TimeoutCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.common_layout_timeout;
    }
}
