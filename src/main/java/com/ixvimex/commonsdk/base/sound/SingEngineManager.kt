/*
 * Wraps one SingEngine speech-evaluation instance behind a lazily created singleton and relays its
 * callbacks to registered SingEngineLifecycles listeners. init() builds and configures the engine
 * on a background thread. startRecord() turns a reference text and target type into a start
 * config. stopRecord, cancel and the playback methods reach the engine only after onReady has set
 * mIsReady. The engine hands control back through the overridden callbacks, and onBegin,
 * onRecordStop, onResult and onEnd fan out to a listener list that init, release and realRelease
 * all clear. mState tracks recording, mCanceled hides the stop notice after a cancel, and
 * mCurEvalType carries the last target type to onResult.
 */
package com.ixvimex.commonsdk.base.sound

import android.content.Context
import android.util.Log
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.constraint.CoreProvideTypeEnum
import com.constraint.OffLineSourceEnum
import com.constraint.ResultBody
import com.google.gson.Gson
import com.ixvimex.commonbridge.components.ComponentServiceFactory
import com.ixvimex.commonsdk.base.config.CommonPrefs
import com.ixvimex.commonsdk.base.sound.config.EvalTargetType
import com.ixvimex.commonsdk.base.sound.config.WordConfig
import com.ixvimex.commonsdk.base.utils.CommonSoundPoolManager
import com.ixvimex.commonsdk.base.utils.uploadEvent
import com.xs.SingEngine
import com.xs.impl.AudioErrorCallback
import com.xs.impl.EvalReturnRequestIdCallback
import com.xs.impl.OnRealTimeResultListener
import com.xs.utils.AiUtil
import org.json.JSONObject

/**
 * Registers itself with the engine for all three callback interfaces, so every engine event
 * arrives through the overrides below.
 */
class SingEngineManager private constructor() : AudioErrorCallback, EvalReturnRequestIdCallback, OnRealTimeResultListener {
    private val TAG = SingEngineManager::class.java.simpleName
    /**
     * Null until the background thread in init assigns it, and null again after realRelease; every
     * call uses ?., so engine calls made while it is null do nothing.
     */
    private var mSingEngine: SingEngine? = null
    @Volatile
    private var mIsReady: Boolean = false
    /**
     * addOnResultListener rejects duplicates; init, release and realRelease empty the list, so
     * callers must register again after any of them.
     */
    private var mListeners = mutableListOf<SingEngineLifecycles>()
    /**
     * Set by cancel() so that the onRecordStop that follows skips the listeners; onRecordStop,
     * onBegin, onReady, playBack and release reset it.
     */
    private var mCanceled = false
    /**
     * Filled once by getSymbolsMap and read by getSymbolText to turn a symbol into the refText
     * sent for ALPHA evaluations.
     */
    private val mAlphaMap = mutableMapOf<String, String>()
    /**
     * Passed to listeners with each onResult so they know which kind of evaluation produced it.
     */
    private var mCurEvalType: Int? = 1

    @Volatile
    private var mState = EngineState.UNINITIALIZED
    /**
     * Returns at once; mState moves to IDLE or INITIALIZATION_FAILED later on the worker thread,
     * and readiness arrives separately through onReady.
     */
    fun init(context: Context) {
        mState = EngineState.INITIALIZING
        mListeners.clear()
        CommonSoundPoolManager.init(context.applicationContext)
        // Creation happens only when no engine exists, so calling init after release(), which
        // keeps the engine, only resets state, listeners and the sound pool.
        if (mSingEngine == null) {
            // Any exception during setup is caught here and shows only as INITIALIZATION_FAILED
            // plus a stack trace; nothing is thrown to the caller.
            Thread {
                try {
                    mSingEngine = SingEngine.newInstance(context.applicationContext)
                    mSingEngine?.setListener(this)
                    mSingEngine?.setAudioErrorCallback(this)
                    mSingEngine?.setEvalReturnRequestIdCallback(this)
                    //设置服务器类型(云端/离线)
                    mSingEngine?.setServerType(CoreProvideTypeEnum.CLOUD)
                    //设置log等级
                    mSingEngine?.setLogLevel(4)
                    //设置自动重连
                    mSingEngine?.setEnableRetry(1)
                    // 关闭实时音量
                    mSingEngine?.disableVolume()
                    //设置录音路径
                    mSingEngine?.wavPath = (AiUtil.getFilesDir(context.applicationContext).path+ "/userdata/" + ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserId() + "/sound_record/")
                    // Reads the VAD preference at engine creation time; a later preference change
                    // takes effect only if setVadFunc is called again.
                    setVadFunc()
                    mSingEngine?.setServerAPI("wss://api.cloud.ssapi.cn")
                    val `object` = mSingEngine!!.buildInitJson("YOUR_APP_ID", "YOUR_APP_KEY")
                    // 设置离线源
                     mSingEngine?.setOffLineSource(OffLineSourceEnum.SOURCE_EN)
//                    设置需要覆写的引擎参数cfg
                    mSingEngine?.setNewCfg(`object`)
                    // Runs after all setters so the engine is created with the configured server,
                    // VAD, wav path and cfg.
                    mSingEngine?.createEngine()
                    mState = EngineState.INITIALIZED
                    mState = EngineState.IDLE
                } catch (e: Exception) {
                    mState = EngineState.INITIALIZATION_FAILED
                    e.printStackTrace()
                }
            }.start()
            // Runs on the caller's thread, so the symbol map is filled before init returns,
            // whether or not engine creation succeeds.
            getSymbolsMap()
        }

    }

    fun setVadFunc() {
        if (CommonPrefs.getInstance().isVadEnable) {
            mSingEngine?.setOpenVad(true, "vad.0.1.bin")
            // With VAD on, a front timeout reaches onFrontVadTimeOut, which stops the recording.
            mSingEngine?.setFrontVadTime(4500)  //4.5秒
        } else {
            mSingEngine?.setOpenVad(false, "vad.0.1.bin")
        }
    }


    fun startRecord(originText: String?, evalTargetType: Int?) {
        CommonSoundPoolManager.playRecordStart()
        // A null or blank text is evaluated as "A", so the engine always receives a non-empty
        // refText.
        val refText = if (originText.isNullOrBlank()) "A" else originText
        mState = EngineState.RECORDING
        try {
            val cfg = JSONObject()
            // A null or unknown target type falls through to the else branch, a sentence config
            // with feedback turned off.
            when (evalTargetType) {
                EvalTargetType.SENTENCE -> {
                    cfg
                        .put("coreType", "en.sent_kid.score")
                        .put("refText", refText.trim())
                        .put("rank",100)
                        .put("symbol",1)//标点符号评测
                        .put("typeThres", 2f)//typeThres参数 刻画的是机器给出的score对应于人工打分的多少档
                        .put("feedback", 1)
                }
                EvalTargetType.WORD -> {
                    cfg
                        .put("coreType", "en.word.score")
                        .put("refText", refText.trim())
                        .put("typeThres", 2f)//typeThres参数 刻画的是机器给出的score对应于人工打分的多少档
                        .put("phdet", 1)
                        .put("syldet", 1)
                        .put("rank",100)
                }
                EvalTargetType.ALPHA -> {
                    //音
                    if (refText.trim() == "/\u0254r/") {
                        var abcObj = JSONObject()
                        abcObj.put("abc","ao r")
                       cfg.put("coreType", "en.word.score")
                            .put("refText", "abc")
                            .put("typeThres", 2f)
                            .put("precision", 1)
                            .put("attachAudioUrl", 1)
                            .put("userId", "test")
                            .put("phones", abcObj)
                            .put("rank",100)

                    } else {
                        // getSymbolText drops the first and last characters before the lookup, so
                        // an unknown symbol sends an empty refText.
                        cfg
                            .put("coreType", "en.alpha.score")
                            .put("typeThres", 2f)
                            .put("refText", getSymbolText(refText.trim()))
                            .put("rank",100)
                    }
                }
                else -> {
                    cfg
                        .put("coreType", "en.sent_kid.score")
                        .put("refText", refText.trim())
                        .put("typeThres", 2f)
                        .put("rank",100)
                        .put("symbol",1)
                        .put("feedback", false)
                }
            }
            //创建评测参数JSON串
            val `object` = mSingEngine?.buildStartJson("guest", cfg)
            //设置起始cfg
            mSingEngine?.setStartCfg(`object`)
            //评测
            mSingEngine?.start()
            // Updated only when start() returned without throwing; otherwise the previous type is
            // still reported to onResult.
            mCurEvalType = evalTargetType
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.i(TAG, "开始评测录音: originText=[$originText], refText=[$refText], evalTargetType=[$evalTargetType]")
    }

    fun stopRecord() {
        if (mIsReady) {
            // The engine reports the end of recording later through onRecordStop.
            mSingEngine?.stop()
            Log.w(TAG, "stopRecord")
        }
    }

    /**
     * 取消
     */
    fun cancel() {
        if (mIsReady) {
            // Set before the engine cancels so the resulting onRecordStop does not also notify
            // listeners; they get onCancel here instead.
            mCanceled = true
            mSingEngine?.cancel()
            for (it in mListeners) {
                it.onCancel()
            }
            Log.w(TAG, "cancel")
        }
    }

    /**
     * 回放录音
     */
    fun playBack() {
        if (mIsReady) {
            mSingEngine?.playback()
            Log.w(TAG, "playBack")
            mCanceled = false
        }
    }

    fun getWavePath(): String? {
        return mSingEngine?.wavPath
    }


    /**
     * 停止回放录音
     */
    fun stopPlayBack() {
        if (mIsReady) {
            mSingEngine?.stopPlayBack()
            Log.w(TAG, "stopPlayBack")
        }
    }

    fun playWithInterrupt() {
        if (mIsReady) {
            mSingEngine?.playWithInterrupt()
            Log.w(TAG, "playWithInterrupt")
        }
    }

    /**
     * 释放引擎资源
     */
    fun release() {
        // Keeps the engine instance and mIsReady, so a later init skips engine creation and
        // recording can resume once listeners are added again.
        mState = EngineState.UNINITIALIZED
        mListeners.clear()
        mSingEngine?.stopPlayBack()
        mSingEngine?.cancel()
        mCanceled = false
    }

    fun realRelease() {
        release()
        // Deletes the engine and nulls the field, so the next init builds a new one and a new
        // onReady is needed before the control methods act.
        mSingEngine?.deleteSafe()
        mIsReady = false
        mSingEngine = null
    }

    fun isRecording(): Boolean {
        // True from startRecord until the engine calls onRecordStop.
        return mState == EngineState.RECORDING
    }


    //region SingEngine录音监听
    /**
     * 音频错误回调
     * @param error 错误码
     */
    override fun onAudioError(error: Int) {
        Log.w(TAG, "onAudioError: code=[$error]")
    }

    /**
     * 获得评测id
     * @param s 评测id
     */
    override fun onGetEvalRequestId(s: String?) {

    }

    /**
     * 录音数据监听
     * @param buffer 音频buffer数据
     * @param offset offset
     */
    override fun onRecordingBuffer(buffer: ByteArray, offset: Int) {
    }

    /**
     * 更新音量
     * @param volume 录音音量
     */
    override fun onUpdateVolume(volume: Int) {}
    /**
     * 是否准备好了
     */
    val isInitReady: Boolean
        get() = mIsReady

    /**
     * 实时评测，所有实时详情的dp_type都为0时停止录音
     */
    override fun onRealTimeEval(result: JSONObject) {
        Log.d(TAG, "onRealTimeEval = $result")
        // Kotlin's all() is true for an empty list, so an empty realtime_details also stops
        // recording, while a null one does not.
        var real = parseResult4Real(result)
        var isStop =false
        if (real!=null){
            if (real.realtime_details != null)
                isStop = real.realtime_details!!.all {
                    it.dp_type == 0
            }
        }
        if (isStop){
            stopRecord()
        }
    }
    /**
     * 开始录音
     */
    override fun onBegin() {
        Log.d(TAG, "onBegin")
        for (it in mListeners) {
            it.onRecordBegin()
        }
        // Clears a cancel flag left from an earlier session so this recording's stop reaches
        // listeners.
        mCanceled = false
    }

    /**
     * 全部语音评测完成后的评测结果
     * @param result 评测结果
     */
    override fun onResult(result: JSONObject) {
        Log.d(TAG, "onResult = $result")
        // The token is cached before listeners run, so they can read it from preferences in their
        // onResult.
        setTokenToCache(result)
        for (it in mListeners) {
            it.onResult(result,mCurEvalType)
        }

    }

    private fun setTokenToCache(result: JSONObject) {
        try {
            var result1 = result
            // Without tokenId nothing is written; each new token overwrites the one stored under
            // the same key.
            if (result1.has("tokenId")) {
                val tokenid = result1.getString("tokenId")
                Log.e("tokenid", tokenid)
                SPUtils.getInstance().put("cloud_sentece1", tokenid)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 前端出超时
     */
    override fun onFrontVadTimeOut() {
        Log.w(TAG, "onFrontVadTimeOut")
        stopRecord()
    }

    /**
     * 后端出超时
     */
    override fun onBackVadTimeOut() {
        Log.w(TAG, "onBackVadTimeOut")
    }

    /**
     * 录音长度超出限制
     */
    override fun onRecordLengthOut() {
        Log.w(TAG, "onRecordLengthOut")
        stopRecord()
    }

    /**
     * 引擎初始化完成
     */
    override fun onReady() {
        Log.w(TAG, "onReady")
        // The only place mIsReady becomes true.
        mIsReady = true
        mCanceled = false
    }

    /**
     * 回放播放完毕
     */
    override fun onPlayCompeleted() {
        Log.w(TAG, "onPlayCompeleted")
        for (it in mListeners) {
            it.onRecordPlayOver()
        }
    }
    override fun onRecordStop() {
        // Example: after cancel(), mCanceled is true, so listeners are skipped and the flag is
        // reset; after stopRecord() or a VAD timeout it is false and every listener gets
        // onRecordStop.
        mState = EngineState.IDLE
        CommonSoundPoolManager.playRecordStop()
        Log.w(TAG, "onRecordStop  mCanceled = $mCanceled" )
        if (!mCanceled) {
            for (it in mListeners) {
                it.onRecordStop()
            }
        }else{
            mCanceled = false
        }
    }


    /**
     * 引擎错误
     */
    override fun onEnd(error: ResultBody) {
        Log.d(TAG, "onEnd resultBody=$error")
        // A result body with code 0 is ignored entirely.
        if (error.code != 0){
            val listeners = mListeners.toList()
            if(error.code == 70012){
                realRelease()
               // Error 70012 rebuilds the engine: realRelease() nulls mSingEngine so init() passes
               // its null check and creates a new one. Both calls clear mListeners, so the loop
               // below uses the listeners copied before the rebuild.
               init(Utils.getApp().applicationContext)
            }
            // Every non-zero code is uploaded as an event before listeners are told, including the
            // rebuild case.
            uploadEvent(Utils.getApp().applicationContext,"SingSoundError", mapOf("code" to error.code.toString(), "message" to error.toString()))
            for (it in listeners) {
                it.onError(error)
            }
        }
    }

    /**
     * 添加录音回掉监听
     * @param listener 录音回掉
     */
    fun addOnResultListener(listener: SingEngineLifecycles){
        // contains() uses equals, so adding the same listener twice leaves one entry and one
        // callback per event.
        if (mListeners.contains(listener)) return
        mListeners.add(listener)
    }
    /**
     * 移除录音回掉监听
     * @param listener 录音回掉
     */
    fun removeOnResultListener(listener: SingEngineLifecycles){
        if (mListeners.contains(listener)){
            mListeners.remove(listener)
        }

    }
    /**
     * 清理录音回掉监听
     */
    fun clearOnResultListener(){
        mListeners.clear()
    }

    companion object {
        /**
         * Created on the first get() call and kept afterwards; release methods reset its state but
         * never drop the instance.
         */
        private var mInstance: SingEngineManager? = null

        @JvmStatic
        fun get(): SingEngineManager {
            if (mInstance == null) {
                mInstance = SingEngineManager()
            }
            return mInstance!!
        }
    }



    // 获取音标
    private fun getSymbolsMap() {
        val mapJsonStr = WordConfig.getMapJSONObject().toString();
        val gson = Gson()
        // Gson parses into a LinkedHashMap, keeping key order; each value is then stored in its
        // string form, so a JSON number becomes Gson's Double text, such as "1.0".
        val mapObj = gson.fromJson(mapJsonStr, LinkedHashMap::class.java) as MutableMap<Any, Any>
        for (key in mapObj.keys) {
            val keyTemp = key.toString()
            val value = "${mapObj[key]}"
            mAlphaMap[keyTemp] = value
        }

    }

    // 获取音标
    private fun getSymbolText(symbol: String): String? {
        // Drops the first and last characters, so "/ab/" looks up "ab"; a key not in mAlphaMap
        // yields an empty string.
        val symString = "${symbol.substring(1, symbol.length - 1)}"
        return if (mAlphaMap.containsKey(symString)) mAlphaMap[symString] else ""
    }

}
