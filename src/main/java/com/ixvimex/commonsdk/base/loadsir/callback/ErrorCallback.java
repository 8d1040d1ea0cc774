/*
 * Supplies the layout LoadSir shows for the error/retry state, keeping the base reload behaviour.
 */
package com.ixvimex.commonsdk.base.loadsir.callback;

import com.kingja.loadsir.callback.Callback;
import com.ixvimex.commonsdk.R;

/**
 * <pre>
 *      desc  : 重试的视图
 * </pre>
 */
public class ErrorCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.common_layout_error;
    }
}
