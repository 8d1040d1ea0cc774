/*
 * Request body carrying one or more episode ids.
 */
package com.evrinix.module_video.bean

data class VideoCollectBean(
    val episodeIdList: IntArray
) {
    /**
     * Wraps a single id in a one-element array.
     */
    constructor(episodeId: Int) : this(intArrayOf(episodeId))

    /**
     * Compares array contents, because arrays otherwise compare by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VideoCollectBean

        if (!episodeIdList.contentEquals(other.episodeIdList)) return false

        return true
    }

    override fun hashCode(): Int {
        return episodeIdList.contentHashCode()
    }
}
