/*
 * Shows the order screen for one course package and runs it through payment. onCreate restores the
 * last payment channel from Prefs and then asks the presenter for the package, using the id from
 * the intent. requestCourseMealSuccess stores the package, picks a coupon and fills one of two
 * detail blocks. When the user taps pay and passes the parent-lock dialog, gotoPay creates an
 * order. addOrderSuccess then requests Alipay or WeChat pay data for that order, and a successful
 * payment posts a REFRESH_INFO event. couponId and mChancel are read when the order is placed, so
 * whatever they hold at that moment is what gets sent.
 */
package com.evrinix.module_course.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.dialog.ParentCheckInterface;
import com.ixvimex.commonsdk.base.dialog.ParentLockDialog;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.utils.AppUtils;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.Prefs;
import com.ixvimex.commonsdk.base.utils.SystemInfoUtils;
import com.ixvimex.commonsdk.base.utils.TimeUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.xgr.easypay.callback.IPayCallback;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.CouponBean;
import com.evrinix.module_course.bean.Order;
import com.evrinix.module_course.bean.OrderCourseMeal;
import com.evrinix.module_course.bean.WeiXinPay;
import com.evrinix.module_course.dialog.CourseBuySuccessDialog;
import com.evrinix.module_course.pay.PayUtils;
import com.evrinix.module_course.presenter.CourseBuyOrderPresenter;
import com.evrinix.module_course.view.CourseBuyOrderView;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程套餐订单
 */
@Route(path = "/course/buy/order")
public class CourseBuyOrderActivity extends BaseCompatActivity implements CourseBuyOrderView {

    /**
     * Intent extra key for the order id, the route's key CommonConstant.COURSE_BUY_ORDER_DATAID.
     * onCreate reads it as a String and passes it to requestCourseMeal unchanged; if the extra is
     * absent, that value is null.
     */
    public static String ORDERID = "/course/buy/order/dataid";
    private static final String TAG = "tagdd";
    //优惠券id
    int couponId = 0;
    LinearLayout llWx;
    LinearLayout llAli;
    LinearLayout llCoupon;
    /**
     * The fields ending in NoOpenTime live inside rlDetailNoOpenTime and are used only when the
     * package has no openClassTime; the others live inside rlDetail.
     */
    TextView tvPay, tvCoupon, tvPrice, tvOpenTime, tvName, tvDesc, tvValidTime, tvPriceAct, tvValidTimeNoOpenTime, tvPriceActNoOpenTime, tvDescNoOpenTime, tvNameNoOpenTime;
    ImageView ivMeal, ivAlipay, ivWxPay, ivMealNoOpenTime;
    RelativeLayout rlDetail, rlDetailNoOpenTime;

    /**
     * Stays null until requestCourseMealSuccess receives a non-null package. gotoPay refuses to
     * pay while it is null, and setCoupleView dereferences it without a check.
     */
    private OrderCourseMeal mSelectCourseMeal;
    private CourseBuyOrderPresenter presenter = new CourseBuyOrderPresenter(this, this);
    //选择的是哪个选项 1支付宝 2 微信
    public static final int CHANCEL_ZHIFUBAO = 1;
    public static final int CHANCEL_WEIXIN = 2;
    /**
     * Starts as Alipay, but getData replaces it with the saved choice before setupView applies it.
     */
    private int mChancel = CHANCEL_ZHIFUBAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: findView must bind ivWxPay and ivAlipay before setupView calls
        // selectPayChancel, and getData must load the saved channel first so that setupView shows
        // it.
        findView();
        getData();
        setupView();

        String orderId = getIntent().getStringExtra(ORDERID);
        presenter.requestCourseMeal(orderId);
    }

    private void findView() {
        llWx = (LinearLayout) findViewById(R.id.ll_wx);
        llWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayChancel(CHANCEL_WEIXIN);
            }
        });

        llAli = (LinearLayout) findViewById(R.id.ll_ali);
        llAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayChancel(CHANCEL_ZHIFUBAO);
            }
        });

        tvPay = (TextView) findViewById(R.id.tv_pay);
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Payment starts only after the parent-lock check. Boolean.TRUE.equals treats both
                // false and null as not confirmed, so gotoPay is skipped in those cases.
                ParentLockDialog parentLockDialog = new ParentLockDialog(mContext, new ParentCheckInterface() {
                    @Override
                    public void onCheck(Boolean isCheck) {
                        if (Boolean.TRUE.equals(isCheck)) {
                            gotoPay();
                        }
                    }
                });
                parentLockDialog.show();
            }
        });

        llCoupon = (LinearLayout) findViewById(R.id.ll_coupon);
        llCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 is matched in onActivityResult. The package passed along is null
                // if the user taps before the package has loaded.
                startActivityForResult(new Intent(mContext, CouponListForOrderAct.class).putExtra(CouponListForOrderAct.COUPLELIST, mSelectCourseMeal), 1);
            }
        });

        ivMeal = (ImageView) findViewById(R.id.iv_meal);
        tvPriceAct = (TextView) findViewById(R.id.tv_price_act);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvValidTime = (TextView) findViewById(R.id.tv_valid_time);
        tvOpenTime = (TextView) findViewById(R.id.tv_open_time);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvName = (TextView) findViewById(R.id.tv_name);

        ivAlipay = (ImageView) findViewById(R.id.iv_ali_pay);
        ivWxPay = (ImageView) findViewById(R.id.iv_wx_pay);

        tvCoupon = (TextView) findViewById(R.id.tv_coupon);

        rlDetail = (RelativeLayout) findViewById(R.id.rl_detail);

        ivMealNoOpenTime = (ImageView) findViewById(R.id.iv_meal_noopentime);
        tvPriceActNoOpenTime = (TextView) findViewById(R.id.tv_price_act_noopentime);
        tvValidTimeNoOpenTime = (TextView) findViewById(R.id.tv_valid_time_noopentime);
        tvDescNoOpenTime = (TextView) findViewById(R.id.tv_desc_noopentime);
        tvNameNoOpenTime = (TextView) findViewById(R.id.tv_name_noopentime);
        rlDetailNoOpenTime = (RelativeLayout) findViewById(R.id.rl_detail_noopentime);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Reads the last payment channel saved by selectPayChancel, so the screen reopens on the
        // user's previous choice.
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

    @Override
    public Integer setCustomerViewId() {
        return R.layout.course_activity_buy_order;
    }

    @Override
    public ToolBar setToolBar() {
        return new ToolBar(this, R.drawable.common_back, "课程购买", "");
    }


    private void setupView() {
        selectPayChancel(mChancel);
    }

    /**
     * Any value other than CHANCEL_WEIXIN selects Alipay. For example, a stored 0 becomes 1 and is
     * saved back that way.
     */
    private void selectPayChancel(int chancel) {
        if (chancel == CHANCEL_WEIXIN) {
            ivWxPay.setImageResource(R.mipmap.course_choose);
            ivAlipay.setImageResource(R.mipmap.course_nochoose);
            mChancel = CHANCEL_WEIXIN;
        } else {
            ivWxPay.setImageResource(R.mipmap.course_nochoose);
            ivAlipay.setImageResource(R.mipmap.course_choose);
            mChancel = CHANCEL_ZHIFUBAO;
        }
        // Saves the choice on every call, including the call made by setupView at startup.
        Prefs.getInstance().saveBuyChancel(mChancel);
    }

    @Override
    public void requestCourseMealSuccess(OrderCourseMeal courseMeal) {
        // A null package is ignored. When couponRecordList is null, none of the detail views or
        // coupon views are filled.
        if (courseMeal != null) {
            mSelectCourseMeal = courseMeal;
            if (mSelectCourseMeal.couponRecordList != null) {
                if (mSelectCourseMeal.haveCoupon) {
                    // Only the first coupon in the list is considered. Its id is taken first, then
                    // reset to 0 if isCanUse is false. So a list whose first coupon has id 7 but
                    // cannot be used ends with couponId 0 and the "none available" label.
                    couponId = mSelectCourseMeal.couponRecordList.get(0).getId();
                    if (mSelectCourseMeal.couponRecordList.get(0).isCanUse()) {
                        setCoupleView(mSelectCourseMeal.couponRecordList.get(0));
                    } else {
                        couponId = 0;
                        setCoupleView(null);
                    }
                } else {
                    couponId = 0;
                    setCoupleView(null);
                }

                // The presence of an open class time decides which of the two detail blocks is
                // visible; the other block is hidden.
                if (mSelectCourseMeal.openClassTime != null) {
                    rlDetail.setVisibility(View.VISIBLE);
                    rlDetailNoOpenTime.setVisibility(View.GONE);
                    tvOpenTime.setText("开课时间：" + TimeUtils.formatTime(mSelectCourseMeal.openClassTime));
                    ImageLoaderWrapper.loadPic(mContext, mSelectCourseMeal.imageUrl, ivMeal, 8);
                    tvValidTime.setText("有效期：" + mSelectCourseMeal.expiration + "天");
                    tvPriceAct.setText("￥" + mSelectCourseMeal.actualPrice);
                    tvName.setText(mSelectCourseMeal.name);
                    tvDesc.setText("课程：" + mSelectCourseMeal.des);
                } else {
                    rlDetail.setVisibility(View.GONE);
                    rlDetailNoOpenTime.setVisibility(View.VISIBLE);
                    ImageLoaderWrapper.loadPic(mContext, mSelectCourseMeal.imageUrl, ivMealNoOpenTime, 8);
                    tvValidTimeNoOpenTime.setText("有效期：" + mSelectCourseMeal.expiration + "天");
                    tvPriceActNoOpenTime.setText("￥" + mSelectCourseMeal.actualPrice);
                    tvNameNoOpenTime.setText(mSelectCourseMeal.name);
                    tvDescNoOpenTime.setText("课程：" + mSelectCourseMeal.des);
                }

            }
        }
    }

    private void gotoPay() {
        if (mSelectCourseMeal == null) {
            Log.d(TAG, "gotoPay mSelectCourseMeal == null");
            ToastUtils.show("请选择要购买的套餐");
            return;
        }

        if (mChancel == CHANCEL_WEIXIN) {
            //看有没有安装微信
            if (!AppUtils.isAppInstalled(CourseBuyOrderActivity.this, "com.tencent.mm")) {
                ToastUtils.show("没有安装微信，请选择支付宝支付");
                return;
            }
        }

        // Sends couponId as it stands now, which is 0 when no coupon is applied.
        presenter.addOrder(mSelectCourseMeal.id, couponId);
    }

    @Override
    public void addOrderSuccess(Order order) {
        Log.d(TAG, "addOrderSuccess order:" + new Gson().toJson(order));
        // A null order stops the flow silently, and no pay request is made.
        if (order == null) {
            return;
        }
        String ip = SystemInfoUtils.getDeviceIp();
        // The channel is read when this callback runs, not when addOrder was called. If the user
        // switches channels before the response arrives, the newer choice decides which pay
        // request is sent.
        if (mChancel == CHANCEL_ZHIFUBAO) {
            presenter.requestAliaynPay(order.id, ip);
        } else if (mChancel == CHANCEL_WEIXIN) {
            presenter.requestWeixinPay(order.id, ip);
        }

    }

    @Override
    public void requestAliaynPaySuccess(String payInfo) {
        Log.d(TAG, "requestAliaynPaySuccess payInfo:" + payInfo);
        // On success, posts REFRESH_INFO so that subscribers reload user data, then shows a toast.
        // Failure and cancel are only logged.
        PayUtils.aliPay(this, payInfo, new IPayCallback() {
            @Override
            public void success() {
                Log.d(TAG, "支付宝购买成功");
                //通知刷新用户数据
                EventBusCarrier carrier = new EventBusCarrier();
                carrier.setEventType(EventCode.REFRESH_INFO);
                carrier.setObject("刷新用户数据");
                EventBus.getDefault().post(carrier);
                ToastUtils.show("购买成功");
            }

            @Override
            public void failed(int code, String message) {
                Log.w(TAG, "支付宝购买失败: code = [" + code + "], message = [" + message + "]");
            }

            @Override
            public void cancel() {
                Log.w(TAG, "支付宝购买取消, requestAliaynPaySuccess aliPay cancel");
            }
        });
    }

    @Override
    public void requestWeixinPaySuccess(WeiXinPay weiXinPay) {
        Log.d(TAG, "requestWeixinPaySuccess() called with: weiXinPay = [" + weiXinPay + "]");
        // Follows the same flow as Alipay, except that success shows CourseBuySuccessDialog
        // instead of a toast.
        PayUtils.wxPay(this, weiXinPay, new IPayCallback() {
            @Override
            public void success() {
                Log.d(TAG, "微信支付成功");
                //通知刷新用户数据
                EventBusCarrier carrier = new EventBusCarrier();
                carrier.setEventType(EventCode.REFRESH_INFO);
                carrier.setObject("刷新用户数据");
                EventBus.getDefault().post(carrier);
                new CourseBuySuccessDialog(mContext).show();
            }

            @Override
            public void failed(int code, String message) {
                Log.d(TAG, "微信支付失败: code = [" + code + "], message = [" + message + "]");
            }

            @Override
            public void cancel() {
                Log.d(TAG, " requestWeixinPaySuccess weixinPay cancel");
            }
        });
    }

    public void requestUserInfoComplete() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showBuySuccessDialog() {

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 from the coupon list carries the chosen coupon under SELECCOUPLE. Any
        // other result leaves the current coupon unchanged.
        if (requestCode == 1 && resultCode == 3) {
            setCoupleView((CouponBean) data.getSerializableExtra(CouponListForOrderAct.SELECCOUPLE));
        }
    }

    /**
     * Shows a coupon and its discounted price. For example, actualPrice 99 with a coupon amount of
     * 10 gives "-10 >" and "￥89.0" through double subtraction. With null, it shows "no coupon" and
     * the full price but leaves couponId alone, so callers must reset it to 0 themselves.
     * mSelectCourseMeal must already be set.
     */
    private void setCoupleView(CouponBean couponBean) {
        if (couponBean != null) {
            couponId = couponBean.getId();
            tvCoupon.setText("-" + couponBean.getAmount() + " >");
            tvCoupon.setTextColor(Color.parseColor("#FFFF8400"));
            tvPrice.setText("￥" + (mSelectCourseMeal.actualPrice.doubleValue() - couponBean.getAmount().doubleValue()));
        } else {
            tvCoupon.setText("无可用的代金券>");
            tvCoupon.setTextColor(Color.parseColor("#ff999999"));
            tvPrice.setText("￥" + mSelectCourseMeal.actualPrice);
        }
    }
}
