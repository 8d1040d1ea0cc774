/*
 * Holds course modules as two separate lists of ClientCourseTableDto, one for primary modules and
 * one for read-write modules. Each setter stores the given list reference and the getter returns
 * it, so callers share one list. Either list is null until set.
 */
package com.evrinix.module_course.bean;

import java.util.List;

public class CourseMineBean {

    private List<ClientCourseTableDto> primaryCourseModules;
    private List<ClientCourseTableDto> readWriteCourseModules;

    public List<ClientCourseTableDto> getReadWriteCourseModules() {
        return readWriteCourseModules;
    }

    public void setReadWriteCourseModules(List<ClientCourseTableDto> readWriteCourseModules) {
        this.readWriteCourseModules = readWriteCourseModules;
    }

    public List<ClientCourseTableDto> getPrimaryCourseModules() {
        return primaryCourseModules;
    }

    public void setPrimaryCourseModules(List<ClientCourseTableDto> primaryCourseModules) {
        this.primaryCourseModules = primaryCourseModules;
    }
}
