/*
 * Callbacks that deliver lists of purchase record beans, with both methods taking the same list
 * type.
 */
package com.ixvimex.modulel_mine.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.modulel_mine.bean.BuyRecordBean;

import java.util.List;

public interface BuyRecordView extends AbsView {
    void onGetData(List<BuyRecordBean> content);
    void onGetData2(List<BuyRecordBean> content);

}
