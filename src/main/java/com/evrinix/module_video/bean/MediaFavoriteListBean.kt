/*
 * Page of favorite episodes with paging flags and counts. MediaData is a nested record holding one
 * item's cover, video URL and identifiers.
 */
package com.evrinix.module_video.bean

data class MediaFavoriteListBean(
    val currentPage: Int,
    val data: List<VideoEpisodeBean>,
    val hasNext: Boolean,
    val isEmpty: Boolean,
    val pageSize: Int,
    val result: String,
    val totalCount: Int,
    val totalPage: Int
) {
    data class MediaData(
        val coverUrl: String,
        val episodeId: Int,
        val id: Int,
        val name: String,
        val seriesModuleCode: String,
        val videoUrl: String
    )
}
