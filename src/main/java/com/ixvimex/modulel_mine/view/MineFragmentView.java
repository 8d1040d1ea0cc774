/*
 * Callbacks that feed one screen several separate results: a report bean, user info, a banner list
 * and a student study summary. Each result arrives through its own method.
 */
package com.ixvimex.modulel_mine.view;

import com.ixvimex.commonsdk.base.bean.CommonReportBean;
import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.module_login.bean.UserInfo;
import com.ixvimex.modulel_mine.bean.MineBannarBean;
import com.ixvimex.modulel_mine.bean.StudentStatInfo;

import java.util.List;

public interface MineFragmentView extends AbsView {
    void successReportBean(CommonReportBean bean);
    void successUserInfo(UserInfo userInfo);
    void onGetBannerList(List<MineBannarBean> list);
    void successUserStudySummary(StudentStatInfo studentStatInfo);
}
