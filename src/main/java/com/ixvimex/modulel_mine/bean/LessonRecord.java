/*
 * Serializable lesson record with public fields, bound to list rows by StudyrecordAdapter.
 */
package com.ixvimex.modulel_mine.bean;

import java.io.Serializable;

public class LessonRecord implements Serializable{

    public String lessonId;
    public String coursewareUrl;
    public String previewUrl;
    public String reviewUrl;
    public String courseLessonCoverUrl;
    public String courseLevelName;
    public int courseId;
    public int reminisce;
    public Integer courseLessonId;
    public String courseLessonName;
    /**
     * Defaults to an empty string, so if it is never set the teacher line shows no name instead of
     * the text null.
     */
    public String teacherName = "";
    public long startTime;
    public long lessonStartTime;
    public String status;
    public String coverImageUrl;
    public boolean newUser;
    public String courseLevelSortOrder;
    public String courseLevel;
    /**
     * Starts empty rather than null.
     */
    public String courseModuleCode = "";
    public int isPassHour;
}
