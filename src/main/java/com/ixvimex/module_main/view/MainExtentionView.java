/*
 * Callbacks a view implements, on top of AbsView's members, to receive a permission result, a
 * banner list, an alert, and lists of cartoons, songs, listening items and picture books.
 */
package com.ixvimex.module_main.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.module_main.bean.BannerBean;
import com.ixvimex.module_main.bean.ExtentionIndexVideoListBean;
import com.ixvimex.module_main.bean.ExtentionPermissionBean;
import com.ixvimex.module_main.bean.MainAlertBean;
import com.ixvimex.module_picture_book.bean.PicbookDetailBean;

import java.util.List;

public interface MainExtentionView extends AbsView {

    void onGetpermission(ExtentionPermissionBean extentionPermissionBean);

    void onGetBannerList(List<BannerBean> bannerList);



    void onGetMainALert(MainAlertBean mainAlertBean);


    /**
     * The cartoon, song and listen callbacks all take the same nested video bean type, so the
     * lists are told apart only by which method receives them.
     */
    void onGetCartoons(List<ExtentionIndexVideoListBean.ExtentionIndexVideoBean> extentionIndexVideoBeans);
    void onGetSongs(List<ExtentionIndexVideoListBean.ExtentionIndexVideoBean> extentionIndexVideoBeans);
    void onGetListens(List<ExtentionIndexVideoListBean.ExtentionIndexVideoBean> extentionIndexVideoBeans);
    void onGetBooks(List<PicbookDetailBean> picbookDetailBeans);
}
