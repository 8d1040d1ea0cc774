/*
 * Callbacks of the front-half progress page's presenter: whether to show clock-in, progress data,
 * lesson detail, clock-in success and the child's show info.
 */
package com.evrinix.module_listen.view;

import com.evrinix.module_listen.bean.ListenLessonDetail;
import com.evrinix.module_listen.bean.ListenMyShowInfo;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.retrofit.AbsView;

/**
 * View of the front-half lesson progress page.
 */
public interface ProgressFirstStageView extends AbsView {

    void isNeedDiplayClockIn(boolean show);

    void successGetProgressData(ListenModuleProgressBean bean);

    void getLessonData(ListenLessonDetail data);

    void onSuccessClockIn();

    void successGetShow(ListenMyShowInfo info);
}
