/*
 * Holds one speaking assessment's bank id, file id, score, audio key and per-word results, and
 * flattens them into a Parcel and back. writeToParcel and createFromParcel must handle the fields
 * in the same order: three ints, the audio key string, then a presence flag, a count and the
 * entries of the word list.
 */
package com.evrinix.module_write.readwrite.bean

import android.os.Parcel
import android.os.Parcelable

import com.ixvimex.commonsdk.base.sound.bean.BaseResultModel

import java.util.ArrayList

data class VoiceResultBean(
    var assessBankId: Int = 0,
    val fileId: Int = 0,
    var score: Int = 0,
    var speakingAudioKey: String? = null,
    var wordList: MutableList<BaseResultModel.SingleResultModel>? = null,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(assessBankId)
        parcel.writeInt(fileId)
        parcel.writeInt(score)
        parcel.writeString(speakingAudioKey)
        // A 0/1 flag records whether the list exists, so a null list and an empty list read back
        // differently; for example, two words write 1, then 2, then two entries.
        if (wordList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(wordList!!.size)
            for (wd in wordList!!) {
                parcel.writeParcelable(wd, flags)
            }

        }

    }

    override fun describeContents(): Int {
        return 0

    }

    companion object CREATOR : Parcelable.Creator<VoiceResultBean> {
        /**
         * Reads the values in exactly the order they were written; a nonzero flag means a count
         * and that many entries follow.
         */
        override fun createFromParcel(parcel: Parcel): VoiceResultBean {
            val assessBankId = parcel.readInt()
            val fileId = parcel.readInt()
            val score = parcel.readInt()
            val speakingAudioKey = parcel.readString()
            var wordList: MutableList<BaseResultModel.SingleResultModel>? = null
            if (parcel.readInt() != 0) {
                val serial = parcel.readInt()
                // null entries are kept so the list keeps the written size
                val items = ArrayList<BaseResultModel.SingleResultModel?>(serial)
                for (i in 0 until serial) {
                    // The class loader of this class is used to resolve the entry type while
                    // unparcelling.
                    items.add(
                        parcel.readParcelable<BaseResultModel.SingleResultModel>(
                            VoiceResultBean::class.java.classLoader
                        )
                    )
                }
                @Suppress("UNCHECKED_CAST")
                wordList = items as MutableList<BaseResultModel.SingleResultModel>
            }
            return VoiceResultBean(assessBankId, fileId, score, speakingAudioKey, wordList)
        }

        override fun newArray(size: Int): Array<VoiceResultBean?> {
            return arrayOfNulls(size)
        }
    }
}
