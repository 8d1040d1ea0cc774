/*
 * Handles the response of a restart request: end and error both dismiss the activity's waiting
 * dialog, errors also log and toast, and success resets the session.
 */
package com.ixvovo.lib_common_lesson.ai_reading

import android.util.Log
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber
import com.ixvimex.commonsdk.base.utils.ToastUtils

class RestartAiConversionSubscriber(val activity: AiReadingActivity) : NetSubscriber<Any>() {
    override fun onEnd() {
        activity.cancelWaittingDialog()
    }

    override fun onMyError(throwable: Throwable?) {
        Log.e(activity.TAG, "endAiConversion error", throwable)
        activity.cancelWaittingDialog()
        ToastUtils.show("重新开始失败: ${throwable?.message}，请重试")
    }

    /**
     * Recording flags, both speech engines, the list and picture index are reset before
     * startAiConversion runs again.
     */
    override fun onMyNext(entity: Any) {
        activity.recordIsRunning = false
        activity.recordIsCancel = false
        activity.stopAsrEngine()
        activity.stopTtsEngine()
        activity.mConversationAdapter.setNewData(null)
        activity.mPictureIndex = 0
        activity.startAiConversion()
    }
}
