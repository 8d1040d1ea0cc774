/*
 * Paging arguments for a favorites list request, defaulting to page 1 and 300 items per page.
 */
package com.evrinix.module_video.bean

data class VideoFavoriteListRequestBean(

    /**
     * 当前页数
     */
    val currentPage: Int = 1,

    /**
     * 每页数量
     */
    val pageSize: Int = 300
)
