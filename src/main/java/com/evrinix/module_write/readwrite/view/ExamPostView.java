/*
 * Callbacks through which the screen receives the fetched question list and integer time updates.
 */
package com.evrinix.module_write.readwrite.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_write.readwrite.bean.ExamBean;

import java.util.List;

/**
 * 读后问答-开始
 * */
public interface ExamPostView extends AbsView {

    //请求数据成功
    void successGetData(List<ExamBean> list);

    void updateTime(int time);
}
