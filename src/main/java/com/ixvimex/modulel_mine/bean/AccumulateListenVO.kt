/*
 * Holds accumulated listening data: an optional current course class and an optional list of
 * per-month listening entries. Each month entry is both a list item of the monthly type and a
 * Parcelable. It writes its YearMonthInfo first and then a flagged listen time. The month entry's
 * Creator calls YearMonthInfo's Creator directly, so the two classes must keep matching field
 * orders.
 */
package com.ixvimex.modulel_mine.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class AccumulateListenVO(
    val currentCourseClass: CurrentCourseClassVO?,
    val monthListenInfoList: List<MonthListenInfoVO>?
) {
    /**
     * One month's listening total; the JSON key listenTime maps to listenTimeMin, which may be
     * null.
     */
    data class MonthListenInfoVO(
        val currentMonth: YearMonthInfo,
        @SerializedName("listenTime")
        val listenTimeMin: Int?= null
    ): MultiItemEntity,Parcelable {
        override fun getItemType(): Int {
            return LearnSummaryPartType.MONTHLY
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes year and month, then a 0/1 presence flag, then the minutes only when present:
         * null gives year, month, 0, and 45 gives year, month, 1, 45.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest){
                currentMonth.writeToParcel(dest,flags)
                if (listenTimeMin == null) {
                    writeInt(0)
                }else {
                    writeInt(1)
                    writeInt(listenTimeMin)
                }
            }
        }

        class Creator: Parcelable.Creator<MonthListenInfoVO> {
            override fun createFromParcel(parcel: Parcel): MonthListenInfoVO {
                return MonthListenInfoVO(
                    currentMonth = YearMonthInfo.CREATOR.createFromParcel(parcel),
                    listenTimeMin = when(parcel.readInt()){
                        0 -> null
                        else -> parcel.readInt()
                    }
                )
            }

            override fun newArray(size: Int): Array<MonthListenInfoVO?> {
                return arrayOfNulls(size)
            }

        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MonthListenInfoVO> = Creator()
        }
    }

    data class YearMonthInfo(
        val year: Int,
        val month: Int
    ): Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Year is written before month, matching the read order in Creator.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(year)
            dest.writeInt(month)
        }

        class Creator: Parcelable.Creator<YearMonthInfo> {
            override fun createFromParcel(parcel: Parcel): YearMonthInfo {
                return YearMonthInfo(parcel.readInt(),parcel.readInt())
            }

            override fun newArray(size: Int): Array<YearMonthInfo?> {
                return arrayOfNulls(size)
            }

        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<YearMonthInfo> = Creator()
        }
    }
}
