/*
 * Base RxJava observer that maps completion to onEnd, logs each error with its stack trace and
 * passes it unchanged to onMyError, and forwards known item types to onMyNext.
 */
package com.ixvimex.commonsdk.base.retrofit;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.observers.DisposableObserver;

public abstract class NetSubscriber<T> extends DisposableObserver<T> {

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
    public void onError(Throwable t) {
        Log.e("NetSubscriber", "API调用Error: " + t.getLocalizedMessage(), t);
        onMyError(t);

    }

    @Override
    public void onNext(T t) {
        // Only AbsData, AbsDataOnlyPost and fastjson JSONObject items reach onMyNext; any other
        // item, such as a String, is dropped without a log.
        if (t instanceof AbsData) {
            onMyNext(t);
        } else if (t instanceof AbsDataOnlyPost) {
            onMyNext(t);
        } else if (t instanceof JSONObject) {
            onMyNext(t);
        }
    }

    public abstract void onEnd();

    public abstract void onMyError(Throwable e);

    public abstract void onMyNext(T t);
}
