/*
 * Recording outcome: Success carries the file and its config, and Failure carries a message and an
 * optional exception.
 */
package com.ixvimex.commonsdk.base.utils

import java.io.File

/**
 * 录音结果
 */
sealed class AudioRecordResult {
    data class Success(val file: File, val config: AudioRecordConfig) : AudioRecordResult()
    data class Failure(val error: String, val exception: Exception? = null) : AudioRecordResult()
}
