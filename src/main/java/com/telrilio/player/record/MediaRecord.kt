/*
 * Holds a playback record for one media id, with num, position and a completion flag; records
 * compare and hash by mediaId alone.
 */
package com.telrilio.player.record

/**
 * 记录
 */
data class MediaRecord(
    var mediaId: String = "",
    var num: Int = 0,
    var position: Long = 0L,
    var isComplete: Boolean = false
) {
    /**
     * Every field but mediaId is ignored, so a HashSet or map key keeps one record per mediaId.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MediaRecord
        if (mediaId != other.mediaId) return false
        return true
    }

    override fun hashCode(): Int {
        return mediaId.hashCode()
    }
}
