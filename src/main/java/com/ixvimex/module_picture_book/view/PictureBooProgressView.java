/*
 * Callback contract for a view that receives a single PictureBookBean when its data arrives.
 */
package com.ixvimex.module_picture_book.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.module_picture_book.bean.PictureBookBean;

public interface PictureBooProgressView extends AbsView {
    void successGetData(PictureBookBean data);
}
