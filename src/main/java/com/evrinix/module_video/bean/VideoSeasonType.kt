/*
 * Limits annotated Int values to the two constants below through lint's IntDef check. Source
 * retention means the annotation is gone at runtime.
 */
package com.evrinix.module_video.bean

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(VideoSeasonType.SEASON_CATEGORY, VideoSeasonType.SERIES_RECOMMEND)
annotation class VideoSeasonType {

    companion object {
        const val SEASON_CATEGORY = 1
        const val SERIES_RECOMMEND = 2
    }
}
