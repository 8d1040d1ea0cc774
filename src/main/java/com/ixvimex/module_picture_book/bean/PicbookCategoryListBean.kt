/*
 * Holds a list of category records. Each PicbookCategoryBean can be passed through a Parcel.
 * writeToParcel and CREATOR.createFromParcel must use the same field order: typeId as a presence
 * flag and then its value, then name, then bookCount coded the same way as typeId, then the
 * bookList size followed by each book's own parcel data.
 */
package com.ixvimex.module_picture_book.bean

import android.os.Parcel
import android.os.Parcelable

data class PicbookCategoryListBean(
    val records: List<PicbookCategoryBean>? = null,
) {
    data class PicbookCategoryBean(
        val typeId: Int? = null,
        val name: String? = null,
        val bookCount: Int? = null,
        val bookList: List<PicbookDetailBean>,
    ) : Parcelable {
        /**
         * A null count is treated as 0, so 4 gives true and both 3 and null give false.
         */
        fun showLookMore(): Boolean = (bookCount ?: 0) > 3

        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
            // A null value writes only 0, and a present value writes 1 and then the int, so 7
            // becomes 1, 7.
            typeId.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(it)
                }
            }
            writeString(name)
            bookCount.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(it)
                }
            }
            // The size is written first because the reader uses it to know how many book records
            // follow. A size of 0 writes no book data.
            bookList.let {
                writeInt(it.size)
                it.forEach { item ->
                    item.writeToParcel(parcel, flags)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PicbookCategoryBean> {
            override fun createFromParcel(parcel: Parcel): PicbookCategoryBean {
                // Nullable ints are written as a presence flag followed by the value
                val typeId = if (parcel.readInt() == 0) null else parcel.readInt()
                val name = parcel.readString()
                val bookCount = if (parcel.readInt() == 0) null else parcel.readInt()
                val size = parcel.readInt()
                val bookList = ArrayList<PicbookDetailBean>(size)
                repeat(size) {
                    bookList.add(PicbookDetailBean.CREATOR.createFromParcel(parcel))
                }
                return PicbookCategoryBean(typeId, name, bookCount, bookList)
            }

            /**
             * Each slot starts as null.
             */
            override fun newArray(size: Int): Array<PicbookCategoryBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
