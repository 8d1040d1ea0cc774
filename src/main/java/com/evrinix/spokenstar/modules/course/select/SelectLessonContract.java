/*
 * Defines the two sides of the lesson-booking screen. Control takes requests for bookable times,
 * lesson details, user info and a booking, and View receives their results. SelectLessonControl
 * implements Control and calls back into the View passed to its constructor. Each Control request
 * has a matching View callback, and booking has both a success and a failure callback.
 */
package com.evrinix.spokenstar.modules.course.select;

import com.evrinix.module_course.bean.User;

import java.util.List;

public interface SelectLessonContract {

    interface View {

        void requestLessonTimeListSuccess(List<LessonTime> resp);

        void requestCourseLessonInfoSuccess(CourseLessonInfo courseLessonInfo);

        void requestUserInfoComplete(User user);

        void appointLessonSuccess();

        void appointLessonFail(int error);
    }

    interface Control {
        /**
         * 获取可预约时间
         *
         * @param courseId
         */
        void requestLessonTimeList(int courseId);

        /**
         * 获取课时详情
         *
         * @param lessonId
         */
        void requestCourseLessonInfo(int lessonId);

        /**
         * 获取用户详情
         */
        void requestUserInfo();

        /**
         * 预约课时
         *
         * @param courseLessonId
         * @param startTime
         * @param endTime
         */
        void appointLesson(int courseLessonId, String startTime, String endTime);
    }
}
