/*
 * Binds each selected media item in the upload list: cover, video badge, progress bar and status
 * icon. Upload state lives in LocalMedia's crop offset fields. cropOffsetX holds a state code and
 * cropOffsetY holds a percentage. UploadProgressListener writes that percentage and then asks for
 * the item to be redrawn.
 */
package com.ixvovo.lib_common_lesson.ai_reading

import android.util.Log
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvimex.commonsdk.base.utils.loadImage
import com.luck.picture.lib.entity.LocalMedia
import com.ixvovo.lib_common_lesson.R

class AiHomeworkUploadAdapter(private val activity: AiHomeworkActivity, layoutResId: Int) :
    BaseQuickAdapter<LocalMedia, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: LocalMedia) {
        val ivCover = holder.getView<AppCompatImageView>(R.id.iv_cover_my_homework_item)
        ivCover.loadImage(item.path)
        // 2. 是否视频
        val ivIcon = holder.getView<AppCompatImageView>(R.id.iv_icon_my_homework_item)
        // The match ignores case, so "video/mp4" and "VIDEO/MP4" both show the badge.
        val isVideo = item.mimeType.contains("video", true)
        ivIcon.visibility = if (isVideo) View.VISIBLE else View.GONE
        // 3. 上传进度条
        val progressBar = holder.getView<ProgressBar>(R.id.progress_upload_my_homework_item)
        // The bar shows only for state 4 with a percentage from 0 to 100. For example, X=4 and
        // Y=37 shows 37%, while X=4 and Y=-1 hides the bar.
        val inProgress = item.cropOffsetX == 4 && item.cropOffsetY in 0..100
        progressBar.visibility = if (inProgress) View.VISIBLE else View.GONE
        progressBar.progress = item.cropOffsetY
        // 4. 上传状态
        val ivStatus = holder.getView<AppCompatImageView>(R.id.iv_status_my_homework_item)
        // Codes 1, 2 and 3 map to the waiting, success and failed icons. State 4 and all other
        // codes hide the icon, so the bar and the icon never show together.
        ivStatus.visibility = if (item.cropOffsetX in 1..3) View.VISIBLE else View.GONE
        // 4. 根据不同状态，设置图标
        if (ivStatus.visibility == View.VISIBLE) {
            val resId = when (item.cropOffsetX) {
                1 -> R.drawable.ic_status_waiting
                2 -> R.drawable.ic_status_successful
                3 -> R.drawable.ic_status_failed
                else -> 0
            }
            ivStatus.setImageResource(resId)
        }

        val ivDelete = holder.getView<AppCompatImageView>(R.id.b_delete_my_homework_item)
        // Removing the last selected item closes the upload dialog. Otherwise the remaining files
        // are reloaded through loadToUploadFiles.
        ivDelete.setOnClickListener {
            activity.selectedMediaFiles.remove(item)
            Log.d(activity.TAG, "remove后剩余=${activity.selectedMediaFiles.size}")
            if (activity.selectedMediaFiles.isEmpty()) {
                activity.dismissUploadDialog()
            } else {
                activity.loadToUploadFiles()
            }
        }
        ivDelete.visibility = View.GONE
    }
}
