package com.evrinix.module_write.readwrite.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_write.readwrite.bean.ShowItemData;
import com.evrinix.module_write.readwrite.bean.ShowShareInfo;

import java.util.List;

/**
 * 单词秀场
 * */

public interface WordShowView extends AbsView {
    //请求数据
    void successGetData(List<ShowItemData> dataList);
    //读后秀地址
    void successGetShareInfo(ShowShareInfo info);
}
