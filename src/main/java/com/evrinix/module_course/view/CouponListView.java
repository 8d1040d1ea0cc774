/*
 * Callback view that receives the loaded list of CouponBean entries.
 */
package com.evrinix.module_course.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_course.bean.CouponBean;

import java.util.List;

public interface CouponListView extends AbsView {
    void onGetList(List<CouponBean> list);
}
