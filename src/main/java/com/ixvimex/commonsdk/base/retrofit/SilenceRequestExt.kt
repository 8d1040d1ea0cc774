/*
 * Runs the observable through the io_io scheduler transformer and subscribes the shared
 * SilenceObserver instance, returning nothing to the caller.
 */
package com.ixvimex.commonsdk.base.retrofit

import com.ixvimex.commonsdk.base.transformer.RxSchedulerHelper

import io.reactivex.Observable

/**
 * 静默调用
 * 不会回调到当前的主线程
 */
fun <T> Observable<T>.silence() {
    compose(RxSchedulerHelper.io_io()).subscribe(SilenceObserver.INSTANCE)
}
