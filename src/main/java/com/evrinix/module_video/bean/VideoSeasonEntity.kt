/*
 * Pairs a type code with two nullable lists, season data and series recommendations. Both lists
 * stay null until assigned.
 */
package com.evrinix.module_video.bean

data class VideoSeasonEntity(

    /**
     * 类型
     */
    val type: Int,

    /**
     * 分类季数据
     */
    var videoSeasonData: MutableList<VideoSeasonBean>? = null,

    /**
     * 推荐数据
     */
    var videoSeriesRecommendData: MutableList<VideoSeriesBean>? = null,
)
