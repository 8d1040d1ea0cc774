package com.ixvimex.module_picture_book.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The speech evaluator's result of a read sentence: the recording's URL, the overall score and
 * each word's score.
 */
data class FullEvaluationResultBean(val audioUrl: String? = null, val result: Result = Result()) {

    data class Result(val overall: Int = 0, val details: MutableList<Detail>? = null) {

        @Parcelize
        data class Detail(val char: String = "", val score: Int = 0) : Parcelable
    }
}
