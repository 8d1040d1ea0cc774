/*
 * Limits Int values annotated with it to 1, 2 or 3 under lint checks. SOURCE retention means
 * nothing of it remains at runtime.
 */
package com.ixvimex.module_picture_book.bean

import androidx.annotation.IntDef

@IntDef(
    PicbookCategoryType.CATEGORY_RECENT,
    PicbookCategoryType.CATEGORY_INST,
    PicbookCategoryType.CATEGORY_NORMAL
)
@Retention(AnnotationRetention.SOURCE)
annotation class PicbookCategoryType {

    companion object {
        const val CATEGORY_RECENT = 1
        const val CATEGORY_INST = 2
        const val CATEGORY_NORMAL = 3
    }
}
