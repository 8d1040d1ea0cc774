/*
 * Supplies an icon for a play mode, or null when there is none.
 */
package com.telrilio.player.ui

import android.graphics.drawable.Drawable
import com.telrilio.player.extra.PlayMode

interface PlayModeDrawableProvider {

    fun getDrawable(playMode: PlayMode): Drawable?
}
