/*
 * Callback contract for a screen that receives a list of picture book details, followed by a
 * load-finished or load-failed signal.
 */
package com.ixvimex.module_picture_book.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.module_picture_book.bean.PicbookDetailBean;

import java.util.List;

public interface PicbookListView extends AbsView {
    void successGetPicbookDatas(List<PicbookDetailBean> picbookDetailBeanList);

    void onLoadFinished();

    void onLoadFailed();
}
