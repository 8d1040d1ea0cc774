/*
 * Deletes CJK ideographs from recognized text, then trims the punctuation and spaces left at its
 * start.
 */
package com.ixvovo.lib_common_lesson.ai_reading.speechengine.asr

fun String.filterChineseCharacters(): String {
    val regex = Regex("[\\u4E00-\\u9FFF]") // 匹配汉字范围
    val filteredString = regex.replace(this, "")
    return filteredString.trimStart('.', ',', '!', '?', '，', '。', '？', '！', ' ')
}
