/*
 * Callback view that receives the course data as one CourseMineBean.
 */
package com.evrinix.module_course.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_course.bean.CourseMineBean;

public interface CourseMineListView extends AbsView {
    void onGetCourses(CourseMineBean bean);
}
