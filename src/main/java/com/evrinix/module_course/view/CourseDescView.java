/*
 * Callback view that receives a single lesson's CourseMainLessonInfo.
 */
package com.evrinix.module_course.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_course.bean.CourseMainLessonInfo;

public interface CourseDescView extends AbsView {
    void onGetLessonInfo(CourseMainLessonInfo info);
}
