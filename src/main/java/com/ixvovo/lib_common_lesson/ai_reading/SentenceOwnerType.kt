/*
 * Limits item-type ints to the two speaker constants, USER 2 and ROBOT 1, which getItemType
 * returns.
 */
package com.ixvovo.lib_common_lesson.ai_reading

import androidx.annotation.IntDef

@IntDef(
    SentenceOwnerType.USER,
    SentenceOwnerType.ROBOT,
)
@Retention(AnnotationRetention.RUNTIME)
annotation class SentenceOwnerType {
    companion object {
        const val USER = 2
        const val ROBOT = 1
    }
}
