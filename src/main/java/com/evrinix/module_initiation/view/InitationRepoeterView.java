/*
 * Callback interface, extending AbsView, through which a view receives an InitiationReporterBean
 * on success.
 */
package com.evrinix.module_initiation.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_initiation.bean.InitiationReporterBean;

public interface InitationRepoeterView extends AbsView {
    void onSuccessReporter(InitiationReporterBean reporterBean);
}
