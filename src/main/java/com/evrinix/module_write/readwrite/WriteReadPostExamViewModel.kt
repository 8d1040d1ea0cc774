/*
 * Stores one voice result per question id, so a later push for an id replaces the earlier one;
 * results come back in the order each id was first pushed.
 */
package com.evrinix.module_write.readwrite

import androidx.lifecycle.ViewModel
import com.evrinix.module_write.readwrite.bean.VoiceResultBean

class WriteReadPostExamViewModel : ViewModel() {

    private val mVoiceAnswers = mutableMapOf<Int, VoiceResultBean>()

    fun push(questionId: Int, voiceResultBean: VoiceResultBean?) {
        // A null result is ignored, keeping any answer already stored for that id.
        voiceResultBean?:return
        mVoiceAnswers[questionId] = voiceResultBean
    }

    fun getVoiceResults(): List<VoiceResultBean> = mVoiceAnswers.map { it.value }.toList()

    fun clearAnswers() {
        mVoiceAnswers.clear()
    }
}
