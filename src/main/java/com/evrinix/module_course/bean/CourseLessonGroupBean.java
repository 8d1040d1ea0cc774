/*
 * Read-only record of one unit on the course map: its name and whether it is current.
 */
package com.evrinix.module_course.bean;

/**
 * 课程地图的一个单元（课程组）
 */
public class CourseLessonGroupBean {
    private String groupName;
    /**
     * 当前所在单元
     */
    private boolean isSelect;

    public String getGroupName() {
        return groupName;
    }

    public boolean isSelect() {
        return isSelect;
    }
}
