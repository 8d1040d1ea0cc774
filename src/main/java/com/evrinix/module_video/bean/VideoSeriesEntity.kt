package com.evrinix.module_video.bean

/**
 * type only accepts VideoSeriesType constants; every list may stay null.
 */
data class VideoSeriesEntity(
    @VideoSeriesType val type: Int,
    var bannerData: List<VideoSeriesBean>? = null,
    var historyData: List<VideoWatchHistoryBean>? = null,
    var videoCategoryData: List<VideoSeriesBean>? = null
)
