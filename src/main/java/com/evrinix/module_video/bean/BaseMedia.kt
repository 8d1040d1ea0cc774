/*
 * Common base for playable media items. Subclasses supply the id, name and URL properties. toMedia
 * copies them into a player Media, and getSimpleMediaCoverUrl picks the cover image.
 */
package com.evrinix.module_video.bean

import android.os.Parcelable
import com.telrilio.player.Media

/**
 * 统一的媒体基类
 */
abstract class BaseMedia : Parcelable {

    open var isCollect: Boolean = false

    abstract val mediaId: String

    abstract val mediaName: String?

    abstract val mediaPlayUrl: String?

    open val mediaDuration: Long
        get() = 0L

    open val mediaCoverUrl: String?
        get() = null

    /**
     * 简单的媒体封面图 (封面 > url截图 > null)
     */
    fun getSimpleMediaCoverUrl(): String? {
        // Local copies read each open getter once and let the null checks smart-cast.
        val mediaPlayUrl = mediaPlayUrl
        val mediaCoverUrl = mediaCoverUrl
        if (!mediaCoverUrl.isNullOrEmpty()) return mediaCoverUrl
        if (mediaPlayUrl.isNullOrEmpty()) return null
        // With no cover set, a play URL such as x.mp4 yields
        // x.mp4?vframe/jpg/offset/60/w/480/h/270.
        return "$mediaPlayUrl?vframe/jpg/offset/60/w/480/h/270"
    }

    fun toMedia(): Media =
        Media.Builder()
            .setMediaId(mediaId)
            .fromNet(mediaPlayUrl)
            .setMediaName(mediaName)
            .setMediaDuration(mediaDuration)
            .setMediaCoverUrl(mediaCoverUrl)
            .build()
}
