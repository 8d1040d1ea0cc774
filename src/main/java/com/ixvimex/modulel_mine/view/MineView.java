/*
 * Callbacks for the profile: loaded user info, the uploaded picture string and a completed user
 * info update.
 */
package com.ixvimex.modulel_mine.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.module_login.bean.UserInfo;

public interface MineView extends AbsView {
    void successUserInfo(UserInfo mUserInfo);
    void successUploadPic(String pic);
    void onSuccessUpdateUserInfo();
}
