package com.evrinix.module_video.bean

/**
 * @Description 分页列表数据
 */
class BasePageListResponse<T>(
    val current: Int,
    val pages: Int,
    val records: List<T>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
    )
