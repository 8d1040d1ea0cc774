/*
 * Shows the pre-class guide for a lesson, opened at "/listen/preGuide" with a
 * ListenModuleProgressBean under "/listen/course/data". initial reads that bean, fills in the
 * guide image and texts, and shows up to two audio buttons whose icons switch between playing and
 * idle. The lesson id saved there is used by onResume and onPause to start and stop study-time
 * recording. onDestroy stops any audio still playing.
 */
package com.evrinix.module_listen.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper
import com.ixvimex.commonsdk.base.utils.SingleInsMpAudioUtil
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil
import com.ixvimex.commonsdk.base.view.ToolBar
import com.evrinix.module_listen.R

@Route(path = "/listen/preGuide")
class ListenPreGuideActivity : BaseCompatActivity() {

    /**
     * Stays null when the intent or bean is missing, and in that case null is passed to the
     * study-time recorder.
     */
    private var courseLessonId: Long? = null

    override fun setCustomerViewId(): Int = R.layout.listen_activity_pre_guide

    override fun setToolBar(): ToolBar {
        return ToolBar(this, R.drawable.common_back, "课前导读", "")
    }

    override fun initial() {
        super.initial()
        val intent = intent
        if (intent == null) {
            ToastUtils.show("数据异常，请返回重试")
            return
        }
        // From API 33 the typed overload is used; older versions need the generic form.
        val bean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("/listen/course/data", ListenModuleProgressBean::class.java)
        } else {
            intent.getParcelableExtra<ListenModuleProgressBean>("/listen/course/data")
        }
        // Returning here leaves the layout as inflated and skips setResult below.
        if (bean == null) {
            ToastUtils.show("数据获取失败，请返回重试")
            return
        }
        courseLessonId = bean.courseLessonId
        // Each field is checked with isEmpty, so a null or empty value leaves that view as the
        // layout defines it.
        if (!TextUtils.isEmpty(bean.guideImageUrl)) {
            ImageLoaderWrapper.loadPic(mContext, bean.guideImageUrl,
                findViewById<ImageView>(R.id.iv_guide), 30)
        }
        if (!TextUtils.isEmpty(bean.storyText)) {
            findViewById<TextView>(R.id.tv_content).text = bean.storyText
        }
        if (!TextUtils.isEmpty(bean.parentalGuidanceText)) {
            findViewById<TextView>(R.id.tv_guide).text = bean.parentalGuidanceText
        }
        // A click on either audio button plays its file, marks its own icon as playing and resets
        // the other button's icon, so at most one icon shows as playing after a click. The end
        // callback resets the icon through runOnUiThread, so the change happens on the main
        // thread.
        if (!TextUtils.isEmpty(bean.storyMusicFile)) {
            findViewById<RelativeLayout>(R.id.rl_content_voice).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_content_voice).setOnClickListener {
                SingleInsMpAudioUtil.playAudio(bean.storyMusicFile,object :SingleInsMpAudioUtil.IEndListener{
                    override fun onEnd(error: String?) {
                        runOnUiThread {
                            findViewById<ImageView>(R.id.iv_content_voice).setImageResource(R.mipmap.listen_horn)
                        }
                    }
                })
                findViewById<ImageView>(R.id.iv_guide_voice).setImageResource(R.mipmap.listen_horn)
                findViewById<ImageView>(R.id.iv_content_voice).setImageResource(R.mipmap.listen_horn_on)
            }
        } else {
            // Without a file the button is removed from the layout entirely rather than left
            // inactive.
            findViewById<RelativeLayout>(R.id.rl_content_voice).visibility = View.GONE
        }
        if (!TextUtils.isEmpty(bean.parentalGuidanceMusicFile)) {
            findViewById<RelativeLayout>(R.id.rl_guide_voice).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_guide_voice).setOnClickListener {
                SingleInsMpAudioUtil.playAudio(bean.parentalGuidanceMusicFile,object :SingleInsMpAudioUtil.IEndListener{
                    override fun onEnd(error: String?) {
                        runOnUiThread {
                            findViewById<ImageView>(R.id.iv_guide_voice).setImageResource(R.mipmap.listen_horn)
                        }

                    }

                })
                findViewById<ImageView>(R.id.iv_content_voice).setImageResource(R.mipmap.listen_horn)
                findViewById<ImageView>(R.id.iv_guide_voice).setImageResource(R.mipmap.listen_horn_on)
            }
        }  else {
            findViewById<RelativeLayout>(R.id.rl_guide_voice).visibility = View.GONE
        }

        // RESULT_OK is set only when the bean was read, so callers see the default result if
        // initial returned early.
        setResult(RESULT_OK)
    }

    override fun onResume() {
        super.onResume()
        // 添加学习时长记录
        StudyTimeRecordUtil.startRecord(courseLessonId, 2, null)
    }

    override fun onPause() {
        super.onPause()
        // 停止学习时长记录
        StudyTimeRecordUtil.stopRecord()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 停止音频播放
        SingleInsMpAudioUtil.stop()
    }
}
