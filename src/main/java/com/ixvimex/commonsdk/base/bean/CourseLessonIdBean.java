package com.ixvimex.commonsdk.base.bean;

/**
 * Body of the repeat-guide request: the lesson it is about.
 */
public class CourseLessonIdBean {
    public long courseLessonId;
}
