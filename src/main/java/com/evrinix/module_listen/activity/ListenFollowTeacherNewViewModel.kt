/*
 * Sends the request that marks the start of follow-along reading for a lesson. startTeacherFollow
 * turns the lesson id and video URL into a JSON body. addSubscription runs the call on the io
 * scheduler, delivers results on the main thread, and keeps the subscription in one
 * CompositeDisposable until onUnsubscribe disposes it.
 */
package com.evrinix.module_listen.activity

import androidx.lifecycle.ViewModel
import com.evrinix.module_listen.bean.ListenMyShowInfo
import com.evrinix.module_listen.net.ListenService
import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber
import io.keyss.library.common.utils.GsonUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class ListenFollowTeacherNewViewModel : ViewModel() {
    /**
     * Once disposed, a CompositeDisposable disposes any subscription later added to it, so calls
     * made after onUnsubscribe are cancelled as soon as they are added.
     */
    private var mCompositeSubscription = CompositeDisposable()

    /**
     * 开始跟读
     */
    fun startTeacherFollow(courseLessonId: String, followVideoUrl: String) {
        val info = Info(courseLessonId, followVideoUrl)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), GsonUtil.toJson(info))
        ListenService.getService().startTeacherFollow(requestBody).apply {
            addSubscription(this, object : NetSubscriber<AbsData<ListenMyShowInfo>>() {
                override fun onEnd() {}

                override fun onMyError(e: Throwable) {}

                override fun onMyNext(entity: AbsData<ListenMyShowInfo>?) {}
            })
        }
    }

    fun onUnsubscribe() {
        mCompositeSubscription.dispose()
    }

    /**
     * subscribeWith returns the same observer it was given, and that observer is what gets added,
     * so disposing the composite cancels it.
     */
    fun <T> addSubscription(observable: Observable<T>, subscriber: DisposableObserver<T>) {
        mCompositeSubscription.apply {
            add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber))
        }
    }

    /**
     * 内部类，用于组装请求参数
     */
    data class Info(var courseLessonId: String,
                           var followVideoUrl: String)
}
