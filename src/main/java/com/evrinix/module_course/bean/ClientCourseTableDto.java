/*
 * Serializable pair of a course module's name and id. CourseMineBean keeps two lists of these, one
 * for primary modules and one for read-write modules.
 */
package com.evrinix.module_course.bean;

import java.io.Serializable;

public class ClientCourseTableDto implements Serializable {

    private String courseModuleName;
    private Integer courseModuleId;


    public String getCourseModuleName() {
        return courseModuleName;
    }

    public void setCourseModuleName(String courseModuleName) {
        this.courseModuleName = courseModuleName;
    }

    public Integer getCourseModuleId() {
        return courseModuleId;
    }

    public void setCourseModuleId(Integer courseModuleId) {
        this.courseModuleId = courseModuleId;
    }
}
