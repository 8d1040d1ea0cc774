/*
 * Supplies the listening module's play-mode icons to the player UI through
 * PlayModeDrawableProvider. The icons are looked up in a map that is filled once at construction.
 */
package com.evrinix.module_video.util

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.telrilio.player.extra.PlayMode
import com.telrilio.player.ui.PlayModeDrawableProvider
import com.evrinix.module_video.R

import java.util.HashMap

/**
 * 听说模块的播放模式图片提供，仅用于单曲循环和列表循环的特殊处理
 */
class ListeningPlayModeDrawableProvider(val context: Context) : PlayModeDrawableProvider {

    private val playModeDrawableMap = HashMap<PlayMode, Int>()

    /**
     * Only SINGLE_LOOP and PLAYLIST_LOOP are registered, so getDrawable returns null for every
     * other PlayMode.
     */
    init {
        putDrawable(PlayMode.SINGLE_LOOP, R.drawable.study_music_control_loop_single)
        putDrawable(PlayMode.PLAYLIST_LOOP, R.drawable.study_music_control_loop_list)
    }

    private fun putDrawable(playMode: PlayMode, @DrawableRes drawableRes: Int) {
        playModeDrawableMap[playMode] = drawableRes
    }

    override fun getDrawable(playMode: PlayMode): Drawable? {
        return playModeDrawableMap[playMode]?.let {
            // The drawable is resolved against the application context on each call; no Drawable
            // instance is cached.
            ContextCompat.getDrawable(context.applicationContext, it)
        }
    }

}
