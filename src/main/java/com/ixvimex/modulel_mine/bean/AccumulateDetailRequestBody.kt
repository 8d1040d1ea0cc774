/*
 * Plain pair of a year and a month, sent as a request body.
 */
package com.ixvimex.modulel_mine.bean

data class AccumulateDetailRequestBody(
    val year: Int,
    val month: Int
)
