/*
 * Serializable model of one test question. answerString returns either description or answerOne,
 * depending on a private selector that the two setters switch. answerAudioUrl reads the url of the
 * first answer file. BackgroundFileBean joins host and url into a full address.
 */
package com.evrinix.module_write.readwrite.bean

import java.io.Serializable

/**
 * 测试题
 */
data class ExamBean(
    val id: Int,
    val answerList: List<AnswerContentBean>?,
    val answerOne: String?,
    val backgroundFile: BackgroundFileBean?,
    val description: String,
    val subjectContent: List<ContentBean>?,
    val subjectOne: String?,
    val subjectTwo: String?,
    val subjectThree: String?,
    val subjectFour: String?,
    val titleContent: ContentBean?,
    val type: String
) : Serializable {
    companion object {
        private const val ANSWER_FILED_DESCRIPTION = "description"
        private const val ANSWER_FILED_ANSWER_ONE = "answerOne"
    }

    var needShowSeekbar = false

    /**
     * Starts as description, so answerString returns description until setAnswerFiledAnswerOne is
     * called.
     */
    private var answerFiled = ANSWER_FILED_DESCRIPTION

    fun setAnswerFiledAnswerOne() {
        answerFiled = ANSWER_FILED_ANSWER_ONE
    }

    fun setAnswerFiledDescription() {
        answerFiled = ANSWER_FILED_DESCRIPTION
    }

    val answerString: String
        get() {
            return if (ANSWER_FILED_ANSWER_ONE == answerFiled) {
                answerOne
            } else {
                description
            } ?: ""
        }

    val answerAudioUrl: String
        get() {
            // A null or empty answerList gives an empty string.
            return answerList?.getOrNull(0)?.url ?: ""
        }

    data class ContentBean(
        val fileId: Int,
        val url: String
    ) : Serializable

    data class AnswerContentBean(
        val description: String?,
        val fileId: Int?,
        val url: String?
    ) : Serializable

    data class BackgroundFileBean(
        val host: String,
        val url: String
    ) : Serializable {
        val assembledUrl: String
            get() {
                return if (host.startsWith("http")) {
                    "$host$url"
                } else {
                    "http://$host$url"
                }
            }
    }
}
