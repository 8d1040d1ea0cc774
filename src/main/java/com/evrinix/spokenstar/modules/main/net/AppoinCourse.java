/*
 * Serializable holder for one lesson waiting to be taken: start and end times as longs, plus the
 * lesson's name, class status, cover, id and several link fields, all public.
 */
package com.evrinix.spokenstar.modules.main.net;

import java.io.Serializable;

public class AppoinCourse implements Serializable {

    public static final String STATUS_WAIT = "wait";//等开始
    public static final String STATUS_APPOINTMENT = "appointment";//已预约

    public long lessonStartTime;
    public long lessonEndTime;

    public String courseLessonName;
    public String courseLessonClassStatus;
    public String courseLessonCoverUrl;
    public String lessonId;
    public String coursewareUrl;
    public String courseLevelName;
    public String previewUrl;
}
