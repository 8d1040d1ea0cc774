/*
 * Read-only record of one package tab: its numeric id and its shown name.
 */
package com.evrinix.module_course.bean;

/**
 * 课程售卖页顶部的一个套餐标签
 */
public class CourseModuleInfo {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
