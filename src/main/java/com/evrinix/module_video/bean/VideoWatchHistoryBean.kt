/*
 * Holds one watched episode with its season and series ids, names, cover and two ordering numbers.
 */
package com.evrinix.module_video.bean

class VideoWatchHistoryBean(
    val episodeId: Int,
    val name: String? = null,
    val seasonId: Int,
    val seasonName: String? = null,
    val seriesId: Int,
    val seriesName: String? = null,
    val coverUrl: String? = null,
    val sortNo: Int,          //集排序
    val seasonSortNo: Int   //季排序
)
