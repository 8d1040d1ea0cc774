/*
 * Callback contract for a screen that receives one picture book's detail, then a load-finished or
 * load-failed signal.
 */
package com.ixvimex.module_picture_book.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.module_picture_book.bean.PicbookDetailBean;

public interface PicbookDetailView extends AbsView {
    void successGetPicbookDetail(PicbookDetailBean picbookDetailBean);

    void onLoadFinished();

    void onLoadFailed();
}
