/*
 * Binds usable coupons and forwards a tap on each row's use button to an optional
 * CoupleGoBuyListener, which receives neither the coupon nor its position.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.CouponBean;
import com.evrinix.module_course.iinterface.CoupleGoBuyListener;

public class CouponVisableAdapter extends AbsAdapter<CouponBean> {
    private Context mContext;
    /**
     * Read when the button is clicked, not when the row is bound, so it may be set after the data.
     */
    private CoupleGoBuyListener listener;
    public CouponVisableAdapter(Context context) {
        super(context, R.layout.course_item_coupon_visable, null);
        mContext = context;
    }


    public void setListener(CoupleGoBuyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {

        helper.setText(R.id.tv_price, "" + item.getAmount());
        helper.setText(R.id.tv_title, item.getCourseMealCoupon().getName());
        helper.setText(R.id.tv_limit, item.getCourseMealCoupon().getDes());


        helper.getView(R.id.tv_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (listener!=null)
                    listener.onClick();
            }
        });
    }
}
