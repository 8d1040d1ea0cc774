/*
 * Holds three Course references as public fields, with no logic.
 */
package com.evrinix.spokenstar.modules.course.view;

import com.evrinix.spokenstar.modules.course.Course;

public class CoursePart{

    public Course course1;
    public Course course2;
    public Course course3;

}
