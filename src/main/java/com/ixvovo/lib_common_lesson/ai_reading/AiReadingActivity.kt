/*
 * Runs a spoken AI retelling conversation: it opens a server session, records the learner's speech
 * while a button is held, and sends the recognized text to the server. Each robot reply is
 * appended to a chat list and read aloud. Two SDK speech engines do the audio work: one recognizes
 * speech (ASR) and one synthesizes it (TTS). Both register this activity as their listener, so
 * onSpeechMessage is the single entry point for engine events. The flags recordIsRunning and
 * mTtsEngineStarted decide which engine a start or stop event belongs to. initial() prepares the
 * SDK environment, views and session, then initializes ASR before TTS; onDestroy ends the session
 * and destroys both engines.
 */
package com.ixvovo.lib_common_lesson.ai_reading

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.media.AudioManager.OnAudioFocusChangeListener
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.speech.speechengine.SpeechEngine
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil
import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber
import com.ixvimex.commonsdk.base.retrofit.SilenceObserver
import com.ixvimex.commonsdk.base.statusbar.StatusBarCompat
import com.ixvimex.commonsdk.base.transformer.RxSchedulerHelper
import com.ixvimex.commonsdk.base.utils.AppUtils
import com.ixvimex.commonsdk.base.utils.SystemUIUtils
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.utils.init
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvovo.lib_common_lesson.R
import com.ixvovo.lib_common_lesson.ai_reading.speechengine.asr.filterChineseCharacters
import com.ixvovo.lib_common_lesson.ai_reading.speechengine.asr.SpeechStreamRecorder
import com.ixvovo.lib_common_lesson.api.CommonLessonService
import com.ixvovo.lib_common_lesson.api.bean.ConversionResponseBean
import com.ixvovo.lib_common_lesson.api.bean.ListenConversionRequestBean
import com.ixvovo.lib_common_lesson.api.bean.StartRetellAiRequestBean
import com.ixvovo.lib_common_lesson.api.bean.WriteConversionRequestBean
import io.reactivex.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Reachable through this route path; every intent extra read below is keyed by a string that
 * starts with the same path.
 */
@Route(path = "/common_lesson/ai_reading")
class AiReadingActivity : BaseCompatActivity(), SpeechEngine.SpeechListener, LifecycleObserver {

    override fun setCustomerViewId() = R.layout.activity_ai_reading
    /**
     * The right-hand toolbar text acts as a restart action, which initView wires to end the
     * current session.
     */
    override fun setToolBar() =
        ToolBar(this, R.drawable.common_back, this.mTitleName, "重新开始")

    /**
     * Falls back to the default title when the caller passed no title extra.
     */
    private val mTitleName by lazy {
        intent.getStringExtra("/common_lesson/ai_reading/params/title_name")
            ?: "AI复述"
    }

    //复述AI会话编号
    private var mBatchNum: String? = null
    /**
     * Set only on the listen path. getNextSpeak dereferences it with !!, so the start call must
     * succeed before any listen-mode post.
     */
    private var mStdPrimaryInfoId: Int? = null
    /**
     * Each of these three ids is -1 when the caller did not pass the extra, and is sent to the
     * server unchanged.
     */
    private val mCourseLessonId by lazy { intent.getLongExtra("/common_lesson/ai_reading/params/CourseLessonId", -1) }
    private val mCurriculumId by lazy { intent.getIntExtra("/common_lesson/ai_reading/params/curriculumid", -1) }
    private val mBarrierId by lazy { intent.getIntExtra("/common_lesson/ai_reading/params/barrierid", -1) }

    //列表展示数据，每次新增一个后，需要通知RecyclerView刷新
    private val mSentenceList: MutableList<SentenceOfConversation> = mutableListOf()

    /**
     * 录音状态
     */
    internal var recordIsRunning = false
    /**
     * Set when the finger is released after sliding up past cancelThreshold. onSpeechAsrResult
     * drops all results while it is true, and the next recording runnable clears it.
     */
    internal var recordIsCancel = false

    // 判断用户上滑取消录音的距离（单位：像素）
    private val cancelThreshold = 200
    private var startY = 0f // 记录按钮按下时的 Y 坐标

    /**
     * Computed once and sent to both engines as the "uid" option.
     */
    private val uid: String by lazy { UidProvider() }
    /**
     * Filled by initAsrEngine through getDebugPath. TTS also uses it as its debug, audio and
     * license directory, so ASR init must run first, as it does in initial().
     */
    private var mDebugPath = ""
    /**
     * Used to delay the start of recording by 500 ms after the press, and to cancel that start if
     * the button is released sooner.
     */
    private val recordHandler: Handler by lazy { RecordHandlerFactory() }
    /**
     * Receives the ASR engine only after a successful init. It is stopped on button release and
     * when the ASR engine reports a stop.
     */
    private val mStreamRecorder: SpeechStreamRecorder by lazy { StreamRecorderFactory() }

    internal val mConversationAdapter: ConversationAdapter by lazy { ConversationAdapter(mSentenceList) }

    /**
     * The recording duration ticker. It is replaced on each ASR start and cancelled by
     * dismissDialog and onDestroy.
     */
    private var job: Job? = null

    private var mAsrSpeechEngine: SpeechEngine? = null
    /**
     * Set by the engine start callback while recording and cleared by the stop callback; nothing
     * else in this file reads it.
     */
    private var mAsrEngineStarted = false
    private var mTtsSpeechEngine: SpeechEngine? = null
    private var mTtsEngineInited = false
    /**
     * Set only by the start callback and cleared only by the stop callback, so it lags behind the
     * directives sent in startTtsEngine and stopTtsEngine.
     */
    private var mTtsEngineStarted = false
    /**
     * Only index 0 ("plain") is passed as the text type in configStartParamsTts.
     */
    private val mTtsTextTypeArray = arrayOf("plain", "ssml")
    /**
     * Only mCurTtsWorkMode is sent to the engine; this array is not read elsewhere in the file.
     */
    private val mTtsWorkModeArray = intArrayOf(
        1024,
        2048,
        4096,
        8192,
        16384
    )
    /**
     * configInitParamsTts always takes index 0, so the pre_bind license options are the ones set.
     */
    private val mAuthenticationTypeArray =
        arrayOf(
            "pre_bind",
            "late_bind"
        )
    /**
     * Holds the last text passed to startTtsEngine. A null argument keeps the previous text, and
     * configStartParamsTts sends this value as the text to synthesize.
     */
    private var mCurTtsText = ""
    private var mCurVoiceOnline = "other"
    private var mCurVoiceOffline = "TTS OFFLINE VOICE"
    private var mCurVoiceTypeOnline = "BV503_streaming"
    private var mCurVoiceTypeOffline = "TTS OFFLINE VOICE TYPE"
    /**
     * initTtsEngine only initializes when this is 1024 or 16384, and the fade options in
     * configInitParamsTts only apply when it is 8192.
     */
    private var mCurTtsWorkMode = 1024

    private var mAudioManager: AudioManager? = null
    /**
     * True only after a focus request returns GRANTED. startTtsEngine refuses to start without it,
     * and it is cleared on permanent focus loss and when TTS stops.
     */
    private var mPlaybackNowAuthorized = false
    /**
     * Armed only on a transient focus loss that happens while TTS is started, so that regaining
     * focus resumes playback exactly once.
     */
    private var mResumeOnFocusGain = true // 标记是否需要在获得焦点后恢复
    private var mAFChangeListener: OnAudioFocusChangeListener? = null
    /**
     * Guards createConnectionTts against sending the connect directive twice. It is reset whenever
     * TTS reports a stop.
     */
    private var mConnectionCreated = false // 是否已经创建连接

    /**
     * Changes only when a pause or resume directive returns 0; controlPlayingStatus reads it to
     * decide whether to pause or resume.
     */
    private var mPlayerPaused = false

    /**
     * Reset to 0 on each button press; the ticker coroutine started in onSpeechStart is handed
     * this activity.
     */
    internal var secondsElapsed = 0
    private var recordRunnable: Runnable? = null

    val TAG = "AiReadingActivity"

    /**
     * Order matters here: PrepareEnvironment must run before either engine is created. The focus
     * listener must exist before any focus request. ASR init fills mDebugPath, which TTS init then
     * reads.
     */
    override fun initial() {
        super.initial()

        // Registered on the process lifecycle rather than the activity's own, so it must be
        // removed in onDestroy; only ON_STOP is observed, and it is only logged.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        val application = application
        val context = applicationContext
        SpeechEngineGenerator.PrepareEnvironment(context, application)
        mAFChangeListener = OnAudioFocusChangeListener { focusChange: Int ->
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    Log.d(TAG, "onAudioFocusChange: AUDIOFOCUS_GAIN, $mResumeOnFocusGain")
                    // The flag is cleared before resuming, so a second GAIN event does not resume
                    // a second time.
                    if (mResumeOnFocusGain) {
                        mResumeOnFocusGain = false
                        resumePlayback()
                    }
                }

                AudioManager.AUDIOFOCUS_LOSS -> {
                    Log.d(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS")
                    // On a permanent loss, playback is paused and authorization is dropped, so
                    // controlPlayingStatus and startTtsEngine must request focus again before
                    // playing.
                    mResumeOnFocusGain = false
                    pausePlayback()
                    mPlaybackNowAuthorized = false
                }

                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    Log.d(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT")
                    // Resume on regaining focus only if TTS was running when focus was lost.
                    mResumeOnFocusGain = mTtsEngineStarted
                    pausePlayback()
                }
            }
        }
        mAudioManager = applicationContext.getSystemService(AUDIO_SERVICE) as AudioManager

        val checkPermissionsUtil =
            CheckPermissionsUtil(this)
        // The permission request is not awaited; the engines are initialized right after it,
        // before the user answers.
        checkPermissionsUtil.requestAllPermission(this)

        initView()
        startAiConversion()
        // The result is set to OK up front, so closing the page by any route reports OK unless
        // onGetDataError replaces the result.
        setResult(Activity.RESULT_OK)

        //初始化语音引擎
        initAsrEngine()
        initTtsEngine()
    }

    override fun setStatusBar() {
        SystemUIUtils.setLayoutFullScreen(this)
        StatusBarCompat.setStatusBarDarkMode(this, true)
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT)
    }

    private fun initView() {

        //录音按钮
        findViewById<AppCompatButton>(R.id.btn_speak_ai_reading_activity).setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> recordBtnTouchDown(motionEvent)
                // A CANCEL from the system is handled like a release, so recording still stops or
                // is cancelled.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> recordBtnTouchUp(motionEvent)
                MotionEvent.ACTION_MOVE -> handleMove(motionEvent)
            }
            true
        }

        //对话列表
        findViewById<RecyclerView>(R.id.rv_conversation_ai_reading_activity).init(
            LinearLayoutManager(this),
            mConversationAdapter.apply {
                setOnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        R.id.iv_playing_speak_text_ai_reading_left_item,
                        R.id.iv_playing_speak_text_ai_reading_right_item -> {
                            // Guards against stale positions such as -1 from a row being rebound;
                            // a toast is shown instead of crashing.
                            if (position < 0 || position >= mSentenceList.size) {
                                ToastUtils.show("数据异常，请退出重试")
                                return@setOnItemChildClickListener
                            }
                            val speak = mSentenceList[position]
                            // The play icon toggles the engine. Starting speaks the tapped row,
                            // which shows as playing only if audio focus was granted.
                            if (mTtsEngineStarted) {
                                stopTtsEngine()
                                speak.isPlaying = false
                            } else {
                                startTtsEngine(speak.content)
                                speak.isPlaying = mPlaybackNowAuthorized
                            }
                            // The payload key lets the adapter rebind only the playing state
                            // instead of the whole row.
                            mConversationAdapter.notifyItemChanged(
                                position,
                                DiffSentenceCallback.KEY_PLAYING
                            )
                        }

                        R.id.btn_translate_ai_reading_left_item,
                        R.id.btn_translate_ai_reading_right_item -> {
                            if (position < 0 || position >= mSentenceList.size) {
                                ToastUtils.show("数据异常，请退出重试")
                                return@setOnItemChildClickListener
                            }
                            val speak = mSentenceList[position]
                            // Flips the row's translation visibility; the translation payload
                            // limits the rebind to that part of the row.
                            speak.showTranslation = !speak.showTranslation
                            mConversationAdapter.notifyItemChanged(
                                position,
                                DiffSentenceCallback.KEY_TRASLATING
                            )
                        }
                    }
                }
            }
        )

        // Shows the waiting dialog and ends the current session; the end result goes to
        // RestartAiConversionSubscriber, which is given this activity.
        toolBar.setRightClickListener {
            showWaittingDialog()
            endAiConversion(RestartAiConversionSubscriber(this))
        }
        toolBar.setLeftClickListener {
            // The back arrow returns OK without ending the session; that happens in onDestroy.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * The session end uses SilenceObserver, so its outcome is not shown to the user. The ticker is
     * then cancelled and both engines are destroyed, so no callbacks arrive after the page is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        endAiConversion(SilenceObserver.INSTANCE)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        job?.cancel()
        uninitArsEngine()
        uninitTtsEngine()
    }

    /**
     * Starts a server session for the current source. retry(5) resubscribes up to five more times
     * on error before onGetDataError closes the page. On success the stored id is used to ask for
     * the robot's opening line with empty user text.
     */
    internal fun startAiConversion() {
        Log.d(TAG, "getData() called")
        showWaittingDialog()
        if (mSource == "WRITE") {
            CommonLessonService
                .getService()
                .startWriteAiConversion(mCurriculumId, mBarrierId).retry(5)
                .compose(RxSchedulerHelper.io_main())
                .also {
                    it.subscribe({ data ->
                        mBatchNum = data.data.batchNum
                        getNextSpeak("", 0)
                    }) { e ->
                        onGetDataError(e)
                    }
                }
        } else {
            CommonLessonService
                .getService()
                .startListenAiConversion(StartRetellAiRequestBean(mCourseLessonId)).retry(5)
                .compose(RxSchedulerHelper.io_main())
                .also {
                    it.subscribe({ data ->
                        mStdPrimaryInfoId = data.data.stdPrimaryInfoId
                        getNextSpeak("", 0)
                    }) { e ->
                        onGetDataError(e)
                    }
                }
        }
    }

    /**
     * Any source other than the default WRITE takes the listen endpoints; it is lazy, so being
     * declared after its first use in the class is fine.
     */
    private val mSource by lazy { intent.getStringExtra("/common_lesson/ai_reading/params/source") ?: "WRITE" }
    /**
     * Ends the session on the same endpoint family that started it; with WRITE, mBatchNum is null
     * if the start call never succeeded.
     */
    private fun endAiConversion(ob: Observer<Any>) {
        if (mSource == "WRITE") {
            CommonLessonService
                .getService()
                .endWriteAiConversion(mBatchNum)
                .retry(5)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(ob)
        } else {
            CommonLessonService
                .getService()
                .endListenAiConversion(StartRetellAiRequestBean(mCourseLessonId))
                .retry(5)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(ob)
        }
    }

    /**
     * 获取数据异常
     */
    private fun onGetDataError(e: Throwable) {
        cancelWaittingDialog()
        Log.e(TAG, "getModelCourseBatchNum error", e)
        ToastUtils.show("数据获取失败，请稍后重试～")
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("PARAM_BATCHNUM", mBatchNum)
        })
        finish()
    }

    /**
     * Asks the server for the robot's next line in reply to userSpeak. Errors and empty replies
     * call it again with retry + 1: a call at retry 0 that keeps failing repeats at retry 1 to 5,
     * so there are six posts in all before the final toast.
     */
    private fun getNextSpeak(userSpeak: String, retry: Int = 0) {
        showWaittingDialog()
        // The !! checks require startAiConversion to have stored the id for this source first; the
        // opening call passes an empty userSpeak.
        val observable = if (mSource == "WRITE") {
            CommonLessonService.getService()
                .postWriteAiConversion(
                    WriteConversionRequestBean(
                        mCurriculumId, mBarrierId, mBatchNum!!, userSpeak
                    )
                )
        } else {
            CommonLessonService.getService()
                .postListenAiConversion(
                    ListenConversionRequestBean(mCourseLessonId, userSpeak, mStdPrimaryInfoId!!)
                )
        }
        observable
            .compose(RxSchedulerHelper.io_main())
            .subscribe(object : NetSubscriber<AbsData<ConversionResponseBean>>() {
                override fun onMyNext(entity: AbsData<ConversionResponseBean>?) {
                    cancelWaittingDialog()
                    if (entity?.isSuccessful() == true) {
                        // A blank reply is treated like a network error and takes the retry path
                        // through onMyError.
                        entity.data.content?.takeIf { !it.isNullOrBlank() }?.let {
                            // The picture counter is increased before the sentence is built, so
                            // the first reply that has a picture gets index 1.
                            entity.data.picUrl?.takeIf { !it.isNullOrBlank() }?.let {
                                mPictureIndex++
                            }
                            addNewSentence(
                                SentenceOfConversation.ofRobot(
                                    it.trim(),
                                    entity.data.picUrl,
                                    mPictureIndex
                                )
                            )
                            // The reply text becomes mCurTtsText.
                            startTtsEngine(it)
                            // Lets the user record again once a reply has arrived.
                            findViewById<AppCompatButton>(R.id.btn_speak_ai_reading_activity).isEnabled =
                                true
                        } ?: onMyError(Throwable("AI未返回内容"))
                    } else {
                        // A response that is not successful is turned into an error carrying its
                        // text, and is retried the same way.
                        onMyError(Throwable(
                            entity?.toText()
                        ))
                    }
                }

                override fun onMyError(e: Throwable?) {
                    cancelWaittingDialog()
                    // retry counts the earlier attempts; below 5 a toast shows the attempt number
                    // and the request is sent again with the same userSpeak.
                    if (retry < 5) {
                        ToastUtils.show(
                            "请求失败，正在重试第${retry + 1}次\r\n${e?.message}"
                        )
                        getNextSpeak(userSpeak, retry + 1)
                    } else ToastUtils.show(
                        "网络请求失败多次，不再重试\r\n${e?.message}"
                    )
                }

                override fun onEnd() {
                }
            })
    }

    /**
     * Can be reached from engine callbacks, so it cancels the ticker and hides the recording
     * overlay on the UI thread.
     */
    private fun dismissDialog() {
        job?.cancel()
        runOnUiThread {
            findViewById<ConstraintLayout>(R.id.layout_recording_ai_reading_activity).apply {
                if (visibility != View.GONE) {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * Compares screen-relative rawY with the press position, so the cancel indicator does not
     * depend on the button's layout; the background switches back if the finger returns below the
     * threshold.
     */
    private fun handleMove(event: MotionEvent) {
        // 计算滑动的垂直距离，判断是否进入取消录音状态
        if (startY - event.rawY > cancelThreshold) {
            // 用户已经上滑到取消区域
            findViewById<AppCompatImageView>(R.id.anim_ai_reading_activity).setBackgroundResource(
                R.drawable.shape_bg_ai_reading_recording_cancel
            )
        } else {
            findViewById<AppCompatImageView>(R.id.anim_ai_reading_activity).setBackgroundResource(
                R.drawable.shape_bg_ai_reading_recording
            )
        }
    }

    /**
     * The scroll is posted so that it runs after the new row has been laid out; it targets the
     * last index, data.size - 1.
     */
    fun addNewSentence(sentence: SentenceOfConversation) {
        mConversationAdapter.addData(sentence)
        findViewById<RecyclerView>(R.id.rv_conversation_ai_reading_activity).post {
            findViewById<RecyclerView>(R.id.rv_conversation_ai_reading_activity).smoothScrollToPosition(
                mConversationAdapter.data.size - 1
            )
        }
    }

    /**
     * sdk引擎回调信息
     *
     * @param type sdk回调类型
     * @param data sdk回调json数据字符串
     * @param len  回调数据长度（暂时无用）
     */
    override fun onSpeechMessage(type: Int, data: ByteArray?, len: Int) {
        // Messages without a payload are ignored for every type.
        if (data == null) {
            return
        }
        // Every payload is decoded as UTF-8 text, including the audio data type.
        val strData = String(data, Charsets.UTF_8)
        when (type) { // 引擎启动完成事件
            1001 -> {
                Log.i(TAG, "Callback: 引擎启动成功: data: $strData")
                onSpeechStart()
            }

            1002 -> {
                // The engine name is only for the log and is inferred from the TTS flag.
                val engineName = if (mTtsEngineStarted) "tts" else "ars"
                Log.i(TAG, "Callback: 引擎关闭$engineName: data: $strData")
                onSpeechStop()
            }

            1003 -> {
                Log.e(TAG, "Callback: 错误信息: $strData")
                onSpeechError(strData)
            }

            // Only logged, since enable_get_volume is set to false at start.
            1600 -> Log.d(TAG, "Callback: 录音音量")
            1403 -> {
                Log.e(TAG, "Callback: 合成开始: $strData")
                onSpeechTtsStartSynthesis(strData)
            }

            1404 -> {
                Log.e(TAG, "Callback: 合成结束: $strData")
                onSpeechTtsFinishSynthesis(strData)
            }

            1401 -> {
                Log.e(TAG, "Callback: 播放开始: $strData")
                onSpeechTtsStartPlaying(strData)
            }

            1402 -> {
                Log.e(TAG, "Callback: 播放结束: $strData")
                onSpeechTtsFinishPlaying(strData)
            }

            1407 -> onSpeechTtsPlayingProgress(
                strData
            )

            1400 -> {
                // Logs the length of the decoded string, not the number of raw bytes.
                Log.e(TAG, String.format("Callback: 音频数据，长度 %d 字节", strData.length))
                onSpeechTtsAudioData(strData)
            }

            1201 -> {
                // Partial results are passed with isFinal false, and onSpeechAsrResult ignores
                // them.
                onSpeechAsrResult(strData, false)
            }

            1204 -> {
                Log.i(TAG, "Callback: ASR final result=$strData")
                onSpeechAsrResult(strData, true)
            }

            2301 -> Log.i(
                TAG,
                "Callback: 建连成功: data: $strData"
            )

            else -> {}
        }
    }

    /**
     * 相应引擎或语音事件回调
     */

    private fun onSpeechStart() {
        // A start event is treated as an ASR start while a recording is running, and as a TTS
        // start otherwise. Example: the runnable sets recordIsRunning and then starts ASR, so that
        // start callback launches the ticker.
        if (recordIsRunning) {
            mAsrEngineStarted = true
            runOnUiThread {
                job?.cancel()
                // Any earlier ticker is cancelled before the new one runs on the main dispatcher.
                job = CoroutineScope(Dispatchers.Main).launch {
                    tickDuration(this@AiReadingActivity)
                }
            }
        } else {
            mTtsEngineStarted = true
        }
    }

    private fun onSpeechStop() {
        // A stop is attributed to TTS whenever TTS was marked started. The TTS branch also resets
        // the connection and pause flags and gives up audio focus only if it was held.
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
            // An ASR stop stops the recorder and hides the overlay on the UI thread.
            runOnUiThread {
                mStreamRecorder.Stop()
                dismissDialog()
            }
        }
    }

    /**
     * Counts robot replies that carried a picture; each such reply is tagged with the current
     * count.
     */
    internal var mPictureIndex = 0
    private fun onSpeechAsrResult(data: String?, isFinal: Boolean) {
        // Results that arrive after a swipe-up cancel are dropped, including the final one.
        if (recordIsCancel) return
        if (isFinal) {
            try {
                if (data.isNullOrBlank()) {
                    ToastUtils.show("没有识别到开口说话")
                    return
                }
                // Expects a payload such as {"result":{"text":"hello"}}. Bad JSON or a missing
                // "text" key throws JSONException, which is only printed.
                val jsonObject = JSONObject(data)
                if (!jsonObject.has("result")) {
                    ToastUtils.show("没有识别到开口说话")
                    return
                }
                val result = jsonObject.getJSONObject("result")
                val text = result.getString("text")
                if (text.isNullOrBlank()) {
                    ToastUtils.show("没有识别到开口说话")
                    return
                }
                Log.i(
                    TAG,
                    "onSpeechAsrResult: parse text=$text, full data=$data"
                )
                // A result that is blank after filtering asks the user to speak English; otherwise
                // the filtered text is both shown and sent.
                val filterChineseCharacters = text.trim().filterChineseCharacters()
                if (filterChineseCharacters.isBlank()) {
                    ToastUtils.show("请讲英文")
                    return
                }
                // Adding the row and posting to the server both touch views, so they run on the UI
                // thread.
                runOnUiThread {
                    addNewSentence(SentenceOfConversation.ofUser(filterChineseCharacters))
                    getNextSpeak(filterChineseCharacters)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun onSpeechError(data: String) {
        try {
            val jsonObject = JSONObject(data)
            // Only payloads that carry both err_code and err_msg hide the recording overlay; other
            // error payloads are ignored.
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
     * 创建Asr语音引擎.
     */
    private fun initAsrEngine() {
        // The debug path is looked up again on each call while it is still empty.
        if (mDebugPath.isEmpty()) {
            mDebugPath = getDebugPath()
        }
        Log.i(TAG, "当前调试路径：$mDebugPath")
        // The engine object is created once and reused if this method runs again.
        if (mAsrSpeechEngine == null) {
            Log.i(TAG, "创建引擎Asr.")
            mAsrSpeechEngine = SpeechEngineGenerator.getInstance()
            mAsrSpeechEngine?.createEngine()
            mAsrSpeechEngine?.setContext(applicationContext)
        }
        Log.d(TAG, "SDK 版本号: ${mAsrSpeechEngine?.version}")
        Log.i(TAG, "配置初始化参数.")
        // Options must be set before initEngine reads them.
        configInitParamsArs()
        // 引擎初始化.
        Log.i(TAG, "引擎初始化Asr.")
        val ret = mAsrSpeechEngine?.initEngine()
        // ret is nullable, so a missing engine also counts as failure. On failure the listener is
        // never set and the recorder is never bound, so recording cannot work.
        if (ret != 0) {
            val errorInfo = "引擎初始化Asr失败，返回值: $ret"
            Log.e(TAG, errorInfo)
            speechEngineInitFailed(errorInfo)
            return
        }
        // 设置回调消息监听.
        Log.i(TAG, "设置消息监听")
        mAsrSpeechEngine?.setListener(this)
        speechEnginInitSucceededAsr()
    }

    // 反初始化
    private fun uninitArsEngine() {
        if (mAsrSpeechEngine != null) {
            Log.i(TAG, "引擎析构Asr.")
            mAsrSpeechEngine?.destroyEngine()
            mAsrSpeechEngine = null
            Log.i(TAG, "引擎析构完成!Asr")
        }
    }

    internal fun stopAsrEngine() {
        // 引擎异步关闭.
        Log.i(TAG, "关闭引擎Asr（异步）Directive: DIRECTIVE_STOP_ENGINE")
        // Asynchronous stop; completion arrives later as a stop message handled by onSpeechStop.
        mAsrSpeechEngine?.sendDirective(1001, "")
    }

    private fun configInitParamsArs() {
        mAsrSpeechEngine?.setOptionString("engine_name", "asr")
        mAsrSpeechEngine?.setOptionString("debug_path", mDebugPath)
        mAsrSpeechEngine?.setOptionString("log_level", "DEBUG")
        mAsrSpeechEngine?.setOptionString("uid", uid)
        mAsrSpeechEngine?.setOptionString("recorder_data_source_type", "Recorder")
        // Audio is captured as 16 kHz mono and uploaded on one channel.
        mAsrSpeechEngine?.setOptionInt("sample_rate", 16000)
        mAsrSpeechEngine?.setOptionInt("channel", 1)
        mAsrSpeechEngine?.setOptionInt("up_channel", 1)
        mAsrSpeechEngine?.setOptionString("asr_address", "wss://openspeech.bytedance.com")
        mAsrSpeechEngine?.setOptionString("asr_uri", "/api/v3/sauc/bigmodel_nostream")
        mAsrSpeechEngine?.setOptionString("appid", "YOUR_APP_ID")
        mAsrSpeechEngine?.setOptionString("token", "YOUR_TOKEN")
        mAsrSpeechEngine?.setOptionString("asr_cluster", "volcengine_streaming_en")
        mAsrSpeechEngine?.setOptionString("resource_id", "volc.bigasr.sauc.duration")
        mAsrSpeechEngine?.setOptionInt("protocol_type", 1)
        mAsrSpeechEngine?.setOptionInt("recorder_preset", 4)
        // Connect and receive timeouts are in milliseconds, with at most one retry.
        mAsrSpeechEngine?.setOptionInt("asr_conn_timeout", 3000)
        mAsrSpeechEngine?.setOptionInt("asr_recv_timeout", 5000)
        mAsrSpeechEngine?.setOptionInt("asr_max_retry_times", 1)
    }

    /**
     * Called by the recording runnable just before each ASR start. Auto stop is off, so a take
     * ends only when the button is released and FINISH_TALKING is sent.
     */
    private fun configStartParamsAsr() {
        mAsrSpeechEngine?.setOptionBoolean("asr_enable_ddc", true)
        mAsrSpeechEngine?.setOptionBoolean("asr_enable_itn", false)
        mAsrSpeechEngine?.setOptionBoolean("asr_show_nlu_punctuation", true)
        mAsrSpeechEngine?.setOptionString("asr_language", "en-US")
        mAsrSpeechEngine?.setOptionBoolean("asr_auto_stop", false)
        mAsrSpeechEngine?.setOptionBoolean("asr_disable_end_punc", false)
        mAsrSpeechEngine?.setOptionString("asr_result_type", "full")
        mAsrSpeechEngine?.setOptionInt("asr_vad_start_silence_time", 0)
        mAsrSpeechEngine?.setOptionInt("asr_vad_end_silence_time", 0)
        mAsrSpeechEngine?.setOptionString("asr_vad_mode", "")
        // 60000 ms caps a single take at 60 seconds of speech.
        mAsrSpeechEngine?.setOptionInt("vad_max_speech_duration", 60000)
        mAsrSpeechEngine?.setOptionBoolean("enable_get_volume", false)
        // 识别纠错词
        mAsrSpeechEngine?.setOptionString(
            "asr_correct_words",
            "{\"paper\":\"Peppa\", \"Hip Hop\":\"Peppa\", \"watch\":\"George\", \"shorts\":\"George\", \"shorts\":\"George\"}"
        )
        // 热词
        mAsrSpeechEngine?.sendDirective(
            1610,
            "{\"hotwords\":[{\"word\":\"Peppa\",\"scale\":\"2.0\"}, {\"word\":\"George\",\"scale\":\"2.0\"}]}"
        )
    }

    /**
     * Uses the app-specific external files directory. It returns "" when storage is not mounted or
     * the directory cannot be created, and also stores the path in mDebugPath.
     */
    private fun getDebugPath(): String {
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            Log.d(TAG, "External storage can be read and write.")
            val debugDir = getExternalFilesDir(null) ?: return ""
            if (!debugDir.exists()) {
                if (!debugDir.mkdirs()) {
                    Log.e(TAG, "Failed to create debug path.")
                    return ""
                }
                Log.d(TAG, "Create debug path successfully.")
            }
            mDebugPath = debugDir.absolutePath
            return mDebugPath
        }
        Log.e(TAG, "External storage can't write.")
        return ""
    }

    /**
     * The recorder is bound to the engine only after a successful init.
     */
    private fun speechEnginInitSucceededAsr() {
        Log.i(TAG, "引擎初始化成功!Ars")
        mStreamRecorder.SetSpeechEngine(mAsrSpeechEngine)
    }

    /**
     * Failures are only logged; the page stays open without the engine.
     */
    private fun speechEngineInitFailed(tipText: String) {
        Log.e(TAG, tipText)
    }

    /**
     * 录音、页面动画相关
     */

    private fun recordBtnTouchDown(event: MotionEvent) {
        stopTtsEngine()
        // 记录按住的起始 Y 座标
        startY = event.rawY
        secondsElapsed = 0
        findViewById<AppCompatTextView>(R.id.tv_duration_ai_reading_activity).text = "00:00"

        findViewById<ConstraintLayout>(R.id.layout_recording_ai_reading_activity).apply {
            visibility = View.VISIBLE
        }

        // Reset here, so a recording that ended abnormally cannot leave the flag set for the next
        // press.
        recordIsRunning = false

        recordRunnable = Runnable {
            // Set before the start directive, so the start callback is attributed to ASR.
            recordIsRunning = true
            recordIsCancel = false
            Log.i(TAG, "配置启动参数.")
            // Start options are applied before the synchronous stop and the start.
            configStartParamsAsr()
            mAsrSpeechEngine?.setOptionBoolean("asr_auto_stop", false)

            // 启动引擎
            Log.i(TAG, "关闭引擎Ars（同步）")
            Log.i(TAG, "Directive: DIRECTIVE_SYNC_STOP_ENGINE")
            // A synchronous stop first makes sure the engine is idle; if it fails, the start is
            // skipped and only logged.
            val code = mAsrSpeechEngine?.sendDirective(2001, "")
            if (code == null || code != 0) {
                Log.e(TAG, "send directive syncstop failed, $code")
            } else {
                Log.i(TAG, "启动引擎Ars")
                Log.i(TAG, "Directive: DIRECTIVE_START_ENGINE")
                val asrStartCode = mAsrSpeechEngine?.sendDirective(1000, "")
                //检测录音权限失败
                if (asrStartCode == -700) {
                    Log.e(TAG, "ERR_REC_CHECK_ENVIRONMENT_FAILED")
                } else {
                    if (asrStartCode == null || asrStartCode != 0) {
                        Log.e(TAG, "send directive start failed, $asrStartCode")
                    }
                }
            }
        }.also { recordHandler.postDelayed(it, 500) }
    }

    /**
     * A release above the cancel threshold marks the take as cancelled; in both cases the overlay
     * is hidden and the ticker is stopped.
     */
    private fun recordBtnTouchUp(event: MotionEvent) {
        if (
            startY - event.rawY > cancelThreshold
        ) {
            recordIsCancel = true
            dismissDialog()
        } else {
            dismissDialog()
        }
        findViewById<ConstraintLayout>(R.id.layout_recording_ai_reading_activity).apply {
            visibility = View.GONE
        }

        // If the engine was started, FINISH_TALKING asks it for the final result, which arrives
        // later as a final-result message. The flag is cleared first, so a later engine start is
        // not taken as ASR.
        if (recordIsRunning) {
            recordIsRunning = false
            Log.i(TAG, "AsrTouch: Finish")
            Log.i(TAG, "Directive: DIRECTIVE_FINISH_TALKING")
            mAsrSpeechEngine?.sendDirective(1100, "")

            mStreamRecorder.Stop()
        } else if (recordRunnable != null) {
            // 录音没有开始
            Log.i(TAG, "AsrTouch: Cancel")
            // If the engine never started, the pending start runnable is removed so it cannot fire
            // after release.
            recordRunnable?.let {
                recordHandler.removeCallbacks(it)
            }
            recordRunnable = null
        }
    }

    /**
     * Only logs when the whole app moves to the background; playback and recording are not changed
     * here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        Log.i(TAG, "Application becomming background.")
    }

    private fun pausePlayback() {
        Log.i(TAG, "暂停播放")
        Log.i(TAG, "Directive: DIRECTIVE_PAUSE_PLAYER")
        // mPlayerPaused changes only when the directive returns 0; a null engine gives a null code
        // and leaves it unchanged.
        val code = mTtsSpeechEngine?.sendDirective(1500, "")
        if (code == 0) {
            mPlayerPaused = true
        }
        Log.d(TAG, "Pause playback status:$code")
    }

    private fun resumePlayback() {
        Log.i(TAG, "继续播放")
        Log.i(TAG, "Directive: DIRECTIVE_RESUME_PLAYER")
        // As with pause, only a 0 return clears the paused flag.
        val code = mTtsSpeechEngine?.sendDirective(1501, "")
        if (code == 0) {
            mPlayerPaused = false
        }
        Log.d(TAG, "Resume playback status:$code")
    }

    // TTS播放控制方法
    private fun controlPlayingStatus() {
        Log.d(TAG, "Pause or resume player, current player status: " + mPlayerPaused)
        // When playback is paused, focus is requested again if it was lost, then playback resumes;
        // otherwise playback is paused.
        if (mPlayerPaused) {
            if (!mPlaybackNowAuthorized) {
                acquireAudioFocus()
            }
            resumePlayback()
        } else {
            pausePlayback()
        }
    }

    // 申请音频焦点
    private fun acquireAudioFocus() {
        // A GRANTED result sets the flag and FAILED clears it. Any other result, or a missing
        // AudioManager, leaves the flag as it was.
        val ret = mAudioManager?.requestAudioFocus(mAFChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        if (ret == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            mPlaybackNowAuthorized = false
        }
        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mPlaybackNowAuthorized = true
        }
    }

    // 回调
    private fun onSpeechTtsStartSynthesis(data: String?) {
        Log.d(TAG, "onSpeechTtsStartSynthesis data=$data")
    }
    private fun onSpeechTtsFinishSynthesis(data: String) {
        Log.d(TAG, "onSpeechTtsFinishSynthesis data=$data")
    }
    private fun onSpeechTtsStartPlaying(data: String?) {
        Log.d(TAG, "onSpeechTtsStartPlaying data=$data")
    }
    private fun onSpeechTtsPlayingProgress(data: String) {
        try {
            // Progress payloads need both reqid and progress; others are logged and skipped.
            val jsonObject = JSONObject(data)
            if (!jsonObject.has("reqid") || !jsonObject.has("progress")) {
                Log.w(TAG, "Can't find necessary field in progress callback. ")
                return
            }
            val progress = jsonObject.getDouble("progress")
            val reqId = jsonObject.getString("reqid")
            Log.d(TAG, "当前播放的文本对应的 reqid: $reqId, 播放进度：$progress")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    private fun onSpeechTtsFinishPlaying(data: String) {
        Log.d(TAG, "onSpeechTtsFinishPlaying data=$data")
        // Clears the playing state of every playing row once playback ends. A copy is filtered so
        // that the loop does not iterate the live list while rows are rebound.
        runOnUiThread {
            ArrayList(mConversationAdapter.data).filter { it.isPlaying }.forEach {
                it.isPlaying = false
                // indexOf looks the row position up in the adapter's current data for the partial
                // rebind.
                mConversationAdapter.notifyItemChanged(
                    mConversationAdapter.data.indexOf(it),
                    DiffSentenceCallback.KEY_PLAYING
                )
            }
        }
    }
    private fun onSpeechTtsAudioData(data: String?) {
        Log.d(
            TAG,
            "speechTtsAudioData data=$data"
        )
    }

    private fun initTtsEngine() {
        Log.i(TAG, "调用初始化接口前的语音合成工作模式为 $mCurTtsWorkMode")
        // With the default mode 1024, the engine is initialized and a connection is opened in
        // advance, before the first reply is spoken.
        if (1024 == mCurTtsWorkMode || 16384 == mCurTtsWorkMode) {
            initTtsEngineInternal()
            createConnectionTts() // 建立长连接
        }
    }

    /**
     * 创建Tts语音引擎.
     */
    private fun initTtsEngineInternal() {
        val code = 0
        if (mTtsSpeechEngine == null) {
            Log.i(TAG, "创建引擎Tts.")
            mTtsSpeechEngine = SpeechEngineGenerator.getInstance()
            mTtsSpeechEngine?.createEngine()
            mTtsSpeechEngine?.setContext(applicationContext)
        }
        if (code != 0) {
            speechEngineInitFailed("Create engine failed: $code")
            return
        }
        Log.d(TAG, "SDK 版本号: ${mTtsSpeechEngine?.version}")
        Log.i(TAG, "配置初始化参数.")
        configInitParamsTts()
        // The start time is taken just before initEngine, so the logged cost covers only engine
        // init.
        val start = System.currentTimeMillis()
        // 引擎初始化.
        Log.i(TAG, "引擎初始化Tts.")
        val ret = mTtsSpeechEngine?.initEngine()
        // A nonzero or null return skips setting the listener and leaves mTtsEngineInited false.
        if (ret != 0) {
            val errorInfo = "引擎初始化Tts失败，返回值: $ret"
            Log.e(TAG, errorInfo)
            speechEngineInitFailed(errorInfo)
            return
        }
        // 设置回调消息监听.
        Log.i(TAG, "设置消息监听")
        mTtsSpeechEngine?.setListener(this)
        val cost = System.currentTimeMillis() - start
        val info = String.format("初始化耗时 %d 毫秒", cost)
        Log.d(TAG, info)
        mTtsEngineInited = true
    }

    private fun startTtsEngine(content: String? = null) {
        // The text is replaced even when the engine is already running, and is then used on the
        // next start.
        mCurTtsText = content ?: mCurTtsText
        Log.d(TAG, "Start engine, current status: $mTtsEngineStarted")
        // Does nothing while TTS is marked started; the click handler stops playback in that case
        // instead.
        if (!mTtsEngineStarted) {
            // Focus is requested on every start. Without it nothing is started, and the caller
            // sees mPlaybackNowAuthorized still false.
            acquireAudioFocus()
            if (!mPlaybackNowAuthorized) {
                Log.w(TAG, "Acquire audio focus failed, can't play audio")
                return
            }
            // 引擎同步关闭.
            Log.i(TAG, "关闭引擎Tts（同步）")
            Log.i(TAG, "Directive: DIRECTIVE_SYNC_STOP_ENGINE")
            // A synchronous stop followed by a start restarts synthesis with the new text. The
            // started flag is set later by the start callback, not here.
            val code = mTtsSpeechEngine?.sendDirective(2001, "")
            if (code == null || code != 0) {
                Log.e(TAG, "send directive syncstop failed, $code")
            } else { //启动
                configStartParamsTts()
                Log.i(TAG, "启动引擎Tts")
                Log.i(TAG, "Directive: DIRECTIVE_START_ENGINE")
                val ttsStartCode = mTtsSpeechEngine?.sendDirective(
                    1000, ""
                )
                if (ttsStartCode == null || ttsStartCode != 0) {
                    Log.e(TAG, "send directive start failed, $ttsStartCode")
                }
            }
        }
    }

    /**
     * Sends the stop only while TTS is marked started; the flag is cleared later in onSpeechStop.
     */
    internal fun stopTtsEngine() {
        // 引擎异步关闭.
        Log.i(TAG, "（停止）停止引擎Tts（异步）Directive: DIRECTIVE_STOP_ENGINE")
        if (mTtsEngineStarted) {
            mTtsSpeechEngine?.sendDirective(1001, "")
        }
    }

    /**
     * Called once before initEngine. The debug path is reused for dumps, audio output and the
     * license directory, and audio is synthesized at 24000 Hz.
     */
    private fun configInitParamsTts() {
        // 设置SDK工作模式.
        mTtsSpeechEngine?.setOptionString(
            "engine_name",
            "tts"
        )
        // 设置TTS工作模式
        mTtsSpeechEngine?.setOptionInt(
            "tts_work_mode",
            mCurTtsWorkMode
        )
        // 设置SDK工作路径.
        mTtsSpeechEngine?.setOptionString(
            "debug_path",
            mDebugPath
        )
        // 设置LOG的输入级别.
        mTtsSpeechEngine?.setOptionString(
            "log_level",
            "DEBUG"
        )
        // 设置 user id
        mTtsSpeechEngine?.setOptionString(
            "uid",
            uid
        )
        // 设置 device id
        mTtsSpeechEngine?.setOptionString(
            "device_id", AppUtils.getUniquePsuedoID()
        )
        mTtsSpeechEngine?.setOptionBoolean(
            "tts_enable_dump",
            false
        )
        mTtsSpeechEngine?.setOptionString(
            "tts_audio_path", mDebugPath
        )
        //设置音频采样率
        mTtsSpeechEngine?.setOptionInt(
            "tts_rate",
            24000
        )
        // 设置音频尾部静音时长
        mTtsSpeechEngine?.setOptionInt(
            "audio_fadeout_duration",
            0
        )
        // 在线合成
        mTtsSpeechEngine?.setOptionString(
            "appid",
            "YOUR_APP_ID"
        )
        mTtsSpeechEngine?.setOptionString(
            "token",
            "Bearer;YOUR_TOKEN"
        )
        mTtsSpeechEngine?.setOptionString(
            "tts_address",
            "wss://openspeech.bytedance.com"
        )
        mTtsSpeechEngine?.setOptionString(
            "tts_uri",
            "/api/v1/tts/ws_binary"
        )
        mTtsSpeechEngine?.setOptionString(
            "tts_cluster",
            "volcano_tts"
        )
        //设置音频压缩格式
        mTtsSpeechEngine?.setOptionInt(
            "tts_compression_rate",
            10
        )
        // 离线合成
        // 设置授权文件存放位置
        mTtsSpeechEngine?.setOptionString(
            "license_directory",
            mDebugPath
        )
        // 设置鉴权方式
        val type = mAuthenticationTypeArray[0]
        mTtsSpeechEngine?.setOptionString("authenticate_type", type)
        // The license fields set depend on the chosen authentication type; with index 0, the
        // pre_bind branch runs.
        if (("pre_bind" == type)) {
            mTtsSpeechEngine?.setOptionString(
                "license_name",
                "YOUR LICENSE NAME"
            )
            mTtsSpeechEngine?.setOptionString(
                "license_busi_id",
                "YOUR LICENSE BUSI_ID"
            )
        } else if (("late_bind" == type)) {
            mTtsSpeechEngine?.setOptionString(
                "authenticate_address",
                "AUTHENTICAT ADDRESS"
            )
            mTtsSpeechEngine?.setOptionString(
                "authenticate_uri",
                "AUTHENTICATE URI"
            )
            mTtsSpeechEngine?.setOptionString(
                "business_key",
                "YOUR BUSINESS KEY"
            )
            mTtsSpeechEngine?.setOptionString(
                "authenticate_secret",
                "YOUR SECRET"
            )
        }
        // The 30 ms fade-in and fade-out between segments is set only when the work mode is 8192.
        if (8192 == mCurTtsWorkMode) { //相邻分段音频淡入和淡出设置（单位ms）
            mTtsSpeechEngine?.setOptionInt(
                "tts_fadein_duration",
                30
            )
            mTtsSpeechEngine?.setOptionInt(
                "tts_fadeout_duration",
                30
            )
        }
    }

    /**
     * Applied right before each TTS start, so it always carries the current mCurTtsText. The speed
     * ratio 0.8 slows speech to 80%, and the built-in player makes the engine play audio itself.
     */
    private fun configStartParamsTts() { // 设置合成场景
        mTtsSpeechEngine?.setOptionString(
            "tts_scenario",
            "normal"
        )
        // 设置待合成文本
        mTtsSpeechEngine?.setOptionString(
            "tts_text",
            mCurTtsText
        )
        // 设置待合成文本类型
        mTtsSpeechEngine?.setOptionString(
            "tts_text_type",
            mTtsTextTypeArray[0]
        )
        // 设置合成音频音调
        mTtsSpeechEngine?.setOptionDouble(
            "tts_pitch_ratio",
            1.0
        )
        // 设置合成音频音量
        mTtsSpeechEngine?.setOptionDouble(
            "tts_volume_ratio",
            1.0
        )
        // 设置合成音频语速
        mTtsSpeechEngine?.setOptionDouble(
            "tts_speed_ratio",
            0.8
        )
        // 设置合成音频静音时长
        mTtsSpeechEngine?.setOptionInt(
            "tts_silence_duration",
            0
        )
        // 设置是否启动内置播放器
        mTtsSpeechEngine?.setOptionBoolean(
            "tts_enable_player",
            true
        )
        // 设置tts的数据回调模式
        mTtsSpeechEngine?.setOptionInt(
            "tts_data_callback_mode",
            0
        )
        // 设置合成时在线使用的音色
        Log.d(TAG, "Current online voice: " + mCurVoiceOnline)
        mTtsSpeechEngine?.setOptionString(
            "tts_voice_online",
            mCurVoiceOnline
        )
        // 设置合成时在线使用的具体某类音色
        Log.d(TAG, "Current online voice type: " + mCurVoiceTypeOnline)
        mTtsSpeechEngine?.setOptionString(
            "tts_voice_type_online",
            mCurVoiceTypeOnline
        )
        // 设置合成时是否使用上次合成时的缓存
        mTtsSpeechEngine?.setOptionBoolean(
            "tts_enable_cache",
            false
        )
        // 设置合成时在线使用的音色语种
        mTtsSpeechEngine?.setOptionString(
            "tts_language_online",
            "TTS ONLINE LANGUAGE"
        )
        // ---------------合成中使用到的参数 end ----------------------

        // ---------------使用大模型新增特性合成的参数 begin ----------------------

        // 设置是否使用大模型智能意图功能
        mTtsSpeechEngine?.setOptionBoolean(
            "tts_with_intent", false
        )
        // 设置大模型中情感音色播放的对应情感
        mTtsSpeechEngine?.setOptionString("tts_emotion", "")
        //  设置是否启动 tts 新增的分析模块
        mTtsSpeechEngine?.setOptionInt(
            "tts_with_frontend",
            1
        )
        // 设置是否使用音色复刻
        mTtsSpeechEngine?.setOptionBoolean(
            "tts_use_voiceclone",
            false
        )
        // 设置所使用后台的资源名
        mTtsSpeechEngine?.setOptionString(
            "tts_backend_cluster",
            "YOUR TTS BACKEND CLUSTER"
        )
        // ---------------使用大模型新增特性合成的参数 end ----------------------

        // ---------------离线合成中使用到的参数 begin ----------------------
        // 设置合成时离线使用的音色
        Log.d(TAG, "Current offline voice: " + mCurVoiceOffline)
        mTtsSpeechEngine?.setOptionString(
            "tts_voice_offline",
            mCurVoiceOffline
        )
        // 设置合成时离线使用的具体某类音色
        mTtsSpeechEngine?.setOptionString(
            "tts_voice_type_offline",
            mCurVoiceTypeOffline
        )

        // 设置合成任务是否限制cpu使用
        mTtsSpeechEngine?.setOptionBoolean(
            "tts_limit_cpu_usage",
            false
        )
    }

    // 建立长连接
    private fun createConnectionTts() {
        // Sends the connect directive only once until a TTS stop resets the flag.
        if (mConnectionCreated) {
            Log.i(TAG, "Connection is created.")
            return
        }
        Log.i(
            TAG,
            "触发提前建连"
        )
        Log.i(TAG, "Directive: DIRECTIVE_CREATE_CONNECTION")
        val code = mTtsSpeechEngine?.sendDirective(1700, "")
        // A null code from a missing engine also counts as failure and leaves the flag false.
        if (code != 0) {
            val message = "在线合成提前建连失败: $code"
            Log.e(TAG, message)
            createConnectionTtsFailed(message)
        } else {
            val message = "在线合成提前建连成功 $code"
            Log.e(TAG, message)
            createConnectionTtsSucceeded(message)
        }
    }

    private fun createConnectionTtsSucceeded(message: String) {
        Log.e(TAG, "在线合成提前建连成功: $message")
        mConnectionCreated = true
    }

    private fun createConnectionTtsFailed(message: String) {
        Log.e(TAG, "在线合成提前建连失败: $message")
        mConnectionCreated = false
    }

    // 反初始化
    private fun uninitTtsEngine() {
        // After destroyEngine the reference is cleared, so a second call does nothing.
        if (mTtsSpeechEngine != null) {
            Log.i(TAG, "引擎析构Tts.")
            mTtsSpeechEngine?.destroyEngine()
            mTtsSpeechEngine = null
            Log.i(TAG, "引擎析构完成Tts!")
        }
    }
}
