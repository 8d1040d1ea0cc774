/*
 * Callback contract for a screen listing picture books by category: it receives history books and
 * the category list separately, then a finished or failed signal.
 */
package com.ixvimex.module_picture_book.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.module_picture_book.bean.PicbookCategoryListBean;
import com.ixvimex.module_picture_book.bean.PicbookDetailBean;

import java.util.List;

public interface PicbookCategoryListView extends AbsView {
    void successGetHistoryPicbookData(List<PicbookDetailBean> picbookDetailBeanList);

    void successGetCategoryPicbookData(List<PicbookCategoryListBean.PicbookCategoryBean> picbookCategoryBeanList);

    void onLoadFinished();

    void onLoadFailed();
}
