/*
 * Runs after a follow-reading voice upload finishes, storing the returned url on the result bean
 * and lowering the activity's pending-upload counter.
 */
package com.ixvimex.module_picture_book.activity

import android.util.Log
import com.ixvimex.commonsdk.base.oss.OssReturnBodyBean
import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.module_picture_book.bean.PicbookFollowResultBean

/*
上传跟读录音成功后的回调，会将url补回PicbookFollowResultBean
 */
private class VoiceUploadCallback(
    private val result: PicbookFollowResultBean,
    private val activity: ModulePicbookContentActivity
) : Function1<AbsData<OssReturnBodyBean>, Unit> {
  override fun invoke(data: AbsData<OssReturnBodyBean>) {
    Log.d("ModulePicbookContentActivity", "uploadPicbookVoice2QN result=${result}")
    result.speakingAudioKey = data.data.url
    // The counter drops only after the key is stored, so a count that has fallen reflects a result
    // that already holds its url.
    activity.mVoiceUploadingNum.decrementAndGet()
  }
}
