/*
 * Wraps a single speech recognition session on the NativeNui engine and reports the outcome to one
 * IResultCallback. initialize() checks the microphone permission, copies the model assets, creates
 * a 16 kHz mono PCM AudioRecord and registers this object as the engine's callback. startDialog()
 * pushes the recognition config and starts a dialog. The engine then drives the recorder through
 * onNuiAudioStateChanged(), pulls PCM through onNuiNeedAudioData() and reports results and errors
 * through onNuiEventCallback(). The audio callbacks rely on initialize() having created the
 * recorder before a dialog starts, and release() tears down both the recorder and the engine.
 */
package com.ixvovo.lib_common_lesson.ai_reading.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.alibaba.idst.nui.AsrResult
import com.alibaba.idst.nui.CommonUtils
import com.alibaba.idst.nui.Constants
import com.alibaba.idst.nui.INativeNuiCallback
import com.alibaba.idst.nui.KwsResult
import com.alibaba.idst.nui.NativeNui
import java.util.concurrent.atomic.AtomicBoolean

object NlsHelper : INativeNuiCallback {
    private const val TAG = "NlsHelper"

    private const val SAMPLE_RATE = 16000
    /**
     * 16000 samples/s × 20 ms × 2 bytes per 16-bit sample / 1000 = 640 bytes per frame.
     */
    private const val WAVE_FRAM_SIZE = SAMPLE_RATE * 20 * 2 / 1000 // 20ms audio for a unit

    private var mInit = false
    /**
     * Only assigned once initialize() passes the permission and asset checks; the audio callbacks
     * read it and need that to have happened, while release() checks for it first.
     */
    private lateinit var mAudioRecorder: AudioRecord
    private val nuiInstance = NativeNui()
    private val vadMode = AtomicBoolean(false)
    private var mResultCallback: IResultCallback? = null

    @SuppressLint("MissingPermission")
    fun initialize(context: Context, callback: IResultCallback? = null) {
        // Without RECORD_AUDIO it shows a toast and returns before anything is created, so mInit
        // stays false and the recorder stays unassigned.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Toast.makeText(context, "未打开麦克风权限，无法对话", Toast.LENGTH_SHORT).show()
            return
        }
        val workPath = CommonUtils.getModelPath(context)
        // The timestamp suffix gives each call to initialize() its own debug directory.
        val debugPath = context.cacheDir.absolutePath + "/debug_" + System.currentTimeMillis()
        Utils.createDir(debugPath)
        Log.i(TAG, "use workspace: $workPath, debugPath: $debugPath")
        // A failed asset copy also returns before the callback and recorder are assigned, so a
        // later dialog would hit the unassigned recorder in the audio callbacks.
        if (CommonUtils.copyAssetsData(context)) Log.i(TAG, "copy assets data done")
        else {
            Log.i(TAG, "copy assets failed")
            return
        }
        mResultCallback = callback
        // The buffer holds four frames: 640 × 4 = 2560 bytes, or 80 ms of audio.
        mAudioRecorder = AudioRecord(
            MediaRecorder.AudioSource.DEFAULT,
            SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            WAVE_FRAM_SIZE * 4
        )
        // Passing this registers the object as the engine's callback, so every event and audio
        // request below is routed back here.
        val ret = nuiInstance.initialize(
            this,
            genInitParams(workPath, debugPath),
            Constants.LogLevel.LOG_LEVEL_VERBOSE,
            false
        )
        Log.i(TAG, "initialize: result = $ret end(0成功，非0失败)")
        if (ret == 0) {
            mInit = true
        } else {
            Log.i(TAG, "初始化失败: " + Utils.getMsgWithErrorCode(ret, "init"))
        }
    }

    fun setResultCallback(callback: IResultCallback?) {
        mResultCallback = callback
    }

    /**
     * isInitialized guards the case where initialize() returned early and the recorder was never
     * created; the engine is released in either case.
     */
    fun release() {
        if (::mAudioRecorder.isInitialized) {
            mAudioRecorder.stop()
            mAudioRecorder.release()
        }
        nuiInstance.release()
        mInit = false
    }

    fun startDialog() {
        val type = Constants.VadMode.TYPE_P2T
        // The recognition config is set before startDialog so that it applies to this dialog.
        nuiInstance.setParams(genParams())
        val ret = nuiInstance.startDialog(type, genDialogParams())
        if (ret != 0) {
            Log.i(TAG, "startDialog success: " + Utils.getMsgWithErrorCode(ret, "start"))
        }
    }

    fun stopDialog() {
        val ret = nuiInstance.stopDialog()
        Log.i(TAG, "stopDialog $ret end(0成功，非0失败)")
    }

    fun cancelDialog() {
        val ret = nuiInstance.cancelDialog()
        Log.i(TAG, "cancelDialog $ret end(0成功，非0失败)")
    }

    private fun genInitParams(workPath: String, debugPath: String): String {
        var str = ""
        try {
            // A missing token is only logged; the params are still built and sent.
            val mc = Auth.getTicket(Auth.GetTicketMethod.GET_ACCESS_IN_CLIENT_FOR_MIXED_FEATURES)
            if (!mc.containsKey("token")) {
                Log.e(TAG, "Cannot get token!!!");
            }
            mc["device_id"] = Utils.getDeviceId()
            mc["url"] = "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1"
            mc["workspace"] = workPath
            // Must match SAMPLE_RATE, the rate the recorder captures at.
            mc["sample_rate"] = "16000"
            mc["format"] = "opus"// 若采用opus格式上传，需要设置为"opus"
            mc["debug_path"] = debugPath
            mc["service_mode"] = "4"
            str = mc.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i(TAG, "InsideUserContext:$str")
        return str
    }

    private fun genParams(): String {
        var sdsParams = ""
        try {
            // Intermediate results are always requested; the silence limits are added only while
            // vadMode is true.
            val nlsConfig = JSONObject()
            nlsConfig["enable_intermediate_result"] = true
            if (vadMode.get()) { // vad模式可以配置无效語音等超時
                nlsConfig["enable_voice_detection"] = true
                nlsConfig["max_start_silence"] = 10000
                nlsConfig["max_end_silence"] = 800
            }
            val apiParams = JSONObject()
            apiParams["nls_config"] = nlsConfig
            // The result nests nls_config inside the outer object next to service_type.
            apiParams["service_type"] = 0
            sdsParams = apiParams.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        var result = sdsParams
        return result
    }

    private fun genDialogParams(): String {
        var params = ""
        try {
            val dialog_params = JSONObject()
            // Serializes an object with no entries, so the dialog starts with no extra parameters.
            params = dialog_params.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i(TAG, "dialog params: $params")
        return params
    }

    interface IResultCallback {
        fun onNlsResult(result: String)

        fun onNlsError(error: String)

        fun onVadStart()

        fun onVadEnd()
    }

    override fun onNuiEventCallback(
        event: Constants.NuiEvent, resultCode: Int, arg2: Int, kwsResult: KwsResult?,
        asrResult: AsrResult?
    ) {
        Log.i(
            TAG,
            "event=" + event + " resultCode=" + resultCode + ", asrResult=" + asrResult?.asrResult
        )
        // Only ASR results, ASR and microphone errors, and VAD start and end reach the callback;
        // other events are just logged above.
        when (event) {
            Constants.NuiEvent.EVENT_ASR_RESULT -> {
                Log.i(TAG, "EVENT_ASR_RESULT")
                // isNullOrBlank on the safe call also covers a null asrResult, which is why the !!
                // below cannot fail.
                if (asrResult?.asrResult.isNullOrBlank()) {
                    mResultCallback?.onNlsError("未识别到语音!")
                } else {
                    try {
                        // The text must be JSON with payload.result. If payload is missing,
                        // getJSONObject returns null, and the catch turns the resulting exception
                        // into an onNlsError message.
                        val jsonObject = JSONObject.parseObject(asrResult!!.asrResult)
                        val payload = jsonObject.getJSONObject("payload")
                        val result = payload.getString("result")
                        if (result.isNullOrBlank()) {
                            mResultCallback?.onNlsError("未识别到语音~")
                        } else {
                            mResultCallback?.onNlsResult(result)
                        }
                    } catch (e: Exception) {
                        mResultCallback?.onNlsError("解析语音结果失败: ${e.message}")
                    }
                }
            }
            Constants.NuiEvent.EVENT_ASR_ERROR -> {
                val msg = Utils.getMsgWithErrorCode(resultCode, "start")
                Log.i(TAG, "EVENT_ASR_ERROR: $msg")
                mResultCallback?.onNlsError(msg)
            }
            Constants.NuiEvent.EVENT_MIC_ERROR -> {
                val msg = Utils.getMsgWithErrorCode(resultCode, "start")
                Log.i(TAG, "EVENT_MIC_ERROR: $msg")
                mResultCallback?.onNlsError(msg)
            }
            // VAD events are forwarded without any data.
            Constants.NuiEvent.EVENT_VAD_START -> mResultCallback?.onVadStart()
            Constants.NuiEvent.EVENT_VAD_END -> mResultCallback?.onVadEnd()
            else -> {
            }
        }
    }

    override fun onNuiAudioRMSChanged(value: Float) {
    }

    override fun onNuiVprEventCallback(event: Constants.NuiVprEvent) {
        Log.i(TAG, "onNuiVprEventCallback event $event")
    }

    /**
     * The engine pulls recorded PCM here. read() returns the byte count or a negative error code,
     * and -1 is returned when the recorder is not initialized.
     */
    override fun onNuiNeedAudioData(buffer: ByteArray, len: Int): Int {
        return if (mAudioRecorder.state != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "audio recorder not init")
            -1
        } else mAudioRecorder.read(buffer, 0, len)
    }

    /**
     * The engine controls the recorder's lifecycle: OPEN starts capture, PAUSE stops it, and CLOSE
     * releases it.
     */
    override fun onNuiAudioStateChanged(state: Constants.AudioState) {
        Log.i(TAG, "onNuiAudioStateChanged")
        if (state == Constants.AudioState.STATE_OPEN) {
            Log.i(TAG, "audio recorder start")
            mAudioRecorder.startRecording()
            Log.i(TAG, "audio recorder start done")
        } else if (state == Constants.AudioState.STATE_CLOSE) {
            Log.i(TAG, "audio recorder close")
            mAudioRecorder.release()
        } else if (state == Constants.AudioState.STATE_PAUSE) {
            Log.i(TAG, "audio recorder pause")
            mAudioRecorder.stop()
        }
    }
}
