/*
 * Pairs a VideoSeriesType tag with three nullable, mutable lists of series or watch-history
 * records.
 */
package com.evrinix.module_video.bean

data class VideoSeriesEntity(
    @VideoSeriesType val type: Int,
    var bannerData: MutableList<VideoSeriesBean>? = null,
    var historyData: MutableList<VideoWatchHistoryBean>? = null,
    var videoCategoryData: MutableList<VideoSeriesBean>? = null
)
