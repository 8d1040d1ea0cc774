/*
 * Callback the album presenter uses to give the fetched album list to its screen.
 */
package com.evrinix.mudule_cartoon.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.mudule_cartoon.bean.CartoonAlbumBean;

import java.util.List;

public interface CartoonAlbumView extends AbsView {
    void onGetAlbums(List<CartoonAlbumBean> result);
}
