/*
 * Callback contract for an exam screen that receives the question list and per-second timer
 * updates.
 */
package com.evrinix.module_listen.exam.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_listen.exam.bean.ListenExamInfo;

import java.util.List;

public interface ListenExamView extends AbsView {

    void successGetData(List<ListenExamInfo> result);

    void updateTime(int second);
}
