/*
 * Callbacks a view implements, on top of AbsView's members, to receive the home-page and
 * parent-class banner lists, new-message data, a free-course success signal, show and course-meal
 * lists, and an alert.
 */
package com.ixvimex.module_main.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.module_main.bean.BannerBean;
import com.ixvimex.module_main.bean.MainAlertBean;
import com.ixvimex.module_main.bean.MainCoursesBean;
import com.ixvimex.module_main.bean.MainNewMessageBean;
import com.ixvimex.module_main.bean.MainShowBean;

import java.util.List;

public interface MainHomeView  extends AbsView {

    void onGetHomeTopBannerList(List<BannerBean> bannerBeans);
    void onGetParentClassBannerList(List<BannerBean> bannerBeans);

    void onRequestNewMessage(MainNewMessageBean bean);

    void onGetFreeCOurseSuccess();

    void onGetAiShowList(List<MainShowBean> mainShowBeans);

    void onGetCourseMealsList(List<MainCoursesBean> mainCoursesBeans);

    void onGetMainALert(MainAlertBean mainAlertBean);
}
