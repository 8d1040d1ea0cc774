package com.evrinix.module_write.readwrite.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_write.readwrite.bean.AllShowInfo;

/**
 * 精彩秀场
 * */
public interface WriteAllShowView extends AbsView {
    //请求数据成功
    void onSuccessGetData(AllShowInfo info);
}
