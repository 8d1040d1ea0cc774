/*
 * Callback contract for the post-exam result screen, which receives the result and is told whether
 * to show clock-in.
 */
package com.evrinix.module_listen.exam.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_listen.exam.bean.ListenPostExamResultInfo;

public interface ListenPostExamResultView extends AbsView {

    void successGetData(ListenPostExamResultInfo result);

    void isNeedDiplayClockIn(boolean visiable);
}
