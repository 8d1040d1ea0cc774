/*
 * Tracks the app's activity state by counting lifecycle callbacks across the whole Application,
 * and tells registered observers when the app goes to the foreground, goes to the background or is
 * destroyed. initialize hooks the callbacks once and creates the observer list; until then both
 * counters stay at zero, and registe and unRegiste do nothing. Every start and every stop notifies
 * observers again from the current count. So switching from activity A to B calls onAppForeground
 * twice: once when B starts (count 2) and once when A stops (count 1).
 */
package com.ixvimex.commonsdk.base.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

object AppMonitor {
    fun initialize(context: Context) {
        // Without this guard, a second call would register a second callback set and count every
        // activity twice.
        if (isInited) return
        mObservers = CopyOnWriteArrayList()
        registerLifecycle(context)
        isInited = true
    }

    private fun registerLifecycle(context: Context) {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(
                    activity: Activity,
                    savedInstanceState: Bundle?
                ) {
                    mAliveActivityCount++
                }

                override fun onActivityStarted(activity: Activity) {
                    mActiveActivityCount++
                    notifyChange()
                }

                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {
                    mActiveActivityCount--
                    notifyChange()
                }

                override fun onActivitySaveInstanceState(
                    activity: Activity,
                    outState: Bundle
                ) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                    // onAppDestroyed fires only when this decrement reaches zero, for example when
                    // the last activity goes from 1 to 0. Any other result notifies nobody.
                    mAliveActivityCount--
                    notifyAppAliveChange()
                }
            })
    }

    val isAppAlive: Boolean
        get() = mAliveActivityCount > 0
    val isAppForeground: Boolean
        get() = mActiveActivityCount > 0
    val isAppBackground: Boolean
        get() = mActiveActivityCount <= 0

    private fun notifyChange() {
        // The !! holds here because initialize creates the list before it registers the callbacks
        // that call this method.
        if (mActiveActivityCount > 0) for (observer in mObservers!!) observer.onAppForeground() else for (
            observer in mObservers!!
        ) observer.onAppBackground()
    }

    private fun notifyAppAliveChange() {
        if (mAliveActivityCount == 0) for (observer in mObservers!!) observer.onAppDestroyed()
    }

    fun registe(observer: Observer) {
        if (mObservers?.contains(observer) == true) return
        mObservers?.add(observer)
    }

    fun unRegiste(observer: Observer) {
        // Before initialize, contains returns null rather than false, so the check passes and the
        // safe-call remove does nothing.
        if (mObservers?.contains(observer) == false) return
        mObservers?.remove(observer)
    }

    // 是否回到前台
    private var mActiveActivityCount = 0

    //是否销毁应用
    private var mAliveActivityCount = 0
    private var mObservers: MutableList<Observer>? = null
    private var isInited = false

    interface Observer {
        fun onAppForeground()
        fun onAppBackground()
        fun onAppDestroyed()
    }

    open class ObserverAdapter : Observer {
        override fun onAppForeground() {}
        override fun onAppBackground() {}
        override fun onAppDestroyed() {}
    }
}
