/*
 * Holds the string keys for series, season, episode and business-module values, so the code that
 * stores a value and the code that reads it use the same constant.
 */
package com.evrinix.module_video

object EXTRA {
    const val VIDEOSERIES_ID = "videoseries_id" //系列id
    const val VIDEOSERIES_NAME = "videoseries_name" //系列名称
    /**
     * Key for the series object itself, unlike the id and name keys above.
     */
    const val VIDEOSERIES = "videoseries"
    const val EXTENSION_MODULE_PARAM_NAME = "extension_module_param_name" //业务模块名称
    const val EXTENSION_MODULE_PARAM_ID = "extension_module_param_id" //业务模块ID

    //扩展模块；业务模块
    const val EXTENSION_MODULE_PARAM = "extension_module_param"

    const val VIDEOSEASON_ID = "videoseason_id" //视频季id
    const val VIDEOEPISODE_ID = "videoepisode_id" //视频剧集id
}
