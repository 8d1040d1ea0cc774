package com.evrinix.module_write.readwrite.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_write.readwrite.bean.ExamBean;

import java.util.List;

/**
 * 单词考试、背默
 * */
public interface WordView extends AbsView {

    //请求数据成功
    void successGetData(List<ExamBean> list);

    //更新时间
    void updateTime(int time);

    //下一题
    void onNext();
}
