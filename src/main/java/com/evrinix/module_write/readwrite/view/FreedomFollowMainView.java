/*
 * Single callback that hands the screen a WriteProgressBean after the progress request succeeds.
 */
package com.evrinix.module_write.readwrite.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;

/**
 * 自由阅读
 * */
public interface FreedomFollowMainView extends AbsView {
     void onSuccessGetProgressData(WriteProgressBean bean);
}
