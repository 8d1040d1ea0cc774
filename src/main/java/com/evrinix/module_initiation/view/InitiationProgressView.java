/*
 * View callback, extending AbsView, that receives the enlightenment progress page as one
 * InitiationProgressBean.
 */
package com.evrinix.module_initiation.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_initiation.bean.InitiationProgressBean;

public interface InitiationProgressView extends AbsView {
    void getEnlightenProgressPage(InitiationProgressBean initiationProgressBean);
}
