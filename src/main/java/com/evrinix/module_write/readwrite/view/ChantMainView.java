package com.evrinix.module_write.readwrite.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;

/**
 * 跟读-主界面
 * */
public interface ChantMainView extends AbsView {
    //请求成功
    void onSuccessGetProgressData(WriteProgressBean bean);
}
