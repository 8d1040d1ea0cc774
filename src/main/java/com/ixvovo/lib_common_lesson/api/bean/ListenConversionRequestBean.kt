/*
 * Holds a listen dialogue request and makes it Parcelable without a Parcel constructor.
 * writeToParcel stores the lesson id as a long, then content, then the info id, and CREATOR reads
 * them back in that order.
 */
package com.ixvovo.lib_common_lesson.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * description ：对话数据入参
 * <p>
 */
data class ListenConversionRequestBean(
    val courseLessonId:Long,
    var content:String?,
    val stdPrimaryInfoId:Int
):Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(courseLessonId)
        parcel.writeString(content)
        parcel.writeInt(stdPrimaryInfoId)
    }

    companion object CREATOR : Parcelable.Creator<ListenConversionRequestBean> {
        override fun createFromParcel(parcel: Parcel): ListenConversionRequestBean {
            // Kotlin evaluates arguments left to right, so these reads follow the order of the
            // writes.
            return ListenConversionRequestBean(parcel.readLong(), parcel.readString(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<ListenConversionRequestBean?> {
            return arrayOfNulls(size)
        }
    }
}
