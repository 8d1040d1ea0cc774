/*
 * Serializable value object for one course lesson, with public mutable fields and no accessors. It
 * holds the fields a course list needs plus today's-class data such as word, sentence pattern,
 * teacher and homework status. Its public constants give the string values for lesson status and
 * lock state, and toString joins most fields for logging.
 */
package com.evrinix.module_listen.bean;

import java.io.Serializable;

/**
 *  课程
 */
public class ListenCourse implements Serializable {

    //====================== 课程列表需要的字段 ======================

    //课程表ID
    public int courseId = 0;

    //课程id
    public int courseLessonId = 0;

    /**
     * Lesson id kept as a String, while courseLessonId is an int; it starts as an empty string,
     * not null.
     */
    public String lessonId = "";

    //课程名
    public String courseLessonName = "";

    //课程封面
    public String courseLessonCoverUrl = "";

    //课件URL
    public String coursewareUrl = "";

    /**
     * Like most String fields here, it starts as an empty string so it is non-null until replaced.
     */
    public String previewUrl = "";

    /**
     * Also starts as an empty string.
     */
    public String reviewUrl = "";

    /**
     * Starts at 0 until it is set.
     */
    public int sortOrder = 0;

    //课程状态
    //finish=已完成 practice练习 inclass上课 absent 缺席 wait 待学 appointment预约
    public String courseLessonClassStatus = "";

    //开始学习时间
    public long lessonStartTime;
    //结束学习时间
    public long lessonEndTime;

    //课程等级名称
    public String courseLevelName = "";

    //课程是否锁定
    public String locked = "";

    /**
     * These five ints all start at 0; the code here gives no meaning to other values.
     */
    public int practice = 0;
    public int preview = 0;
    public int inClass = 0;
    public int report = 0;
    public int review = 0;

    //=================== 锁定提示使用字段 ===================

    //锁定：是 / 否
    public static final String LOCK_YES = "true";
    /**
     * The lock values are the strings "true" and "false", not booleans, because locked is a
     * String; compare with equals, so "TRUE" or an empty string matches neither.
     */
    public static final String LOCK_NO = "false";

    //====================== 今日上课 ======================

    //单词和句型
    public String word;
    /**
     * Unlike most String fields in this class, word and sentencePattern have no initializer, so
     * they start as null and toString prints them as "null".
     */
    public String sentencePattern;

    //是否累计上满课时
    public Integer isPassHour = -1;
    //是否可以溯源
    public Integer reminisce = -1;
    //作业状态
    public int tvWorkStatus = 0;

    //老师名字
    public String teacherName;
    //老师头像图标
    public String teacherImage;

    //==============判断状态使用================
    //完成
    public final static String STATUS_FINISH = "finish";
    //预约
    public final static String STATUS_APPOINTMENT = "appointment";
    //待学
    public final static String STATUS_WAIT = "wait";
    //上课
    public final static String STATUS_INCLASS = "inclass";
    //练习
    public final static String STATUS_PRACTICE = "practice";
    //缺席
    public final static String STATUS_ABSENT = "absent";

    /**
     * Static, non-final String codes "1" and "2", shared by all instances rather than held per
     * course.
     */
    public static String TOCLASSFFIRST = "1";
    public static String TOCLASSREVIEW = "2";

    /**
     * Starts as an empty string.
     */
    public String code = "";
    /**
     * Held as an int here, while ListenLessonRecord holds courseLevelSortOrder as a String.
     */
    public int courseLevelSortOrder = 0;

    @Override
    public String toString() {
        // Leaves out tvWorkStatus and code, and prints null String fields as "null".
        return "ListenCourse{" +
                "courseId=" + courseId +
                ", courseLessonId=" + courseLessonId +
                ", lessonId='" + lessonId + '\'' +
                ", courseLessonName='" + courseLessonName + '\'' +
                ", courseLessonCoverUrl='" + courseLessonCoverUrl + '\'' +
                ", coursewareUrl='" + coursewareUrl + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                ", reviewUrl='" + reviewUrl + '\'' +
                ", sortOrder=" + sortOrder +
                ", courseLessonClassStatus='" + courseLessonClassStatus + '\'' +
                ", lessonStartTime=" + lessonStartTime +
                ", lessonEndTime=" + lessonEndTime +
                ", courseLevelName='" + courseLevelName + '\'' +
                ", locked='" + locked + '\'' +
                ", practice=" + practice +
                ", preview=" + preview +
                ", inClass=" + inClass +
                ", report=" + report +
                ", review=" + review +
                ", word='" + word + '\'' +
                ", sentencePattern='" + sentencePattern + '\'' +
                ", isPassHour=" + isPassHour +
                ", reminisce=" + reminisce +
                ", teacherName='" + teacherName + '\'' +
                ", teacherImage='" + teacherImage + '\'' +
                ", courseLevelSortOrder=" + courseLevelSortOrder +
                '}';
    }
}
