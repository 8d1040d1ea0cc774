/*
 * Callbacks a view implements, on top of AbsView's members, to receive banner and course lists, a
 * not-logged-in signal and the user's settings.
 */
package com.ixvimex.module_main.view;

import com.ixvimex.commonbridge.bean.UserSetting;
import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.module_main.bean.BannerBean;
import com.ixvimex.module_main.bean.MainCourseBean;

import java.util.List;

public interface MainCourseView extends AbsView {

    void onGetBannarList(List<BannerBean> bannerBeans);

    void onGetCourseList(List<MainCourseBean> list);

    void onNotLogin();

    void onUserSetting(UserSetting userSetting);
}
