/*
 * Turns a fractional upload progress into a whole percentage and stores it in the item's
 * cropOffsetY. It then redraws that row on the UI thread. The shared lastProgress skips calls
 * whose percentage has not changed.
 */
package com.ixvovo.lib_common_lesson.ai_reading

import android.util.Log

import com.luck.picture.lib.entity.LocalMedia

import kotlin.jvm.internal.Ref

class UploadProgressListener(private val lastProgress: Ref.IntRef, private val activity: AiHomeworkActivity, private val localMedia: LocalMedia, private val index: Int) : (Double) -> Unit {
    override fun invoke(progress: Double) {
        // The value is truncated: 0.376 becomes 37.
        val newProgress = (progress * 100).toInt()
        // 千万别没有修改进度, 避免过多刷新UI导致卡顿
        if (newProgress == lastProgress.element) {
            return
        }
        lastProgress.element = newProgress
        Log.d(activity.TAG, "${Thread.currentThread().name}, progress: $newProgress")
        localMedia.cropOffsetY = newProgress
        // The log line records the calling thread, and the adapter update is posted through
        // runOnUiThread.
        activity.runOnUiThread {
            activity.mUploadAdapter.notifyItemChanged(index)
        }
    }
}
