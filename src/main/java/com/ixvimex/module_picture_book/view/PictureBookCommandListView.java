/*
 * Callback contract for a view that receives a list of picture books and, separately, a
 * PictureShareBean when a share succeeds.
 */
package com.ixvimex.module_picture_book.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.module_picture_book.bean.PictureBookBean;
import com.ixvimex.module_picture_book.bean.PictureShareBean;

import java.util.List;

public interface PictureBookCommandListView extends AbsView {
    void successGetData(List<PictureBookBean> data);

    void successShare(PictureShareBean data);

}
