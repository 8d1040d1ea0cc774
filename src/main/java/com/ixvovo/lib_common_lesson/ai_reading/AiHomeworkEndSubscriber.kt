/*
 * Handles the reply to ending an AI conversation. On success it clears both recording flags, stops
 * the ASR and TTS engines, and empties the dialog list. It then resets the picture index and
 * starts a new conversation. On error it logs, dismisses the waiting dialog and shows a retry
 * toast.
 */
package com.ixvovo.lib_common_lesson.ai_reading

import android.util.Log

import com.ixvimex.commonsdk.base.retrofit.NetSubscriber
import com.ixvimex.commonsdk.base.utils.ToastUtils

class AiHomeworkEndSubscriber(private val activity: AiHomeworkActivity) : NetSubscriber<Any>() {
    override fun onMyNext(entity: Any?) {
        // 如果成功, 重新开始
        activity.recordIsRunning = false
        activity.recordIsCancel = false
        activity.stopAsrEngine()
        activity.stopTtsEngine()
        activity.mConversationAdapter.setNewData(null)
        activity.mPictureIndex = 0
        activity.startAiConversion()
    }

    override fun onEnd() {
        activity.cancelWaittingDialog()
    }

    override fun onMyError(e: Throwable?) {
        Log.e(activity.TAG, "endAiConversion error", e)
        activity.cancelWaittingDialog()
        ToastUtils.show("重新开始失败: ${e?.message}，请重试")
    }
}
