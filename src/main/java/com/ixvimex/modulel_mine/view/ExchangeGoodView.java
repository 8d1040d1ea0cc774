/*
 * Callbacks for an exchange request, passing the post result on success or a message on error.
 */
package com.ixvimex.modulel_mine.view;

import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsView;

public interface ExchangeGoodView extends AbsView {
    void successExchange(AbsDataOnlyPost post);
    void onErrorExchange(String message);
}
