/*
 * Shows each purchase record as a description, a formatted creation time and, when one exists, an
 * expiry time.
 */
package com.ixvimex.modulel_mine.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.TimeUtils;
import com.ixvimex.modulel_mine.R;
import com.ixvimex.modulel_mine.bean.BuyRecordBean;

public class BuyRecordAdapter extends AbsAdapter<BuyRecordBean> {
    public BuyRecordAdapter(Context context) {
        super(context, R.layout.mine_item_buy_recordl, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BuyRecordBean item) {
        baseViewHolder.setText(R.id.tv_desc, item.getDes());
        baseViewHolder.setText(R.id.tv_time_buy, "时间：" + TimeUtils.getYYYMMDDHHMM_(item.getCreateTime()));
        // A null expiry time skips the call, leaving the expiry text view as it was.
        if (item.getExpireTime() != null)
            baseViewHolder.setText(R.id.tv_over_time, "过期时间：" + TimeUtils.getYYYMMDDHHMM_(item.getExpireTime()));
    }
}
