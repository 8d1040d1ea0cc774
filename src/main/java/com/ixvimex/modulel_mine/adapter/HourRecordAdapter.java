/*
 * Lists hour records as a title taken from des and a formatted creation time, reading the record's
 * fields directly.
 */
package com.ixvimex.modulel_mine.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.TimeUtils;
import com.ixvimex.modulel_mine.R;
import com.ixvimex.modulel_mine.bean.BuyRecord;

public class HourRecordAdapter extends AbsAdapter<BuyRecord> {
    public HourRecordAdapter(Context context) {
        super(context, R.layout.mine_item_hour_record, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BuyRecord buyRecord) {
        baseViewHolder.setText(R.id.tv_title,buyRecord.des);
        baseViewHolder.setText(R.id.tv_time, TimeUtils.getYYYMMDD(buyRecord.createTime));
    }
}
