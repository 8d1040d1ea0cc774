/*
 * Groups the callbacks of the course list screen: Control takes a list request by course level id,
 * View receives the loaded courses, and AdapterView receives per-course navigation requests for
 * select, classroom, review and preview.
 */
package com.evrinix.spokenstar.modules.course;

import java.util.List;

public interface CourseListContract {

    public interface Control {
        public void requestCourseList(int courseLevelId);
    }

    public interface AdapterView {
        public void gotoSelectLessonHerizontalActivity(Course course);
        public void gotoClassRoomHerizontalActivity(Course course);
        public void gotoReviewHerizontalActivity(Course course);
        public void gotoPreviewHerizontalActivity(Course course);
    }

    public interface View {
        public void requestCourseListSuccess(List<Course> courseList);
    }
}
