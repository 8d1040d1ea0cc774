/*
 * Maps two play modes to drawable resources at construction and loads the matching drawable
 * through the application context when asked.
 */
package com.telrilio.player.ui

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.telrilio.player.extra.PlayMode

class DefaultPlayModeDrawableProvider(val context: Context) : PlayModeDrawableProvider {
    private val playModeDrawableMap = HashMap<PlayMode, Int>()

    init {
        putDrawable(PlayMode.SINGLE_LOOP, R.drawable.player_video_ic_play_mode_single)
        putDrawable(PlayMode.PLAYLIST_LOOP, R.drawable.player_video_ic_play_mode_playlist_loop)
    }


    private fun putDrawable(playMode: PlayMode, drawableRes: Int) {
        playModeDrawableMap[playMode] = drawableRes
    }

    /**
     * Modes other than SINGLE_LOOP and PLAYLIST_LOOP have no entry and return null instead of a
     * drawable.
     */
    override fun getDrawable(playMode: PlayMode): Drawable? {
        val integer = playModeDrawableMap[playMode]
        return if (integer != null) {
            ContextCompat.getDrawable(context.applicationContext, integer)
        } else null

    }


}
