/*
 * Serializable record of a lesson as listed for a user, with course, teacher, status, URL, level
 * and timing fields. Only courseModuleCode and teacherName default to empty strings; the other
 * reference fields start as null.
 */
package com.evrinix.module_listen.bean;

import java.io.Serializable;

public class ListenLessonRecord implements Serializable {

    public String courseLevel;

    public String courseModuleCode = "";

    public int courseId;

    public String teacherName = "";

    public String lessonId;

    /**
     * A boxed Integer, so it can be null when no value is set, unlike the int courseId.
     */
    public Integer courseLessonId;

    //图片地址
    public String coverImageUrl;

    public String status;

    //课程名称
    public String courseLessonName;
    public String courseLessonCoverUrl;

    public String coursewareUrl;
    public String previewUrl;
    public String reviewUrl;

    public boolean newUser;

    //是否累计上满课时，0-否，1-是
    public int isPassHour;
    //是否可以溯源，0-否，1-是
    public int reminisce;

    /**
     * Held as a String here, while ListenCourse holds it as an int.
     */
    public String courseLevelSortOrder;
    public String courseLevelName;

    //开始时间
    public long lessonStartTime;
    //开始时间
    public long startTime;

}
