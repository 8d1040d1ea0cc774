package com.evrinix.module_cartoon.net;

import com.ixvimex.commonsdk.base.retrofit.AbsView;

public interface CartoonVideoEncrptiontListener extends AbsView{
    /**
     * Called only on success, with the actionId passed to completeUrl.
     */
    void onResultUrl(int actionId, CartoonVideoEncrptionInfo videoEncrptionInfo);
}
