/*
 * Binds coupons that can no longer be used, showing the amount, name and description plus a status
 * stamp.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.CouponBean;

public class CouponUnvisableAdapter extends AbsAdapter<CouponBean> {
    private Context mContext;
    public CouponUnvisableAdapter(Context context) {
        super(context, R.layout.course_item_coupon_unvisable, null);
        mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {

        helper.setText(R.id.tv_price, "" + item.getAmount());
        helper.setText(R.id.tv_title, item.getCourseMealCoupon().getName());
        helper.setText(R.id.tv_limit, item.getCourseMealCoupon().getDes());


        // Only COUPLE_EXPIRED gets the expired stamp; every other status is shown with the used
        // stamp.
        if (item.getStatus()==CouponBean.COUPLE_EXPIRED){
            //过期
            ((ImageView)helper.getView(R.id.iv_status)).setImageResource(R.mipmap.course_yiguoqi);
        }else {
            //已使用
            ((ImageView)helper.getView(R.id.iv_status)).setImageResource(R.mipmap.course_yishiyong);
        }
    }
}
