package com.ixvimex.commonsdk.base.loadsir.callback;

import com.kingja.loadsir.callback.Callback;
import com.ixvimex.commonsdk.R;

/**
 * Layout LoadSir shows while a page is loading.
 */
public class LoadingCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.common_layout_loading;
    }
}
