/*
 * Holds a single AudioRecorderHelper built from the application context and forwards start, stop,
 * cancel and status calls to it. init must run first, and release drops the helper so that init is
 * needed again.
 */
package com.ixvimex.commonsdk.base.utils

import android.content.Context
import android.util.Log
import java.io.File

object SimpleAudioRecorder {

    private const val TAG = "SimpleAudioRecorder"

    private var helper: AudioRecorderHelper? = null

    @JvmStatic
    fun init(context: Context, config: AudioRecordConfig = AudioRecordConfig.VOICE) {
        helper = AudioRecorderHelper(context.applicationContext, config)
    }

    @JvmStatic
    @JvmOverloads
    fun start(fileName: String = "audio_" + System.currentTimeMillis()): Boolean {
        // Without init, start logs an error and returns false, stop returns null and isRecording
        // returns false.
        return if (helper != null) {
            helper!!.startRecording(fileName)
        } else {
            Log.e(TAG, "请先调用 init() 初始化")
            false
        }
    }

    @JvmStatic
    fun stop(): File? = helper?.stopRecording()

    @JvmStatic
    fun cancel() {
        helper?.cancelRecording()
    }

    @JvmStatic
    fun isRecording(): Boolean = helper?.isRecording() ?: false

    @JvmStatic
    fun release() {
        helper?.release()
        helper = null
    }
}
