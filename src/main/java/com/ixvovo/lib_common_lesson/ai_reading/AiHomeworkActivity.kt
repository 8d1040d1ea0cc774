/*
 * Runs an AI homework-correction chat screen. The user either holds a button to record English
 * speech, which an online recognition engine turns into text, or picks up to three images, which
 * are uploaded one after another. Either kind of input is posted to the lesson service with the
 * batch number obtained when the screen opens. The reply is added as a robot row and read aloud by
 * a second, text-to-speech engine. Both engines report to the same onSpeechMessage listener, which
 * routes start and stop messages by the recordIsRunning and mTtsEngineStarted flags; initial wires
 * the views, opens the server session and initialises both engines, and onDestroy closes the
 * session and destroys them.
 */
package com.ixvovo.lib_common_lesson.ai_reading

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.bytedance.speech.speechengine.SpeechEngine
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil
import com.ixvimex.commonsdk.base.oss.OssHelper
import com.ixvimex.commonsdk.base.oss.OssReturnBodyBean
import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber
import com.ixvimex.commonsdk.base.retrofit.SilenceObserver
import com.ixvimex.commonsdk.base.statusbar.StatusBarCompat
import com.ixvimex.commonsdk.base.transformer.RxSchedulerHelper
import com.ixvimex.commonsdk.base.utils.AppUtils
import com.ixvimex.commonsdk.base.utils.GlideEngine
import com.ixvimex.commonsdk.base.utils.SystemUIUtils
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.utils.init
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.commonsdk.base.weight.recycler.BaseItemDecoration
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.ixvovo.lib_common_lesson.R
import com.ixvovo.lib_common_lesson.ai_reading.speechengine.asr.SpeechStreamRecorder
import com.ixvovo.lib_common_lesson.api.CommonLessonService
import com.ixvovo.lib_common_lesson.api.bean.ConversionResponseBean
import com.ixvovo.lib_common_lesson.api.bean.HomeworkConversionRequestBean
import com.ixvovo.lib_common_lesson.api.bean.ModelCourseLessonEnterBean

import io.reactivex.Observable
import io.reactivex.Observer

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * Reached through this ARouter path; callers pass the title, curriculum id and barrier id as
 * extras under the keys read below. The activity is itself the listener for both speech engines
 * and is added in initial as an observer of the process lifecycle.
 */
@Route(path = "/common_lesson/ai_homework")
class AiHomeworkActivity : BaseCompatActivity(), SpeechEngine.SpeechListener, LifecycleObserver {

    internal val TAG = "AiHomeworkActivity"

    /**
     * Falls back to "AI作业批改" when the caller sends no title extra; read once, on first access from
     * setToolBar.
     */
    private val mTitleName: String by lazy {
        intent.getStringExtra("/common_lesson/ai_reading/params/title_name") ?: "AI作业批改"
    }

    private val mCourseLessonId: Long by lazy {
        intent.getLongExtra("/common_lesson/ai_reading/params/CourseLessonId", -1L)
    }

    /**
     * Is -1 when the extra is missing. This value and mBarrierId are sent unchanged with the start
     * request and with every conversation request.
     */
    private val mCurriculumId: Int by lazy {
        intent.getIntExtra("/common_lesson/ai_reading/params/curriculumid", -1)
    }

    private val mBarrierId: Int by lazy {
        intent.getIntExtra("/common_lesson/ai_reading/params/barrierid", -1)
    }

    /**
     * Holds the coroutine that drives the on-screen recording timer. It is cancelled before a new
     * one starts, when the recording overlay is dismissed, and in onDestroy.
     */
    private var job: Job? = null

    /**
     * Batch number returned by startAiConversion; it stays null until that request succeeds.
     * endAiConversion sends it as it stands, and getNextSpeak requires it to be set.
     */
    private var mBatchNum: String? = null

    private var mStdPrimaryInfoId: Int? = null

    override fun setCustomerViewId(): Int = R.layout.activity_ai_homework
    /**
     * The right-hand toolbar action is labelled "重新开始" and is wired to the restart handler in
     * initView.
     */
    override fun setToolBar() = ToolBar(this, R.drawable.common_back, mTitleName, "重新开始")

    private val mSentenceList = mutableListOf<SentenceOfConversation>()

    /**
     * Teardown order: stop observing the process lifecycle, tell the server the batch is over
     * through a silent observer, stop the recording timer, then destroy the ASR and TTS engines.
     * Destroying an engine also nulls its field, so any later ?. call on it does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        endAiConversion(SilenceObserver.INSTANCE)
        job?.cancel()
        uninitArsEngine()
        uninitTtsEngine()
    }

    /**
     * Lays the content out under a transparent status bar, with the bar's dark-mode flag set.
     */
    override fun setStatusBar() {
        SystemUIUtils.setLayoutFullScreen(this)
        StatusBarCompat.setStatusBarDarkMode(this, true)
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT)
    }

    /**
     * Upward finger travel, in raw screen pixels, beyond which releasing the record button cancels
     * the take. For example, pressing at rawY 900 and lifting at 650 gives 250 > 200, so the
     * result of that take is dropped.
     */
    private val cancelThreshold = 200
    /**
     * Computed once and passed as the "uid" option to both engines.
     */
    private val uid by lazy { UidProvider() }

    override fun initial() {
        super.initial()
        // Order matters here. The speech SDK environment is prepared before either engine is
        // created, the focus listener exists before any focus request, and the views are wired
        // before the start request shows its waiting dialog. Both engines are initialised last,
        // after the result has already been set to RESULT_OK.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        SpeechEngineGenerator.PrepareEnvironment(applicationContext, application)
        // Focus callback that pauses and resumes the TTS player only; it never touches the ASR
        // recording.
        mAFChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange: Int ->
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    // 重新获得焦点
                    Log.d(TAG, "onAudioFocusChange: AUDIOFOCUS_GAIN, $mResumeOnFocusGain")
                    // mResumeOnFocusGain starts as true, so a gain that arrives before any loss
                    // also calls resumePlayback. The flag is cleared here so that one loss
                    // produces at most one resume.
                    if (mResumeOnFocusGain) {
                        mResumeOnFocusGain = false
                        // 恢复之前的播放
                        resumePlayback()
                    }
                }

                // Remembers whether speech was playing, so that the matching AUDIOFOCUS_GAIN
                // resumes playback only if it was.
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    Log.d(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT")
                    mResumeOnFocusGain = mTtsEngineStarted
                    // 暂时失去焦点，暂停播放
                    pausePlayback()
                }

                AudioManager.AUDIOFOCUS_LOSS -> {
                    // 永久失去焦点
                    Log.d(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS")
                    mResumeOnFocusGain = false
                    pausePlayback()
                    // Clearing authorization makes the next startTtsEngine request focus again
                    // instead of treating it as still held.
                    mPlaybackNowAuthorized = false
                }
            }
        }
        mAudioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        CheckPermissionsUtil(this).requestAllPermission(this)
        initView()
        startAiConversion()
        // RESULT_OK is set up front, so the caller receives it even when the user leaves with the
        // system back key.
        setResult(Activity.RESULT_OK)
        initAsrEngine()
        initTtsEngine()
    }

    private fun initView() {
        // Press-and-hold recording works in three steps: down schedules the start, move previews a
        // cancel, and up or cancel either finishes or abandons the take. Every touch action is
        // consumed by returning true.
        findViewById<AppCompatButton>(R.id.btn_speak_ai_homework_activity)
            .setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        Log.i(TAG, "Record: Action down")
                        recordBtnTouchDown(event)
                        return@setOnTouchListener true
                    }

                    MotionEvent.ACTION_MOVE -> {
                        Log.i(TAG, "Record: Action move")
                        handleMove(event)
                        return@setOnTouchListener true
                    }

                    // ACTION_CANCEL is handled like a release, so a gesture taken over by a parent
                    // still ends or abandons the recording.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        Log.i(TAG, "Record: Action up")
                        recordBtnTouchUp(event)
                    }
                }
                return@setOnTouchListener true
            }
        val recyclerView =
            findViewById<RecyclerView>(R.id.rv_conversation_ai_homework_activity)
        val layoutManager = LinearLayoutManager(this)
        // Item child clicks handle two controls per row, on both the left and right row layouts:
        // the speaker icon and the translate button. Each first checks the position against
        // mSentenceList and shows a toast instead of indexing out of range.
        recyclerView.init(layoutManager, mConversationAdapter.apply {
            setOnItemChildClickListener { _, view, i ->
                when (view.id) {
                    R.id.iv_playing_speak_text_ai_reading_left_item, R.id.iv_playing_speak_text_ai_reading_right_item -> {
                        if (i in 0 until mSentenceList.size) {
                            val data = mSentenceList[i]
                            // The icon toggles the whole TTS engine. Starting speaks the tapped
                            // row, which shows as playing only if audio focus was granted.
                            // onSpeechTtsFinishPlaying clears every playing row when playback ends.
                            if (mTtsEngineStarted) {
                                stopTtsEngine()
                                data.isPlaying = false
                            } else {
                                startTtsEngine(data.content)
                                data.isPlaying = mPlaybackNowAuthorized
                            }
//                        对应数据变化
                            mConversationAdapter.notifyItemChanged(
                                i,
                                DiffSentenceCallback.KEY_PLAYING
                            )
                        } else {
                            ToastUtils.show("数据异常，请退出重试")
                        }
                    }

                    R.id.btn_translate_ai_reading_left_item, R.id.btn_translate_ai_reading_right_item -> {
                        if (i in 0 until mSentenceList.size) {
                            val data = mSentenceList[i]
                            // Flips the translation for that row only and refreshes it with a
                            // payload naming the changed field, rather than a plain change notice.
                            data.showTranslation = !data.showTranslation
//                        对应数据变化
                            mConversationAdapter.notifyItemChanged(
                                i,
                                DiffSentenceCallback.KEY_TRASLATING
                            )
                        } else {
                            ToastUtils.show("数据异常，请退出重试")
                        }
                    }
                }
            }
        })

        // Restart shows the waiting dialog and ends the current batch on the server; what follows
        // is left to AiHomeworkEndSubscriber.
        toolBar.setRightClickListener {
//            重新开始
            showWaittingDialog()
            endAiConversion(AiHomeworkEndSubscriber(this))
        }

        // The back arrow finishes with RESULT_OK and no data.
        toolBar.setLeftClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }

        findViewById<AppCompatImageButton>(R.id.btn_upload_ai_homework_activity)
            .setOnClickListener {
                openGallery()
            }
        initUploadLayout()
    }

    /**
     * Builds the upload panel: a four-column grid of the selected images with 18dp decoration
     * spacing, a close button and an upload button.
     */
    private fun initUploadLayout() {
        findViewById<RecyclerView>(R.id.rv_upload_file_my_homework_activity).addItemDecoration(
            BaseItemDecoration(
                ConvertUtils.dp2px(18f)
            )
        )
        findViewById<RecyclerView>(R.id.rv_upload_file_my_homework_activity).layoutManager =
            GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rv_upload_file_my_homework_activity).adapter = mUploadAdapter

        // Closing clears the selection and the collected URLs first, then cancels any upload still
        // in flight.
        findViewById<AppCompatImageView>(R.id.b_close_upload_file_my_homework_activity)
            .setOnClickListener {
                dismissUploadDialog()
                cancelUploadTasks()
            }
        findViewById<AppCompatButton>(R.id.b_upload_my_homework_activity)
            .setOnClickListener {
                if (selectedMediaFiles.isEmpty()) {
                    ToastUtils.show("没有可以上传文件")
                    return@setOnClickListener
                }

                // LocalMedia.cropOffsetX carries the upload status in this screen: 1 queued, 4
                // uploading, 3 failed, 2 uploaded. Only status 2 survives a new click, so a retry
                // re-sends just the files that did not finish.
                selectedMediaFiles.forEachIndexed { index, m ->
                    if (m.cropOffsetX != 2) {
                        // 任何未上传的设置为等待上传
                        m.cropOffsetX = 1
                        mUploadAdapter.notifyItemChanged(index)
                    }
                }
                // The button stays disabled until submitFileKeys or a failed submission enables it
                // again.
                findViewById<AppCompatButton>(R.id.b_upload_my_homework_activity).isEnabled = false
                findViewById<AppCompatTextView>(R.id.tv_info_upload_my_homework_activity).text =
                    "上传中...请不要离开页面"
                findViewById<AppCompatTextView>(R.id.tv_info_upload_my_homework_activity).isVisible =
                    true
                // Uploads run one at a time starting from index 0; each file's result callback
                // starts the next file.
                uploadFile(0)
            }
    }

    private val mStreamRecorder by lazy {
        SpeechStreamRecorder()
    }

    /**
     * Set on a release past the cancel threshold and cleared when the next take actually starts.
     * While it is set, onSpeechAsrResult drops every result.
     */
    internal var recordIsCancel = false
    /**
     * rawY at ACTION_DOWN; both handleMove and recordBtnTouchUp measure the cancel distance from
     * it.
     */
    private var startY = 0f
    /**
     * Only swaps the overlay background as a preview. Whether the take is cancelled is decided
     * again on release, from the final finger position.
     */
    private fun handleMove(event: MotionEvent) {
        // 根据上滑距离切换背景
        if (startY - event.rawY > cancelThreshold) {
            findViewById<AppCompatImageView>(R.id.anim_ai_homework_activity).setBackgroundResource(
                R.drawable.shape_bg_ai_reading_recording_cancel
            )
        } else {
            findViewById<AppCompatImageView>(R.id.anim_ai_homework_activity).setBackgroundResource(
                R.drawable.shape_bg_ai_reading_recording
            )

        }
    }

    /**
     * Seconds shown on the recording timer; reset on each press and advanced by the coroutine
     * started in onSpeechStart.
     */
    internal var secondsElapsed = 0
    /**
     * True from the moment the delayed start runs until release. onSpeechStart reads it to tell an
     * ASR start from a TTS start.
     */
    internal var recordIsRunning = false
    private var recordRunnable: Runnable? = null

    /**
     * Bound to the main looper, so the delayed start runs on the UI thread.
     */
    private val recordHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Stops any reply being read aloud before recording begins. The overlay shows "00:00" at once,
     * but the ASR engine only starts 500 ms later; a release inside that window removes the
     * runnable, and nothing is recorded.
     */
    private fun recordBtnTouchDown(event: MotionEvent) {
        stopTtsEngine()
        startY = event.rawY
        secondsElapsed = 0
        findViewById<AppCompatTextView>(R.id.tv_duration_ai_homework_activity).text = "00:00"
        findViewById<ConstraintLayout>(R.id.layout_recording_ai_homework_activity).isVisible = true
        recordIsRunning = false
        // The engine is stopped synchronously and then started, and the start directive is skipped
        // when the sync stop does not return 0. A start result of -700 is logged separately from
        // other failures.
        recordRunnable = Runnable {
            recordIsRunning = true
            recordIsCancel = false
            // 设置启动ASR引擎参数
            Log.i(TAG, "配置启动参数.")
            configStartParamsAsr()

            // 每次录音需要关闭autoStop
            mAsrSpeechEngine?.setOptionBoolean("asr_auto_stop", false)

            // 关闭ARS引擎，同步模式
            Log.i(TAG, "关闭引擎Ars（同步）")
            Log.i(TAG, "Directive: DIRECTIVE_SYNC_STOP_ENGINE")
            val directiveStatus = mAsrSpeechEngine?.sendDirective(2001, "")
            if (directiveStatus == null || directiveStatus != 0) {
                Log.e(TAG, "send directive syncstop failed, $directiveStatus")
            } else {
                // 启动ARS引擎
                Log.i(TAG, "启动引擎Ars")
                Log.i(TAG, "Directive: DIRECTIVE_START_ENGINE")
                val startDirectiveStatus =
                    mAsrSpeechEngine?.sendDirective(1000, "")
                if (startDirectiveStatus != null && startDirectiveStatus == -700) {
                    Log.e(TAG, "ERR_REC_CHECK_ENVIRONMENT_FAILED")
                } else if (startDirectiveStatus == null || startDirectiveStatus != 0) {
                    Log.e(TAG, "send directive start failed, $startDirectiveStatus")
                }
            }
        }
        // With this 500 ms hold delay, a tap shorter than the delay never reaches the engine.
        recordHandler.postDelayed(recordRunnable!!, 500)
    }

    /**
     * Both branches hide the overlay and stop the timer through dismissDialog; the cancel branch
     * also marks the take so its final result is discarded. If the engine was started, the
     * finish-talking directive ends the utterance and the stream recorder is stopped. If the
     * release came during the 500 ms delay, the pending start is removed instead.
     */
    private fun recordBtnTouchUp(event: MotionEvent) {

        if (startY - event.rawY > cancelThreshold) {
            recordIsCancel = true
            dismissDialog()
        } else {
            dismissDialog()
        }
        findViewById<ConstraintLayout>(R.id.layout_recording_ai_homework_activity).isVisible =
            false
        if (recordIsRunning) {
            recordIsRunning = false
            Log.i(TAG, "AsrTouch: Finish")
            // 松手后通知引擎说话结束
            Log.i(TAG, "Directive: DIRECTIVE_FINISH_TALKING")
            mAsrSpeechEngine?.sendDirective(1100, "")
            mStreamRecorder.Stop()
        } else if (recordRunnable != null) {
            Log.i(TAG, "AsrTouch: Cancel")
            recordRunnable?.let {
                recordHandler.removeCallbacks(it)
            }
            recordRunnable = null
        }
    }

    /**
     * acquireAudioFocus and abandonAudioFocus in onSpeechStop both use this field, so they refer
     * to the same listener instance.
     */
    private var mAFChangeListener: AudioManager.OnAudioFocusChangeListener? = null
    private var mAudioManager: AudioManager? = null

    // 重新获得焦点时是否自动恢复播放
    private var mResumeOnFocusGain = true

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        Log.i(TAG, "Application becomming background.")
    }

    /**
     * Sends the player-pause directive to the TTS engine. mPlayerPaused changes only when the
     * engine returns 0, and resumePlayback follows the same rule, so a failed directive leaves the
     * recorded state as it was.
     */
    private fun pausePlayback() {
        Log.i(TAG, "暂停播放")

        // 暂停播放器
        Log.i(TAG, "Directive: DIRECTIVE_PAUSE_PLAYER")
        val directiveStatus = mTtsSpeechEngine?.sendDirective(1500, "")
        if (directiveStatus != null && directiveStatus == 0) {
            mPlayerPaused = true
        }
        Log.d(TAG, "Pause playback status:$directiveStatus")
    }

    private fun resumePlayback() {
        Log.i(TAG, "继续播放")

        // 继续播放
        Log.i(TAG, "Directive: DIRECTIVE_RESUME_PLAYER")
        val directiveStatus = mTtsSpeechEngine?.sendDirective(1501, "")
        if (directiveStatus != null && directiveStatus == 0) {
            mPlayerPaused = false
        }
        Log.d(TAG, "Resume playback status:$directiveStatus")
    }

    private fun controlPlayingStatus() {
        Log.d(TAG, "Pause or resume player, " + "current player status: " + mPlayerPaused)
        if (mPlayerPaused) {    // currently paused
            if (!mPlaybackNowAuthorized) {
                // 播放器首先获得 AudioFocus
                acquireAudioFocus()
            }
            resumePlayback()
        } else {    // not paused
            pausePlayback()
        }
    }

    /**
     * Tracks whether the TTS player is paused; reset to false whenever the TTS engine stops.
     */
    private var mPlayerPaused = false

    /**
     * True only while this screen holds audio focus. A GRANTED request sets it; permanent loss, a
     * failed request or a TTS stop (which also abandons focus) clear it.
     */
    private var mPlaybackNowAuthorized = false

    /**
     * 获取 AudioFocus
     */
    private fun acquireAudioFocus() {
        // Requests permanent focus on the music stream. A FAILED result clears the flag and
        // GRANTED sets it; any other result, or null when there is no AudioManager, leaves the
        // flag unchanged.
        val directiveStatus = mAudioManager?.requestAudioFocus(
            mAFChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
        if (directiveStatus == null || directiveStatus != AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            if (directiveStatus != null && directiveStatus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mPlaybackNowAuthorized = true
            }
        } else {
            mPlaybackNowAuthorized = false
        }
    }

    /**
     * One callback serves both engines. Payloads are decoded from bytes into a String before
     * dispatch, and a null payload drops the message whatever its type. Handlers that touch views
     * post their work through runOnUiThread.
     */
    override fun onSpeechMessage(type: Int, data: ByteArray?, len: Int) {
        if (data == null) {
            return
        }
        val text = String(data)
        when (type) {
            // 引擎启动
            1001 -> {
                // Start and stop messages carry no engine identity here; onSpeechStart and
                // onSpeechStop infer the engine from recordIsRunning and mTtsEngineStarted.
                Log.i(TAG, "Callback: 引擎启动成功: data: $text")
                onSpeechStart()
            }

            // 引擎关闭
            1002 -> {
                val engineName = if (mTtsEngineStarted) "tts" else "ars"
                Log.i(TAG, "Callback: 引擎关闭$engineName: data: $text")
                onSpeechStop()
            }

            // 错误信息
            1003 -> {
                Log.e(TAG, "Callback: 错误信息: $text")
                onSpeechError(text)
            }

            // 建连成功
            2301 -> {
                Log.i(TAG, "Callback: 建连成功: data: $text")
            }

            // ASR 部分结果
            1201 -> {
                // Partial results are passed with isFinal false, and onSpeechAsrResult ignores
                // them; only final results produce a row.
                Log.d(TAG, "Callback: ASR 当前请求的部分结果=$text")
                onSpeechAsrResult(text, false)
            }

            // ASR 最终结果
            1204 -> {
                Log.i(TAG, "Callback: ASR 当前请求最终结果=$text")
                onSpeechAsrResult(text, true)
            }

            // 录音音量
            1600 -> {
                Log.d(TAG, "Callback: 录音音量")
            }

            // 音频数据
            1400 -> {
                // The TTS audio-data, progress, play-start and synthesis callbacks only log.
                // Playback end is the one TTS message that changes the UI.
                Log.e(TAG, String.format("Callback: 音频数据，长度 %d 字节", text.length))
                onSpeechTtsAudioData(text)
            }

            // 播放进度
            1407 -> {
                Log.e(TAG, "Callback: 播放进度")
                onSpeechTtsPlayingProgress(text)
            }

            // 播放开始
            1401 -> {
                Log.e(TAG, "Callback: 播放开始: $text")
                onSpeechTtsStartPlaying(text)
            }

            // 播放结束
            1402 -> {
                Log.e(TAG, "Callback: 播放结束: $text")
                onSpeechTtsFinishPlaying(text)
            }

            // 合成开始
            1403 -> {
                Log.e(TAG, "Callback: 合成开始: $text")
                onSpeechTtsStartSynthesis(text)
            }

            // 合成结束
            1404 -> {
                Log.e(TAG, "Callback: 合成结束: $text")
                onSpeechTtsFinishSynthesis(text)
            }

            else -> {}
        }
    }

    /**
     * An engine-start message while recordIsRunning is true is taken as the ASR engine starting;
     * any other start is taken as the TTS engine. For ASR it starts a once-per-second timer on the
     * main thread: secondsElapsed 0 shows "00:00", 59 shows "00:59", and the loop ends after 60
     * ticks, matching the 60000 ms (5000 * 12) vad_max_speech_duration. For TTS it only sets
     * mTtsEngineStarted, which the item click and stopTtsEngine test.
     */
    private fun onSpeechStart() {
        if (recordIsRunning) {
            mAsrEngineStarted = true
            runOnUiThread {
                job?.cancel()
                job = CoroutineScope(Dispatchers.Main).launch {
                    val remainingTime = 60 // 录音计时上限，单位秒
                    while (secondsElapsed < remainingTime) {
                        // 每秒更新一次录音时长
                        val minutes = secondsElapsed / 60
                        val seconds = secondsElapsed % 60
                        findViewById<AppCompatTextView>(R.id.tv_duration_ai_homework_activity).text =
                            String.format("%02d:%02d", minutes, seconds)
                        secondsElapsed++
                        delay(1000)
                    }
                }

            }
        } else {
            mTtsEngineStarted = true
        }
    }

    /**
     * Mirrors onSpeechStart but keys on mTtsEngineStarted. A TTS stop clears the started,
     * connection and paused flags and gives back audio focus if it was held. Any other stop is
     * taken as the ASR engine's: the stream recorder is stopped and the overlay hidden on the UI
     * thread.
     */
    private fun onSpeechStop() {
        if (mTtsEngineStarted) {
            mTtsEngineStarted = false
            mConnectionCreated = false
            mPlayerPaused = false
            if (mPlaybackNowAuthorized) {
                mAudioManager?.abandonAudioFocus(mAFChangeListener)
                mPlaybackNowAuthorized = false
            }
        } else {
            mAsrEngineStarted = false
            runOnUiThread {
                mStreamRecorder.Stop()
                dismissDialog()
            }
        }
    }

    /**
     * Cancels the timer job on the calling thread and hides the overlay on the UI thread, but only
     * if it is not already gone. Called both from touch handling and from engine callbacks.
     */
    private fun dismissDialog() {
        job?.cancel()
        runOnUiThread {
            if (!findViewById<ConstraintLayout>(R.id.layout_recording_ai_homework_activity).isGone) {
                findViewById<ConstraintLayout>(R.id.layout_recording_ai_homework_activity).isVisible =
                    false
            }
        }
    }

    /**
     * Everything is dropped when the take was cancelled, as are all partial results. A final
     * payload is expected as JSON with result.text. For example, {"result":{"text":" Peppa "}}
     * adds a user row "Peppa" (trimmed) and sends " Peppa " untrimmed to getNextSpeak. Blank data,
     * a missing result or blank text shows the no-speech toast; malformed JSON or a missing text
     * field throws JSONException, which is only printed.
     */
    private fun onSpeechAsrResult(data: String, isFinal: Boolean) {
        if (recordIsCancel) {
            return
        }
        if (isFinal) {
            try {
                if (data.isBlank()) {
                    ToastUtils.show("没有识别到开口说话")
                    return
                }
                val jsonObject = JSONObject(data)
                if (jsonObject.has("result")) {
                    val resultObject = jsonObject.getJSONObject("result")
                    val text = resultObject.getString("text")
                    if (text.isNotBlank()) {
                        Log.i(TAG, "onSpeechAsrResult: parse text=$text, full data=$data")
                        runOnUiThread {
                            addNewSentence(SentenceOfConversation.ofUser(text.trim()))
                            getNextSpeak(text)
                        }
                    } else {
                        ToastUtils.show("没有识别到开口说话")
                    }
                } else {
                    ToastUtils.show("没有识别到开口说话")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only errors carrying both err_code and err_msg close the recording overlay. Other payloads,
     * including ones that are not JSON, are ignored.
     */
    private fun onSpeechError(data: String) {
        try {
            val jsonObject = JSONObject(data)
            if (!jsonObject.has("err_code") || !jsonObject.has("err_msg")) {
                return
            }
            Log.d(TAG, "onSpeechError data=$data")
            runOnUiThread {
                dismissDialog()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * ＡＳＲ引擎
     */
    private var mAsrSpeechEngine: SpeechEngine? = null

    /**
     * ＡＳＲ引擎启动成功标志
     */
    private var mAsrEngineStarted = false

    // 调试及数据存放目录
    private var mDebugPath = ""

    /**
     * 初始化ARS
     */
    private fun initAsrEngine() {
        // mDebugPath is filled on first use, and the debugPath getter also writes it. If the
        // getter returns "", the field stays empty, and both engines get an empty debug path; the
        // TTS engine also gets an empty audio and license path.
        if (mDebugPath.isEmpty()) {
            mDebugPath = debugPath
        }
        Log.i(TAG, "当前调试路径：$mDebugPath")

        // 创建ARS识别引擎
        if (mAsrSpeechEngine == null) {
            // The engine object is created only once per activity; a later call only re-applies
            // the options and re-initialises.
            Log.i(TAG, "创建引擎Asr.")
            mAsrSpeechEngine = SpeechEngineGenerator.getInstance()
            mAsrSpeechEngine?.createEngine()
            mAsrSpeechEngine?.setContext(applicationContext)
        }
        Log.d(TAG, "SDK 版本号: " + mAsrSpeechEngine?.version)
        // 配置初始化参数
        Log.i(TAG, "配置初始化参数.")
        configInitParamsArs()
        // 初始化引擎
        Log.i(TAG, "引擎初始化Asr.")
        val errorCode = mAsrSpeechEngine?.initEngine()
        // On a null or non-zero init result, the listener is not attached and the stream recorder
        // is not given the engine.
        if (errorCode == null || errorCode != 0) {
            val errorTip = "引擎初始化Asr失败，返回值: $errorCode"
            Log.e(TAG, errorTip)
            speechEngineInitFailed(errorTip)
            return
        } else {
            Log.i(TAG, "设置消息监听")
            mAsrSpeechEngine?.setListener(this)
            speechEnginInitucceededAsr()
        }
    }

    /**
     * 析构ARS相关的资源
     */
    private fun uninitArsEngine() {
        // Destroys and then nulls the engine, so a second call finds null and does nothing;
        // onDestroy can therefore run it whether or not init succeeded.
        if (mAsrSpeechEngine != null) {
            Log.i(TAG, "引擎析构Asr.")
            mAsrSpeechEngine?.destroyEngine()
            mAsrSpeechEngine = null
            Log.i(TAG, "引擎析构完成!Asr")
        }
    }

    internal fun stopAsrEngine() {
        // 关闭ars引擎(异步)
        Log.i(TAG, "关闭引擎Asr（异步）")
        Log.i(TAG, "Directive: DIRECTIVE_STOP_ENGINE")
        mAsrSpeechEngine?.sendDirective(1001, "")
    }

    /**
     * Init-time options are applied before initEngine is called. They set 16 kHz mono capture from
     * the device recorder; the online service's address, URI, app id, token, cluster and resource
     * id; 3000 ms connect and 5000 ms receive timeouts; and one retry.
     */
    private fun configInitParamsArs() {
        mAsrSpeechEngine?.setOptionString("engine_name", "asr")
        // 调试路径
        mAsrSpeechEngine?.setOptionString("debug_path", mDebugPath)
        // 日志等级
        mAsrSpeechEngine?.setOptionString("log_level", "DEBUG")
        // UID
        mAsrSpeechEngine?.setOptionString("uid", uid)
        // 录音数据源
        mAsrSpeechEngine?.setOptionString("recorder_data_source_type", "Recorder")
        // 采样率
        mAsrSpeechEngine?.setOptionInt("sample_rate", 16000)
        // 声道数
        mAsrSpeechEngine?.setOptionInt("channel", 1)
        mAsrSpeechEngine?.setOptionInt("up_channel", 1)

        // 在线引擎地址
        mAsrSpeechEngine?.setOptionString(
            "asr_address",
            "wss://openspeech.bytedance.com"
        )

        // 在线引擎 URI
        mAsrSpeechEngine?.setOptionString(
            "asr_uri",
            "/api/v3/sauc/bigmodel_nostream"
        )
        val appid = "YOUR_APP_ID"
        // 在线引擎AppID
        mAsrSpeechEngine?.setOptionString(
            "appid",
            appid
        )

        // 在线引擎Token
        mAsrSpeechEngine?.setOptionString(
            "token",
            "YOUR_TOKEN"
        )

        // 在线引擎cluster
        mAsrSpeechEngine?.setOptionString(
            "asr_cluster",
            "volcengine_streaming_en"
        )

        // 在线识别resource_id
        mAsrSpeechEngine?.setOptionString(
            "resource_id",
            "volc.bigasr.sauc.duration"
        )
        // 协议类型
        mAsrSpeechEngine?.setOptionInt("protocol_type", 1)
        // 录音策略
        mAsrSpeechEngine?.setOptionInt(
            "recorder_preset",
            4
        )
        // client和server建立连接的超时时间
        mAsrSpeechEngine?.setOptionInt(
            "asr_conn_timeout",
            3000
        )
        // client收server返回结果的超时时间
        mAsrSpeechEngine?.setOptionInt(
            "asr_recv_timeout",
            5000
        )
        // 失败重试次数
        mAsrSpeechEngine?.setOptionInt(
            "asr_max_retry_times",
            1
        )
    }

    /**
     * Per-take options are set right before the start directive. They select English recognition
     * and the full result type, turn punctuation on and asr_enable_itn off, disable automatic stop
     * and both VAD silence times, and cap speech at 60000 ms (5000 * 12). The correction table
     * rewrites words such as "paper" or "watch" to "Peppa" or "George", and the hotword directive
     * weights those two names at 2.0.
     */
    private fun configStartParamsAsr() {
        // 开启ddc功能
        mAsrSpeechEngine?.setOptionBoolean(
            "asr_enable_ddc",
            true
        )
        mAsrSpeechEngine?.setOptionBoolean(
            "asr_enable_itn",
            false
        )
        mAsrSpeechEngine?.setOptionBoolean(
            "asr_show_nlu_punctuation",
            true
        )

        // 语种选择
        mAsrSpeechEngine?.setOptionString(
            "asr_language", "en-US"
        )

        // 关闭静音自动切句
        mAsrSpeechEngine?.setOptionBoolean(
            "asr_auto_stop",
            false
        )

        mAsrSpeechEngine?.setOptionBoolean(
            "asr_disable_end_punc",
            false
        )
        // 返回full结果
        mAsrSpeechEngine?.setOptionString(
            "asr_result_type", "full"
        )
        // vad start静音时长，单位：ms
        mAsrSpeechEngine?.setOptionInt(
            "asr_vad_start_silence_time",
            0
        )
        // vad end静音时长，单位：ms
        mAsrSpeechEngine?.setOptionInt(
            "asr_vad_end_silence_time",
            0
        )

        // 端点检测模式
        mAsrSpeechEngine?.setOptionString(
            "asr_vad_mode", ""
        )
        // 最长说话时长，单位：ms
        mAsrSpeechEngine?.setOptionInt(
            "vad_max_speech_duration",
            5000 * 12
        )
        // 不返回音量
        mAsrSpeechEngine?.setOptionBoolean(
            "enable_get_volume", false
        )
        // 纠错表
        mAsrSpeechEngine?.setOptionString(
            "asr_correct_words",
            "{\"paper\":\"Peppa\", \"Hip Hop\":\"Peppa\", \"watch\":\"George\", \"shorts\":\"George\", \"shorts\":\"George\"}"
        )
        // 热词
        mAsrSpeechEngine?.sendDirective(
            1610,
            "{\"hotwords\":[{\"word\":\"Peppa\",\"scale\":\"2.0\"}, {\"word\":\"George\",\"scale\":\"2.0\"}]}",
        );
    }

    /**
     * Hands the initialised ASR engine to mStreamRecorder; the recorder is later stopped on
     * release and when the ASR engine stops.
     */
    private fun speechEnginInitucceededAsr() {
        Log.i(TAG, "引擎初始化成功!Ars")
        mStreamRecorder.SetSpeechEngine(mAsrSpeechEngine)
    }

    /**
     * Failure is only logged; the engine field stays set but has no listener.
     */
    private fun speechEngineInitFailed(tipText: String) {
        Log.e(TAG, tipText)
    }

    /**
     * Returns the app-specific external files directory, creating it when missing, and caches it
     * in mDebugPath. It returns "" when external storage is not mounted, the directory is
     * unavailable, or creating it fails.
     */
    private val debugPath: String
        get() {
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                // 可以读取和写入外部存储
                Log.d(TAG, "External storage can be read and write.")
                val dir = getExternalFilesDir(null) ?: return ""
                // 如果路径不存在，则创建路径
                if (!dir.exists()) {
                    val res = dir.mkdirs()
                    if (!res) {
                        Log.e(TAG, "Failed to create debug path.")
                        return ""
                    } else {
                        Log.d(TAG, "Create debug path successfully.")
                    }
                }
                return dir.absolutePath.also { mDebugPath = it }
            } else {
                Log.e(TAG, "External storage can't write.")
            }
            return ""
        }

    private fun onSpeechTtsStartSynthesis(data: String?) {
        Log.d(TAG, "onSpeechTtsStartSynthesis data=$data")
    }

    private fun onSpeechTtsFinishSynthesis(data: String?) {
        Log.d(TAG, "onSpeechTtsFinishSynthesis data=$data")
    }

    private fun onSpeechTtsStartPlaying(data: String?) {
        Log.d(TAG, "onSpeechTtsStartPlaying data=$data")
    }

    /**
     * Reads reqid and progress from the progress JSON for logging only. A payload missing either
     * field is skipped with a warning.
     */
    private fun onSpeechTtsPlayingProgress(data: String) {
        try {
            val jsonObject = JSONObject(data)
            if (!jsonObject.has("reqid") || !jsonObject.has("progress")) {
                Log.w(TAG, "Can't find necessary field in progress callback. ")
                return
            }
            val progress = jsonObject.getDouble("progress")
            val reqId = jsonObject.getString("reqid")
            Log.d(TAG, "当前播放的文本对应的 reqid: " + reqId + ", 播放进度：" + progress);
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * When playback ends, every row still flagged as playing is reset, so the speaker icon tapped
     * earlier returns to idle. Each one is refreshed with the KEY_PLAYING payload at its position
     * in the adapter's data.
     */
    private fun onSpeechTtsFinishPlaying(data: String) {
        Log.d(TAG, "onSpeechTtsFinishPlaying data=$data")
        runOnUiThread {
            mConversationAdapter.data
                .filter { it.isPlaying }.forEach {
                    it.isPlaying = false
                    mConversationAdapter.notifyItemChanged(
                        mConversationAdapter.data.indexOf(it),
                        DiffSentenceCallback.KEY_PLAYING
                    )
                }
        }
    }


    private fun onSpeechTtsAudioData(data: String) {
        Log.d(TAG, "speechTtsAudioData data=$data")
    }

    /**
     * Text handed to the TTS engine on the next start. startTtsEngine keeps the previous text when
     * called without content.
     */
    private var mCurTtsText = ""

    /**
     * Passed as the tts_work_mode option. initTtsEngine sets up the engine only for 1024 or 16384,
     * and configInitParamsTts adds fade options only for 8192.
     */
    private var mCurTtsWorkMode = 1024

    /**
     * TTS引擎启动成功标志
     */
    private var mTtsEngineStarted = false

    /**
     * TTS引擎初始化成功标志
     */
    private var mTtsEngineInited = false

    /**
     * 创建连接成功标记
     */
    private var mConnectionCreated = false

    /**
     * TTS引擎
     */
    private var mTtsSpeechEngine: SpeechEngine? = null

    /**
     * With any other mode nothing is created: mTtsSpeechEngine stays null, and every later TTS
     * call through ?. does nothing. Initialisation is followed by an early connection request.
     */
    private fun initTtsEngine() {
        Log.i(TAG, "调用初始化接口前的语音合成工作模式为 $mCurTtsWorkMode")
        when (mCurTtsWorkMode) {
            1024,
            16384 -> {
                initTtsEngineInternal()
                createConnectionTts()
            }

            else -> {}
        }
    }

    /**
     * Creates the engine once, applies the init options, initialises it and attaches the listener,
     * logging the init time in milliseconds. If init fails, the listener is not attached and
     * mTtsEngineInited stays false.
     */
    private fun initTtsEngineInternal() {
        val errorCode = 0
        // 创建合成引擎
        if (mTtsSpeechEngine == null) {
            Log.i(TAG, "创建引擎Tts.")
            mTtsSpeechEngine = SpeechEngineGenerator.getInstance()
            mTtsSpeechEngine?.createEngine()
            mTtsSpeechEngine?.setContext(applicationContext)
        }
        if (errorCode != 0) {
            val errorTip = "Create engine failed: $errorCode"
            speechEngineInitFailed(errorTip)
            return
        }
        Log.d(TAG, "SDK 版本号: " + mTtsSpeechEngine?.version)

        Log.i(TAG, "配置初始化参数.")
        configInitParamsTts()
        val startTime = System.currentTimeMillis()
        // 初始化引擎
        Log.i(TAG, "引擎初始化Tts.")
        val initCode = mTtsSpeechEngine?.initEngine()
        if (initCode == null || initCode != 0) {
            val errorTip = "引擎初始化Tts失败，返回值: $initCode"
            Log.e(TAG, errorTip)
            speechEngineInitFailed(errorTip)
            return
        } else {
            Log.i(TAG, "设置消息监听")
            mTtsSpeechEngine?.setListener(this)
        }
        val endTime = System.currentTimeMillis()
        val costTime = endTime - startTime
        Log.d(TAG, String.format("初始化耗时 %d 毫秒", costTime))
        mTtsEngineInited = true
    }

    /**
     * Acts only when no TTS session is running. It needs audio focus and returns without speaking
     * if focus is not granted. It then sync-stops the engine, applies the start options with
     * mCurTtsText and sends the start directive; a failed sync stop skips both. mTtsEngineStarted
     * is not set here but when the engine's start message reaches onSpeechStart.
     */
    private fun startTtsEngine(content: String? = null) {
        mCurTtsText = content ?: mCurTtsText
        Log.d(TAG, "Start engine, current status: $mTtsEngineStarted")
        if (!mTtsEngineStarted) {
            acquireAudioFocus()
            if (!mPlaybackNowAuthorized) {
                Log.w(TAG, "Acquire audio focus failed, can't play audio")
                return
            }


            // 关闭合成引擎，同步模式
            Log.i(TAG, "关闭引擎Tts（同步）")
            Log.i(TAG, "Directive: DIRECTIVE_SYNC_STOP_ENGINE")
            val directiveStatus = mTtsSpeechEngine?.sendDirective(2001, "")
            if (directiveStatus == null || directiveStatus != 0) {
                Log.e(TAG, "send directive syncstop failed, $directiveStatus")
            } else {
                // 配置启动参数
                configStartParamsTts()

                // 启动合成引擎
                Log.i(TAG, "启动引擎Tts")
                Log.i(TAG, "Directive: DIRECTIVE_START_ENGINE")
                val startDirectiveStatus = mTtsSpeechEngine?.sendDirective(1000, "")
                if (startDirectiveStatus == null || startDirectiveStatus != 0) {
                    Log.e(TAG, "send directive start failed, $startDirectiveStatus")
                }
            }
        }
    }

    /**
     * Asynchronous: it only sends the stop directive. The started flag, the paused flag and audio
     * focus are released later, in onSpeechStop. Nothing is sent when the TTS engine is not marked
     * as started.
     */
    internal fun stopTtsEngine() {
        // 关闭TTS引擎
        Log.i(TAG, "关闭引擎Tts（异步）")
        Log.i(TAG, "Directive: DIRECTIVE_STOP_ENGINE")
        if (mTtsEngineStarted) {
            mTtsSpeechEngine?.sendDirective(1001, "")
        }
    }

    // 合成文本类型
    private val mTtsTextTypeArray = arrayOf("plain", "ssml")

    private val mTtsWorkModeArray = intArrayOf(
        1024,
        2048,
        4096,
        8192,
        16384,
    )

    // 合成鉴权类型，有预埋和后期绑定两种，采用预埋类型
    private val mAuthenticationTypeArray = arrayOf("pre_bind", "late_bind")

    /**
     * The online voice and voice type are applied as start options in configStartParamsTts,
     * together with the offline pair below.
     */
    private var mCurVoiceOnline = "other"
    private var mCurVoiceOffline = "TTS OFFLINE VOICE"
    private var mCurVoiceTypeOnline = "BV001_streaming"
    private var mCurVoiceTypeOffline = "TTS OFFLINE VOICE TYPE"

    /**
     * Init options: work mode, debug and log settings, uid and device id, 24000 Hz output, no
     * dumping of intermediate audio, the online address, URI, cluster and credentials, compression
     * rate 10, and license settings under mDebugPath.
     */
    private fun configInitParamsTts() {
        mTtsSpeechEngine?.setOptionString(
            "engine_name",
            "tts"
        )
        // 语音合成工作模式
        mTtsSpeechEngine?.setOptionInt(
            "tts_work_mode", mCurTtsWorkMode
        )
        mTtsSpeechEngine?.setOptionString(
            "debug_path", mDebugPath
        )
        mTtsSpeechEngine?.setOptionString(
            "log_level", "DEBUG"
        )
        mTtsSpeechEngine?.setOptionString("uid", uid)
        mTtsSpeechEngine?.setOptionString("device_id", AppUtils.getUniquePsuedoID())

        // 不保存中间音频文件
        mTtsSpeechEngine?.setOptionBoolean(
            "tts_enable_dump", false
        )
        // 中间文件保存路径
        mTtsSpeechEngine?.setOptionString(
            "tts_audio_path", mDebugPath
        )

        // 合成采样率
        mTtsSpeechEngine?.setOptionInt("tts_rate", 24000)
        mTtsSpeechEngine?.setOptionInt("audio_fadeout_duration", 0)
        // 在线引擎AppID
        mTtsSpeechEngine?.setOptionString(
            "appid",
            "YOUR_APP_ID"
        )
        // 在线引擎Token
        mTtsSpeechEngine?.setOptionString(
            "token",
            "Bearer;YOUR_TOKEN"
        )
        // 在线引擎地址
        mTtsSpeechEngine?.setOptionString(
            "tts_address",
            "wss://openspeech.bytedance.com"
        )

        // 在线引擎 URI
        mTtsSpeechEngine?.setOptionString(
            "tts_uri",
            "/api/v1/tts/ws_binary"
        )

        // 在线引擎cluster
        mTtsSpeechEngine?.setOptionString(
            "tts_cluster",
            "volcano_tts"
        )

        // 码率压缩值
        mTtsSpeechEngine?.setOptionInt("tts_compression_rate", 10)

        // 许可目录
        mTtsSpeechEngine?.setOptionString(
            "license_directory", mDebugPath
        )
        // Index 0 selects "pre_bind", so with the array as it stands only the pre_bind branch
        // below runs, and the late_bind options are never applied.
        val mCurAuthenticationType = mAuthenticationTypeArray[0]
        // 合成鉴权方式
        mTtsSpeechEngine?.setOptionString(
            "authenticate_type", mCurAuthenticationType
        )
        when (mCurAuthenticationType) {
            "pre_bind" -> {
                mTtsSpeechEngine?.setOptionString(
                    "license_name", "YOUR LICENSE NAME"
                )
                mTtsSpeechEngine?.setOptionString(
                    "license_busi_id", "YOUR LICENSE BUSI_ID"
                )
            }

            "late_bind" -> {
                // 鉴权地址
                mTtsSpeechEngine?.setOptionString(
                    "authenticate_address",
                    "AUTHENTICAT ADDRESS"
                )
                // 鉴权地址的uri信息
                mTtsSpeechEngine?.setOptionString(
                    "authenticate_uri", "AUTHENTICATE URI"
                )
                // 业务秘钥
                mTtsSpeechEngine?.setOptionString(
                    "business_key",
                    "YOUR BUSINESS KEY"
                )
                // 鉴权服务密码
                mTtsSpeechEngine?.setOptionString(
                    "authenticate_secret", "YOUR SECRET"
                )
            }

            else -> {}
        }
        // 淡入淡出时长
        if (mCurTtsWorkMode == 8192) {
            // Skipped when mCurTtsWorkMode keeps its initial value of 1024.
            mTtsSpeechEngine?.setOptionInt(
                "tts_fadein_duration", 30
            )
            mTtsSpeechEngine?.setOptionInt(
                "tts_fadeout_duration", 30
            )
        }
    }

    /**
     * Reads mCurTtsText, so the text must be assigned before this runs; startTtsEngine applies
     * these options between the sync stop and the start directive. Speech is plain text at 0.8
     * speed with pitch and volume unchanged. The engine plays the audio itself
     * (tts_enable_player), so the activity handles audio focus around playback.
     */
    private fun configStartParamsTts() {
        mTtsSpeechEngine?.setOptionString(
            "tts_scenario",
            "normal"
        )
        mTtsSpeechEngine?.setOptionString("tts_text", mCurTtsText)
        // 文本内容类型
        mTtsSpeechEngine?.setOptionString(
            "tts_text_type",
            mTtsTextTypeArray[0]
        )
        // 音调调整
        mTtsSpeechEngine?.setOptionDouble("tts_pitch_ratio", 1.0)
        // 音量调整
        mTtsSpeechEngine?.setOptionDouble("tts_volume_ratio", 1.0)
        // 语速调整
        mTtsSpeechEngine?.setOptionDouble("tts_speed_ratio", 0.8)
        // 句尾静音时长
        mTtsSpeechEngine?.setOptionInt("tts_silence_duration", 0)

        // 由引擎播放音频
        mTtsSpeechEngine?.setOptionBoolean("tts_enable_player", true)
        mTtsSpeechEngine?.setOptionInt(
            "tts_data_callback_mode", 0
        )
        // 在线引擎发音人
        Log.d(TAG, "在线合成配置Current online voice: " + mCurVoiceOnline)
        mTtsSpeechEngine?.setOptionString(
            "tts_voice_online", mCurVoiceOnline
        )
        // 在线引擎音色
        Log.d(TAG, "在线合成配置Current online voice type: " + mCurVoiceTypeOnline)
        mTtsSpeechEngine?.setOptionString(
            "tts_voice_type_online", mCurVoiceTypeOnline
        )
        mTtsSpeechEngine?.setOptionBoolean(
            "tts_enable_cache", false
        )
        mTtsSpeechEngine?.setOptionString(
            "tts_language_online",
            "TTS ONLINE LANGUAGE"
        )
        mTtsSpeechEngine?.setOptionBoolean("tts_with_intent", false);
        mTtsSpeechEngine?.setOptionString("tts_emotion", "")
        mTtsSpeechEngine?.setOptionInt(
            "tts_with_frontend", 1
        )
        mTtsSpeechEngine?.setOptionBoolean(
            "tts_use_voiceclone", false
        );
        mTtsSpeechEngine?.setOptionString(
            "tts_backend_cluster", "YOUR TTS BACKEND CLUSTER"
        );
        mTtsSpeechEngine?.setOptionString(
            "tts_voice_offline", mCurVoiceOffline
        )
        mTtsSpeechEngine?.setOptionString(
            "tts_voice_type_offline", mCurVoiceTypeOffline
        )

        mTtsSpeechEngine?.setOptionBoolean(
            "tts_limit_cpu_usage", false
        )
    }

    /**
     * Asks the TTS engine to open its online connection in advance. mConnectionCreated blocks a
     * second request until onSpeechStop clears it; this method is called only from initTtsEngine.
     */
    private fun createConnectionTts() {
        if (mConnectionCreated) {
            Log.i(TAG, "Connection is created.")
            return
        }
        Log.i(TAG, "触发提前建连")
        Log.i(TAG, "Directive: DIRECTIVE_CREATE_CONNECTION")
        val directiveStatus = mTtsSpeechEngine?.sendDirective(1700, "")
        if (directiveStatus == null || directiveStatus != 0) {
            val tipText = "在线合成提前建连失败: $directiveStatus"
            Log.e(TAG, tipText)
            createConnectionTtsFailed(tipText)
        } else {
            val tipText = "在线合成提前建连成功 $directiveStatus"
            Log.e(TAG, tipText)
            createConnectionTtsSucceeded(tipText)
        }
    }

    private fun createConnectionTtsSucceeded(tipText: String) {
        Log.e(TAG, "在线合成提前建连成功: $tipText")
        mConnectionCreated = true
    }

    private fun createConnectionTtsFailed(tipText: String) {
        Log.e(TAG, "在线合成提前建连失败: $tipText")
        mConnectionCreated = false
    }

    /**
     * Uses the same destroy-and-null pattern as uninitArsEngine, so a repeated call is skipped.
     */
    private fun uninitTtsEngine() {
        if (mTtsSpeechEngine != null) {
            Log.i(TAG, "引擎析构Tts.")
            mTtsSpeechEngine?.destroyEngine()
            mTtsSpeechEngine = null
            Log.i(TAG, "引擎析构完成Tts!")
        }
    }


    /**
     * Numbers the robot rows that carry a picture. It is incremented before such a row is added,
     * so the first pictured reply gets 1 and the second gets 2; rows without a picture receive the
     * current value unchanged.
     */
    internal var mPictureIndex = 0

    /**
     * Built lazily over mSentenceList, which the item click handler indexes by adapter position.
     */
    internal val mConversationAdapter by lazy {
        ConversationAdapter(this.mSentenceList)
    }

    /**
     * Appends through the adapter so the adapter is notified, then posts the scroll so it runs
     * after the RecyclerView has taken the new item. With 5 items, the scroll target is index 4.
     */
    fun addNewSentence(sentence: SentenceOfConversation) {
        mConversationAdapter.addData(sentence)
        findViewById<RecyclerView>(R.id.rv_conversation_ai_homework_activity).post {
            findViewById<RecyclerView>(R.id.rv_conversation_ai_homework_activity).smoothScrollToPosition(
                (mConversationAdapter.data.size - 1)
            )        }
    }

    /**
     * Maximum number of images per gallery pick.
     */
    private var uploadCount = 3
    /**
     * Selected images in upload order; cropOffsetX on each holds its upload status, as described
     * at the upload click handler.
     */
    internal var selectedMediaFiles = mutableListOf<LocalMedia>()
    /**
     * URLs of uploaded images, appended in completion order. The list is cleared on a new pick, on
     * close and on cancel, but kept across a retry, so files uploaded earlier are still submitted.
     */
    private var uploadedFileUrlList = mutableListOf<String>()
    internal val mUploadAdapter = AiHomeworkUploadAdapter(this, R.layout.item_to_upload_media_file_ai_homework)

    /**
     * Opens an image-only picker limited to uploadCount. A non-empty result replaces the previous
     * selection and the collected URLs, skips null entries and shows the upload panel. Cancelling
     * leaves everything as it was.
     */
    private fun openGallery() {
        PictureSelector.create(this as AppCompatActivity)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .isWithSelectVideoImage(false)
            .setMaxSelectNum(uploadCount)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    Log.d(TAG, "onResult() called with: result.size = " + result.size)
                    if (result.isNotEmpty()) {
                        selectedMediaFiles.clear()
                        uploadedFileUrlList.clear()
                        result.forEach {
                            if (it != null) {
                                Log.d(
                                    TAG,
                                    "position=" + it.position + ", path=" + it.path + ", mimeType=" + it.mimeType
                                )
                                selectedMediaFiles.add(it)
                            }
                        }
                        loadToUploadFiles()
                        findViewById<FrameLayout>(R.id.layout_selected_upload_my_homework_activity).isVisible =
                            true
                    }
                }

                override fun onCancel() {
                    Log.d(TAG, "onCancel() called")
                }
            })
    }

    /**
     * Resets the upload button to its initial "上传" label and enables it; an empty selection leaves
     * the panel unchanged.
     */
    internal fun loadToUploadFiles() {
        if (selectedMediaFiles.isEmpty()) {
            return
        }
        mUploadAdapter.setNewData(selectedMediaFiles)
        findViewById<AppCompatButton>(R.id.b_upload_my_homework_activity).text = "上传"
        findViewById<AppCompatButton>(R.id.b_upload_my_homework_activity).isEnabled = true
    }

    /**
     * Clears both lists and hides the panel and info text. It does not cancel uploads; the close
     * button does that separately.
     */
    internal fun dismissUploadDialog() {
        selectedMediaFiles.clear()
        uploadedFileUrlList.clear()
        findViewById<FrameLayout>(R.id.layout_selected_upload_my_homework_activity).isVisible =
            false
        findViewById<AppCompatTextView>(R.id.tv_info_upload_my_homework_activity).isVisible =
            false
    }

    /**
     * Uploads files one at a time by recursion. An index past the end submits; a file already at
     * status 2 is skipped; any other file is marked 4 and uploaded, and its callback moves on.
     * Example with three files where the second fails: statuses end as 2, 3, 2 and submitFileKeys
     * re-enables the button. The retry click then skips files 0 and 2 and re-uploads only file 1,
     * leaving the URL list ordered 0, 2, 1.
     */
    private fun uploadFile(index: Int) {
        if (index > selectedMediaFiles.size - 1) {
            submitFileKeys()
            return
        }
        val localMedia = selectedMediaFiles[index]
        if (localMedia.cropOffsetX == 2) {
            // 已上传的跳过
            uploadNext(index)
            return
        }
        localMedia.cropOffsetX = 4
        // Mutable progress holder starting at -1, passed to UploadProgressListener together with
        // the file and its index.
        val curProgress = Ref.IntRef()
        curProgress.element = -1
        OssHelper.upload(
            this,
            localMedia.fileName,
            null,
            localMedia.path,
            UploadProgressListener(curProgress, this, localMedia, index)
        ).compose(RxSchedulerHelper.io_main())
            .subscribe(object : NetSubscriber<AbsData<OssReturnBodyBean>>() {
                // A failed file is marked 3 on the UI thread, and the chain continues. After the
                // last index the chain ends in submitFileKeys, which finds the failure.
                override fun onMyError(e: Throwable?) {
                    Log.e(TAG, "第${index + 1}个文件上传失败", e)
                    runOnUiThread {
                        ToastUtils.show("第${index + 1}个文件上传失败，请稍后重新上传")
                        localMedia.cropOffsetX = 3
                        mUploadAdapter.notifyItemChanged(index)
                    }
                    if (index >= selectedMediaFiles.size - 1) {
                        // 最后一个
                        submitFileKeys()
                    } else {
                        uploadNext(index)
                    }
                }

                override fun onMyNext(t: AbsData<OssReturnBodyBean>) {
                    Log.i(TAG, "上传是否成功：" + t.toString())
                    // An unsuccessful response body is handled exactly like a transport error.
                    if (!t.isSuccessful) {
                        onMyError(Throwable(t.msg))
                        return
                    }
                    val data = t.data
                    runOnUiThread {
                        localMedia.cropOffsetX = 2
                        mUploadAdapter.notifyItemChanged(index)
                    }
                    // An empty URL still marks the file as uploaded but adds nothing to the list.
                    // submitFileKeys can therefore see every file at status 2 while the URL list
                    // is empty.
                    val picUrl = data.url
                    if (!picUrl.isNullOrEmpty()) {
                        uploadedFileUrlList.add(picUrl)
                    }
                    if (index >= selectedMediaFiles.size - 1) {
                        // 最后一个
                        submitFileKeys()
                    } else {
                        uploadNext(index)
                    }
                }

                override fun onEnd() {
                }
            })
    }

    private fun uploadNext(index: Int) {
        uploadFile(index + 1)
    }

    /**
     * Cancels in-flight OSS uploads and drops the collected URLs; the selection was already
     * cleared by dismissUploadDialog.
     */
    private fun cancelUploadTasks() {
        OssHelper.cancelUploading()
        uploadedFileUrlList.clear()
    }

    /**
     * Runs at the end of every upload chain. Any file not at status 2 turns the button into a
     * re-upload prompt. Otherwise the URLs go to getNextSpeak with no spoken text, and with no
     * URLs at all the panel is closed with a toast.
     */
    private fun submitFileKeys() {
        val anyError = selectedMediaFiles.firstOrNull {
            it.cropOffsetX != 2
        }
        if (anyError != null) {
            findViewById<AppCompatButton>(R.id.b_upload_my_homework_activity).text =
                "重新上传失败文件"
            findViewById<AppCompatButton>(R.id.b_upload_my_homework_activity).isEnabled = true
            findViewById<AppCompatTextView>(R.id.tv_info_upload_my_homework_activity).text =
                "有文件未上传成功，请重新上传"
            return
        }
        if (uploadedFileUrlList.isEmpty()) {
            ToastUtils.show("未上传任何文件，请重新上传")
            dismissUploadDialog()
            return
        }
        getNextSpeak(picUrlList = uploadedFileUrlList.toList())
    }

    // 开启批改，获取本次批改的批次号
    internal fun startAiConversion() {
        Log.d(TAG, "getData() called")
        showWaittingDialog()
        // retry(5) resubscribes after up to five errors; after that onGetDataError closes the
        // waiting dialog.
        val observable: Observable<AbsData<ModelCourseLessonEnterBean>> =
            CommonLessonService.getService()
                .startWriteAiConversion(mCurriculumId, mBarrierId)
                .retry(5).compose(RxSchedulerHelper.io_main())
        // On success the batch number is stored and the dialog closed. An error that remains after
        // the retries ends the screen through onGetDataError.
        observable.subscribe(
            {
                mBatchNum = it.data.batchNum
                cancelWaittingDialog()
            },
            ::onGetDataError
        )
    }

    /**
     * This also retries up to five times. The batch number is passed as it stands at call time.
     */
    private fun endAiConversion(ob: Observer<Any>) {
        CommonLessonService.getService()
            .endWriteAiConversion(mBatchNum)
            .retry(5).compose(RxSchedulerHelper.io_main())
            .subscribe(ob)
    }

    /**
     * Closes the screen with RESULT_OK and the current batch number under "PARAM_BATCHNUM"; that
     * value is null unless a batch was obtained earlier.
     */
    private fun onGetDataError(e: Throwable) {
        cancelWaittingDialog()
        Log.e(TAG, "getModelCourseBatchNum error", e)
        ToastUtils.show("数据获取失败，请稍后重试～")
        val intent = Intent()
        intent.putExtra("PARAM_BATCHNUM", mBatchNum)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Sends one turn to the server: either spoken text from ASR or image URLs from uploads, with
     * the curriculum, barrier and batch ids. The retry argument counts attempts, so there is the
     * first call plus up to five retries, six requests in all, and each shows the waiting dialog
     * again.
     */
    private fun getNextSpeak(
        userSpeak: String = "",
        picUrlList: List<String> = emptyList(),
        retry: Int = 0
    ) {
        showWaittingDialog()
        CommonLessonService.getService()
            .postAiHomeworkConversion(
                HomeworkConversionRequestBean(
                    mCurriculumId,
                    mBarrierId,
                    mBatchNum!!,
                    userSpeak,
                    picUrlList
                )
            ).compose(RxSchedulerHelper.io_main())
            .subscribe(object :
                NetSubscriber<AbsData<ConversionResponseBean>>() {
                override fun onEnd() {
                    cancelWaittingDialog()
                }

                override fun onMyError(e: Throwable?) {
                    cancelWaittingDialog()
                    // After the fifth retry, a failed image submission re-enables the upload
                    // button as "重新提交". Tapping it skips every file at status 2 and calls
                    // submitFileKeys again with the URLs kept from before.
                    if (retry < 5) {
                        ToastUtils.show("请求失败，正在重试第${retry + 1}次\r\n${e?.message}")
                        getNextSpeak(userSpeak, picUrlList, retry + 1)
                    } else {
                        ToastUtils.show("网络请求失败多次，不再重试\r\n${e?.message}")
                        if (picUrlList.isNotEmpty()) {
                            findViewById<AppCompatButton>(R.id.b_upload_my_homework_activity).text =
                                "重新提交"
                            findViewById<AppCompatButton>(R.id.b_upload_my_homework_activity).isEnabled = true
                            findViewById<AppCompatTextView>(R.id.tv_info_upload_my_homework_activity).text =
                                "上传成功但提交失败，请重新提交"
                        }
                    }
                }

                override fun onMyNext(entity: AbsData<ConversionResponseBean>?) {
                    cancelWaittingDialog()
                    if (entity != null && entity.isSuccessful) {
                        // Each uploaded image becomes its own user row, and the upload panel is
                        // closed only after the server answers them with content.
                        if (picUrlList.isNotEmpty() && entity.data.content.isNotBlank()) {
                            picUrlList.forEach {
                                addNewSentence(
                                    SentenceOfConversation.ofUser(
                                        userSpeak,
                                        it
                                    )
                                )
                            }
                            dismissUploadDialog()
                        }
                        // A blank reply is treated as an error, so it goes through the retry path
                        // and resends the same input. A non-blank reply becomes a robot row, with
                        // any picture numbered by mPictureIndex, and is read aloud by
                        // startTtsEngine.
                        val content = entity.data.content
                        if (content.isNotBlank()) {
                            val picUrl = entity.data.picUrl
                            if (!picUrl.isNullOrBlank()) {
                                mPictureIndex++
                            }
                            addNewSentence(
                                SentenceOfConversation.ofRobot(
                                    content.trim(),
                                    entity.data.picUrl,
                                    mPictureIndex
                                )
                            )
                            // startTtsEngine does nothing while an earlier reply is still being
                            // spoken, because it checks mTtsEngineStarted first.
                            startTtsEngine(content)
                        } else {
                            onMyError(Throwable("AI未返回内容"))
                        }
                    } else {
                        // A failed response passes the entity's text as the error message, which
                        // the retry toast shows.
                        onMyError(Throwable(entity?.toText()))
                    }
                }
            })
    }
}
