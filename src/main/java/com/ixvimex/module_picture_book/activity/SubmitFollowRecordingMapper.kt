package com.ixvimex.module_picture_book.activity

import com.ixvimex.commonsdk.base.retrofit.AbsData

/**
 * returns 0 if the call was successful, otherwise throws Exception
 */
private object SubmitFollowRecordingMapper : ((AbsData<Any>) -> Int) {
  override fun invoke(it: AbsData<Any>): Int {
    // The returned 0 carries no meaning; failure is signalled only by throwing with the status and
    // message.
    if (!it.isSuccessful) {
      throw Exception("api return code=${it.status}, message=${it.msg}")
    }

    return 0
  }
}
