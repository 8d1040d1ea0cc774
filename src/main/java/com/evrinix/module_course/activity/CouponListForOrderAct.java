/*
 * Coupon picker for an order. It reads an OrderCourseMeal from the intent extra COUPLELIST,
 * preselects the first coupon when haveCoupon is set, and lists the coupons vertically. Tapping a
 * usable coupon, or the toolbar back arrow, returns the current choice under SELECCOUPLE with
 * result code 3. The hardware back key finishes without setting any result data. onGetList, the
 * CouponListView callback, would instead show a given list in a two-column grid.
 */
package com.evrinix.module_course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.evrinix.module_course.R;
import com.evrinix.module_course.adapter.CouponAdapter;
import com.evrinix.module_course.bean.CouponBean;
import com.evrinix.module_course.bean.OrderCourseMeal;
import com.evrinix.module_course.view.CouponListView;

import java.util.List;

public class CouponListForOrderAct extends BaseCompatActivity implements CouponListView {

    /**
     * Intent keys: COUPLELIST carries the incoming OrderCourseMeal, and SELECCOUPLE carries the
     * chosen CouponBean back to the caller.
     */
    public static String COUPLELIST = "COUPLELIST";
    public static String SELECCOUPLE = "SELECTCOUPLE";

    RecyclerView rvCoupon;
    ImageView ivDefault;
    List<CouponBean> data;
    /**
     * Coupon to return. It is null when nothing was preselected or tapped, and the back arrow
     * sends that null as well.
     */
    CouponBean mSelectCouple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView();

        getData();
    }

    @Override
    public Integer setCustomerViewId() {
        return R.layout.course_activity_coupon_order_list;
    }

    @Override
    public ToolBar setToolBar() {
        ToolBar toolBar = new ToolBar(this, R.drawable.common_back,
                "优惠券", "");
        toolBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(SELECCOUPLE, mSelectCouple);
                // Result code 3 is what the caller receives together with the SELECCOUPLE extra.
                CouponListForOrderAct.this.setResult(3,intent);
                CouponListForOrderAct.this.finish();
            }
        });
        return toolBar;
    }

    private void findView() {
        rvCoupon = findViewById(R.id.rv_coupon);
        ivDefault = findViewById(R.id.iv_default);
    }

    private void getData() {
        // Without the extra, the method returns before any adapter is set, leaving the
        // RecyclerView without content.
        OrderCourseMeal orderCourseMeal = (OrderCourseMeal) getIntent().getSerializableExtra(COUPLELIST);
        if (orderCourseMeal == null)
            return;
        data = orderCourseMeal.couponRecordList;

        //初始化优惠券列表
        if (data!=null) {
            // Preselection happens only when the order reports haveCoupon and the list is
            // non-empty; the first entry is marked and remembered.
            if (orderCourseMeal.haveCoupon && data.size()>0) {
                data.get(0).setSelect(true);
                mSelectCouple = data.get(0);
            }
        }

        // The default image is hidden only when there is at least one coupon to show.
        if (data!=null&&data.size()>0){
            ivDefault.setVisibility(View.GONE);
        }
        CouponAdapter adapter = new CouponAdapter(mContext);
        adapter.setOnItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                // Taps on unusable coupons are ignored. Otherwise every flag is cleared so exactly
                // one coupon is selected, and it is returned with result code 3 before the screen
                // finishes.
                if (!data.get(position).isCanUse()) return;

                // 向活动中传入参数选中的优惠券
                for (CouponBean scoreBean : data) {
                    scoreBean.setSelect(false);
                }
                data.get(position).setSelect(true);
                mSelectCouple = data.get(position);
                Intent intent = new Intent();
                intent.putExtra(SELECCOUPLE, mSelectCouple);
                CouponListForOrderAct.this.setResult(3,intent);
                CouponListForOrderAct.this.finish();
                adapter.setNewData(data);
            }
        });
        rvCoupon.setLayoutManager(new LinearLayoutManager(mContext));
        rvCoupon.setAdapter(adapter);
        adapter.setNewData(data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onGetList(List<CouponBean> list) {
        if (list==null||list.size()==0){
            rvCoupon.setVisibility(View.GONE);
        }else {
            CouponAdapter adapter = new CouponAdapter(mContext);
            rvCoupon.setLayoutManager(new GridLayoutManager(mContext, 2));
            rvCoupon.setAdapter(adapter);
            adapter.setNewData(list);
        }
    }
}
