/*
 * Holds a writing dialogue request and makes it Parcelable; it has the same fields as the homework
 * request except the image list. writeToParcel writes the four fields in order, and CREATOR reads
 * them back the same way through the Parcel constructor.
 */
package com.ixvovo.lib_common_lesson.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * description ：对话数据入参
 * <p>
 */
data class WriteConversionRequestBean(
    val curriculumId:Int,
    val barrierId:Int,
    val batchNum:String,
    var content:String?
):Parcelable{
    /**
     * batchNum is read with a non-null assertion, so a parcel holding null there throws and no
     * object is built. content may stay null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(curriculumId)
        parcel.writeInt(barrierId)
        parcel.writeString(batchNum)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WriteConversionRequestBean> {
        override fun createFromParcel(parcel: Parcel): WriteConversionRequestBean {
            return WriteConversionRequestBean(parcel)
        }

        override fun newArray(size: Int): Array<WriteConversionRequestBean?> {
            return arrayOfNulls(size)
        }
    }
}
