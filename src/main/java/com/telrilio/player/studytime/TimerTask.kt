/*
 * Calls onTick on the main looper right after start and then every interval milliseconds, 15
 * minutes by default, until stop. onStart and onStop are hooks that subclasses override.
 */
package com.telrilio.player.studytime

import android.os.Handler
import android.os.Looper

/**
 *
文件：TimerTask.kt
说明：定时任务
 */
open class TimerTask(private val interval: Long = 15 * 60 * 1000L) {
    private var handler: Handler = Handler(Looper.getMainLooper())
    private var mProgressRunnable: Runnable? = null
    protected fun stopProgressRunnable() {
        mProgressRunnable?.let {
            handler.removeCallbacks(it)
        }
        mProgressRunnable = null
    }

    fun start() {
        // Clearing first means repeated start calls leave one pending runnable instead of parallel
        // tick chains.
        stopProgressRunnable()
        if (mProgressRunnable == null) {
            mProgressRunnable = Runnable {
                onTick()
                // Reposts only while the field is set; stop nulls it, which ends the chain.
                mProgressRunnable?.let { handler.postDelayed(it, interval) }
            }
        }
        onStart()
        handler.post(mProgressRunnable!!)
    }

    fun stop(from: String) {
        onStop(from)
        stopProgressRunnable()
    }

    open fun onStart() {

    }

    open fun onStop(from: String) {
    }

    open fun onTick() {
    }
}
