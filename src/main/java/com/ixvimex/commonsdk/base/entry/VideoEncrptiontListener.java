/*
 * Callback receiving the actionId given to completeUrl and the reply's VideoEncrptionInfo.
 */
package com.ixvimex.commonsdk.base.entry;

import com.ixvimex.commonsdk.base.retrofit.AbsView;

public interface VideoEncrptiontListener extends AbsView{
    void onResultUrl(int actionId, VideoEncrptionInfo videoEncrptionInfo);
}
