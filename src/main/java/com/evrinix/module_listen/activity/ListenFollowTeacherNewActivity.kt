/*
 * Runs a lesson screen where a lesson video plays next to a camera preview, and the
 * layout_recording_view region is captured to an MP4 that is then passed to
 * ListenFollowTeacherCheckActivity. onCreate sets up the camera, the player callbacks and back
 * handling, sizes the capture region for the current orientation, and reads the lesson bean from
 * the intent. The start button then calls checkRecordFunc, initRecord, startClass and startRecord,
 * in that order. When playback completes the recorder is stopped, and its STOPPED status drives
 * recordFinish, which opens the review screen or, after a back press, deletes the file. Capture
 * depends on the shared ListenFollowTeacherUtil.isRecordEnable switch and on canRecord, which
 * turns false once a test capture of the region fails.
 */
package com.evrinix.module_listen.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.media.MediaCodec
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.common.util.concurrent.ListenableFuture
import com.ixvimex.commonsdk.base.BaseHorizontalPlayerActivity
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil
import com.ixvimex.commonsdk.base.config.CommonPrefs
import com.ixvimex.commonsdk.base.dialog.CommonDialog
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.evrinix.module_listen.R
import com.evrinix.module_listen.dialog.ListenWjddSettingDialog
import com.evrinix.module_listen.util.ListenFollowTeacherUtil
import io.keyss.view_record.recording.RecordController
import io.keyss.view_record.recording.ViewRecorder
import io.keyss.view_record.utils.RecordViewUtil
import io.keyss.view_record.video.EncoderErrorCallback
import java.io.File

/**
 * 外教带读
 */
@Route(path = "/listen/followTeacher")
class ListenFollowTeacherNewActivity : BaseHorizontalPlayerActivity() {
    private val TAG = "NewWJDD"
    /**
     * Captures the recording region of the window into a file. initRecord must configure it before
     * startRecord, and the player completion callbacks and beforeDestroy call stopRecord.
     */
    private val mRecordEncoder: ViewRecorder = ViewRecorder()
    private var canRecord = true // 录屏是否可用
    /**
     * Read once when the activity is constructed and never reassigned, so a later change to the
     * preference only affects a new instance.
     */
    private var isAudioRecordingStereo = CommonPrefs.getInstance().isAudioRecordingStereo
    /**
     * True from startClass until recordFinish runs, so beforeDestroy stops the recorder only while
     * a session is active.
     */
    private var isStarted = false
    private var mCamera: Camera? = null
    /**
     * Set by measure: true when the display is wider than it is tall.
     */
    private var isHorizontal = false
    private var isManualExit = false //是否手动退出

    /**
     * Assigned in getData only when the intent carries a bean with a non-blank teacherFollowUrl.
     * onResume checks isInitialized before reading it, but startClass and
     * startSaveAndReleaseActivity read it directly.
     */
    private lateinit var mProgressBean: ListenModuleProgressBean
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    /**
     * Set by checkRecordFunc only when isRecordEnable is on. startRecord dereferences it with !!
     * under the same switch, and recordFinish treats null or a missing file as a failure.
     */
    private var mRecordOutputFile: File? = null
    private var startRecordTime = 0L // 开始录制的时间
    private var endRecordTime = 0L // 结束录制的时间
    private lateinit var viewModel: ListenFollowTeacherNewViewModel

    /**
     * Gives the base player activity the id of the player view in this layout.
     */
    override fun getPlayerId(): Int {
        return R.id.player_follow_teacher_new_activity
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(TAG, "新外教带读 onCreate")
        viewModel = ViewModelProvider(this)[ListenFollowTeacherNewViewModel::class.java]
        setContentView(R.layout.listen_activity_follow_teacher_new)
        // 校验权限
        CheckPermissionsUtil(this).requestAllPermission(this)

        // setupView and measure look up views by id, so they must run after setContentView.
        // getData runs last and may show an error dialog instead of setting mProgressBean.
        setupView()
        measure()
        getData()
    }

    override fun onResume() {
        super.onResume()
        // mProgressBean stays uninitialized when getData rejected the intent, and reading it would
        // throw, so study time is not started in that case.
        if (::mProgressBean.isInitialized) {
            StudyTimeRecordUtil.startRecord(mProgressBean.courseLessonId, 2, 6)
        }
    }

    override fun onPause() {
        super.onPause()
        // Called on every pause, even when onResume skipped the start.
        StudyTimeRecordUtil.stopRecord()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-evaluates the orientation so the side or top/bottom backgrounds and the capture
        // region's ratio follow the new display size.
        measure()
    }

    // 销毁前执行一些操作
    private fun beforeDestroy() {
        // 录制中，销毁之前执行停止录制操作
        if (ListenFollowTeacherUtil.isRecordEnable && canRecord && isStarted) {
            // If the recorder then reports STOPPED, recordFinish sees isManualExit set by the back
            // handler and deletes the file.
            mRecordEncoder.stopRecord()
        }
        // Posted to the UI thread because beforeDestroy is also reached from recordFinish, a
        // recorder callback whose thread the code only logs.
        runOnUiThread { releasePlayer() }
        finish()
    }


    override fun onDestroy() {
        super.onDestroy()
        viewModel.onUnsubscribe()
        // Undoes setRenderTypeTexture from setupView. The setting is held on the shared util
        // object rather than on this activity, so the two calls must stay paired.
        ListenFollowTeacherUtil.resetRenderType()
    }

    private fun setupView() {
        // Set before setupVideo and any playback.
        ListenFollowTeacherUtil.setRenderTypeTexture()
        setupCamera()
        setupVideo()
        // Registered as always enabled with this activity as owner, so every back press, including
        // the back icon's, marks a manual exit and goes through beforeDestroy instead of the
        // default finish.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Log.d(TAG, "新外教带读 按下了返回键")
                isManualExit = true
                beforeDestroy()
            }
        })
        findViewById<AppCompatImageView>(R.id.iv_back_follow_teacher_new_activity).setOnClickListener {
            // Sends the icon through the dispatcher so it shares the back callback above.
            onBackPressedDispatcher.onBackPressed()
        }
        ImageLoaderWrapper.loadPic_NoError(
            mContext, R.mipmap.start_record_video,
            findViewById(R.id.iv_start_follow_teacher_new_activity)
        )
        // The start image is the only entry to a session; startClass hides it.
        findViewById<AppCompatImageView>(R.id.iv_start_follow_teacher_new_activity)
            .setOnClickListener {
                checkRecordFunc()
            }
        // 外教带读设置
        findViewById<AppCompatImageView>(R.id.iv_setting_follow_teacher_new_activity)
            .setOnClickListener {
                ListenWjddSettingDialog(this).show()
            }
    }

    private fun setupVideo() {
        // Stopping here only ends the capture; the session then continues through the STOPPED
        // status handled in startRecord's listener.
        setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onComplete(url: String?, vararg objects: Any?) {
                super.onComplete(url, *objects)
                // 尝试停止，无论是否正在录制，都回调onComplete()
                if (ListenFollowTeacherUtil.isRecordEnable && canRecord) mRecordEncoder.stopRecord()
            }

            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                // When capture is off or unavailable, nothing else ends the session, so
                // auto-completion finishes the activity directly; onComplete has no such branch.
                super.onAutoComplete(url, *objects)
                // 尝试停止，无论是否正在录制，都回调onAutoComplete()
                if (ListenFollowTeacherUtil.isRecordEnable && canRecord) mRecordEncoder.stopRecord()
                else finish()
            }
        })
    }

    private fun setupCamera() {
        // The provider arrives asynchronously. The listener runs on the main executor so
        // bindPreview can look up views and bind to this lifecycle.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            // A camera that cannot start (none here) gets the same answer as one that cannot bind.
            val cameraProvider = try {
                cameraProviderFuture.get()
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.show("摄像头启动失败，请退出重试！")
                return@addListener
            }
            bindPreview(cameraProvider)
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Select lensFacing depending on the availability of camera lenses
     */
    private fun bindPreview(cameraProvider: ProcessCameraProvider) {
        try {
            // Must unbind the use-cases before rebinding them
            cameraProvider.unbindAll()

            val preview = Preview.Builder().build()

            // 使用配置的旋转值与屏幕旋转值的差值找到实际需要旋转的角度
            val targetRotation = CommonPrefs.getInstance().cameraRotation
            // A negative cameraRotation preference keeps the default preview rotation and adds no
            // layout listener.
            if (targetRotation >= 0) {
                preview.targetRotation = targetRotation
                // Example: configured rotation 1 with display rotation 3 gives ((1 - 3) % 4 + 4) %
                // 4 = (-2 + 4) % 4 = 2. The + 4 brings Kotlin's negative remainder back into the
                // 0..3 range.
                val currentRotation = windowManager.defaultDisplay.rotation
                // 要旋转的角度
                val rotateValue = ((targetRotation - currentRotation) % 4 + 4) % 4
                // 布局变化时，需要重新设置旋转角度
                val layoutChangeListener = object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // 当前屏幕方向加上旋转角度差
                        val value = (windowManager.defaultDisplay.rotation + rotateValue) % 4
                        // The offset is reapplied to the new display rotation. For example, offset
                        // 2 with display rotation 3 gives (3 + 2) % 4 = 1. The value is assigned
                        // only when it differs from the current one.
                        if (preview.targetRotation != value) preview.targetRotation = value
                    }
                }
                findViewById<PreviewView>(R.id.preview_view_follow_teacher_new_activity)
                    .addOnLayoutChangeListener(layoutChangeListener)
            }
            preview.setSurfaceProvider(
                findViewById<PreviewView>(R.id.preview_view_follow_teacher_new_activity).surfaceProvider
            )
            // The front camera is tried first and the back camera if that throws. If both throw,
            // the outer catch shows the toast and mCamera keeps its previous value.
            mCamera = try {
                cameraProvider.bindToLifecycle(
                    this,
                    CameraSelector.DEFAULT_FRONT_CAMERA,
                    preview
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // 前置摄像头不可用时，使用后置摄像头
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.show("摄像头启动失败，请退出重试！")
        }
    }

    private fun getData() {
        if (intent == null) {
            ToastUtils.show("数据异常，请返回重试")
            return
        }
        // The typed overload is used from TIRAMISU on and the untyped one below it. The key
        // matches the one startSaveAndReleaseActivity writes for the review screen.
        val bean: ListenModuleProgressBean? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getParcelableExtra("/listen/course/data", ListenModuleProgressBean::class.java)
        else intent.getParcelableExtra("/listen/course/data")
        if (bean == null) {
            showStartPlayErrorDialog()
            return
        }
        if (bean.teacherFollowUrl.isNullOrBlank()) {
            showStartPlayErrorDialog()
            return
        }
        mProgressBean = bean
        // viewModel.startTeacherFollow is called only for a positive lesson id; a zero or negative
        // id still lets the lesson play.
        if (mProgressBean.courseLessonId > 0) {
            viewModel.startTeacherFollow(mProgressBean.courseLessonId.toString(), "")
        }
        Log.i(TAG, "ListenModuleProgressBean: $mProgressBean")
        // The cover is the video URL with a snapshot query appended, so the image comes from the
        // same source as the lesson video.
        setPlayerImageCover(mProgressBean.teacherFollowUrl + "?x-oss-process=video/snapshot,t_0,m_fast")
    }


    /**
     * 检查并开启录制
     */
    private fun checkRecordFunc() {
        // With isRecordEnable off, the try block is skipped and the lesson starts without capture;
        // startRecord then does nothing.
        if (ListenFollowTeacherUtil.isRecordEnable) try {
            // 先获取一次屏幕bitmap，失败则说明无法录屏
            getScreenBitmap()
            // Files go to the app's external Movies directory. The millisecond timestamp gives
            // each session its own name, such as record_wjdd_<millis>.mp4.
            mRecordOutputFile = File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "record_wjdd_${System.currentTimeMillis()}.mp4")
            // 初始化录屏
            initRecord()
        } catch (e: Exception) {
            // Any exception from the test capture, the file creation or initRecord lands here.
            // showNoRecordTips clears canRecord, and startClass is then reached only through that
            // dialog's confirm button.
            Log.e(TAG, "获取屏幕bitmap错误", e)
            showNoRecordTips()
            return
        }
        startClass()
    }


    private fun startClass() {
        // Locks the current orientation so the layout from measure and the capture region stay
        // fixed during the session.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED)
        hideSystemUI(window.decorView)

        // Set before startRecord so a back press during capture stops the recorder.
        isStarted = true
        startVideoPlay(mProgressBean.teacherFollowUrl)
        findViewById<AppCompatImageView>(R.id.iv_start_follow_teacher_new_activity).setImageDrawable(null)
        findViewById<AppCompatImageView>(R.id.iv_start_follow_teacher_new_activity).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.iv_setting_follow_teacher_new_activity).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.iv_rec_follow_teacher_new_activity).run {
            ImageLoaderWrapper.loadPic_NoError(mContext, R.mipmap.listen_gif_rec, this)
        }

        // A failure here only shows a toast; playback started above keeps running.
        try {
            startRecord()
        } catch (e: Exception) {
            Log.e(TAG, "启动录屏失败", e)
            ToastUtils.show("启动录屏失败，可以正常上课，但无法保留作品")
        }

    }

    /**
     * 在调用 [startRecord] 之前，有一个准备需要调用：初始化录屏，尤其是初始化录制参数
     */
    private fun initRecord() {
        val window: Window = window
        val mainView: View = findViewById(R.id.layout_recording_view_follow_teacher_new_activity)
        val videoSize = 540 // 录制尺寸
        // Arguments are positional. 540 is the same value passed to getScreenBitmap's test
        // capture, and measure gives the region a 540:720 ratio.
        mRecordEncoder.init(
            window,
            mainView,
            videoSize, 24, 2000 * 1000, 1,
            192 * 1000, 44100, isAudioRecordingStereo
        )
    }

    /**
     * 试开始录制，只有开关打开时才开始录制
     */
    private fun startRecord() {
        if (ListenFollowTeacherUtil.isRecordEnable && canRecord) {
            // Both timestamps start equal; onRecordSuccess later overwrites endRecordTime.
            startRecordTime = System.currentTimeMillis()
            endRecordTime = System.currentTimeMillis()
            val file = mRecordOutputFile!!.absolutePath
            mRecordEncoder.startRecord(
                file,
                object : RecordController.Listener {
                    override fun onStatusChange(status: RecordController.Status) {
                        // Only STOPPED is acted on; other statuses are ignored.
                        if (status == RecordController.Status.STOPPED) {
                            recordFinish()
                        }
                    }
                },
                object : EncoderErrorCallback {
                    override fun onCodecError(type: String, e: MediaCodec.CodecException) {
                        Log.e(TAG, "录屏错误, onCodecError() called with: type = $type", e)
                        ToastUtils.show("录制错误，type=$type")
                        // A codec error leads to a dialog that either leaves the screen or turns
                        // isRecordEnable off for later sessions.
                        recordFailed()
                    }
                }
            )
        }
    }

    private fun recordFailed() {
        // Posted to the UI thread because it is called from recorder callbacks.
        runOnUiThread { showRecordFailedDialog() }
    }

    /**
     * 录制结束后处理录制文件
     */
    private fun recordFinish() {
        // Cleared first so the beforeDestroy reached through onRecordSuccess does not stop the
        // recorder again.
        isStarted = false
        Log.d(
            TAG,
            "录制结束, Thread=${Thread.currentThread().name}, mRecordOutputFile=$mRecordOutputFile"
        )
        // run ends with onRecordSuccess, which returns Unit, so the elvis branch fires only when
        // the file is null or missing. The return in the manual-exit branch leaves recordFinish
        // entirely, skipping both onRecordSuccess and recordFailed.
        mRecordOutputFile?.takeIf { it.exists() }?.run {
            if (isManualExit) {
                try {
                    val delete = delete()
                    Log.d(TAG, "手动退出，删除文件: $this = $delete")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            onRecordSuccess(absolutePath)
        } ?: recordFailed()
    }

    private fun showRecordFailedDialog() {
        CommonDialog(mContext, CommonDialog.DialogType.TWO)
            .isTitleShow(true)
            .isCloseShow(false)
            .title("提示")
            .content("录屏功能可能存在异常，可返回重试或切换至兼容模式使用，兼容模式下将不保存录像。后续仍可在设置中修改。")
            .btnText("返回", "打开兼容")
            .btnTextColor(-0x3400, -0x1)
            .btnBgResources(
                com.ixvimex.commonsdk.R.drawable.common_pop_btn_yes,
                com.ixvimex.commonsdk.R.drawable.common_pop_btn_cancel
            )
            .setOnBtnClickL(
                { finish() }, {
                    // Turns capture off on the shared util, so later sessions skip the capture
                    // path in checkRecordFunc and start without it.
                    ListenFollowTeacherUtil.isRecordEnable = false
                    finish()
                }
            )
            .show()
    }


    /**
     * 获取录制区域的bitmap
     */
    private fun getScreenBitmap(): Bitmap = RecordViewUtil.getBitmapFromView(
        window,
        findViewById(R.id.layout_recording_view_follow_teacher_new_activity),
        540
    )

    /**
     * 录制完成，保存好作品之后运行
     */
    private fun onRecordSuccess(filePath: String) {
        // beforeDestroy runs before the review screen starts. It finishes this activity, so
        // backing out of the review screen does not return here.
        setResult(Activity.RESULT_OK)
        endRecordTime = System.currentTimeMillis()
        // 销毁
        beforeDestroy()
        // 跳转到审核界面
        startSaveAndReleaseActivity(filePath)
    }


    /**
     * 跳转到外教带读审核界面
     */
    private fun startSaveAndReleaseActivity(filePath: String) {
        val intent = Intent(this, ListenFollowTeacherCheckActivity::class.java)
        intent.putExtra(ListenFollowTeacherCheckActivity.LOCAL_PREVIEW_FILE_PATH, filePath)
        // Same key getData reads, so the review screen receives the lesson bean.
        intent.putExtra("/listen/course/data", mProgressBean as Parcelable)
        startActivity(intent)
    }

    /*
     * 不能录制，弹出两个选择框
     */
    private fun showNoRecordTips() {
        // Set before the dialog is shown. If the user continues, startRecord and the completion
        // callbacks treat capture as unavailable, and onAutoComplete finishes the activity.
        canRecord = false
        CommonDialog(mContext, CommonDialog.DialogType.TWO)
            .isTitleShow(true)
            .isCloseShow(true)
            .title("提示")
            .content("录屏功能可能存在异常，将导致结束后无法会看录制的视频，是否继续上课？")
            .btnText("退出", "是")
            .btnTextColor(-0x3400, -0x1)
            .btnBgResources(
                com.ixvimex.commonsdk.R.drawable.common_pop_btn_yes,
                com.ixvimex.commonsdk.R.drawable.common_pop_btn_cancel
            )
            .setOnBtnClickL(
                { finish() }, {
                    startClass()
                    hideSystemUI(window.decorView)
                }
            )
            .show()
    }


    private fun measure() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // Example: 1920 × 1080 gives 1.78 > 1, so horizontal; a square display counts as vertical.
        isHorizontal = metrics.widthPixels.toFloat() / metrics.heightPixels > 1
        findViewById<AppCompatImageView>(R.id.bg_start_follow_teacher_new_activity).visibility =
            if (isHorizontal) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(R.id.bg_end_follow_teacher_new_activity).visibility =
            if (isHorizontal) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(R.id.bg_top_follow_teacher_new_activity).visibility =
            if (isHorizontal) View.GONE else View.VISIBLE
        findViewById<AppCompatImageView>(R.id.bg_bottom_follow_teacher_new_activity).visibility =
            if (isHorizontal) View.GONE else View.VISIBLE
        val recordingView =
            findViewById<ConstraintLayout>(R.id.layout_recording_view_follow_teacher_new_activity)
        val root = findViewById<ConstraintLayout>(R.id.root_follow_teacher_new_activity)
        if (isHorizontal) {
            val layoutParams = recordingView.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.width = 0
            recordingView.layoutParams = layoutParams
            val cs = ConstraintSet()
            cs.clone(root)
            // In landscape the region fills the height and its width is derived: "w,540:720" with
            // a height of 1080 gives a width of 810.
            cs.setDimensionRatio(
                R.id.layout_recording_view_follow_teacher_new_activity,
                "w,540:720"
            )
            cs.applyTo(root)
        } else {
            val layoutParams = recordingView.layoutParams
            layoutParams.height = 0
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            recordingView.layoutParams = layoutParams
            val cs = ConstraintSet()
            cs.clone(root)
            // In portrait the region fills the width and its height is derived: "h,540:720" with a
            // width of 1080 gives a height of 1440.
            cs.setDimensionRatio(
                R.id.layout_recording_view_follow_teacher_new_activity,
                "h,540:720"
            )
            cs.applyTo(root)
        }
    }

    override fun getTopContainer() = 0

    /**
     * 正在录制时，切换UI变化
     */
    private fun onStateUiChanged() {

    }

}
