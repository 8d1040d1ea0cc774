/*
 * Read-only record of one course group in the timetable: its name and its lessons, held as
 * ClientCourseLessonInfoDto items.
 */
package com.evrinix.module_course.bean;

import java.util.List;

/**
 * 课表中的一个课程组及其课程
 */
public class CourseDetailInfo {
    private String groupName;
    private List<ClientCourseLessonInfoDto> courseLessons;

    public String getGroupName() {
        return groupName;
    }

    public List<ClientCourseLessonInfoDto> getCourseLessons() {
        return courseLessons;
    }
}
