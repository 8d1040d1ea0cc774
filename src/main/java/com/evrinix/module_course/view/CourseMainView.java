/*
 * Callback view for the main course screen. It receives an ExtendCourseUnitBean, a list of
 * MainCourseUnitBean units through requestMainWriteCourseSuccess, and lesson info.
 */
package com.evrinix.module_course.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_course.bean.CourseMainLessonInfo;
import com.evrinix.module_course.bean.ExtendCourseUnitBean;
import com.evrinix.module_course.bean.MainCourseUnitBean;

import java.util.List;

public interface CourseMainView extends AbsView {
    void requestMainCourseSuccess(ExtendCourseUnitBean bean);

    void requestMainWriteCourseSuccess(List<MainCourseUnitBean> list);

    void onGetLessonInfo(CourseMainLessonInfo info);
}
