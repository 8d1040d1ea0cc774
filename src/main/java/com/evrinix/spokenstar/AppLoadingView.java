/*
 * Receives the system-settings request outcome: the SysSetting on success, the Throwable on
 * failure.
 */
package com.evrinix.spokenstar;

import com.ixvimex.commonbridge.bean.SysSetting;
import com.ixvimex.commonsdk.base.retrofit.AbsView;

public interface AppLoadingView extends AbsView {
    void successGetSysSetting(SysSetting data);
    void failGetSysSetting(Throwable error);
}
