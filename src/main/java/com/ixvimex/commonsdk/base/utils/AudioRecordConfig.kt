/*
 * Bundles an AudioQuality preset with a channel count and the MediaRecorder output format and
 * encoder constants. The companion object holds ready-made presets. Because this is a data class,
 * configs compare by value, and copy() can derive a variant from any preset.
 */
package com.ixvimex.commonsdk.base.utils

import android.media.MediaRecorder

/**
 * 录音配置数据类
 * @param quality 音频质量
 * @param channels 声道数（1=单声道，2=立体声）
 * @param outputFormat 输出格式
 * @param audioEncoder 音频编码器
 */
data class AudioRecordConfig(
    val quality: AudioQuality = AudioQuality.STANDARD,
    val channels: Int = 1,        // 1=单声道(节省空间)，2=立体声
    val outputFormat: Int = MediaRecorder.OutputFormat.MPEG_4,
    val audioEncoder: Int = MediaRecorder.AudioEncoder.AAC
) {
    /**
     * DEFAULT and VOICE hold identical values, so DEFAULT == VOICE is true. MUSIC uses stereo at
     * HIGH rates, and COMPACT uses mono at lower BALANCED rates.
     */
    companion object {
        /**
         * 默认配置 - 标准质量
         */
        val DEFAULT = AudioRecordConfig()

        /**
         * 语音录音配置 - 标准质量，单声道
         */
        val VOICE = AudioRecordConfig(
            quality = AudioQuality.STANDARD,
            channels = 1,
            outputFormat = MediaRecorder.OutputFormat.MPEG_4,
            audioEncoder = MediaRecorder.AudioEncoder.AAC
        )

        /**
         * 音乐录音配置 - 高质量
         */
        val MUSIC = AudioRecordConfig(
            quality = AudioQuality.HIGH,
            channels = 2,
            outputFormat = MediaRecorder.OutputFormat.MPEG_4,
            audioEncoder = MediaRecorder.AudioEncoder.AAC
        )

        /**
         * 压缩配置 - 平衡质量，单声道（用于长时间录音）
         */
        val COMPACT = AudioRecordConfig(
            quality = AudioQuality.BALANCED,
            channels = 1,
            outputFormat = MediaRecorder.OutputFormat.MPEG_4,
            audioEncoder = MediaRecorder.AudioEncoder.AAC
        )
    }
}
