/*
 * Binds each CartoonLevelInfo to an album tile by putting its name in a text view and loading its
 * image with rounded corners. The adapter starts with a null list and gets its items later through
 * setNewData, which CartoonLevelAdapter calls.
 */
package com.evrinix.mudule_cartoon.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.DeviceUtils;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.evrinix.mudule_cartoon.R;
import com.evrinix.mudule_cartoon.bean.CartoonLevelInfo;

public class CartoonAlbumAdapter extends AbsAdapter<CartoonLevelInfo> {
    /**
     * Package-private, so only adapters in this package can create it.
     */
    CartoonAlbumAdapter(Context context) {
        super(context, R.layout.cartoon_item_album, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CartoonLevelInfo item) {
        helper.setText(R.id.tv_name, item.getName());
        ImageView cartoonImg = helper.getView(R.id.iv_album);
        // When the image file or its URL is null, the load is skipped and the ImageView is
        // cleared.
        if (item.getImageFile() != null && item.getImageFile().getAssembledUrl() != null) {
            // The corner radius is 15 dp converted to pixels through DeviceUtils.dip2px for the
            // current context.
            ImageLoaderWrapper.loadRoundCornerPic(mContext, item.getImageFile().getAssembledUrl(), cartoonImg, DeviceUtils.dip2px(mContext, 15.0F));
        } else {
            cartoonImg.setImageDrawable(null);
        }
    }
}
