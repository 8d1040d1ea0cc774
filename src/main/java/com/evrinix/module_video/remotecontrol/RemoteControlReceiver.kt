/*
 * Handles media button broadcasts by taking the KeyEvent out of the intent extras and driving the
 * PlayerManager held by MusicServiceManager's music service. When no service or manager exists,
 * the null-checked calls turn every key into a no-op. Next and previous show a toast instead of
 * switching when the list has exactly one item or the manager refuses the move.
 */
package com.evrinix.module_video.remotecontrol

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.KeyEvent

import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.evrinix.module_video.MusicServiceManager
import com.evrinix.module_video.R

class RemoteControlReceiver : BroadcastReceiver() {

    val TAG = RemoteControlReceiver::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent?) {
        Log.d(TAG, "onReceive intent=$intent")
        val event = intent?.extras
                                      ?.getParcelable<KeyEvent>(Intent.EXTRA_KEY_EVENT)
        Log.d(TAG, "onReceive action=" + event?.action)
        // Filtering on ACTION_UP means a press, which arrives as a down event and an up event,
        // triggers one action rather than two. A null event or missing extras is ignored.
        if (event != null && event.action == KeyEvent.ACTION_UP) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                    MusicServiceManager.mMusicService?.mPlayerManager?.toggle()
                }
                // Stop is handled by calling pause; nothing here stops or releases the player.
                KeyEvent.KEYCODE_MEDIA_STOP -> {
                    MusicServiceManager.mMusicService?.mPlayerManager?.pause()
                }
                KeyEvent.KEYCODE_MEDIA_NEXT -> {
                    MusicServiceManager.mMusicService?.mPlayerManager?.let {
                        // Exactly one item shows the no-more-media toast and returns from
                        // onReceive. A null list is not 1, so it falls through to the isNextEnable
                        // check.
                        if (it.mediaList?.size == 1) {
                            ToastUtils.show(context.getString(R.string.study_prompt_media_nomore))
                            return
                        }
                        if (it.isNextEnable()) {
                            it.playNextMedia()
                        } else {
                            ToastUtils.show(context.getString(R.string.study_prompt_audio_forbid_change))
                        }
                    }
                }
                KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                    MusicServiceManager.mMusicService?.mPlayerManager?.let {
                        if (it.mediaList?.size == 1) {
                            ToastUtils.show(context.getString(R.string.study_prompt_media_nomore))
                            return
                        }
                        if (it.isPreviousEnable()) {
                            it.playPreviousMedia()
                        } else {
                            ToastUtils.show(context.getString(R.string.study_prompt_audio_forbid_change))
                        }
                    }
                }
            }
        }
    }

}
