package com.ixvimex.commonsdk.base.retrofit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * MVP presenter: holds its view and the requests it started, which run on the io scheduler and
 * answer on the main thread; detachView drops the view and disposes them.
 */
public class AbsPresenter<V extends AbsView> {
    protected V mvpView;
    private CompositeDisposable compositeDisposable;

    public void attachView(V view) {
        this.mvpView = view;
    }

    public void detachView() {
        this.mvpView = null;
        onUnsubscribe();
    }

    public <T> void addSubscription(Observable<T> observable, DisposableObserver<T> observer) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    public void onUnsubscribe() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }
}
