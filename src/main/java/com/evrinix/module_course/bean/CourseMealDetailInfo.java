/*
 * Pairs one CourseMeal with its list of CourseModuleInfo entries. Both are stored and returned as
 * the same references, and either is null until set.
 */
package com.evrinix.module_course.bean;

import java.util.List;

public class CourseMealDetailInfo {

    private CourseMeal courseMeal;
    private List<CourseModuleInfo> courseModuleInfo;

    public CourseMeal getCourseMeal() {
        return courseMeal;
    }

    public void setCourseMeal(CourseMeal courseMeal) {
        this.courseMeal = courseMeal;
    }

    public List<CourseModuleInfo> getCourseModuleInfo() {
        return courseModuleInfo;
    }

    public void setCourseModuleInfo(List<CourseModuleInfo> courseModuleInfo) {
        this.courseModuleInfo = courseModuleInfo;
    }


}
