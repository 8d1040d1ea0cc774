/*
 * Callback view for a course detail screen. It receives a meal, a list of module titles, and a
 * no-argument signal from onGetFreeCOurseSuccess.
 */
package com.evrinix.module_course.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_course.bean.CourseMeal;
import com.evrinix.module_course.bean.CourseModuleInfo;

import java.util.List;

public interface CourseDetailView extends AbsView {
    void onGetCourseMeal(CourseMeal courseMeal);

    void onGetCourseMealTitles(List<CourseModuleInfo> list);

    void onGetFreeCOurseSuccess();
}
