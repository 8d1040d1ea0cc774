/*
 * Binds each option row by writing only the option's name into the item layout.
 */
package com.ixvimex.modulel_mine.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.modulel_mine.R;
import com.ixvimex.modulel_mine.bean.MineOptionBean;

public class MineOptionAdapter extends AbsAdapter<MineOptionBean> {
    public MineOptionAdapter(Context context) {
        super(context, R.layout.mine_item_option, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MineOptionBean item) {
        baseViewHolder.setText(R.id.tv_name, item.getName());
    }
}
