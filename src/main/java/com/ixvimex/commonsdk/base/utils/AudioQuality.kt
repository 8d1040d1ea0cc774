package com.ixvimex.commonsdk.base.utils

/**
 * 音频质量枚举
 */
enum class AudioQuality(
    val samplingRate: Int,    // 采样率 (Hz)
    val bitRate: Int,        // 比特率 (bps)
    val description: String  // 描述
) {
    /**
     * 低质量 - 适合语音对讲、电话录音
     * 文件小，适合长时间录音
     */
    LOW(
        samplingRate = 16000,
        bitRate = 32000,
        description = "低质量（对讲）"
    ),

    /**
     * 标准质量 - 适合普通语音、备忘录
     * 平衡质量和大小（推荐）
     */
    STANDARD(
        samplingRate = 44100,
        bitRate = 128000,
        description = "标准质量（推荐）"
    ),

    /**
     * 高质量 - 适合音乐、重要录音
     * 音质更好，文件更大
     */
    HIGH(
        samplingRate = 48000,
        bitRate = 192000,
        description = "高质量（音乐）"
    ),

    /**
     * 平衡质量 - 音质和文件大小平衡
     */
    BALANCED(
        samplingRate = 22050,
        bitRate = 64000,
        description = "平衡质量"
    )
}
