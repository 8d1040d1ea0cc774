/*
 * Callback contract that CartoonAlbumPresenter uses to deliver the fetched album list to its
 * screen.
 */
package com.evrinix.module_cartoon.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_cartoon.bean.CartoonAlbumBean;

import java.util.List;

public interface CartoonAlbumView extends AbsView {
    void onGetAlbums(List<CartoonAlbumBean> list);
}
