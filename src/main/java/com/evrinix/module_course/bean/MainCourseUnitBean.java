/*
 * Groups a list of ClientFixedCourseLessonDto lessons with one CourseLessonGroupBean, storing and
 * returning both by reference. toString prints the list through each lesson's own toString, and
 * shows null for any field that is unset.
 */
package com.evrinix.module_course.bean;

import java.util.List;

public class MainCourseUnitBean {

    private List<ClientFixedCourseLessonDto>  clientCourseLessonDtos;
    private CourseLessonGroupBean courseLessonGroupBean;



    public List<ClientFixedCourseLessonDto> getClientCourseLessonDtos() {
        return clientCourseLessonDtos;
    }

    public void setClientCourseLessonDtos(List<ClientFixedCourseLessonDto> clientCourseLessonDtos) {
        this.clientCourseLessonDtos = clientCourseLessonDtos;
    }

    public CourseLessonGroupBean getCourseLessonGroupBean() {
        return courseLessonGroupBean;
    }

    public void setCourseLessonGroupBean(CourseLessonGroupBean courseLessonGroupBean) {
        this.courseLessonGroupBean = courseLessonGroupBean;
    }

    @Override
    public String toString() {
        return "MainCourseUnitBean{" +
                "clientCourseLessonDtos=" + clientCourseLessonDtos +
                ", courseLessonGroupBean=" + courseLessonGroupBean +
                '}';
    }
}
