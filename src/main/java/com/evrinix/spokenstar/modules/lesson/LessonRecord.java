/*
 * Plain serializable data for one lesson record, which the adapter passes whole as an Intent extra
 * to the review screen.
 */
package com.evrinix.spokenstar.modules.lesson;

import java.io.Serializable;

/**
 * 课程记录
 */
public class LessonRecord implements Serializable{

    public int courseLessonId;
    public String courseLessonName;
    public String courseLevelName;
    public String courseLessonCoverUrl;
    public String courseLevel;
    public long lessonStartTime;
    public String reviewUrl;
}
