/*
 * Base RxJava observer that maps completion to onEnd, every item to onMyNext, and every error to a
 * toast followed by onMyError. The toast uses the static context, so init must be called before
 * any error arrives.
 */
package com.ixvimex.commonsdk.base.retrofit;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;

public abstract class NetObserver<T> extends DisposableObserver<T> {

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
        Throwable throwable = e;
        // For example, if A is caused by B, which is caused by C, e ends at B, just above the root
        // cause; a throwable with no cause stays as received. The ConnectException test checks
        // that throwable.
        while (throwable.getCause() != null) {
            e = throwable;
            throwable = throwable.getCause();
        }
        Log.i("exception" , e.toString());
        if(e instanceof ConnectException){
            Toast.makeText(mContext, "网络异常！", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(mContext, "请求失败！", Toast.LENGTH_SHORT).show();
        }
        onMyError();
    }

    @Override
    public void onNext(T t) {

        if (t instanceof AbsData){
            onMyNext(t);
        }else {
            onMyNext(t);
        }
    }

    public abstract void onEnd();

    public abstract void onMyError();

    public abstract void onMyNext(T t);
}
