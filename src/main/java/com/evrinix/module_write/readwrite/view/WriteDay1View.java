/*
 * Screen contract whose one callback receives a WriteProgressBean when the progress request
 * succeeds.
 */
package com.evrinix.module_write.readwrite.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;

public interface WriteDay1View extends AbsView {

    //请求成功
    void onSuccessGetProgressData(WriteProgressBean bean);

}
