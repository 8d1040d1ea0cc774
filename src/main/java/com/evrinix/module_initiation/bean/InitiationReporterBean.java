/*
 * Carries the figures for a lesson report: lesson name, student name and image URL, and read,
 * practice and card totals, each with a getter and setter.
 */
package com.evrinix.module_initiation.bean;

public class InitiationReporterBean {
    private String courseLessonName;
    private String StdName;
    private String stdImageUrl;
    /**
     * Unlike the clock-in bean, these totals have no default and stay null until set, so unboxing
     * them without a check can throw NullPointerException.
     */
    private Integer readTotal;
    private Integer practiceTotal;
    private Integer cardTotal;

    public String getCourseLessonName() {
        return courseLessonName;
    }

    public void setCourseLessonName(String courseLessonName) {
        this.courseLessonName = courseLessonName;
    }

    public String getStdName() {
        return StdName;
    }

    /**
     * Assigns the capitalised field StdName directly; the parameter differs from it only in case,
     * so no this. is needed.
     */
    public void setStdName(String stdName) {
        StdName = stdName;
    }

    public String getStdImageUrl() {
        return stdImageUrl;
    }

    public void setStdImageUrl(String stdImageUrl) {
        this.stdImageUrl = stdImageUrl;
    }

    public Integer getReadTotal() {
        return readTotal;
    }

    public void setReadTotal(Integer readTotal) {
        this.readTotal = readTotal;
    }

    public Integer getPracticeTotal() {
        return practiceTotal;
    }

    public void setPracticeTotal(Integer practiceTotal) {
        this.practiceTotal = practiceTotal;
    }

    public Integer getCardTotal() {
        return cardTotal;
    }

    public void setCardTotal(Integer cardTotal) {
        this.cardTotal = cardTotal;
    }
}
