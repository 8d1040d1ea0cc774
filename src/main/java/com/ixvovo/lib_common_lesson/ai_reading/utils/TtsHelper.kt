/*
 * Wraps a native text-to-speech engine so callers can speak a string and control its playback.
 * initialize copies the model assets, builds the player, and then registers one engine callback
 * that handles every engine event. A start event opens a per-task PCM dump file and starts the
 * player. Audio chunks go to the player and are appended to that file, and end, cancel or error
 * events close it, with errors also reported through the result callback. speak, pause, resume and
 * cancel drive the engine and the player together, while the shared playing flag follows the
 * player's own start and over callbacks.
 */
package com.ixvovo.lib_common_lesson.ai_reading.utils

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONException
import com.alibaba.idst.nui.CommonUtils
import com.alibaba.idst.nui.Constants
import com.alibaba.idst.nui.INativeTtsCallback
import com.alibaba.idst.nui.NativeNui
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * Singleton around one NativeNui TTS engine and one AudioPlayer. Call initialize first:
 * mAudioTrack is lateinit, so pause, resume, cancel or isPlaying before it throws.
 */
object TtsHelper {

    private lateinit var mAudioTrack: AudioPlayer

    private const val FONT_NAME = "siqi"
    private const val ENCODE_TYPE = "pcm"
    private const val IS_SAVE_WAV = true
    /**
     * Replaced at each start event, written by the data callback while IS_SAVE_WAV is true, and
     * closed on end, cancel or error.
     */
    private var outputFile: OutputStream? = null

    private val ttsInstance = NativeNui(Constants.ModeType.MODE_TTS)
    private var mLastText = ""
    private const val TAG = "TtsHelper"
    var playOverCallback: (() -> Unit)? = null
    /**
     * Set true in playStart and false in playOver, so it tracks the player's callbacks rather than
     * the engine's events.
     */
    private var playing = false
    /**
     * Set only when tts_initialize returns 0 and cleared by release; speak does nothing while it
     * is false.
     */
    private var mInit = false
    private var mResultCallback: IResultCallback? = null

    fun setResultCallback(callback: IResultCallback?){
        mResultCallback = callback
    }

    interface IResultCallback {
        fun onTtsError(error: String)
    }

    /**
     * If the assets cannot be copied, this returns before the player is built or the callback is
     * stored, leaving mInit false. Otherwise the callback argument replaces any value set earlier
     * through setResultCallback, including with null.
     */
    fun initialize(context: Context, callback: IResultCallback?=null) {
        val modeFullPath = CommonUtils.getModelPath(context)
        if (!CommonUtils.copyAssetsData(context)) {
            Log.i(TAG, "copy assets failed")
            return
        }else{
            Log.i(TAG, "copy assets data done")
        }
        mResultCallback = callback
        mAudioTrack = AudioPlayer(object : AudioPlayerCallback {
            override fun playStart() {
                Log.i(TAG, "start play")
                playing = true
                mAudioTrack.isFinishSend(true)

            }

            override fun playOver() {
                Log.i(TAG, "play over isPlaying=" + playing + " mAudioTrack.isPlaying=" + mAudioTrack.isPlaying)
                playing = false
                playOverCallback?.invoke()
            }

            override fun playSoundLevel(level: Int) {

            }
        })
        // The engine is handed the JSON ticket from getTicket, which includes the model path as
        // its workspace; ret 0 means success.
        var ret = ttsInstance.tts_initialize(object : INativeTtsCallback {
            override fun onTtsEventCallback(event: INativeTtsCallback.TtsEvent, task_id: String, ret_code: Int) {
                Log.i(TAG, "tts event:$event" + " task id " + task_id + " ret "+ret_code)
                if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_START) {
                    // dump the synthesized audio into a fresh directory under the cache dir
                    try {
                        // The millisecond timestamp gives each start event its own directory, so
                        // repeated task ids do not append to an earlier dump.
                        val dir = context.cacheDir.absolutePath + "/debug_" + System.currentTimeMillis() + ""
                        Utils.createDir(dir)
                        outputFile = FileOutputStream("$dir/" + FONT_NAME + "_" + task_id + "." + ENCODE_TYPE, true)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    mAudioTrack.play()
                    Log.i(TAG, "start play")
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_END ||
                        event == INativeTtsCallback.TtsEvent.TTS_EVENT_CANCEL ||
                        event == INativeTtsCallback.TtsEvent.TTS_EVENT_ERROR) {
                    Log.i(TAG, "play end")
                    mAudioTrack.isFinishSend(true)
                    try {
                        outputFile?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // End and cancel only close the dump; just the error event turns the code into
                    // a message, using the "error" kind, whereas initialization failures use
                    // "init".
                    if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_ERROR) {
                        Log.e(TAG, "错误码:" + ret_code
                                + " 错误信息:" + ttsInstance.getparamTts("error_msg")
                                + ", getMsgWithErrorCode=" + Utils.getMsgWithErrorCode(ret_code, "error"))
                        mResultCallback?.onTtsError(Utils.getMsgWithErrorCode(ret_code, "error"))
                    }
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_PAUSE) {
                    mAudioTrack.pause()
                    Log.i(TAG, "play pause")
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_RESUME) {
                    mAudioTrack.play()
                }
            }

            override fun onTtsDataCallback(info: String, info_len: Int, data: ByteArray) {
                // The info string is only logged here and never reaches the player.
                if (info.isNotEmpty()) {
                    Log.i(TAG, "info: $info")
                }
                // Empty chunks are skipped, so neither the player nor the dump file receives
                // zero-length writes.
                if (data.isNotEmpty()) {
                    mAudioTrack.setAudioData(data)
                    Log.i(TAG, "write:" + data.size)
                    try {
                        if (IS_SAVE_WAV) {
                            outputFile?.write(data)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onTtsVolCallback(vol: Int) {
                Log.i(TAG, "tts vol $vol")
            }
        }, getTicket(modeFullPath), Constants.LogLevel.LOG_LEVEL_VERBOSE, false)
        if (ret != 0) {
            Log.i(TAG, "create failed")
        }
        // Parameters are applied even when initialization failed. The engine and the player are
        // both set to 16000 so the PCM the engine produces is played at the rate it was made.
        ttsInstance.setparamTts("font_name", FONT_NAME)
        ttsInstance.setparamTts("sample_rate", "16000")
        mAudioTrack.setSampleRate(16000)
        ttsInstance.setparamTts("enable_subtitle", "1")
        Log.i(TAG, "initialize: result = " + ret + " end(0成功，非0失败)")
        if (ret == 0) {
            mInit = true
        } else {
            Log.i(TAG, "初始化失败: " + Utils.getMsgWithErrorCode(ret, "init"))
        }
    }

    /**
     * Takes the JSON from Auth and adds the connection, workspace and mode fields. A missing token
     * is only logged, and a JSONException leaves the result as an empty string.
     */
    private fun getTicket(workpath: String): String {
        var strResult = ""

        try {
            var jo = Auth.getTicket(Auth.GetTicketMethod.GET_ACCESS_IN_CLIENT_FOR_MIXED_FEATURES)
            if (!jo.containsKey("token")) {
                Log.e(TAG, "Cannot get token!!!")
            }

            jo["device_id"] = "empty_device_id"
            jo["url"] = "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1"

            jo["workspace"] = workpath

            jo["mode_type"] = "2"
            strResult = jo.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // the ticket carries the access token, so only its size is logged
        Log.i(TAG, "UserContext length:" + strResult.length)
        return strResult
    }

    fun release() {
        // The guard is needed because initialize can return before the player is assigned; the
        // engine is released either way.
        if (::mAudioTrack.isInitialized) {
            mAudioTrack.stop()
            mAudioTrack.releaseAudioTrack()
        }
        ttsInstance.tts_release()
        mInit = false
    }

    fun speak(ttsText: String) {
        Log.i(TAG, "start play tts: [$ttsText]")
        if (!mInit) {
            Log.e(TAG, "tts not init!!!!!!!!")
            return
        }
        mLastText = ttsText
        // The threshold uses the engine's own UTF-8 character count. For example, a count of 301
        // selects tts_version 1, while 300 or fewer selects 0.
        val chars = ttsInstance.getUtf8CharsNum(ttsText)
        Log.i(TAG, "chars:" + chars + " of text:" + ttsText)
        if (chars > 300) {
            Log.w(TAG, "text exceed 300 chars.")
            ttsInstance.setparamTts("tts_version", "1")
        } else {
            ttsInstance.setparamTts("tts_version", "0")
        }
        ttsInstance.startTts("1", "", ttsText)
    }

    fun pause() {
        Log.i(TAG, "pause tts")
        // The engine is paused first and the player directly afterwards. The engine's pause event
        // also pauses the player, so the player may receive pause twice.
        ttsInstance.pauseTts()
        mAudioTrack.pause()
    }

    fun resume() {
        Log.i(TAG, "resume tts")
        ttsInstance.resumeTts()
        mAudioTrack.play()
    }

    fun cancel() {
        Log.i(TAG, "cancel tts")
        // The engine's cancel event closes the dump file through the event callback, while the
        // player is stopped directly here.
        ttsInstance.cancelTts("")
        mAudioTrack.stop()
    }

    fun isPlaying(): Boolean {
        // Both the callback-driven flag and the player's own state must be true, so this reads
        // false once playOver has fired even if the player still reports playing.
        return playing && mAudioTrack.isPlaying
    }
}
