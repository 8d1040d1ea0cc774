package com.ixvimex.commonsdk.base.sound.bean;

/**
 * The three word-list strings default to "无", and resultJson also sets "无" when a list comes out
 * empty.
 */
public class SentenceResultEntity {
    //总分
    public double overall;
    //完整度
    public double integrity;
    //发音准确度
    public double accuracy;
    //流利度
    public double fluency;
    //语速
    public double speed;
    //停顿
    public int pause;
    //语调
    public int intonation;
    //语调得分
    public int tonescore;
    //语调参考分数
    public int toneref;
    //漏读单词
    public String missing = "无";
    //重读单词
    public String repeat = "无";
    //连读单词
    public String continuity = "无";
    //回传原文信息
    public String oldSent;
    //评测最终结果参考文本
    public String resultSent;
    public String points;
    //错误信息
    public String errorWords;
}
