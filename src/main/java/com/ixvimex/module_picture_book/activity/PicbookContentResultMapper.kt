package com.ixvimex.module_picture_book.activity

import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.module_picture_book.bean.PicbookContentBean

/**
 * return page list if it is successful and not empty, otherwise throws exception
 */
private object PicbookContentResultMapper : ((AbsData<List<PicbookContentBean>>) -> List<PicbookContentBean>) {
  override fun invoke(it: AbsData<List<PicbookContentBean>>): List<PicbookContentBean> {
    // A failed call and a successful one with null or empty data both end in this same exception.
    if (!it.isSuccessful || it.data.isNullOrEmpty()) {
      throw Exception("该绘本无内容")
    }
    return it.data
  }
}
