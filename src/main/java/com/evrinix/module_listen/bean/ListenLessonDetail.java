/*
 * Serializable holder for one lesson's detail: name, ids, level, word and sentence pattern,
 * correct and wrong answer counts, courseware URL, server and lesson times, total class time,
 * open-mouth count and the list of interactions. Its fields have no initializers, so unset
 * references start as null.
 */
package com.evrinix.module_listen.bean;

import java.io.Serializable;
import java.util.List;

public class ListenLessonDetail implements Serializable {

    public String msg;
    public String status;
    public String courseLessonName;
    public int courseLessonId;
    /**
     * Null until assigned; an empty list and a missing list are different states.
     */
    public List<ListenLessonInteraction> lessonInteractionDtoList;

    //课程等级id
    public int courseLevelId;

    public String word;
    public String sentencePattern;

    //正确个数，错误个数
    public int trueTotal;
    public int falseTotal;

    //课件地址
    public String coursewareUrl;

    //服务器时间
    public long serverTime;

    //上课时间
    public long lessonStartTime;
    //结束时间
    public long lessonEndTime;

    /**
     * Held as an int here, while ListenCourse and ListenLessonRecord hold lessonId as a String.
     */
    public int lessonId;

    //总上课时长
    public int totalInClassTime;

    //张口次数
    public int openMouthFrequency;

}
