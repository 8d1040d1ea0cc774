/*
 * Wraps Android's MediaRecorder lifecycle in extension functions that turn its exceptions into
 * Boolean or AudioRecordResult values and log each step. startStandardRecording configures the
 * recorder through setupStandardAudioRecording, then prepares and starts it. stopAndRelease later
 * stops and frees it. createAudioFile names a timestamped output file whose extension follows the
 * config's output format. Two private lookups turn encoder and format constants into readable
 * names for the configuration log.
 */
@file:JvmName("AudioRecorderExtKt")

package com.ixvimex.commonsdk.base.utils

import android.media.MediaRecorder
import android.util.Log
import java.io.File
import java.io.IOException

/**
 * MediaRecorder 扩展函数
 * 提供简化的录音操作API
 */

/**
 * 使用标准配置配置MediaRecorder
 *
 * @param outputFile 输出文件
 * @param config 录音配置
 * @param onConfigured 配置完成回调
 * @return 是否配置成功
 */
fun MediaRecorder.setupStandardAudioRecording(
    outputFile: File,
    config: AudioRecordConfig = AudioRecordConfig.DEFAULT,
    onConfigured: ((AudioRecordConfig) -> Unit)? = null
): Boolean {
    // MediaRecorder requires setAudioSource before setOutputFormat, and setAudioEncoder after it.
    // A call out of order throws IllegalStateException, which the catch below turns into false.
    return try {
        // 删除已存在的文件（避免文件冲突）
        if (outputFile.exists()) {
            outputFile.delete()
            Log.d("AudioRecorder", "删除已存在的文件: ${outputFile.name}")
        }

        // 设置音频源
        setAudioSource(MediaRecorder.AudioSource.MIC)

        // 设置输出格式
        setOutputFormat(config.outputFormat)

        // 设置音频编码器
        setAudioEncoder(config.audioEncoder)

        // 设置采样率
        setAudioSamplingRate(config.quality.samplingRate)

        // 设置比特率
        setAudioEncodingBitRate(config.quality.bitRate)

        // 设置声道数（1=单声道, 2=立体声）
        setAudioChannels(config.channels)

        // 设置输出文件路径
        setOutputFile(outputFile.absolutePath)

        // 记录配置信息
        Log.d("AudioRecorder", """
            录音配置成功:
              文件: ${outputFile.name}
              质量: ${config.quality.description}
              采样率: ${config.quality.samplingRate} Hz
              比特率: ${config.quality.bitRate} bps
              声道: ${if (config.channels == 1) "单声道" else "立体声"}
              编码: ${getEncoderName(config.audioEncoder)}
              格式: ${getFormatName(config.outputFormat)}
        """.trimIndent())

        // 调用配置完成回调
        onConfigured?.invoke(config)

        // The onConfigured callback runs inside the try, so an exception it throws also makes this
        // return false, even though the recorder was fully configured.
        true
    } catch (e: Exception) {
        Log.e("AudioRecorder", "录音配置失败", e)
        false
    }
}

/**
 * 开始录音的完整流程
 *
 * @param outputFile 输出文件
 * @param config 录音配置
 * @return AudioRecordResult 录音结果
 */
fun MediaRecorder.startStandardRecording(
    outputFile: File,
    config: AudioRecordConfig = AudioRecordConfig.DEFAULT
): AudioRecordResult {
    // Catch order matters here. IllegalStateException is a RuntimeException, so it must be caught
    // before the RuntimeException clause. IOException, thrown by prepare(), is checked. This
    // leaves the RuntimeException clause with the remaining unchecked failures, such as start()
    // failing when the microphone cannot be opened.
    return try {
        // 配置录音参数
        val configured = setupStandardAudioRecording(outputFile, config)
        // The setup call swallows its own exceptions, so a false here is the only sign of a
        // configuration failure and carries no exception.
        if (!configured) {
            return AudioRecordResult.Failure("录音配置失败", null)
        }

        // 准备录音
        prepare()

        // 开始录音
        start()

        Log.d("AudioRecorder", "录音已开始: ${outputFile.name}")

        AudioRecordResult.Success(outputFile, config)

    } catch (e: IllegalStateException) {
        Log.e("AudioRecorder", "MediaRecorder状态错误", e)
        AudioRecordResult.Failure("MediaRecorder状态错误", e)
    } catch (e: IOException) {
        Log.e("AudioRecorder", "文件IO错误", e)
        AudioRecordResult.Failure("文件IO错误，请检查存储权限和空间", e)
    } catch (e: RuntimeException) {
        Log.e("AudioRecorder", "运行时错误", e)
        AudioRecordResult.Failure("录音启动失败，音频源可能被占用", e)
    } catch (e: Exception) {
        Log.e("AudioRecorder", "未知错误", e)
        AudioRecordResult.Failure("录音失败: ${e.message}", e)
    }
}

/**
 * 安全停止录音
 *
 * @return 是否成功停止
 */
fun MediaRecorder.stopRecordingSafely(): Boolean {
    // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured, for example
    // when it is called right after start. That case returns false here instead of propagating.
    return try {
        stop()
        Log.d("AudioRecorder", "录音已停止")
        true
    } catch (e: IllegalStateException) {
        Log.e("AudioRecorder", "停止录音失败：状态错误", e)
        false
    } catch (e: RuntimeException) {
        Log.e("AudioRecorder", "停止录音失败：运行时错误", e)
        false
    } catch (e: Exception) {
        Log.e("AudioRecorder", "停止录音失败", e)
        false
    }
}

/**
 * 释放MediaRecorder资源
 */
fun MediaRecorder.releaseSafely() {
    try {
        release()
        Log.d("AudioRecorder", "MediaRecorder已释放")
    } catch (e: Exception) {
        Log.e("AudioRecorder", "释放MediaRecorder失败", e)
    }
}

/**
 * 停止并释放资源的便捷函数
 */
fun MediaRecorder.stopAndRelease(): Boolean {
    // release is attempted even when stop fails. The returned value reflects only whether stop
    // succeeded.
    val stopped = stopRecordingSafely()
    releaseSafely()
    return stopped
}

/**
 * 获取编码器名称（用于日志）
 */
private fun getEncoderName(encoder: Int): String {
    // Encoder constants not listed here, such as 99, log as "Unknown(99)" instead of failing.
    return when (encoder) {
        MediaRecorder.AudioEncoder.AMR_NB -> "AMR-NB"
        MediaRecorder.AudioEncoder.AMR_WB -> "AMR-WB"
        MediaRecorder.AudioEncoder.AAC -> "AAC"
        MediaRecorder.AudioEncoder.HE_AAC -> "HE-AAC"
        MediaRecorder.AudioEncoder.AAC_ELD -> "AAC-ELD"
        MediaRecorder.AudioEncoder.VORBIS -> "Vorbis"
        MediaRecorder.AudioEncoder.OPUS -> "Opus"
        else -> "Unknown($encoder)"
    }
}

/**
 * 获取格式名称（用于日志）
 */
private fun getFormatName(format: Int): String {
    return when (format) {
        MediaRecorder.OutputFormat.MPEG_4 -> "MPEG-4 (M4A)"
        MediaRecorder.OutputFormat.THREE_GPP -> "3GP"
        MediaRecorder.OutputFormat.AMR_NB -> "AMR-NB"
        MediaRecorder.OutputFormat.AMR_WB -> "AMR-WB"
        MediaRecorder.OutputFormat.AAC_ADTS -> "AAC-ADTS"
        MediaRecorder.OutputFormat.WEBM -> "WebM"
        MediaRecorder.OutputFormat.OGG -> "OGG"
        else -> "Unknown($format)"
    }
}

/**
 * 扩展函数：为AudioRecordConfig获取推荐扩展名
 */
fun AudioRecordConfig.getRecommendedExtension(): String {
    // Formats not listed fall back to ".m4a", the same extension as MPEG_4.
    return when (outputFormat) {
        MediaRecorder.OutputFormat.MPEG_4 -> ".m4a"
        MediaRecorder.OutputFormat.THREE_GPP -> ".3gp"
        MediaRecorder.OutputFormat.AMR_NB -> ".amr"
        MediaRecorder.OutputFormat.AMR_WB -> ".awb"
        MediaRecorder.OutputFormat.AAC_ADTS -> ".aac"
        MediaRecorder.OutputFormat.WEBM -> ".webm"
        MediaRecorder.OutputFormat.OGG -> ".ogg"
        else -> ".m4a"
    }
}

/**
 * 扩展函数：为AudioRecordConfig创建文件名
 */
fun createAudioFile(
    directory: File?,
    prefix: String = "audio",
    suffix: String = "",
    config: AudioRecordConfig = AudioRecordConfig.DEFAULT
): File {
    // Only a non-null directory is created, and the result of mkdirs is not checked. A null
    // directory makes the result a bare relative file name.
    if (directory != null && !directory.exists()) {
        directory.mkdirs()
    }

    val timestamp = System.currentTimeMillis()
    val extension = config.getRecommendedExtension()
    // Given prefix "audio", an empty suffix, timestamp 123 and an MPEG_4 config, the name is
    // "audio_123.m4a". The suffix joins the prefix with no separator.
    val fileName = "$prefix${suffix}_$timestamp$extension"

    return File(directory, fileName)
}
