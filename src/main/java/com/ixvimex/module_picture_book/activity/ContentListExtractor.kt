/*
 * Unwraps a picture-book content response into its list, throwing instead when the call failed or
 * the list is null or empty.
 */
package com.ixvimex.module_picture_book.activity

import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.module_picture_book.bean.PicbookContentBean

private object ContentListExtractor : Function1<AbsData<MutableList<PicbookContentBean>>, MutableList<PicbookContentBean>> {
  override fun invoke(it: AbsData<MutableList<PicbookContentBean>>) = if (it.isSuccessful &&
      !(it.data.isNullOrEmpty())) {
    it.data
  } else {
    throw Exception("该绘本无内容")
  }
}
