/*
 * Turns a sentence evaluation JSON reply into a SentenceResultEntity. It reads the scores under
 * result, then walks result.details word by word to build lists of missed, repeated and linked
 * words, and it derives an intonation mark from the last word. Values are copied into the entity
 * only after parsing ends. A reply without result therefore still yields zero scores, "无" for each
 * list and -999 for intonation and toneref.
 */
package com.ixvimex.commonsdk.base.sound.config;

import com.ixvimex.commonsdk.base.sound.bean.SentenceResultEntity;
import com.ixvimex.commonsdk.base.sound.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 句子评测返回信息
 */
public class SentenceConfig {

    /**
     * If parsing throws, the stack trace is printed and the entity is returned with its own field
     * defaults, 0 for every number including intonation and "无" for the lists, because no
     * assignment has happened yet. oldSent, resultSent, points and errorWords are never set here.
     */
    public static SentenceResultEntity resultJson(JSONObject jsobj) {
        SentenceResultEntity sentenceResultEntity = new SentenceResultEntity();
        try {
            String missing = "";
            String repeat = "";
            String continuity = "";
            double overallScore = 0;
            double integrityScore = 0;
            double accuracy = 0;
            double fluencyScore = 0;
            double speed = 0;
            int pause = 0;
            int intonation = -999;
            int toneref = -999;
            //上一个单词与当前单词连读
            boolean yuedu = false;
            if (jsobj.has("result")) {
                JSONObject result = JsonUtils.getJsonObject(jsobj, "result");
                overallScore = JsonUtils.getDouble(result, "overall");
                //完整度
                integrityScore = JsonUtils.getDouble(result, "integrity");
                //准确度
                accuracy = JsonUtils.getDouble(result, "accuracy");
                //流利度
                JSONObject fluency = JsonUtils.getJsonObject(result, "fluency");
                fluencyScore = JsonUtils.getInt(fluency, "overall");
                //停顿
                pause = JsonUtils.getInt(fluency, "pause");
                //语速
                speed = JsonUtils.getInt(fluency, "speed");
                //详情
                JSONArray details = JsonUtils.getJsonArray(result, "details");
                for (int i = 0; i < details.length(); i++) {
                    JSONObject tempjsobj = details.getJSONObject(i);
                    String charStr = JsonUtils.getString(tempjsobj, "char");
                    int dpType = JsonUtils.getInt(tempjsobj, "dp_type");
                    // Dots and commas are stripped so the word lists carry no sentence
                    // punctuation. dp_type 1 marks a missed word and 2 a repeated one. The ", "
                    // separator is left out only when the entry is the last detail.
                    charStr = charStr.replace(".", "").replace(",", "");
                    if (dpType == 1) {
                        missing += (charStr + (details.length() - 1 == i ? "" : ", "));
                    } else if (dpType == 2) {
                        repeat += (charStr + (details.length() - 1 == i ? "" : ", "));
                    }
                    //是否停顿
                    JsonUtils.getInt(tempjsobj, "is_pause");
                    //连读得分，0代表未评价 1代表此单词已经和下一个单词连读作为反馈
                    int liaisonscore = JsonUtils.getInt(tempjsobj, "liaisonscore");

                    // yuedu carries liaisonscore 1 from the previous word, so the following word
                    // is appended as its partner. Example with liaisonscore a=1, b=1, c=0 and c
                    // last: a gives "a ", b gives "a b, " and then "a b, b ", and c gives "a b, b
                    // c".
                    if (yuedu) {
                        yuedu = false;
                        continuity += (charStr + (details.length() - 1 == i ? "" : ", "));
                    }
                    if (liaisonscore == 1) {
                        yuedu = true;
                        continuity += charStr + " ";
                    }
                    //获取音调得分
                    toneref = JsonUtils.getInt(tempjsobj, "toneref");
                    intonation = JsonUtils.getInt(tempjsobj, "tonescore");
                    if (details.length() - 1 == i) {
                        if (intonation == toneref) {
                            intonation = 90;
                        } else {
                            intonation = 10;
                        }
                    }
                }
            }
            //总分
            sentenceResultEntity.overall = overallScore;
            //完整度得分
            sentenceResultEntity.integrity = integrityScore;
            //漏读
            sentenceResultEntity.missing = "".equals(missing) ? "无" : missing;
            //重读
            sentenceResultEntity.repeat = "".equals(repeat) ? "无" : repeat;
            //发音准确度
            sentenceResultEntity.accuracy = accuracy;
            //语调
            sentenceResultEntity.intonation = intonation;
            //流利度
            sentenceResultEntity.fluency = fluencyScore;
            //语速
            sentenceResultEntity.speed = speed;
            //停顿
            sentenceResultEntity.pause = pause;

            sentenceResultEntity.continuity = "".equals(continuity) ? "无" : continuity;
            //语调参考分数
            sentenceResultEntity.toneref = toneref;
            //语调得分
            sentenceResultEntity.tonescore = intonation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentenceResultEntity;
    }
}
