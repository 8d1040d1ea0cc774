/*
 * Holds one lesson's details as read from JSON by Gson: lesson and course ids, batch number,
 * month, duration, a video address, answer totals and a correct rate, plus the lesson's
 * interaction list. Each field sits behind a plain getter and setter with no checks, and int
 * fields missing from the JSON keep their default of 0.
 */
package com.evrinix.module_write.readwrite.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only when the interaction list is null or holds
 * serializable elements, because the list is written along with the other fields.
 */
public class WriteLessonDetail implements Serializable {
    /**课ID*/
    private int barrierId;
    /**课次*/
    private String batchNum;
    /**
     * id is a String while the other identifiers are ints, so a missing id stays null rather than
     * 0.
     */
    private String id;
    /**课程ID*/
    private int curriculumId;
    /**课程月份*/
    private int openMonth;
    /**课程时长*/
    private int totalTime;
    /**视频地址*/
    private String url;
    /**正确率*/
    private int trueRate;
    /**正确总题数*/
    private int trueTotal;
    /**错误题数*/
    private int falseTotal;

    /**
     * Gson fills this list from either JSON key, lessonInteractionDtos or
     * lessonInteractionDtoList, and writes it back only under lessonInteractionDtos; if a payload
     * carries both keys, the one read last wins, and if it carries neither the list stays null.
     */
    @SerializedName(alternate = "lessonInteractionDtoList", value = "lessonInteractionDtos")
    private List<WriteInteraction> lessonInteractionDtos;

    public int getCurriculumId() {
        return curriculumId;
    }

    public void setCurriculumId(int curriculumId) {
        this.curriculumId = curriculumId;
    }

    public int getBarrierId() {
        return barrierId;
    }

    public void setBarrierId(int barrierId) {
        this.barrierId = barrierId;
    }

    public String getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(String batchNum) {
        this.batchNum = batchNum;
    }

    public List<WriteInteraction> getLessonInteractionDtos() {
        return lessonInteractionDtos;
    }

    public void setLessonInteractionDtos(List<WriteInteraction> lessonInteractionDtos) {
        this.lessonInteractionDtos = lessonInteractionDtos;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getOpenMonth() {
        return openMonth;
    }

    public void setOpenMonth(int openMonth) {
        this.openMonth = openMonth;
    }

    public int getTrueRate() {
        return trueRate;
    }

    public void setTrueRate(int trueRate) {
        this.trueRate = trueRate;
    }

    public int getTrueTotal() {
        return trueTotal;
    }

    public void setTrueTotal(int trueTotal) {
        this.trueTotal = trueTotal;
    }

    public int getFalseTotal() {
        return falseTotal;
    }

    public void setFalseTotal(int falseTotal) {
        this.falseTotal = falseTotal;
    }
}
