/*
 * Screen contract whose one callback receives a WriteProgressBean once progress data arrives.
 */
package com.evrinix.module_write.readwrite.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;

public interface WriteDay23View extends AbsView {

    //请求成功
    void onSuccessGetProgressData(WriteProgressBean bean);

}
