/*
 * Single callback that hands the implementing view the post result of a data request.
 */
package com.ixvimex.modulel_mine.view;

import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsView;

public interface MallBagView extends AbsView {
    void successGetData(AbsDataOnlyPost post);
}
