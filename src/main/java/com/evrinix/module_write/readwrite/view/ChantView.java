package com.evrinix.module_write.readwrite.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_write.readwrite.bean.ExamBean;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;

import java.util.List;

/**
 * 跟读界面
 * */

public interface ChantView extends AbsView {

    //数据请求返回
    void successGetData(List<ExamBean> list);

    //提交是否回答正确
    void successUpload(int isRight);

    //提交失败
    void failedUpload();

    //显示结束界面
    void showEnd(WriteProgressBean bean);
}
