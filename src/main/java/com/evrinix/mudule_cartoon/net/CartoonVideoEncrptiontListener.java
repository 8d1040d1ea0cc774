/*
 * Callback for CartoonVideoEncrptionUtils that receives the fetched URL along with the caller's
 * actionId.
 */
package com.evrinix.mudule_cartoon.net;

import com.ixvimex.commonsdk.base.retrofit.AbsView;

public interface CartoonVideoEncrptiontListener extends AbsView {
    public void onResultUrl(int actionId, CartoonVideoEncrptionInfo info);
}
