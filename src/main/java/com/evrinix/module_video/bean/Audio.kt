/*
 * Parcelable audio item parsed from JSON with Gson, where audioKey and audioName map onto id and
 * name. It exposes its fields through the BaseMedia properties, so code written against BaseMedia
 * can use it. parseByMedia builds an instance back from a player Media.
 */
package com.evrinix.module_video.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.telrilio.player.Media
import kotlinx.parcelize.Parcelize

@Parcelize
data class Audio(
    @SerializedName("audioKey")
    val id: String,
    @SerializedName("audioName")
    val name: String?,
    val duration: Long = 0L,
    var audioUrl: String? = null,
    val albumCoverUrl: String? = null,
    override var isCollect: Boolean = false
) : BaseMedia(), Parcelable {

    override val mediaId: String
        get() = id

    override val mediaName: String?
        get() = name

    override val mediaPlayUrl: String?
        get() = audioUrl

    // duration 以秒为单位
    override val mediaDuration: Long
        get() = duration * 1000

    override val mediaCoverUrl: String?
        get() = albumCoverUrl

    /**
     * Equality and hashCode use only id, so two items with the same id but a different URL or
     * isCollect are equal and fall in the same hash bucket.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Audio
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object {

        /**
         * Integer division turns Media's milliseconds back into seconds and drops the remainder,
         * so 90500 becomes 90. isCollect always starts false.
         */
        fun parseByMedia(media: Media) =
            Audio(
                media.getMediaId(),
                media.getMediaName(),
                media.getMediaDuration() / 1000,
                media.getMediaUri().toString(),
                media.getMediaCoverUrl(),
                false
            )
    }
}
