/*
 * Holds one line of a conversation, either the user's or the robot's, as an entry for a multi-type
 * list adapter. getItemType maps isUser to the matching SentenceOwnerType constant, which the
 * adapter uses as the view type. The mutable fields carry display state that can change after
 * creation: the translation and whether it shows, playback, duration and a picture. ofUser and
 * ofRobot stamp each new entry with the current clock.
 */
package com.ixvovo.lib_common_lesson.ai_reading

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SentenceOfConversation(
    val timeStamp: Int,
    val content: String,
    val isUser: Boolean,
    var translation: String? = null,
    var showTranslation: Boolean = false,
    var isPlaying: Boolean = false,
    var duration: Int = 0,
    var picUrl: String? = null,
    var picIndex: Int = 0,
) : MultiItemEntity {

    /**
     * Splits duration into hours, minutes and seconds: 3725 gives 01:02:05, 65 gives 01:05, and 0
     * gives an empty string.
     */
    fun displayTimeFriendly(): String = duration.run {
        val hours: Int = this / 3600
        val minutes: Int = this % 3600 / 60
        val seconds: Int = this % 60
        when {
            hours > 0 -> String.format("%02d:%02d:%02d", hours, minutes, seconds)
            minutes > 0 || seconds > 0 -> String.format("%02d:%02d", minutes, seconds)
            else -> ""
        }
    }

    /**
     * 返回对应类型item的type
     */
    override fun getItemType(): Int = if (isUser) SentenceOwnerType.USER else SentenceOwnerType.ROBOT

    companion object {
        /**
         * User entries keep picIndex at 0, and only robot entries set it.
         */
        fun ofUser(
            content: String,
            picUrl: String? = null
        ): SentenceOfConversation =
            SentenceOfConversation(System.currentTimeMillis().toInt(), content, true, picUrl = picUrl)

        fun ofRobot(
            content: String,
            picUrl: String?,
            picIndex: Int
        ): SentenceOfConversation =
            SentenceOfConversation(
                System.currentTimeMillis().toInt(),
                content,
                false,
                picUrl = picUrl,
                picIndex = picIndex
            )
    }
}
