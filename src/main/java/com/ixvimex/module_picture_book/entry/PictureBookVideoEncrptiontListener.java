/*
 * Callback receiving the actionId passed to PictureBookVideoEncrptionUtils.completeUrl and the
 * reply data for that request.
 */
package com.ixvimex.module_picture_book.entry;

import com.ixvimex.commonsdk.base.retrofit.AbsView;

public interface PictureBookVideoEncrptiontListener extends AbsView{
    void onResultUrl(int actionId, PictureBookVideoEncrptionInfo videoEncrptionInfo);
}
