package com.evrinix.module_cartoon.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.DeviceUtils;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.evrinix.module_cartoon.R;
import com.evrinix.module_cartoon.bean.CartoonLevelInfo;

/**
 * Adapter for the two-column album grid inside one level row. Only CartoonLevelAdapter creates it.
 */
public class CartoonAlbumAdapter extends AbsAdapter<CartoonLevelInfo> {


    /**
     * Package-private, so only adapters in this package can create it. Data arrives later through
     * setNewData.
     */
    CartoonAlbumAdapter(Context context){
        super(context, R.layout.cartoon_item_album, null);

    }

    @Override
    protected void convert(BaseViewHolder helper, CartoonLevelInfo item) {

        helper.setText(R.id.tv_name,item.getName());
        ImageView ivAlbum = helper.getView(R.id.iv_album);

        if (item.getImageFile()!=null && item.getImageFile().getAssembledUrl()!=null){
            // When the album has no image file or URL, the old cover is cleared instead. The corner
            // radius is 15dp, converted to pixels for this screen.
            ImageLoaderWrapper.loadRoundCornerPic(mContext,item.getImageFile().getAssembledUrl(),ivAlbum,DeviceUtils.dip2px(mContext,15));

        } else {
            ivAlbum.setImageDrawable(null);
        }

    }
}
