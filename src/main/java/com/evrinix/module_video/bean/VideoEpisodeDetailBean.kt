/*
 * Carries one episode's detail together with its season and series, and can be passed between
 * Android components through Parcelize. As a BaseMedia it maps mediaName to name and mediaPlayUrl
 * to videoUrl.
 */
package com.evrinix.module_video.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoEpisodeDetailBean(

    /**
     * 集数ID
     */
    val episodeId: Int,

    /**
     * 集数名称
     */
    val name: String,

    /**
     * 所属季ID
     */
    val seasonId: Int,

    /**
     * 所属季名称
     */
    val seasonName: String,

    /**
     * 所属剧ID
     */
    val seriesId: Int,

    /**
     * 所属剧名称
     */
    val seriesName: String,

    /**
     * 排序号
     */
    val sortNo: Int,

    /**
     * 视频访问地址
     */
    val videoUrl: String,
) : BaseMedia(), Parcelable {

    /**
     * The media ID is the play URL, not episodeId, so details sharing a videoUrl share an ID.
     */
    override val mediaId: String get() = mediaPlayUrl

    override val mediaName: String get() = this.name

    override val mediaPlayUrl: String get() = this.videoUrl
}
