/*
 * Holds the lesson details shown while booking: the lesson id and name, the level name, and the
 * teacher's image URL and name.
 */
package com.evrinix.spokenstar.modules.course.select;

import java.io.Serializable;

/**
 * 课程课时详情
 */
public class CourseLessonInfo implements Serializable {

    /**
     * courseLessonName : 第二课
     * courseLessonId : 1303
     * courseLevelName : 1级B
     */

    public int courseLessonId;
    public String courseLessonName;
    public String courseLevelName;
    public String tchImageUrl;
    public String tchName;

}
