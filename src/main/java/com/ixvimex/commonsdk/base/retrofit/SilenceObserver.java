/*
 * Fire-and-forget observer: it ignores items and completion and only logs errors at warning level.
 */
package com.ixvimex.commonsdk.base.retrofit;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 静默的观察者，忽略结果，只记录接口报错
 */
public enum SilenceObserver implements Observer<Object> {
    INSTANCE;

    /**
     * The Disposable is not kept, so this observer cannot cancel its subscription.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object t) {
    }

    @Override
    public void onError(Throwable e) {
        Log.w("SilenceObserver", "接口静默调用报错", e);
    }

    @Override
    public void onComplete() {
    }
}
