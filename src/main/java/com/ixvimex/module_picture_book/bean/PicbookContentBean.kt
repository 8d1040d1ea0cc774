/*
 * Carries one picture-book page (its id, image, sentence, audio and optional last evaluation
 * result) between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must handle the fields in the same order. The optional result is preceded by a 0/1 presence int.
 * Marking the property @Transient only affects JVM serialization, so the result is still written
 * to the parcel.
 */
package com.ixvimex.module_picture_book.bean

import android.os.Parcel
import android.os.Parcelable

data class PicbookContentBean (
    val bookContentId: Int,
    var imageUrl: String?,
    val sentence: String?,
    var audioUrl: String?,
    @Transient var lastEvaluationResult: PicbookFollowResultBean? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PicbookContentBean> {
        override fun createFromParcel(source: Parcel): PicbookContentBean {
            val bookContentId = source.readInt()
            val imageUrl = source.readString()
            val sentence = source.readString()
            val audioUrl = source.readString()
            // A leading 0 means no result was written; any other value means the result's own
            // fields follow, read by PicbookFollowResultBean's CREATOR, which is looked up through
            // reflection.
            val lastEvaluationResult = if (source.readInt() == 0){
                null
            } else {
                (PicbookFollowResultBean::class.java.getField("CREATOR").get(null) as Parcelable.Creator<*>).createFromParcel(source) as PicbookFollowResultBean
            }
            return PicbookContentBean(bookContentId, imageUrl, sentence, audioUrl, lastEvaluationResult)
        }

        override fun newArray(size: Int): Array<PicbookContentBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(bookContentId)
        dest.writeString(imageUrl)
        dest.writeString(sentence)
        dest.writeString(audioUrl)
        // Writes the 0/1 presence flag that createFromParcel checks before delegating to the
        // result's writeToParcel, so both sides stay aligned.
        if (lastEvaluationResult == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            lastEvaluationResult?.writeToParcel(dest, flags)
        }
    }
}
