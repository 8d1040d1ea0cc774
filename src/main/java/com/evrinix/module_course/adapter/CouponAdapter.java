/*
 * Binds coupon rows, colouring the price, hint and limit text orange when the coupon can be used
 * and grey when it cannot. It then fills in the amount, plus the name and description taken from
 * the coupon's meal coupon.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.CouponBean;

public class CouponAdapter extends AbsAdapter<CouponBean> {
    private Context mContext;
    public CouponAdapter(Context context) {
        super(context, R.layout.course_item_coupon, null);
        mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {
        // Each branch sets all three text colours and the limit background, so a recycled row
        // never keeps the other state's colours.
        if (item.isCanUse()) {
            //可用
            helper.setTextColor(R.id.tv_price, Color.parseColor("#FF9600"));
            helper.setTextColor(R.id.tv_price_hint, Color.parseColor("#FF9600"));
            helper.setTextColor(R.id.tv_limit, Color.parseColor("#FF9600"));
            helper.setBackgroundColor(R.id.tv_limit, Color.parseColor("#FFF2E2"));

        } else {
            //灰色背景，灰色文字
            helper.setTextColor(R.id.tv_price, Color.parseColor("#999999"));
            helper.setTextColor(R.id.tv_price_hint, Color.parseColor("#999999"));
            helper.setTextColor(R.id.tv_limit, Color.parseColor("#999999"));
            helper.setBackgroundColor(R.id.tv_limit, Color.parseColor("#E5E5E5"));
        }
        // Concatenating with an empty string turns the amount into text, whatever its numeric
        // type.
        helper.setText(R.id.tv_price, "" + item.getAmount());
        helper.setText(R.id.tv_title, item.getCourseMealCoupon().getName());
        helper.setText(R.id.tv_limit, item.getCourseMealCoupon().getDes());

    }
}
