/*
 * Runs one recording session at a time around a MediaRecorder, tracking the recorder, the output
 * file and a recording flag. startRecording creates the file and a fresh recorder and starts it
 * through the MediaRecorder extensions. stopRecording, cancelRecording and release end the
 * session, and each ends with cleanup, which releases the recorder and clears both references.
 * Outcomes reach an optional RecordingListener as well as the return values.
 */
package com.ixvimex.commonsdk.base.utils

import android.content.Context
import android.media.MediaRecorder
import android.os.Environment
import android.util.Log
import java.io.File

/**
 * 音频录制助手类
 * 提供更高级的录音管理功能
 */
class AudioRecorderHelper(
    private val context: Context,
    private val config: AudioRecordConfig = AudioRecordConfig.VOICE
) {

    companion object {
        private const val TAG = "AudioRecorderHelper"
        private const val DEFAULT_DIRECTORY = "AudioRecords"
    }

    private var mediaRecorder: MediaRecorder? = null
    private var currentFile: File? = null
    /**
     * Set true only after a successful start and cleared by stop and cancel; cleanup leaves it
     * alone. It blocks a second start and tells stop, cancel and release whether a session exists.
     */
    private var isRecording = false
    private var listener: RecordingListener? = null

    /**
     * 录音状态监听器
     */
    interface RecordingListener {
        fun onRecordingStarted(file: File)
        /**
         * Receives null and false when stopping failed or the file is missing. cancelRecording
         * calls no listener method at all.
         */
        fun onRecordingStopped(file: File?, success: Boolean)
        fun onRecordingError(error: String, exception: Exception?)
    }

    fun setRecordingListener(listener: RecordingListener?) {
        this.listener = listener
    }

    /**
     * 开始录音
     *
     * @param fileName 文件名前缀
     * @param directory 保存目录（null使用默认目录）
     * @return 是否开始成功
     */
    @JvmOverloads
    fun startRecording(
        fileName: String = "audio_${System.currentTimeMillis()}",
        directory: File? = null
    ): Boolean {
        if (isRecording) {
            Log.w(TAG, "录音已在进行中")
            return false
        }

        return try {
            // 创建录音文件
            val recordDir = directory ?: getDefaultRecordDirectory()
            // fileName is only a prefix, and createAudioFile appends its own timestamp. With an
            // MPEG_4 config the default name therefore carries two timestamps, such as
            // "audio_100_101.m4a", while a fileName of "memo" gives "memo_101.m4a".
            currentFile = createAudioFile(recordDir, fileName, config = config)

            // 创建并配置MediaRecorder
            mediaRecorder = MediaRecorder()

            // 使用扩展函数进行标准化录音配置
            val result = mediaRecorder!!.startStandardRecording(currentFile!!, config)

            // Failure paths call cleanup to release the half-configured recorder. isRecording was
            // never set, so another start is possible right away.
            when (result) {
                is AudioRecordResult.Success -> {
                    isRecording = true
                    listener?.onRecordingStarted(result.file)
                    Log.d(TAG, "录音开始: ${result.file.name}")
                    true
                }
                is AudioRecordResult.Failure -> {
                    listener?.onRecordingError(result.error, result.exception)
                    Log.e(TAG, "录音失败: ${result.error}")
                    cleanup()
                    false
                }
                else -> {
                    listener?.onRecordingError("未知错误", null)
                    cleanup()
                    false
                }
            }

        } catch (e: Exception) {
            Log.e(TAG, "启动录音异常", e)
            listener?.onRecordingError("启动录音异常: ${e.message}", e)
            cleanup()
            false
        }
    }

    /**
     * 停止录音
     *
     * @return 录音文件，失败返回null
     */
    fun stopRecording(): File? {
        if (!isRecording) {
            Log.w(TAG, "当前没有正在进行的录音")
            return null
        }

        return try {
            // 使用扩展函数安全停止并释放资源
            val success = mediaRecorder?.stopAndRelease() ?: false

            isRecording = false

            val file = currentFile
            // The file is read before the finally block's cleanup nulls currentFile. It is
            // returned only if stop succeeded and the file exists on disk.
            if (success && file != null && file.exists()) {
                listener?.onRecordingStopped(file, true)
                Log.d(TAG, "录音停止: ${file.name}, 大小: ${file.length()} bytes")
                file
            } else {
                listener?.onRecordingStopped(null, false)
                Log.e(TAG, "录音停止失败或文件不存在")
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "停止录音异常", e)
            listener?.onRecordingError("停止录音异常: ${e.message}", e)
            null
        } finally {
            cleanup()
        }
    }

    /**
     * 取消录音（停止并删除文件）
     */
    fun cancelRecording() {
        if (!isRecording) {
            Log.w(TAG, "当前没有正在进行的录音")
            return
        }

        try {
            // 使用扩展函数安全停止并释放资源
            mediaRecorder?.stopAndRelease()

            isRecording = false

            // 删除录音文件
            val file = currentFile
            if (file != null && file.exists()) {
                file.delete()
                Log.d(TAG, "录音已取消，文件已删除: ${file.name}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "取消录音异常", e)
        } finally {
            cleanup()
        }
    }

    /**
     * 释放所有资源
     */
    fun release() {
        // An active session is stopped normally, so the listener gets onRecordingStopped and the
        // file is kept. The following cleanup then finds both references already null.
        if (isRecording) {
            stopRecording()
        }
        cleanup()
    }

    /**
     * 获取当前录音状态
     */
    fun isRecording(): Boolean = isRecording

    /**
     * 获取当前录音文件
     */
    fun getCurrentFile(): File? = currentFile

    private fun getDefaultRecordDirectory(): File {
        return File(
            context.getExternalFilesDir(Environment.DIRECTORY_MUSIC),
            DEFAULT_DIRECTORY
        ).apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    /**
     * Nulling mediaRecorder makes the next startRecording build a new instance. Nulling
     * currentFile makes getCurrentFile return null once any session ends.
     */
    private fun cleanup() {
        // 使用扩展函数安全释放资源
        mediaRecorder?.releaseSafely()
        mediaRecorder = null
        currentFile = null
    }
}
