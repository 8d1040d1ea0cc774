/*
 * Shows the coupons that CouponPresenter.getCouppons("2") returns through onGetList, in a vertical
 * list built with CouponUnvisableAdapter. A null or empty reply hides the RecyclerView and leaves
 * the default image as the layout sets it. A non-empty reply hides the image instead.
 */
package com.evrinix.module_course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.evrinix.module_course.R;
import com.evrinix.module_course.adapter.CouponUnvisableAdapter;
import com.evrinix.module_course.bean.CouponBean;
import com.evrinix.module_course.presenter.CouponPresenter;
import com.evrinix.module_course.view.CouponListView;

import java.util.List;

public class CouponUnvisableListAct extends BaseCompatActivity implements CouponListView {

    RecyclerView rvCoupon;
    ImageView ivDefault;
    /**
     * Built at field initialization, before onCreate runs, with this activity as its
     * CouponListView.
     */
    CouponPresenter presenter = new CouponPresenter(mContext, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before getData, so onGetList can use them when the reply arrives.
        rvCoupon = findViewById(R.id.rv_coupon);
        ivDefault = findViewById(R.id.iv_default);
        getData();
    }

    @Override
    public Integer setCustomerViewId() {
        return R.layout.course_activity_coupon_unviable_list;
    }

    @Override
    public ToolBar setToolBar() {
        return new ToolBar(this, R.drawable.common_back,
                "已失效优惠券", "");
    }

    private void getData() {
        presenter.getCouppons("2");
    }

    @Override
    public void onGetList(List<CouponBean> list) {
        if (list==null||list.size()==0){
            rvCoupon.setVisibility(View.GONE);
        }else {
            // A fresh adapter and layout manager are attached for each delivered list.
            ivDefault.setVisibility(View.GONE);
            CouponUnvisableAdapter adapter = new CouponUnvisableAdapter(mContext);
            rvCoupon.setLayoutManager(new LinearLayoutManager(mContext));
            rvCoupon.setAdapter(adapter);
            adapter.setNewData(list);
        }
    }
}
