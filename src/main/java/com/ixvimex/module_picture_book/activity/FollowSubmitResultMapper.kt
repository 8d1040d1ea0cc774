/*
 * Maps a submit response to 0 on success, and otherwise throws an exception carrying the status
 * and message.
 */
package com.ixvimex.module_picture_book.activity

import com.ixvimex.commonsdk.base.retrofit.AbsData

private object FollowSubmitResultMapper : Function1<AbsData<Any?>, Int> {
  override fun invoke(it: AbsData<Any?>) = if (it.isSuccessful) {
    0
  } else {
    throw Exception("api return code=${it.status}, message=${it.msg}")
  }
}
