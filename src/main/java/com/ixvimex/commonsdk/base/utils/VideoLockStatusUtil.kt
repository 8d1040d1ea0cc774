/*
 * Stores a video lock flag under one MmkvUtil key. When nothing has been stored, a read returns
 * true, meaning locked.
 */
package com.ixvimex.commonsdk.base.utils

object VideoLockStatusUtil {

    private const val KEY_VIDEO_LOCK_STATUS = "video_lock_status"

    @JvmStatic
    fun getVideoLockStatus(): Boolean {
        return MmkvUtil.getBoolean(KEY_VIDEO_LOCK_STATUS, true)
    }

    @JvmStatic
    fun setVideoLockStatus(locked: Boolean) {
        MmkvUtil.put(KEY_VIDEO_LOCK_STATUS, locked, true)
    }
}
