package com.ixvimex.commonsdk.base.utils

import android.util.Log
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * Meant for retryWhen. retryCount lives on the instance and is never reset, so one instance should
 * serve one subscription.
 */
class RetryWithDelay(private val maxRetries: Int, private val retryDelayMillis: Int) : Function<Observable<out Throwable>, Observable<*>> {

    private var retryCount = 0

    override fun apply(attempts: Observable<out Throwable>): Observable<*> {
        return attempts
            .flatMap(object : Function<Throwable, Observable<*>> {
            override fun apply(t: Throwable): Observable<*> {
                // The count is raised before the check. With maxRetries 3, errors one to three
                // each resubscribe after the delay, and the fourth error is passed on.
                return if (++retryCount <= maxRetries) {
                    // When this Observable calls onNext, the original
                    // Observable will be retried (i.e. re-subscribed).
                    Log.d("WQF", "get error, it will try after $retryDelayMillis millisecond, retry count $retryCount")
                    Observable.timer(retryDelayMillis.toLong(), TimeUnit.MILLISECONDS)
                } else Observable.error<Any>(t)

                // Max retries hit. Just pass the error along.
            }
        })
    }
}
