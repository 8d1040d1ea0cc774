/*
 * Callback contract for the post-lesson exam screen, which receives the question list, the
 * practice-record result, and countdown updates in seconds.
 */
package com.evrinix.module_listen.exam.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_listen.exam.bean.ListenExamInfo;
import com.evrinix.module_listen.exam.bean.ListenPostExamResultInfo;

import java.util.List;

public interface ListenExamPostView extends AbsView {

    void successGetData(List<ListenExamInfo> result);

    void onPostResult(ListenPostExamResultInfo result);

    void updateTime(int second);
}
