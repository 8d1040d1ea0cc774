/*
 * Binds each cartoon episode to a grid cell, setting its name and loading its image, unrounded,
 * from the image file's assembled URL.
 */
package com.evrinix.module_cartoon.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.evrinix.module_cartoon.R;
import com.evrinix.module_cartoon.bean.CartoonDetailInfo;

public class CartoonDetailAdapter extends AbsAdapter<CartoonDetailInfo> {

    /**
     * Set from the constructor argument and used by convert to load the image.
     */
    private Context mContext;

    public CartoonDetailAdapter(Context context){
        super(context, R.layout.cartoon_item_cartoon_detail, null);
        mContext = context;

    }


    @Override
    protected void convert(BaseViewHolder helper, CartoonDetailInfo item) {
        helper.setText(R.id.tv_name, item.getName());

        ImageView ivMain = helper.getView(R.id.iv_main);
        ImageLoaderWrapper.loadPic(mContext,item.getImageFile().getAssembledUrl(),ivMain);


    }
}
