/*
 * Extension functions that register and unregister a NoisyBroadcastReceiver against the
 * application context, filtered to the audio-becoming-noisy broadcast, such as when headphones are
 * unplugged.
 */
package com.evrinix.module_video.audionoisy

import android.content.IntentFilter
import android.media.AudioManager
import com.ixvimex.commonsdk.base.BaseApplication

/** 注册耳机拔出接受器 */
fun NoisyBroadcastReceiver.registerNoisyReceiver() {
    register(
        BaseApplication.getInstance().applicationContext,
        IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    )
}

/** 反注册耳机拔出接受器 */
fun NoisyBroadcastReceiver.unregisterNoisyReceiver() {
    unregister(BaseApplication.getInstance().applicationContext)
}
