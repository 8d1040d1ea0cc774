package com.ixvimex.commonsdk.base.utils

import android.os.Handler
import android.os.Looper

/**
 * 防抖、节流工具类
 *
 * 防抖：在指定时间内多次触发，只执行最后一次
 * 节流：在指定时间内多次触发，只执行第一次
 */
object AntiShake {

    private const val MAX_MAP_SIZE = 200
    /**
     * Access order is on, so once a 201st key is added the least recently touched key is dropped.
     * A dropped key counts as never fired, and its next throttle call runs at once.
     */
    private val lastActionTimeMap = object : LinkedHashMap<String, Long>(MAX_MAP_SIZE, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Long>?): Boolean {
            return size > MAX_MAP_SIZE
        }

    }//节流记录 - 使用 LinkedHashMap 自动限制容量，避免内存泄漏
    /**
     * Eviction removes only the map entry. A runnable already posted to the handler still runs,
     * and cancelDebounce can no longer reach it.
     */
    private val pendingRunnableMap = object : LinkedHashMap<String, Runnable>(MAX_MAP_SIZE, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Runnable>?): Boolean {
            return size > MAX_MAP_SIZE
        }
    }    // 防抖延迟任务 - 使用 LinkedHashMap 自动限制容量，避免内存泄漏
    /**
     * Bound to the main looper, so debounced actions always run on the main thread whatever thread
     * called debounce.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 默认延迟时间（毫秒）
     */
    const val DEFAULT_DELAY_TIME = 1000L
    /**
     * 节流：在指定时间内多次触发，只执行第一次
     *
     * @param key 唯一标识符（可以是 Activity 的 class name、View 的 tag 等）
     * @param delayTime 节流时间（毫秒）
     * @param action 执行的操作
     */
    @Synchronized
    fun throttle(key: String, delayTime: Long = DEFAULT_DELAY_TIME, action: () -> Unit) {
        val currentTime = System.currentTimeMillis()
        val lastTime = lastActionTimeMap[key] ?: 0L

        // The comparison is strict: with delayTime 1000, a call exactly 1000 ms after the last one
        // is skipped and one at 1001 ms runs. The time is stored before action runs, so a throwing
        // action still uses up the window.
        if (currentTime - lastTime > delayTime) {
            lastActionTimeMap[key] = currentTime
            action()
        }
    }

    /**
     * 防抖：在指定时间内多次触发，只执行最后一次
     *
     * @param key 唯一标识符（可以是 Activity 的 class name、View 的 tag 等）
     * @param delayTime 防抖时间（毫秒）
     * @param action 执行的操作
     */
    @Synchronized
    fun debounce(key: String, delayTime: Long = DEFAULT_DELAY_TIME, action: () -> Unit) {
        // 取消之前的延迟任务
        pendingRunnableMap[key]?.let { runnable ->
            handler.removeCallbacks(runnable)
        }

        // 创建新的延迟任务
        val runnable = Runnable {
            // Inside the lambda, this is the AntiShake object, so this shares the lock of the
            // synchronized methods. The action runs outside the lock.
            synchronized(this) {
                pendingRunnableMap.remove(key)
            }
            action()
        }

        pendingRunnableMap[key] = runnable
        handler.postDelayed(runnable, delayTime)
    }

    /**
     * 清除节流记录（用于重置状态）
     *
     * @param key 唯一标识符
     */
    @Synchronized
    fun clearThrottleState(key: String) {
        lastActionTimeMap.remove(key)
    }

    /**
     * 取消防抖延迟任务
     *
     * @param key 唯一标识符
     */
    @Synchronized
    fun cancelDebounce(key: String) {
        pendingRunnableMap[key]?.let { runnable ->
            handler.removeCallbacks(runnable)
            pendingRunnableMap.remove(key)
        }
    }

    /**
     * 清除所有防抖任务（通常在 Activity 销毁时调用）
     */
    @Synchronized
    fun clearAllDebounce() {
        pendingRunnableMap.values.forEach { runnable ->
            handler.removeCallbacks(runnable)
        }
        pendingRunnableMap.clear()
    }
}
