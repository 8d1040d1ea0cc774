/*
 * Describes one playable item: an id, an optional name, a source URI, a duration and a cover URL,
 * passed between Android components as a Parcelable. Instances come only from the nested Builder,
 * either directly or through the companion's fromX shortcuts, which set just the URI. Identity
 * rests on the id alone: equals and hashCode ignore every other field.
 */
package com.telrilio.player

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import java.io.File

data class Media
private constructor(
    private val id: String,
    private val name: String?,
    private var uri: Uri?,
    private val duration: Long,
    private val albumCoverUrl: String? = null
) :
    Parcelable {
    // Reads fields in the same order that writeToParcel writes them; a null id from the parcel is
    // replaced by an empty string to satisfy the non-null field.
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString(),
        source.readParcelable(Uri::class.java.classLoader),
        source.readLong(),
        source.readString()
    )

    // Field order here must stay in step with the Parcel constructor; reordering either side
    // shifts every later read.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeParcelable(uri, 0)
        writeLong(duration)
        writeString(albumCoverUrl)
    }

    // Two instances with the same id are equal even if their URI, name or duration differ, and
    // hashCode matches this by hashing the id only.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Media
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "Media(id=$id, name=$name, uri=$uri, duration=$duration, albumCoverUrl=$albumCoverUrl)"
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getMediaId(): String {
        return id
    }

    fun getMediaName(): String? {
        return name
    }


    fun getMediaUri(): Uri? {
        return uri
    }

    fun getMediaDuration(): Long {
        return duration
    }

    fun getMediaCoverUrl(): String? {
        return albumCoverUrl
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Media> = object : Parcelable.Creator<Media> {
            override fun createFromParcel(source: Parcel): Media = Media(source)
            override fun newArray(size: Int): Array<Media?> = arrayOfNulls(size)
        }

        /**
         * Each shortcut sets only the URI, so the result keeps the Builder's default id, null
         * name, zero duration and null cover; such items therefore all compare equal to one
         * another.
         */
        @JvmStatic
        fun fromFile(path: String?): Media {
            return Builder().fromFile(path).build()
        }

        @JvmStatic
        fun fromFile(file: File): Media {
            return Builder().fromFile(file).build()
        }

        @JvmStatic
        fun fromNet(path: String?): Media {
            return Builder().fromNet(path).build()
        }

        @JvmStatic
        fun fromAssert(path: String): Media {
            return Builder().fromAssert(path).build()
        }

        @JvmStatic
        fun fromRaw(@androidx.annotation.RawRes rawRes: Int): Media {
            return Builder().fromRaw(rawRes).build()
        }
    }

    class Builder {
        private var mediaId = ""
        private var mediaName: String? = null
        private var uri: Uri? = null
        private var duration: Long = 0
        private var coverUrl: String? = null
        fun setMediaId(mediaId: String): Builder {
            this.mediaId = mediaId
            return this
        }

        fun setMediaName(mediaName: String?): Builder {
            this.mediaName = mediaName
            return this
        }

        fun setMediaDuration(duration: Long): Builder {
            this.duration = duration
            return this
        }

        fun setMediaCoverUrl(coverUrl: String?): Builder {
            this.coverUrl = coverUrl
            return this
        }

        fun fromFile(file: File): Builder {
            return fromFile(file.absolutePath)
        }

        fun fromFile(path: String?): Builder {
            uri = if (path.isNullOrEmpty()) null else Uri.parse(path)
            return this
        }

        fun fromNet(url: String?): Builder {
            uri = if (url.isNullOrEmpty()) null else Uri.parse(url)
            return this
        }

        fun fromAssert(path: String?): Builder {
            uri = if (path.isNullOrEmpty()) null else Uri.parse("asset:///$path")
            return this
        }

        fun fromRaw(@androidx.annotation.RawRes rawRes: Int): Builder {
            // Builds a raw-resource URI through ExoPlayer's RawResourceDataSource, so the resource
            // id can be played like any other source.
            uri = RawResourceDataSource.buildRawResourceUri(rawRes)
            return this
        }

        fun build(): Media {
            return Media(mediaId, mediaName, uri, duration, coverUrl)
        }
    }
}
