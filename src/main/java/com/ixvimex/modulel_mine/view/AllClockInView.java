/*
 * Callbacks for clock-in results, covering a plain clock-in and a fixed clock-in, followed by the
 * clock-in record bean and the share info bean.
 */
package com.ixvimex.modulel_mine.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.modulel_mine.bean.AllClockInRecordBean;
import com.ixvimex.modulel_mine.bean.AllClockInShareInfo;

public interface AllClockInView extends AbsView {
    void onSuccessClockIn();
    void onSuccessFixClockIn();
    void onSuccessClockInfo(AllClockInRecordBean bean);
    void onSuccessShareInfo(AllClockInShareInfo shareInfo);
}
