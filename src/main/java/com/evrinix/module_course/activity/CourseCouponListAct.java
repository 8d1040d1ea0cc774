/*
 * Shows the user's coupon list. onCreate binds the views and asks the presenter for coupons with
 * the argument "1", and onGetList shows the result in a RecyclerView through CouponVisableAdapter.
 * Tapping a coupon's go-buy action posts SELECTMAINPAGE with 0 and closes this screen. The
 * tv_unvisable text opens CouponUnvisableListAct.
 */
package com.evrinix.module_course.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.evrinix.module_course.R;
import com.evrinix.module_course.adapter.CouponVisableAdapter;
import com.evrinix.module_course.bean.CouponBean;
import com.evrinix.module_course.iinterface.CoupleGoBuyListener;
import com.evrinix.module_course.presenter.CouponPresenter;
import com.evrinix.module_course.view.CouponListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 优惠券列表
 */
@Route(path = "/course/coupon")
public class CourseCouponListAct extends BaseCompatActivity implements CouponListView {

    RecyclerView rvCoupon;
    TextView tvUnvisable;
    ImageView ivDefault;
    CouponPresenter presenter = new CouponPresenter(mContext, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ivDefault = (ImageView) findViewById(R.id.iv_default);
        tvUnvisable = (TextView) findViewById(R.id.tv_unvisable);
        tvUnvisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUnvisable();
            }
        });
        rvCoupon = (RecyclerView) findViewById(R.id.rv_coupon);

        getData();
    }


    @Override
    public Integer setCustomerViewId() {
        return R.layout.course_activity_coupon_list;
    }

    @Override
    public ToolBar setToolBar() {
        return new ToolBar(this, R.drawable.common_back, "优惠券", "");
    }

    private void getData() {
        presenter.getCouppons("1");
    }


    @Override
    public void onGetList(List<CouponBean> couponBeans) {
        // A null or empty list hides the RecyclerView and returns early, so ivDefault stays
        // visible as the empty-state image.
        if (couponBeans == null || couponBeans.size() == 0) {
            rvCoupon.setVisibility(View.GONE);
            return;
        }
        ivDefault.setVisibility(View.GONE);
        CouponVisableAdapter adapter = new CouponVisableAdapter(mContext);
        // Asks the main page, through SELECTMAINPAGE with index 0, to switch tabs, then finishes
        // so that the user lands there.
        adapter.setListener(new CoupleGoBuyListener() {
            @Override
            public void onClick() {
                EventBusCarrier carrier = new EventBusCarrier();
                carrier.setEventType(EventCode.SELECTMAINPAGE);
                carrier.setObject(0);
                EventBus.getDefault().post(carrier);
                finish();

            }
        });
        rvCoupon.setLayoutManager(new LinearLayoutManager(mContext));
        rvCoupon.setAdapter(adapter);
        // The data is handed over after the layout manager and adapter are attached, so the list
        // draws as soon as it is set.
        adapter.setNewData(couponBeans);
    }

    private void gotoBuyCourseHerizontalActivity() {
        startActivity(new Intent(this, BuyCourseHerizontalActivity.class));
    }

    private void gotoUnvisable() {
        startActivity(new Intent(this, CouponUnvisableListAct.class));
    }
}
