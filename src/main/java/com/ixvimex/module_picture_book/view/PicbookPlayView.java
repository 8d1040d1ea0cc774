/*
 * Callback contract for a picture book player that receives the book's content pages, a downloaded
 * notice for a book, and load-finished or load-failed signals.
 */
package com.ixvimex.module_picture_book.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.module_picture_book.bean.PicbookContentBean;
import com.ixvimex.module_picture_book.bean.PicbookDetailBean;

import java.util.List;

public interface PicbookPlayView extends AbsView {
    void successGetPicbookContents(List<PicbookContentBean> bookItems);

    void notifyDownloaded(PicbookDetailBean mPicbook);

    void onLoadFinished();

    void onLoadFailed();
}
