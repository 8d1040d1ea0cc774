/*
 * Single callback through which the report screen receives its fetched WriteReportBean data.
 */
package com.evrinix.module_write.readwrite.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_write.readwrite.bean.WriteReportBean;

/**
 * 读写训练营结算页面
 * */

public interface WriteReportView extends AbsView {
    void successGetData(WriteReportBean bean);
}
