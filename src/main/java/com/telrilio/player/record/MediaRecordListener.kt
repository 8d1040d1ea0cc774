/*
 * Declares one callback that receives a Media together with its MediaRecord.
 */
package com.telrilio.player.record

import com.telrilio.player.Media

/**
 * 说明：播放记录监听
 */
interface MediaRecordListener {
    fun onSaveMediaRecord(media: Media, record: MediaRecord)
}
