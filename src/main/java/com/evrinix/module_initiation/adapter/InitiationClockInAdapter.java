/*
 * Binds one day of a punch-clock list per row, choosing a circle icon and a day label from the
 * item's status.
 */
package com.evrinix.module_initiation.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.TimeUtils;
import com.evrinix.module_initiation.R;
import com.evrinix.module_initiation.bean.InitiationClientPunchClockDto;

public class InitiationClockInAdapter extends AbsAdapter<InitiationClientPunchClockDto> {
    private Context mContext;

    public InitiationClockInAdapter(Context mContext) {
        super(mContext, R.layout.initiation_item_clock_in, null);
        this.mContext = mContext;
    }

    protected void convert(BaseViewHolder helper, InitiationClientPunchClockDto item) {
        ImageView ivHint = helper.getView(R.id.iv_hint);
        TextView tvClockIn = helper.getView(R.id.tv_clock_in);

        // FINISH shows the day plus the formatted punch time, UNLOCK only the day, and
        // UN_PUNCH_CLOCK the day followed by the not-clocked-in text; for example, day 3 with
        // UNLOCK reads 第3天 followed by five spaces.
        if(item.getStatus() == InitiationClientPunchClockDto.FINISH){
            ivHint.setImageResource(R.drawable.initiation_circle_yellow_black_stoke);
            tvClockIn.setText("第"+item.getDay()+"天     "+ TimeUtils.getYYYMMDDHHMM(item.getPunchClockTime()));
        }else if(item.getStatus() == InitiationClientPunchClockDto.UNLOCK){
            ivHint.setImageResource(R.drawable.initiation_circle_white_black_stoke);
            tvClockIn.setText("第"+item.getDay()+"天     ");
        }else if(item.getStatus() == InitiationClientPunchClockDto.UN_PUNCH_CLOCK){
            ivHint.setImageResource(R.drawable.initiation_circle_red_black_stoke);
            tvClockIn.setText("第"+item.getDay()+"天     未打卡");
        }

    }
}
