/*
 * Flattens a series record into an Android Parcel and rebuilds it through the CREATOR companion.
 * The writer and the reader must keep the same field order: id, name, cover, season count, then a
 * presence flag for the season list, then its size and each season's own parcel form.
 */
package com.evrinix.module_video.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class VideoSeriesBean(
    val seriesId: Int,
    val name: String? = "",
    val coverUrl: String? = "",
    val seasonCount: Int = 0,
    val seasonList: List<VideoSeasonBean>? = null
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeInt(seriesId)
            writeString(name)
            writeString(coverUrl)
            writeInt(seasonCount)
            // A 0 flag marks a null list so the reader can tell null from empty; an empty list
            // writes 1 and then a size of 0.
            if (seasonList == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(seasonList.size)
                for (season in seasonList) {
                    season.writeToParcel(out, flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<VideoSeriesBean> {
        override fun createFromParcel(parcel: Parcel): VideoSeriesBean {
            return parcel.run {
                VideoSeriesBean(
                    readInt(),
                    readString(),
                    readString(),
                    readInt(),
                    if (readInt() == 0) null else {
                        // The size is read only when the flag is nonzero, mirroring the writer.
                        val size = readInt()
                        ArrayList<VideoSeasonBean>(size).also { result ->
                            repeat(size) {
                                // Each season is read back with its parcelize creator, in the
                                // order the seasons were written.
                                result += parcelableCreator<VideoSeasonBean>().createFromParcel(parcel)
                            }
                        }
                    }
                )
            }
        }

        override fun newArray(size: Int): Array<VideoSeriesBean?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }
}
