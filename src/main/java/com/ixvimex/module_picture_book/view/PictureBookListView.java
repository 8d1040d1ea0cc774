/*
 * Callback contract for a view that receives a list of picture books once they load.
 */
package com.ixvimex.module_picture_book.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.module_picture_book.bean.PictureBookBean;

import java.util.List;

public interface PictureBookListView extends AbsView {
    void successGetData(List<PictureBookBean> data);
}
