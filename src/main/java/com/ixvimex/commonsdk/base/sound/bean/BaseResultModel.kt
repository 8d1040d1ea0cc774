/*
 * Holds a pronunciation evaluation result, with an overall score, per-character scores,
 * pronunciation and fluency, and carries it through Android Parcels by hand. writeToParcel writes
 * the fields in a fixed order, and Creator.createFromParcel reads them back in that same order.
 * The nested list is delegated to SingleResultModel, so adding, removing or reordering a field
 * means changing both sides together.
 */
package com.ixvimex.commonsdk.base.sound.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class BaseResultModel(
        /** 原文， 评测的内容*/
        var originText: String = "",

        /** 原文的音频url */
        var audioUrl: String = "",

        /** 总分 百分制 */
        var score: Double = 0.0,


        /** 单个文字的分数*/
        var scores: MutableList<SingleResultModel> = mutableListOf(),

        /** 发音准确度 百分制*/
        var pronounce: Double = 0.0,

        /** 流利度 百分制 */
        var fluency: Double = 0.0
): Parcelable {

    @Keep
    data class SingleResultModel(
            val char: String,
            val score: Double
    ): Parcelable{

        /**
         * The order here, string then double, is the order Creator reads back.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(char)
            parcel.writeDouble(score)
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<SingleResultModel> {
            override fun createFromParcel(parcel: Parcel): SingleResultModel {
                // readString()!! throws if a null string was read, though writeToParcel only
                // writes the non-null char.
                return SingleResultModel(
                        parcel.readString()!!,
                        parcel.readDouble()
                )
            }

            override fun newArray(size: Int): Array<SingleResultModel?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is where Android looks for a
             * Parcelable's creator.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SingleResultModel> = Creator()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originText)
        parcel.writeString(audioUrl)
        parcel.writeDouble(score)
        // The entry count goes before the entries so the reader knows how many nested records to
        // read, for example 2 followed by two string/double pairs.
        parcel.writeInt(scores.size)
        for (single in scores) {
            single.writeToParcel(parcel,flags)
        }
        parcel.writeDouble(pronounce)
        parcel.writeDouble(fluency)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<BaseResultModel> {
        override fun createFromParcel(parcel: Parcel): BaseResultModel {
            // Kotlin evaluates arguments left to right, so the reads run in the order they were
            // written.
            return BaseResultModel(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readDouble(),
                    mutableListOf<SingleResultModel>().apply {
                        // The range is built once, so readInt is read a single time, and a count
                        // of 0 reads no entries.
                        for (i in 0 until parcel.readInt()){
                            add(SingleResultModel.CREATOR.createFromParcel(parcel))
                        }
                    },
                    parcel.readDouble(),
                    parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<BaseResultModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseResultModel> = Creator()
    }
}
