/*
 * Defines the course-level screen's request side and the callback the activity implements to
 * receive the loaded level list.
 */
package com.evrinix.spokenstar.modules.main.courseLevel;

import java.util.List;

/** 
 * @描述: 课程等级  
 */
public class CourseLevelContract {
    interface Control {
        void requestCourseLevelList(int courseId);
    }

    interface View {

        void requestCourseLevelListSuccess(List<CourseLevel> courseLevels);
    }
}
