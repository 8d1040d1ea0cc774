/*
 * Serializable record of one lesson in a course list, holding public timing, display and link
 * fields plus the string values used for class status and the locked flag.
 */
package com.evrinix.spokenstar.modules.course;

import java.io.Serializable;

public class Course implements Serializable {

    /**
     * Class status is kept as one of these plain strings, not an enum.
     */
    public static final String STATUS_WAIT = "wait";
    public static final String STATUS_APPOINTMENT = "appointment";
    public static final String STATUS_FINISH = "finish";
    public static final String STATUS_ABSENT = "absent";

    /**
     * The locked flag is stored as the text "true" or "false", not as a boolean.
     */
    public static final String LOCK_YES = "true";
    public static final String LOCK_NO = "false";

    // 上课列表
    public int courseId;
    public String lessonId;
    public int sortOrder;
    /**
     * The activity compares both times with System.currentTimeMillis, so they are epoch
     * milliseconds.
     */
    public long lessonStartTime;
    public long lessonEndTime;
    public String courseLessonName;
    public String courseLessonCoverUrl;
    public String courseLessonClassStatus;
    public String locked;
    public String previewUrl;
    public String coursewareUrl;
    public String reviewUrl;
    public int courseLessonId;

}
