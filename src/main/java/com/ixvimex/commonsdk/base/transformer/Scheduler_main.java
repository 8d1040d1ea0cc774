package com.ixvimex.commonsdk.base.transformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Same as RxSchedulerHelper.io_main() as a class: {@code .compose(new Scheduler_main<>())}, or
 * {@code .compose(Scheduler_main())} in Kotlin. Subscribes on io, delivers on the main thread.
 */
public class Scheduler_main<T> implements ObservableTransformer<T, T> {

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.compose(RxSchedulerHelper.<T>io_main());
    }
}
