/*
 * View callbacks for clock-in: one signals a completed clock-in, the other delivers the queried
 * clock-in record.
 */
package com.evrinix.module_initiation.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_initiation.bean.InitiationClockInRecordBean;

public interface InitiationClockInView extends AbsView {
    void onSuccessClockIn();

    /*
     * 查询启蒙课打卡记录
     * */
    void onSuccessClockInfo(InitiationClockInRecordBean initiationClockInRecordBean);
}
