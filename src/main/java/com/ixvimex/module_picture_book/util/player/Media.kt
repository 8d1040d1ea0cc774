/*
 * Describes a playable audio source as a path plus a source-type code, or as a raw resource id,
 * and lets it be passed through a Parcel. Instances come only from the factory methods, which set
 * the type. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.ixvimex.module_picture_book.util.player

import android.os.Parcel
import android.os.Parcelable
import java.io.File

data class Media private constructor(
    val path: String?,
    val audioFileType: Int = 1,
    val rawRes: Int = 0,
) : Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Media> = object : Parcelable.Creator<Media> {
            override fun createFromParcel(source: Parcel): Media = Media(source)
            override fun newArray(size: Int): Array<Media?> = arrayOfNulls(size)
        }

        // 本地文件
        @JvmStatic
        fun fromFile(path: String?) = Media(path, MediaFileType.FILE)

        @JvmStatic
        fun fromFile(file: File) = Media(file.absolutePath, MediaFileType.FILE)

        // 网络资源
        @JvmStatic
        fun fromNet(path: String?) = Media(path, MediaFileType.NET)

        // assets 资源
        @JvmStatic
        fun fromAssert(path: String) = Media(path, MediaFileType.ASSERT)

        // raw 资源
        @JvmStatic
        fun fromRaw(rawRes: Int) = Media(null, MediaFileType.RAW, rawRes)

    }

    /**
     * Reads path, type and rawRes in the same order that writeToParcel writes them; changing one
     * order without the other mixes up the fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readInt(),
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(path)
            writeInt(audioFileType)
            writeInt(rawRes)
        }
    }

    override fun describeContents() = 0
}
