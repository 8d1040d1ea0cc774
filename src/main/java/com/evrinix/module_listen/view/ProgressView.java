/*
 * Callbacks of the old progress page: progress data, lesson detail, getLessonDataByPre with no
 * argument, and whether to show clock-in.
 */
package com.evrinix.module_listen.view;

import com.evrinix.module_listen.bean.ListenLessonDetail;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.retrofit.AbsView;

/**
 * View of the old lesson progress page.
 */
public interface ProgressView extends AbsView {

    void getData(ListenModuleProgressBean bean);

    void getLessonData(ListenLessonDetail data);

    void getLessonDataByPre();

    void isNeedDiplayClockIn(boolean show);
}
