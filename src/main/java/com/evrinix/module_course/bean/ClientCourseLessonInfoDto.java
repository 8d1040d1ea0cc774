/*
 * Read-only record of one lesson in the timetable, filled from server data since it has only
 * getters: its name, status, course type, lesson id, and transition and module codes.
 */
package com.evrinix.module_course.bean;

/**
 * 课表中的一节课
 */
public class ClientCourseLessonInfoDto {
    private String name;
    /**
     * 2 已完成，1 进行中，0 未开始，-1 未解锁
     */
    private int status;
    /**
     * 1 听说，2 启蒙，4 读写，10 动态组装
     */
    private int courseType;
    /**
     * Boxed Integer, so it is null when the server omits it; unboxing it to int would then throw.
     */
    private Integer courseLessonId;
    private String transitionType;
    private String readWriteTransitionType;
    private String courseModuleCode;

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public int getCourseType() {
        return courseType;
    }

    public Integer getCourseLessonId() {
        return courseLessonId;
    }

    public String getTransitionType() {
        return transitionType;
    }

    public String getReadWriteTransitionType() {
        return readWriteTransitionType;
    }

    public String getCourseModuleCode() {
        return courseModuleCode;
    }
}
