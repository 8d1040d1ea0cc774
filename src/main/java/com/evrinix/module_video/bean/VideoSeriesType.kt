/*
 * Limits annotated Int values to three section constants; with source retention, the check happens
 * only at build time.
 */
package com.evrinix.module_video.bean

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(VideoSeriesType.BANNER, VideoSeriesType.HISTORY, VideoSeriesType.SERIES_CATEGORY)
annotation class VideoSeriesType {
    companion object {
        // 轮播项目数据
        const val BANNER = 1

        // 播放历史数据
        const val HISTORY = 2

        // 视频系列类别数据
        const val SERIES_CATEGORY = 3
    }
}
