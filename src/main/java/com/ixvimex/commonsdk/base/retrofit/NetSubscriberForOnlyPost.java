/*
 * Base RxJava observer for endpoints that reply with AbsDataOnlyPost. Completion goes to onEnd,
 * and errors are logged and then reported through onMyError, with no toast and no throwable passed
 * on. Only AbsDataOnlyPost items reach onMyNext.
 */
package com.ixvimex.commonsdk.base.retrofit;

import android.content.Context;
import android.util.Log;

import io.reactivex.observers.DisposableObserver;

public abstract class NetSubscriberForOnlyPost<T> extends DisposableObserver<T> {

    static Context mContext = null;

    /**
     * 初始化context
     */
    public static void init(Context context) {
        mContext = context;
    }

    @Override
    public void onComplete() {
        onEnd();
    }

    @Override
    public void onError(Throwable e) {
        Log.d("TAGDD on net error", String.valueOf(e.getMessage()));
        Throwable throwable = e;
        // Walks the cause chain and logs the throwable just above the root cause; the log line
        // before this one carries the original message.
        while (throwable.getCause() != null) {
            e = throwable;
            throwable = throwable.getCause();
        }
        Log.i("exception", e.toString());
        onMyError();
    }

    @Override
    public void onNext(T t) {

        if (t instanceof AbsDataOnlyPost) {
            onMyNext(t);
        }
    }

    public abstract void onEnd();

    public abstract void onMyError();

    public abstract void onMyNext(T t);
}
