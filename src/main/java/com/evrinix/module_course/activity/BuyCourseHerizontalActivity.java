/*
 * Landscape screen for buying a course meal. onCreate restores the last payment channel from
 * Prefs, binds the views, then asks CourseBuyMealsPresenter for the meal list. The presenter
 * answers through the CourseBuyMealsView callbacks. The list fills a horizontal RecyclerView and
 * picks a default meal. Tapping a meal triggers requestCourseMeal, whose reply shows the coupon
 * discount. The buy button opens CourseBuyOrderActivity with the meal id. When the presenter
 * reports an order, addOrderSuccess routes it to the pay request matching mChancel, and the
 * pay-info replies are handed to PayUtils.
 */
package com.evrinix.module_course.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.AppUtils;
import com.ixvimex.commonsdk.base.utils.Prefs;
import com.ixvimex.commonsdk.base.utils.SystemInfoUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.xgr.easypay.callback.IPayCallback;
import com.evrinix.module_course.R;
import com.evrinix.module_course.adapter.BuyMealAdapter;
import com.evrinix.module_course.bean.CourseMeal;
import com.evrinix.module_course.bean.Order;
import com.evrinix.module_course.bean.OrderCourseMeal;
import com.evrinix.module_course.bean.WeiXinPay;
import com.evrinix.module_course.pay.PayUtils;
import com.evrinix.module_course.presenter.CourseBuyMealsPresenter;
import com.evrinix.module_course.view.CourseBuyMealsView;

import java.util.ArrayList;
import java.util.List;

//购买课程(手机横屏情况)
@Route(path = "/course/buy/mall")
public class BuyCourseHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener, CourseBuyMealsView {


    /**
     * Payment channel codes held in mChancel and persisted through Prefs; selectPayChancel treats
     * any value other than CHANCEL_WEIXIN as CHANCEL_ZHIFUBAO.
     */
    public static final int CHANCEL_ZHIFUBAO = 1;
    public static final int CHANCEL_WEIXIN = 2;


    private final static String TAG = "BuyCourseHerizontal";

    private TextView tv_kecheng_xieyi;
    private TextView tv_back;
    private Button btn_cha_kan_ke_shi;
    private Button btn_exchange_class;
    private Button btn_buy_record;
    private Button btn_liji_goumai;
    private Button btn_weixin;
    private Button btn_zhifubao;
    /**
     * Currently chosen meal. It stays null until the meal list arrives or the user taps one, and
     * gotoPay refuses to continue while it is null.
     */
    private CourseMeal mSelectCourseMeal;
    private TextView tv_keshi;
    private RecyclerView rvMeal;
    private TextView tv_meal_name;
    private TextView tv_des;
    private TextView tv_buy_price;
    private TextView tv_buy_exp;
    private TextView tvFavourable;

    /**
     * Created at field initialization with this activity as both context and view, so the
     * presenter's replies come back to the callback methods below.
     */
    private CourseBuyMealsPresenter mBuyCourseControl = new CourseBuyMealsPresenter(this, this);
    /**
     * Defaults to CHANCEL_ZHIFUBAO but is overwritten in onCreate by getData from the saved
     * preference.
     */
    private int mChancel = CHANCEL_ZHIFUBAO;
    private List<Button> mBtnList;
    private LinearLayout ll_keshi;

    BuyMealAdapter mealAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_buy_course_herizontal);
        Log.d(TAG, "onCreate");
        // Order matters. getData must set mChancel before setupView passes it to selectPayChancel.
        // The views must also be bound before the meal-list request, so its callback can fill
        // them.
        init();
        getData();
        setupView();
        mBuyCourseControl.requestCourseMealList();
    }

    private void getData() {
        // Restores the channel chosen last time; selectPayChancel writes it back right away during
        // setupView.
        mChancel = Prefs.getInstance().getBuyChancel();

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    private void init() {
        mBtnList = new ArrayList<>();
    }

    private void setupView() {
        tv_buy_exp = findViewById(R.id.tv_buy_exp);
        tv_des = findViewById(R.id.tv_des);
        tv_meal_name = findViewById(R.id.tv_meal_name);
        tv_buy_price = findViewById(R.id.tv_buy_price);
        tv_kecheng_xieyi = findViewById(R.id.tv_kecheng_xieyi);
        tv_kecheng_xieyi.setOnClickListener(this);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        btn_cha_kan_ke_shi = findViewById(R.id.btn_cha_kan_ke_shi);
        btn_cha_kan_ke_shi.setOnClickListener(this);
        btn_exchange_class = findViewById(R.id.btn_exchange_class);
        btn_exchange_class.setOnClickListener(this);
        btn_buy_record = findViewById(R.id.btn_buy_record);
        btn_buy_record.setOnClickListener(this);
        btn_liji_goumai = findViewById(R.id.btn_liji_goumai);
        btn_liji_goumai.setOnClickListener(this);
        btn_weixin = findViewById(R.id.btn_weixin);
        btn_weixin.setOnClickListener(this);
        btn_zhifubao = findViewById(R.id.btn_zhifubao);
        btn_zhifubao.setOnClickListener(this);
        tv_keshi = findViewById(R.id.tv_keshi);

        tvFavourable = findViewById(R.id.tv_favourable);

        rvMeal = findViewById(R.id.rv_meal);
        // Applies the restored channel to the two radio-style buttons, which needs btn_weixin and
        // btn_zhifubao to be bound above.
        selectPayChancel(mChancel);
        // On first creation mSelectCourseMeal is still null, so this call and the request below do
        // nothing; the selection is made once the meal list arrives.
        setupBuyInfoView(mSelectCourseMeal);
        if (mSelectCourseMeal != null) {
            mBuyCourseControl.requestCourseMeal(mSelectCourseMeal.id + "");
        }

        ll_keshi = findViewById(R.id.ll_keshi);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.tv_kecheng_xieyi) {
        } else if (v.getId() == R.id.btn_cha_kan_ke_shi) {
            gotoBuyRecordHerizontalActivity();
        } else if (v.getId() == R.id.btn_liji_goumai) {
            gotoPay();
        } else if (v.getId() == R.id.btn_zhifubao) {
            selectPayChancel(BuyCourseHerizontalActivity.CHANCEL_ZHIFUBAO);
        } else if (v.getId() == R.id.btn_weixin) {
            selectPayChancel(BuyCourseHerizontalActivity.CHANCEL_WEIXIN);
        } else if (v.getId() == R.id.btn_exchange_class) {
            //换课功能暂不实现
        } else if (v.getId() == R.id.btn_buy_record) {
        } else if (v.getId() == R.id.tv_back) {
        }
    }

    /**
     * Toggles the two buttons so exactly one shows the selected image, stores the channel in
     * mChancel and persists it. Any chancel other than CHANCEL_WEIXIN, including unexpected
     * values, selects CHANCEL_ZHIFUBAO.
     */
    private void selectPayChancel(int chancel) {
        if (chancel == CHANCEL_WEIXIN) {//微信
            btn_weixin.setBackgroundResource(R.mipmap.ic_radio_box_select);
            btn_zhifubao.setBackgroundResource(R.mipmap.ic_radio_box);
            mChancel = CHANCEL_WEIXIN;
        } else {//支付宝
            btn_zhifubao.setBackgroundResource(R.mipmap.ic_radio_box_select);
            btn_weixin.setBackgroundResource(R.mipmap.ic_radio_box);
            mChancel = CHANCEL_ZHIFUBAO;
        }
        Prefs.getInstance().saveBuyChancel(mChancel);
    }

    @Override
    public void requestCourseMealListSuccess(List<CourseMeal> courseMealList) {
        Log.d(TAG, "drawCourseMealView courseMealList:" + new Gson().toJson(courseMealList));
        // Keeps the current selection if its id is still in the new list; otherwise the last meal
        // is selected and shown. For example, with meals of ids 5, 7 and 9 and no selection, meal
        // 9 becomes selected. An empty list leaves the selection unchanged but still rebuilds the
        // RecyclerView.
        if (courseMealList != null) {
            if (!isExist(courseMealList) && ! courseMealList.isEmpty()) {
                mSelectCourseMeal = courseMealList.get(courseMealList.size()-1);
                setupBuyInfoView(mSelectCourseMeal);

            }
            drawCourseMealView(courseMealList);
        }
    }

    /**
     * Linear scan comparing ids. It returns false whenever mSelectCourseMeal is null. Duplicate
     * ids do not matter, because the flag only ever turns true.
     */
    private boolean isExist(List<CourseMeal> courseMealList) {
        boolean isExist = false;
        for (CourseMeal meal: courseMealList) {
            if (mSelectCourseMeal != null && mSelectCourseMeal.id == meal.id) {
                isExist = true;
            }
        }

        return isExist;
    }

    private void drawCourseMealView(List<CourseMeal> courseMealList) {

        mBtnList.clear();
        LayoutInflater.from(this);
        if (courseMealList != null) {
           initRv(courseMealList);
        }
    }

    private void initRv(List<CourseMeal> courseMealList ) {
        // A new adapter is built on every list delivery. selectId is -1 when nothing is selected,
        // otherwise it is the selected meal's id, so the adapter can highlight that item.
        mealAdapter = new BuyMealAdapter(mContext);
        mealAdapter.selectId = mSelectCourseMeal == null ? -1 : mSelectCourseMeal.id;
        mealAdapter.setOnItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                // Reads from the list captured when the adapter was built, which is the same list
                // passed to setNewData, so positions line up.
                CourseMeal model = courseMealList.get(position);
                if (model != null) {
                    mSelectCourseMeal = model;
                    setupBuyInfoView(model);
                    mealAdapter.selectId = model.id;
                    // Re-submitting the same list makes the adapter redraw with the new selectId.
                    // The discount label stays hidden until requestCourseMealSuccess handles the
                    // reply to the request below.
                    mealAdapter.setNewData(courseMealList);
                    tvFavourable.setVisibility(View.INVISIBLE);
                    mBuyCourseControl.requestCourseMeal(mSelectCourseMeal.id+"");
                }
            }
        });
        rvMeal.setAdapter(mealAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvMeal.setLayoutManager(layoutManager);
        mealAdapter.setNewData(courseMealList);
    }

    private void setupBuyInfoView(CourseMeal courseMeal) {
        // A null meal leaves whatever text is already shown.
        if (courseMeal != null) {
            tv_meal_name.setText(courseMeal.name);
            tv_des.setText(courseMeal.des);
            // For example, expiration 365 (days) shows as "365天" and actualPrice 199 shows as "199元".
            tv_buy_exp.setText(courseMeal.expiration + "天");
            tv_buy_price.setText(String.valueOf(courseMeal.actualPrice) + "元");
        }
    }

    private void gotoPay() {

        // No meal has been picked yet, so show a toast and stop.
        if (mSelectCourseMeal == null) {
            Log.d(TAG, "gotoPay mSelectCourseMeal == null");
            ToastUtils.show("请选择要购买的套餐");
            return;
        }
        // Only the CHANCEL_WEIXIN channel checks for an installed app. When that package is
        // missing, the user is told to use the other channel and nothing is opened.
        if(mChancel==CHANCEL_WEIXIN) {
            boolean isInstall = AppUtils.isAppInstalled(BuyCourseHerizontalActivity.this, "com.tencent.mm");
            if (!isInstall) {
                ToastUtils.show("没有安装微信，请选择支付宝支付");
                return;
            }
        }
        // Passes the meal id as a string under CourseBuyOrderActivity.ORDERID; no order is created
        // in this method.
        startActivity(new Intent(mContext, CourseBuyOrderActivity.class).putExtra( CourseBuyOrderActivity.ORDERID,"" + mSelectCourseMeal.id));


    }

    @Override
    public void addOrderSuccess(Order order) {
        Log.d(TAG, "addOrderSuccess order:" + new Gson().toJson(order));
        // A null order is ignored. Otherwise the order id and the device IP go to the presenter's
        // pay request for the channel in mChancel; if mChancel holds neither code, no request is
        // sent.
        if (order == null) return;
        String ip = SystemInfoUtils.getDeviceIp();
        if (mChancel == CHANCEL_ZHIFUBAO) {
            mBuyCourseControl.requestAliaynPay(order.id, ip);
        } else if (mChancel == CHANCEL_WEIXIN) {
            mBuyCourseControl.requestWeixinPay(order.id, ip);
        }

    }

    @Override
    public void requestAliaynPaySuccess(String aliPayInfo) {
        Log.d(TAG, "requestAliaynPaySuccess payInfo:" + aliPayInfo);
        // Hands the pay string to PayUtils.aliPay. All three outcomes are only logged, so the
        // screen does not change after payment.
        PayUtils.aliPay(this, aliPayInfo, new IPayCallback() {
            @Override
            public void success() {
                Log.d(TAG, " requestAliaynPaySuccess aliPay Success");
            }

            @Override
            public void failed(int error, String errorMsg) {
                Log.w(TAG, "failed() called with: code = [" + error + "], message = [" + errorMsg + "]");
            }

            @Override
            public void cancel() {
                Log.w(TAG, " requestAliaynPaySuccess aliPay cancel");
            }
        });
    }

    @Override
    public void requestCourseMealSuccess(OrderCourseMeal orderCourseMeal) {
        // Nothing happens when the reply or its coupon list is null. With haveCoupon set, the
        // first coupon alone decides the result, so the list is expected to hold at least one
        // entry. If that coupon is usable, its amount is subtracted from the selected meal's
        // actualPrice: an actualPrice of 199 and an amount of 20 shows 179.0元. In the
        // zero-discount cases tv_buy_price keeps the value set by setupBuyInfoView.
        if (orderCourseMeal != null) {
           if (orderCourseMeal.couponRecordList != null) {
               if (orderCourseMeal.haveCoupon) {
                   //可用优惠券
                   tvFavourable.setVisibility(View.VISIBLE);
                   if (orderCourseMeal.couponRecordList.get(0).isCanUse()) {
                       //优惠券金额可以使用
                       tv_buy_price.setText(mSelectCourseMeal.actualPrice - orderCourseMeal.couponRecordList.get(0).getAmount().doubleValue() + "元");
                       tvFavourable.setText("已优惠：￥" + orderCourseMeal.couponRecordList.get(0).getAmount() + "元");
                   } else {
                       //优惠券金额不可以使用
                       tvFavourable.setVisibility(View.VISIBLE);
                       tvFavourable.setText("已优惠：￥0 元");
                   }
               } else {
                   //不可用优惠券
                   tvFavourable.setVisibility(View.VISIBLE);
                   tvFavourable.setText("已优惠：￥0 元");
               }
           }


        }
    }

    @Override
    public void requestWeixinPaySuccess(WeiXinPay weiXinPay) {
        Log.d(TAG, "requestWeixinPaySuccess() called with: weiXinPay = [" + weiXinPay + "]");
        // Mirrors the aliPay path: PayUtils.wxPay receives the reply object, and every outcome is
        // only logged.
        PayUtils.wxPay(this, weiXinPay, new IPayCallback() {
            @Override
            public void success() {
                Log.d(TAG, " requestWeixinPaySuccess weixinPay success");
            }

            @Override
            public void failed(int error, String errorMsg) {
                Log.w(TAG, "failed() called with: code = [" + error + "], message = [" + errorMsg + "]");
            }

            @Override
            public void cancel() {
                Log.w(TAG, " requestWeixinPaySuccess weixinPay cancel");
            }
        });

    }


    private void gotoBuyRecordHerizontalActivity() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected boolean needRequestPermission() {
        return false;
    }
}
