/*
 * Handles a finished voice-file upload for one follow-reading result: it stores the returned URL
 * as that result's speakingAudioKey and decrements the activity's counter of uploads still
 * running.
 */
package com.ixvimex.module_picture_book.activity

import android.util.Log
import com.ixvimex.commonsdk.base.oss.OssReturnBodyBean
import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.module_picture_book.bean.PicbookFollowResultBean

private class UploadVoiceFileHandler(
  private val result: PicbookFollowResultBean,
  private val activity: PicbookContentActivity
) : (AbsData<OssReturnBodyBean>) -> Unit {
  override fun invoke(data: AbsData<OssReturnBodyBean>) {
    Log.d(
      "PicbookContentActivity",
      "uploadPicbookVoice2QN result=$result"
    )
    result.speakingAudioKey = data.data.url
    activity.mVoiceUploadingNum.decrementAndGet()
  }
}
