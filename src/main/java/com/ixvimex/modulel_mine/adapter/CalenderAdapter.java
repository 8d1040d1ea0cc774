/*
 * Draws one day cell of a clock-in calendar grid. Cells with an id below -2 are drawn as plain
 * dark-grey numbers, and id -5 uses background resources supplied by the caller. Real days, with
 * ids of -2 and above, get a coloured circle by punch status, with a darker-stroked variant when
 * selected. Cells with id -101 are hidden after styling. Callers set the -5 backgrounds with
 * setCurResourseId and setCurSelectedResourseId before the list is bound.
 */
package com.ixvimex.modulel_mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.modulel_mine.R;
import com.ixvimex.modulel_mine.bean.ClientPunchClockDateInfoDto;

public class CalenderAdapter extends AbsAdapter<ClientPunchClockDateInfoDto> {
    private Context mContext;
    private int todayId = -99;
    private boolean isCurrent = false;
    /**
     * These are the background resource ids for -5 cells, unselected and selected; the default 0
     * draws no background, because setBackgroundResource(0) clears it.
     */
    private int curResourseId = 0;
    private int curSelectedResourseId = 0;
    public CalenderAdapter(Context context) {
        super(context, R.layout.mine_item_calender_for_clockin, null);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ClientPunchClockDateInfoDto item) {
        TextView textView = (TextView) baseViewHolder.getView(R.id.tv_date);
        // Ids below -2 mark cells outside the punch data: -5 takes the custom backgrounds, while
        // for example -3 or -101 get no background.
        if (item.getId() < -2) {
            // The empty-string concatenation makes this call setText(CharSequence); passing the
            // int alone would be treated as a string resource id.
            textView.setText("" + item.getMonthDay());
            textView.setTextColor(Color.parseColor("#333333"));
            if (item.getId() == -5) {
                if (item.isSelect()) {
                    textView.setBackgroundResource(curSelectedResourseId);
                } else {
                    textView.setBackgroundResource(curResourseId);
                }
            } else {
                textView.setBackgroundResource(0);
            }

        } else {
            // Each status sets both background and text colour: white text sits on the filled
            // circles, and an unmatched status falls back to no background with dark-grey text.
            if (item.getStatus() == ClientPunchClockDateInfoDto.FINISH) {
                if (item.isSelect()) {
                    textView.setBackgroundResource(R.drawable.mine_circle_green_cal_dark_stoke);
                } else {
                    textView.setBackgroundResource(R.drawable.mine_circle_green_cal);
                }
                textView.setTextColor(Color.WHITE);

            } else if (item.getStatus() == ClientPunchClockDateInfoDto.UN_PUNCH_CLOCK) {
                if (item.isSelect()) {
                    textView.setBackgroundResource(R.drawable.mine_circle_red_dark_stoke);
                } else {
                    textView.setBackgroundResource(R.drawable.mine_circle_red);
                }
                textView.setTextColor(Color.WHITE);
            } else if (item.getStatus() == ClientPunchClockDateInfoDto.FIXUPED_PUNCH_CLOCK) {
                if (item.isSelect()) {
                    textView.setBackgroundResource(R.drawable.mine_circle_blue_dark_stoke);
                } else {
                    textView.setBackgroundResource(R.drawable.mine_circle_blue);
                }
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setBackgroundResource(0);
                textView.setTextColor(Color.parseColor("#333333"));
            }
            textView.setText("" + item.getMonthDay());
        }
        // -101 is also below -2, so the cell is styled by the first branch and then hidden with
        // GONE; every other id is made visible, which undoes GONE on a recycled view.
        if (item.getId() == -101) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    public int getTodayId() {
        return todayId;
    }

    public void setTodayId(int todayId) {
        this.todayId = todayId;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public int getCurResourseId() {
        return curResourseId;
    }

    public void setCurResourseId(int curResourseId) {
        this.curResourseId = curResourseId;
    }

    public int getCurSelectedResourseId() {
        return curSelectedResourseId;
    }

    public void setCurSelectedResourseId(int curSelectedResourseId) {
        this.curSelectedResourseId = curSelectedResourseId;
    }
}
