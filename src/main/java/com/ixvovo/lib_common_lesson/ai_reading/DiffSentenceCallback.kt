/*
 * Tells the list diff how entries match: the same entry when timeStamp values are equal, unchanged
 * when content, showTranslation and isPlaying all agree.
 */
package com.ixvovo.lib_common_lesson.ai_reading

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback

class DiffSentenceCallback(newList: List<SentenceOfConversation>) :
    BaseQuickDiffCallback<SentenceOfConversation>(newList) {
    companion object {
        val KEY_PLAYING = "key_playing"
        val KEY_TRASLATING = "key_translating"
    }

    override fun areItemsTheSame(oldItem: SentenceOfConversation, newItem: SentenceOfConversation): Boolean {
        // 时间戳判断
        return oldItem.timeStamp == newItem.timeStamp
    }

    override fun areContentsTheSame(oldItem: SentenceOfConversation, newItem: SentenceOfConversation): Boolean {
        // 只比较类上显示的值即可
        return oldItem.content == newItem.content
                && oldItem.showTranslation == newItem.showTranslation
                && oldItem.isPlaying == newItem.isPlaying
    }

    override fun getChangePayload(oldItem: SentenceOfConversation, newItem: SentenceOfConversation): Any? {
        // Translation is checked first, so when showTranslation and isPlaying both change only
        // KEY_TRASLATING is returned; when neither changed the result is null.
        if (oldItem.showTranslation != newItem.showTranslation) {
            return KEY_TRASLATING
        }
        if (oldItem.isPlaying != newItem.isPlaying) {
            return KEY_PLAYING
        }
        return null
    }
}
