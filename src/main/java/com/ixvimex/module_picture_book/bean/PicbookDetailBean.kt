/*
 * Carries a picture book's detail (metadata, nullable counters, its page list and counting and
 * timing progress) between Android components as a Parcelable. writeToParcel writes the fields in
 * declaration order, and createFromParcel reads them back in that exact order, so adding or
 * reordering a field means changing both. Nullable Ints and the page list are preceded by a 0/1
 * presence int. Booleans travel as ints. Each page is parceled by PicbookContentBean's own write
 * and create methods.
 */
package com.ixvimex.module_picture_book.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @param intro 老师评语
 * @param slogan 学后感言
 * @property countFlag 是否开始计数的标志
 * @property durationFlag 是否开始计时的标志
 */
data class PicbookDetailBean (
    val bookId: Int,
    val name: String? = "",
    val coverUrl: String? = "",
    val lv: String? = "",
    val intro: String? = null,
    val star: Int? = 0,
    val studyStatus: String? = null,
    val studyStatusText: String? = null,
    val playedBookCount: Int? = 0,
    val slogan: String? = null,
    val instWebsiteUrl: String? = null,
    val contentList: ArrayList<PicbookContentBean>? = null,
    val count: Int = 0,
    val currentCount: Int = 0,
    val countFlag: Boolean = true,
    val duration: Long = 0,
    val currentDuration: Long = 0,
    val durationFlag: Boolean = false
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PicbookDetailBean> {
        override fun createFromParcel(source: Parcel): PicbookDetailBean {
            val bookId = source.readInt()
            val name = source.readString()
            val coverUrl = source.readString()
            val lv = source.readString()
            val intro = source.readString()
            // A 0 marker restores null and a nonzero marker means the next int is the value; for
            // example, the ints 1,5 give star = 5. The constructor default of 0 is never applied
            // here.
            val star = if (source.readInt() == 0) {
                null
            } else {
                source.readInt()
            }
            val studyStatus = source.readString()
            val studyStatusText = source.readString()
            val playedBookCount = if (source.readInt() == 0) {
                null
            } else {
                source.readInt()
            }
            val slogan = source.readString()
            val instWebsiteUrl = source.readString()
            // Layout is presence flag, size, then each page in sequence: 1,2,pageA,pageB gives two
            // entries, while 1,0 gives an empty list that stays distinct from null.
            val contentList = if (source.readInt() == 0) {
                null
            } else {
                val size = source.readInt()
                val list = ArrayList<PicbookContentBean>(size)
                for (i in 0 until size) {
                    list.add(PicbookContentBean.CREATOR.createFromParcel(source))
                }
                list
            }
            val count = source.readInt()
            val currentCount = source.readInt()
            // Any nonzero int reads as true, matching the 1/0 written by writeToParcel.
            val countFlag = source.readInt() != 0
            val duration = source.readLong()
            val currentDuration = source.readLong()
            val durationFlag = source.readInt() != 0
            // All arguments are positional, so their order must follow the constructor's parameter
            // list exactly.
            return PicbookDetailBean(bookId, name, coverUrl, lv, intro, star, studyStatus, studyStatusText, playedBookCount, slogan, instWebsiteUrl, contentList, count, currentCount, countFlag, duration, currentDuration, durationFlag)
        }

        override fun newArray(size: Int): Array<PicbookDetailBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(bookId)
        dest.writeString(name)
        dest.writeString(coverUrl)
        dest.writeString(lv)
        dest.writeString(intro)
        // Because star is a val, the null check smart-casts it to Int for writeInt.
        if (star == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(star)
        }
        dest.writeString(studyStatus)
        dest.writeString(studyStatusText)

        if (playedBookCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(playedBookCount)
        }
        dest.writeString(slogan)
        dest.writeString(instWebsiteUrl)
        if (contentList == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The size goes before the elements so createFromParcel knows how many pages to read;
            // each page then writes its own nested evaluation flag.
            dest.writeInt(contentList.size)
            contentList.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        dest.writeInt(count)
        dest.writeInt(currentCount)
        // Written as 1 or 0 to match the != 0 check on the read side.
        dest.writeInt(if (countFlag) 1 else 0)
        dest.writeLong(duration)
        dest.writeLong(currentDuration)
        dest.writeInt(if (durationFlag) 1 else 0)
    }
}
