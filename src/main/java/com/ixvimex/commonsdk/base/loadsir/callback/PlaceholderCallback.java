/*
 * Provides the loading placeholder layout for LoadSir and swallows taps on it, so the placeholder
 * cannot start a reload while content is still loading.
 */
package com.ixvimex.commonsdk.base.loadsir.callback;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.ixvimex.commonsdk.R;

/**
 * <pre>
 *      desc  : loading占位视图
 * </pre>
 */
public class PlaceholderCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.common_layout_placeholder;
    }

    //返回true，占位视图上的点击不触发重试事件
    @Override
    protected boolean onReloadEvent(final Context context, View view) {
        return true;
    }
}
