/*
 * Callback view that receives a list of CourseDetailInfo entries.
 */
package com.evrinix.module_course.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_course.bean.CourseDetailInfo;

import java.util.List;

public interface CourseDetailListInfoView extends AbsView {
    void onGetInfo(List<CourseDetailInfo> list);
}
