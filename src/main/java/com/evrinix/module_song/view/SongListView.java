/*
 * Callback that the presenter uses to hand the parsed song category list to the screen.
 */
package com.evrinix.module_song.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_song.bean.SongTypeBean;

import java.util.List;

public interface SongListView extends AbsView {

    void successGetTypeData(List<SongTypeBean> httpGlobal);
}
