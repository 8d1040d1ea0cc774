/*
 * Renders each clock-in meal package as a rounded cover image, a time range, its name and a status
 * tag. The tag colour depends only on whether the status equals STATUS_PROCESSING. That status
 * gets orange text on a pale orange fill; every other status gets grey on light grey.
 */
package com.ixvimex.modulel_mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.DeviceUtils;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.TimeUtils;
import com.ixvimex.modulel_mine.R;
import com.ixvimex.modulel_mine.bean.ClockMealInfo;

public class CLockMealAdapter extends AbsAdapter<ClockMealInfo> {


    public CLockMealAdapter(Context context) {
        super(context, R.layout.mine_item_clock, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ClockMealInfo clockMealInfo) {
        ImageView clock = baseViewHolder.getView(R.id.iv_clock);
        ImageLoaderWrapper.loadRoundCornerPic(mContext, clockMealInfo.getImageUrl(), clock, DeviceUtils.dip2px(mContext, 10));
        // The range runs from the open class time to the clock end time, each formatted on its own
        // and joined with a hyphen.
        baseViewHolder.setText(R.id.tv_time, TimeUtils.formatTime(clockMealInfo.getOpenClassTime()) + "-" + TimeUtils.formatTime(clockMealInfo.getClockEndTime()));
        baseViewHolder.setText(R.id.tv_status, clockMealInfo.getStatusDesc());
        // Both text and background colour are set in each branch, so recycled rows never keep the
        // previous row's tag colours.
        if (clockMealInfo.getStatus() == ClockMealInfo.STATUS_PROCESSING) {
            baseViewHolder.setTextColor(R.id.tv_status, Color.parseColor("#FF8400"));
            baseViewHolder.setBackgroundColor(R.id.tv_status, Color.parseColor("#FFEFD0"));
        } else {
            baseViewHolder.setTextColor(R.id.tv_status, Color.parseColor("#666666"));
            baseViewHolder.setBackgroundColor(R.id.tv_status, Color.parseColor("#EEEEEE"));
        }

        baseViewHolder.setText(R.id.tv_name, clockMealInfo.getName());
    }
}
