/*
 * Binds each CartoonDetailInfo to a grid cell by showing its name and loading its image from the
 * file's assembled URL, while CartoonListFragment supplies the click handling.
 */
package com.evrinix.mudule_cartoon.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.evrinix.mudule_cartoon.R;
import com.evrinix.mudule_cartoon.bean.CartoonDetailInfo;

public class CartoonDetailAdapter extends AbsAdapter<CartoonDetailInfo> {

    /**
     * Keeps the passed context for image loading and hides the mContext field that the base
     * adapter also uses.
     */
    private Context mContext;

    public CartoonDetailAdapter(Context mContext) {

        super(mContext, R.layout.cartoon_item_cartoon_detail, null);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, CartoonDetailInfo item) {
        helper.setText(R.id.tv_name, item.getName());
        ImageView view = helper.getView(R.id.iv_main);
        // The image file is used without a null check, so every item here is expected to carry
        // one.
        ImageLoaderWrapper.loadPic(mContext, item.getImageFile().getAssembledUrl(), view);
    }
}
