/*
 * Pairs a View that receives lesson detail results with a Control that sends lesson detail,
 * enter-class and course-complete requests by lesson id.
 */
package com.evrinix.spokenstar.modules.classroom;

import com.evrinix.spokenstar.modules.classroom.net.LessonDetail;

public interface ClassRoomContract {

    interface View {

        void requestLessonDetailSuccess(LessonDetail lessonDetailResp);
    }

    interface Control {

        void requestLessonDetail(String lessonId);

        void enterClassroom(String lessonId);

        void sendCourseComplete(String lessonId);
    }
}
