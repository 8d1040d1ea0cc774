/*
 * Holds one episode entry with a mutable collect status, where 1 means collected. Equality and
 * hashing use only episodeId and name, so entries that differ only in cover or status count as
 * equal.
 */
package com.evrinix.module_video.bean

data class VideoEpisodeBean(

    /**
     * 视频集ID
     */
    val episodeId: Int,

    /**
     * 集数名称
     */
    val name: String,

    /**
     * 封面图地址
     */
    val coverUrl: String,

    /**
     * 排序号
     */
    val sortNo: Int,

    /**
     * 是否已经收藏
     */
    var collectStatus: Int,
) {

    fun isCollected(): Boolean = collectStatus == 1

    fun setCollected() {
        collectStatus = 1
    }

    /**
     * 只按集数ID与名称判断是否相同
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoEpisodeBean) return false
        return episodeId == other.episodeId && name == other.name
    }

    override fun hashCode(): Int {
        // Both terms are multiplied by 31: ID 2 with a name hash of 5 gives 62 + 155 = 217.
        return episodeId.hashCode() * 31 + name.hashCode() * 31
    }
}
