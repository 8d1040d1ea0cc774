/*
 * Callback contract through which the entrance-exam result screen receives the fetched result
 * object.
 */
package com.evrinix.module_listen.exam.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_listen.exam.bean.ListenEntranceExamResultInfo;

public interface ListenEntranceExamResultView extends AbsView {

    void successGetData(ListenEntranceExamResultInfo result);
}
