/*
 * A parcelable season summary whose equality and hash use only seasonId and name. episodeCount and
 * coverUrl are ignored.
 */
package com.evrinix.module_video.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoSeasonBean(

    /**
     * 季ID
     */
    val seasonId: Int,

    /**
     * 季名
     */
    val name: String? = "",

    /**
     * 当季剧集数量
     */
    val episodeCount: Int,

    /**
     * 当季封面地址
     */
    val coverUrl: String? = "",
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VideoSeasonBean

        if (seasonId != other.seasonId) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // A null name adds 0, so seasonId 3 with a null name hashes to 93.
        return seasonId.hashCode() * 31 + (name?.hashCode() ?: 0) * 31
    }
}
