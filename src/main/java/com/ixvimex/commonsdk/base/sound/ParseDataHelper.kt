/*
 * Turns speech-evaluation JSON into score models and renders per-word results as colored text.
 * parseResult4Normal fills a BaseResultModel according to evalType. parseResult4Real deserializes
 * the result field with Gson. Both parsers catch every exception and print it, so a malformed
 * response gives a partly filled model or null rather than throwing. Two string helpers strip or
 * convert punctuation.
 */
package com.ixvimex.commonsdk.base.sound

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.google.gson.Gson
import com.telrilio.parent.module.exercise.sound.bean.RealtimeResultEntity
import com.ixvimex.commonsdk.base.sound.bean.BaseResultModel
import com.ixvimex.commonsdk.base.sound.util.JsonUtils

import org.json.JSONObject

/**
 * 解析评测引擎返回的json数据
 */
fun parseResult4Normal(result: JSONObject, evalType: Int?): BaseResultModel {
    // Always returned, including when result is missing, evalType is null or unmatched, or parsing
    // fails partway; fields set before a failure keep their values.
    val model = BaseResultModel()
    try {
        if (result.has("result")) {
            model.originText = JsonUtils.getString(result, "refText")

            when (evalType) {
                1 -> {
                    // 单词
                    model.audioUrl = JsonUtils.getString(result, "audioUrl")
                    // The curly apostrophe is normalized the same way as each word's char below,
                    // so the reference text and the per-word text agree.
                    model.originText = model.originText.replace("’", "'")
                    val single = JsonUtils.getJsonObject(result, "result")
                    if (single != null) {
                        model.score = JsonUtils.getDouble(single, "overall")
                        model.pronounce = JsonUtils.getDouble(single, "pron")
                        model.fluency = JsonUtils.getJsonObject(single, "fluency").getDouble("overall")
                        val sentence = JsonUtils.getJsonArray(single, "details")
                        val wordCount = sentence.length()
                        // One SingleResultModel is added per details entry, for example char
                        // "Hello," with score 85 becomes ("Hello", 85.0).
                        for (i in 0 until wordCount) {
                            val word = sentence.getJSONObject(i)
                            val content = JsonUtils.getString(word, "char")
                                .replace(".", "")
                                .replace(",", "")
                                .replace("’", "'")
                            model.scores.add(
                                BaseResultModel.SingleResultModel(content, JsonUtils.getDouble(word, "score"))
                            )
                        }
                    }
                }
                2 -> {
                    // 句子
                    val sen = result.optJSONObject("result")
                    if(sen != null){
                        // getDouble throws when overall is absent; the catch below then leaves the
                        // score unset.
                        model.score = sen.getDouble("overall")
                    }
                }
                3 -> {
                    val single = JsonUtils.getJsonObject(result, "result")
                    if(single != null){
                        model.score = JsonUtils.getDouble(single, "overall")
                    }
                }
            }


        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return model
}

fun parseResult4Real(result: JSONObject): RealtimeResultEntity? {
    try {
        if (result.has("result")) {
            // The result value is read as a string and parsed again, so it must hold the whole
            // realtime entity as JSON; a parse failure is caught and gives null.
            return Gson().fromJson(
                JsonUtils.getString(result, "result"),
                RealtimeResultEntity::class.java
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * 过滤所有标点符号工具方法
 * @param s
 * @return
 */
fun filterAllPunctuation(s: String): String {
    // Every character in the class is removed, including all ASCII letters and the space, but not
    // digits, so "Hi, 你好1！" becomes "你好1".
    return s.replace(
        "[`qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM~!@#\$%^&*()+=|{}':;\',\\[\\].<>/?~！@#￥%…… &amp;*（）——+|{}【】‘；：”“’。，、？|-]".toRegex(),
        ""
    )
}

/**
 * 把中文标点符号转化成英文标点符号
 */
fun replaceChinesePunctuationToEnglish(str: String): String {
    // Shadows the parameter so it can be reassigned in the loop.
    var str = str
    if (!TextUtils.isEmpty(str)) {
        val chinesePunctuations = arrayOf("！", "，", "。", "；" ,"~","《", "》", "（", "）", "？", "”",
            "｛","｝","“", "：", "【", "】", "”","‘", "’")
        // Index-aligned with chinesePunctuations, for example "（你好？）" becomes "(你好?)".
        val punctuations = arrayOf("!", ",", ".", ";","~", "<", ">", "\\(", "\\)", "\\?",  "\"",
            "\\{", "}", "\"", ":", "\\{", "}", "\"", "'", "'")
        var i = 0
        while (i < chinesePunctuations.size) {
            // Each Chinese mark is used as a regex pattern, and each replacement follows regex
            // replacement escaping, so "\\(" inserts a plain "(".
            str = str.replace(chinesePunctuations[i].toRegex(), punctuations[i])
            i++
        }
    }
    return str
}

/**
 * 展示语音评测的结果
 */
fun displayEvaluateResultText(textView: TextView, wordList: List<BaseResultModel.SingleResultModel>) {
    // Spans are collected here and applied to textView only by create() below.
    val utils = SpanUtils.with(textView)
    for (i in wordList.indices) {
        val word = wordList[i]
        utils.append(word.char)
            .setForegroundColor(
                when {
                    // Bands are checked top-down: a score of 85 takes the first color, 70 the
                    // second, and 59.5 the third.
                    word.score >= 80 -> {
                        Color.parseColor("#61F410")
                    }
                    word.score >= 60 -> {
                        Color.parseColor("#B3FFCB04")
                    }
                    else -> {
                        Color.parseColor("#FF463B")
                    }
                }
            )
        // A single space goes between words, with none after the last one.
        if (i < wordList.size - 1) utils.append(" ")
    }
    utils.create()
    // The view is made visible only after the styled text is set.
    if (textView.visibility != View.VISIBLE) textView.visibility = View.VISIBLE
}
