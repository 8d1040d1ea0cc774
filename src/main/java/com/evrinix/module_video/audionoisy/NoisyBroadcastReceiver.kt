package com.evrinix.module_video.audionoisy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

/**
 * 耳机拔出接收器：子类在 onReceive 里处理 ACTION_AUDIO_BECOMING_NOISY。
 * It remembers whether it is registered, so unregister may be called in any state.
 */
abstract class NoisyBroadcastReceiver : BroadcastReceiver() {

    private var registered = false

    fun register(context: Context, filter: IntentFilter) {
        if (!registered) {
            context.registerReceiver(this, filter)
            registered = true
        }
    }

    fun unregister(context: Context) {
        if (registered) {
            context.unregisterReceiver(this)
            registered = false
        }
    }
}
