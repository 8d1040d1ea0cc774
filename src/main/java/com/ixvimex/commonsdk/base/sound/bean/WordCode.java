/*
 * Holds a word's text, its score and a reference score as a plain getter and setter bean. Unlike
 * the Parcelable beans beside it, it cannot be placed in an Intent or Bundle as a Parcelable.
 */
package com.ixvimex.commonsdk.base.sound.bean;

public class WordCode {
    //原文文本
    private String charText;
    //评分
    private double score;
    //默认-999
    private double refScore=-999;

    public String getCharText() {
        return charText;
    }

    public void setCharText(String charText) {
        this.charText = charText;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getRefScore() {
        return refScore;
    }

    public void setRefScore(double refScore) {
        this.refScore = refScore;
    }
}
