/*
 * Holds the fields of a homework dialogue request and makes the object Parcelable so it can be
 * passed between Android components. writeToParcel writes the five fields in a fixed order, and
 * CREATOR rebuilds the object through the Parcel constructor, which reads them back in that same
 * order.
 */
package com.ixvovo.lib_common_lesson.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * description ：对话数据入参
 * <p>
 */
data class HomeworkConversionRequestBean(
    val curriculumId:Int,
    val barrierId:Int,
    val batchNum:String,
    var content:String?,
    var picUrlList:List<String>?
):Parcelable{
    /**
     * Reads must match writeToParcel: two ints, then batchNum, content and the image list.
     * batchNum has a non-null assertion, so a parcel with null there throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.createStringArrayList() as List<String>?
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(curriculumId)
        parcel.writeInt(barrierId)
        parcel.writeString(batchNum)
        parcel.writeString(content)
        parcel.writeStringList(picUrlList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeworkConversionRequestBean> {
        override fun createFromParcel(parcel: Parcel): HomeworkConversionRequestBean {
            return HomeworkConversionRequestBean(parcel)
        }

        override fun newArray(size: Int): Array<HomeworkConversionRequestBean?> {
            return arrayOfNulls(size)
        }
    }
}
