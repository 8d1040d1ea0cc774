/*
 * Holds accumulated study data: an optional current course class, an optional list of per-month
 * study entries, a lesson record type and a footer item. The month entry and the footer are both
 * list items, one of the monthly type and one of the footer type, so a single adapter list can mix
 * them. The month entry and the lesson record are Parcelable. Each writes its fields in a fixed
 * order that its Creator reads back in the same order. The month entry reuses
 * AccumulateListenVO.YearMonthInfo for its nested year and month.
 */
package com.ixvimex.modulel_mine.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class AccumulateStudyVO(
    val currentCourseClass: CurrentCourseClassVO?,
    val monthStudyInfoList: List<MonthStudyInfoVO>?
) {
    /**
     * All four fields are nullable and default to null, so any subset of them may be present.
     */
    data class MonthStudyInfoVO(
        val currentYearMonthInfo: AccumulateListenVO.YearMonthInfo? = null,
        val currentMonth: String? = null,
        val studyClass: Int? = null,
        @SerializedName("studyTime")
        val studyTimeMin: Int?= null
    ): MultiItemEntity, Parcelable {
        override fun getItemType(): Int {
            return LearnSummaryPartType.MONTHLY
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Each nullable Int and the nested YearMonthInfo is preceded by a 0/1 flag, while the
         * String is written directly. For example, no year-month, month "3", a null class and 20
         * minutes give 0, "3", 0, 1, 20.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (currentYearMonthInfo == null) {
                dest.writeInt(0)
            }else {
                dest.writeInt(1)
                currentYearMonthInfo.writeToParcel(dest,flags)
            }

            dest.writeString(currentMonth)

            if (studyClass == null) {
                dest.writeInt(0)
            }else {
                dest.writeInt(1)
                dest.writeInt(studyClass)
            }

            if (studyTimeMin == null) {
                dest.writeInt(0)
            }else {
                dest.writeInt(1)
                dest.writeInt(studyTimeMin)
            }
        }

        class Creator: Parcelable.Creator<MonthStudyInfoVO> {
            /**
             * Kotlin evaluates these positional arguments left to right, so the reads happen in
             * the same order that writeToParcel wrote the fields.
             */
            override fun createFromParcel(parcel: Parcel): MonthStudyInfoVO {
                return MonthStudyInfoVO(
                    if (parcel.readInt() == 0) {
                        null
                    }else {
                        AccumulateListenVO.YearMonthInfo.CREATOR.createFromParcel(parcel)
                    },
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    }else {
                        parcel.readInt()
                    },
                    if (parcel.readInt() == 0) {
                        null
                    }else {
                        parcel.readInt()
                    }
                )
            }

            override fun newArray(size: Int): Array<MonthStudyInfoVO?> {
                return arrayOfNulls(size)
            }

        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MonthStudyInfoVO> = Creator()
        }
    }

    data class StudyClassInfoVO(
        val courseLessonName: String,
        val courseName: String,
        val learnTime: String
    ): Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(courseLessonName)
            dest.writeString(courseName)
            dest.writeString(learnTime)
        }

        class Creator: Parcelable.Creator<StudyClassInfoVO> {
            override fun createFromParcel(parcel: Parcel): StudyClassInfoVO {
                // The non-null assertions throw if a null string was written for any of the three
                // fields.
                return StudyClassInfoVO(
                    courseLessonName = parcel.readString()!!,
                    courseName = parcel.readString()!!,
                    learnTime = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<StudyClassInfoVO?> {
                return arrayOfNulls(size)
            }

        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<StudyClassInfoVO> = Creator()
        }
    }

    /**
     * Carries no data; it only marks a footer position in a list.
     */
    class StudySummaryFooter(): MultiItemEntity {
        override fun getItemType(): Int {
            return LearnSummaryPartType.FOOTER
        }
    }

}
