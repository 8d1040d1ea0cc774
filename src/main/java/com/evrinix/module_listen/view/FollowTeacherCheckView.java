package com.evrinix.module_listen.view;

import com.evrinix.module_listen.bean.ListenMyShowInfo;
import com.ixvimex.commonsdk.base.retrofit.AbsView;

/**
 * View of the read-along check screen: upload and report results.
 */
public interface FollowTeacherCheckView extends AbsView {

    void onSuccessUpload();

    void onFailedUpload();

    void onSuccessFinish(ListenMyShowInfo shareData);
}
