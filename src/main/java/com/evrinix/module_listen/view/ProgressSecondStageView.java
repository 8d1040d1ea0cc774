/*
 * Callbacks of the back-half progress page: the front-half set without lesson detail, namely
 * clock-in visibility, progress data, show info and clock-in success.
 */
package com.evrinix.module_listen.view;

import com.evrinix.module_listen.bean.ListenMyShowInfo;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.retrofit.AbsView;

/**
 * View of the back-half lesson progress page.
 */
public interface ProgressSecondStageView extends AbsView {

    void isNeedDiplayClockIn(boolean show);

    void successGetProgressData(ListenModuleProgressBean bean);

    void successGetShow(ListenMyShowInfo info);

    void onSuccessClockIn();
}
