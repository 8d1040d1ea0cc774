/*
 * View callbacks for an exam screen: one receives the answer time as an int, the other the loaded
 * list of exam entries.
 */
package com.evrinix.module_initiation.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_initiation.bean.InitiationExamInfo;

import java.util.List;

public interface InitiationExamInitationReadView extends AbsView {
    /**
     * 更新答题时间
     */
    void updateTime(int time);

    /**
     * 获取考试的内容
     */
    void successGetData(List<InitiationExamInfo> examInfos);
}
