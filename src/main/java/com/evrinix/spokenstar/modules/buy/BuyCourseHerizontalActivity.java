/*
 * Runs the course purchase screen: the user picks a course meal and a payment channel, then pays,
 * and the class-hour count is refreshed afterwards. onCreate restores the saved channel and meal
 * from Prefs and binds the views, then asks BuyCourseControl for the meal list, whose result
 * redraws the meal rows and settles the selection. Buying goes gotoPay, then addOrder, then
 * addOrderSuccess, then requestAliaynPay or requestWeixinPay, then the matching PayUtils call. On
 * success it goes requestUserInfo, then requestUserInfoComplete, which shows the success dialog.
 * mChancel, mSelectCourseMeal and mBtnList are the shared state that these callbacks read and
 * replace.
 */
package com.evrinix.spokenstar.modules.buy;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.util.AppLog;
import com.base.util.ToastUtils;
import com.flyco.animation.SlideEnter.SlideTopEnter;
import com.ixvimex.commonsdk.base.utils.AppUtils;
import com.ixvimex.commonsdk.base.utils.SystemInfoUtils;
import com.fenvilin.common.utils.dialog.CommonHerizontalDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xgr.easypay.callback.IPayCallback;
import com.evrinix.spokenstar.Prefs;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.SpokenStarApplication;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;
import com.evrinix.spokenstar.modules.buy.agreement.AgreementActivity;
import com.evrinix.spokenstar.modules.buy.net.Order;
import com.evrinix.module_course.bean.WeiXinPay;
import com.evrinix.spokenstar.modules.buy.record.BuyRecordHerizontalActivity;
import com.evrinix.module_course.bean.User;
import com.evrinix.spokenstar.modules.main.MainHorizontalActivity;
import com.evrinix.spokenstar.modules.util.pay.PayUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyCourseHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener, BuyCourseContract.View {
    private static final String TAG = "BuyCourseHerizontalActivity";

    public static final int CHANCEL_ZHIFUBAO = 1; //支付渠道-支付宝
    public static final int CHANCEL_WEIXIN = 2; //支付渠道-微信

    /**
     * Overwritten by getData from Prefs; selectPayChancel turns any value other than
     * CHANCEL_WEIXIN into CHANCEL_ZHIFUBAO.
     */
    private int mChancel = CHANCEL_ZHIFUBAO;

    private Button btn_cha_kan_ke_shi;
    private Button btn_liji_goumai;
    private TextView tv_buy_keshi;
    private TextView tv_buy_price;
    private TextView tv_kecheng_xieyi;
    private Button btn_weixin; //微信支付
    private Button btn_zhifubao; //支付宝
    private LinearLayout ll_class_buy;
    private TextView tv_back;
    private TextView tv_keshi;

    /**
     * Holds the level buttons of the rows drawn last, so setupSelectBtnView can reset all of them
     * before highlighting one.
     */
    private List<Button> mBtnList;
    private BuyCourseControl mBuyCourseControl;
    /**
     * Null until Prefs, the loaded list or a tap supplies a meal; gotoPay refuses to buy while it
     * is null.
     */
    private CourseMeal mSelectCourseMeal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_course_herizontal);
        AppLog.d(TAG, "onCreate");
        // Order matters: init creates the controller, getData must run before setupView because
        // setupView reads mChancel and mSelectCourseMeal, and the list request comes last because
        // its callback draws into views that setupView binds.
        init();
        getData();
        setupView();
        mBuyCourseControl.requestCourseMealList();
    }

    private void getData() {
        mChancel = Prefs.getInstance().getBuyChancel();
        mSelectCourseMeal = Prefs.getInstance().getCourseMeal();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.d(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, "onDestroy");
    }

    private void init() {
        mBtnList = new ArrayList<>();
        mBuyCourseControl = new BuyCourseControl(this, this);
    }

    private void setupView() {
        ll_class_buy = findViewById(R.id.ll_class_buy);
        tv_buy_keshi = findViewById(R.id.tv_buy_keshi);
        tv_buy_price = findViewById(R.id.tv_buy_price);
        tv_kecheng_xieyi = findViewById(R.id.tv_kecheng_xieyi);
        tv_kecheng_xieyi.setOnClickListener(this);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        btn_cha_kan_ke_shi = findViewById(R.id.btn_cha_kan_ke_shi);
        btn_cha_kan_ke_shi.setOnClickListener(this);
        btn_liji_goumai = findViewById(R.id.btn_liji_goumai);
        btn_liji_goumai.setOnClickListener(this);
        btn_weixin = findViewById(R.id.btn_weixin);
        btn_weixin.setOnClickListener(this);
        btn_zhifubao = findViewById(R.id.btn_zhifubao);
        btn_zhifubao.setOnClickListener(this);
        tv_keshi = findViewById(R.id.tv_keshi);
        // Shows the stored user's hours until a paid order makes requestUserInfoComplete write the
        // refreshed value.
        tv_keshi.setText(String.valueOf(Prefs.getInstance().userPrefs.getUserInfo().classHour));
        // Applies the restored channel to the radio backgrounds and also saves it back,
        // normalizing unknown stored values.
        selectPayChancel(mChancel);
        // Shows the saved meal's hours and price before the list arrives; it does nothing if no
        // meal was saved.
        setupBuyInfoView(mSelectCourseMeal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cha_kan_ke_shi: //查看课时
                gotoBuyRecordHerizontalActivity();
                break;

            case R.id.btn_liji_goumai: //立即购买
                gotoPay();
                break;

            case R.id.btn_weixin: //选择微信支付
                selectPayChancel(CHANCEL_WEIXIN);
                break;

            case R.id.btn_zhifubao: //选择支付宝
                selectPayChancel(CHANCEL_ZHIFUBAO);
                break;
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_kecheng_xieyi:
                startActivity(new Intent(this, AgreementActivity.class));
                // finish removes this screen from the back stack, so it is not left beneath the
                // agreement screen.
                finish();
                break;
        }
    }

    /**
     * 选择支付渠道
     */
    private void selectPayChancel(int chancel) {
        if (chancel == CHANCEL_WEIXIN) {
            btn_weixin.setBackgroundResource(R.mipmap.ic_radio_box_select);
            btn_zhifubao.setBackgroundResource(R.mipmap.ic_radio_box);
            mChancel = CHANCEL_WEIXIN;
        } else {
            btn_zhifubao.setBackgroundResource(R.mipmap.ic_radio_box_select);
            btn_weixin.setBackgroundResource(R.mipmap.ic_radio_box);  //微信支付选择框
            mChancel = CHANCEL_ZHIFUBAO;
        }
        // Saved on every selection, including the one made from setupView, so getData restores it
        // on the next visit.
        Prefs.getInstance().saveBuyChancel(mChancel);
    }

    /**
     * 购买记录
     */
    private void gotoBuyRecordHerizontalActivity() {
        startActivity(new Intent(this, BuyRecordHerizontalActivity.class));
    }

    @Override
    public void requestCourseMealListSuccess(List<CourseMeal> courseMealList) {
        AppLog.d(TAG, "drawCourseMealView courseMealList:" + new Gson().toJson(courseMealList));
        // A null list leaves the existing rows and selection as they were.
        if (courseMealList != null) {
            // A saved meal is replaced by the loaded one with the same id, so current price and
            // hours are shown.
            for (CourseMeal courseMeal : courseMealList) {
                if (mSelectCourseMeal != null && mSelectCourseMeal.id == courseMeal.id) {
                    mSelectCourseMeal = courseMeal;
                }
            }
            // If nothing is selected or the selected id is not in the list, the first meal becomes
            // the default without being saved to Prefs. For example, a saved id 7 with loaded ids
            // 3 and 5 selects id 3. An empty list keeps the old selection.
            if (!isExist(courseMealList)) {
                if (!courseMealList.isEmpty()) {
                    mSelectCourseMeal = courseMealList.get(0);
                }
            }
            // The rows are drawn only after the selection is settled, so the red button matches
            // mSelectCourseMeal.
            drawCourseMealView(courseMealList);
            setupBuyInfoView(mSelectCourseMeal);
        }
    }

    /**
     * Returns true when any loaded meal shares the selected meal's id, and false when nothing is
     * selected.
     */
    private boolean isExist(List<CourseMeal> courseMealList) {
        boolean isExist = false;
        for (CourseMeal courseMeal : courseMealList) {
            if (mSelectCourseMeal != null && mSelectCourseMeal.id == courseMeal.id) {
                isExist = true;
            }
        }
        return isExist;
    }

    /**
     * 绘制课程套餐列表
     */
    private void drawCourseMealView(List<CourseMeal> courseMealList) {
        // Clearing the rows and the button list first keeps repeated loads from stacking rows or
        // leaving stale buttons in mBtnList.
        ll_class_buy.removeAllViews();
        mBtnList.clear();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        if (courseMealList != null) {
            for (int i = 0; i < courseMealList.size(); i++) {
                final CourseMeal courseMeal = courseMealList.get(i);
                AppLog.d(TAG, "drawCourseMealView CourseMeal:" + new Gson().toJson(courseMeal));
                View courseView = layoutInflater.inflate(R.layout.item_courses_meal, ll_class_buy, false);

                TextView tv_course_houre = courseView.findViewById(R.id.tv_course_houre);  //课时
                tv_course_houre.setText(String.valueOf(courseMeal.totalClass));

                TextView tv_course_actual_price = courseView.findViewById(R.id.tv_course_actual_price); //课程价格
                tv_course_actual_price.setText(String.valueOf(courseMeal.actualPrice));

                TextView tv_orig_price = courseView.findViewById(R.id.tv_orig_price); //课程原价
                tv_orig_price.setText("原价" + courseMeal.origPrice);
                tv_orig_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                Button btn_course_level_keshi = courseView.findViewById(R.id.btn_course_level_keshi); //套餐级别按钮
                // At draw time only the selected meal's button is styled. The others keep the item
                // layout's look until setupSelectBtnView sets btn_white on them.
                if (mSelectCourseMeal != null && mSelectCourseMeal.id == courseMeal.id) {
                    btn_course_level_keshi.setBackgroundResource(R.mipmap.btn_red);
                    btn_course_level_keshi.setTextColor(getResources().getColor(R.color.white));
                }
                mBtnList.add(btn_course_level_keshi);
                // The click handler reads the meal back from this tag, so each button selects its
                // own row's meal.
                btn_course_level_keshi.setTag(courseMeal);
                btn_course_level_keshi.setOnClickListener(v -> {
                    CourseMeal selectCourseMeal = (CourseMeal) v.getTag();
                    if (selectCourseMeal != null) {
                        mSelectCourseMeal = selectCourseMeal;
                        // A tapped meal is persisted, unlike the default picked after loading, so
                        // getData will restore it.
                        Prefs.getInstance().saveCourseMeal(mSelectCourseMeal);
                        setupSelectBtnView(v);
                        setupBuyInfoView(selectCourseMeal);
                    }
                });

                ImageView iv_course_meal_background = courseView.findViewById(R.id.iv_course_meal_background);
                AppLog.d(TAG, "drawCourseMealView courseMeal.imageUrl:" + courseMeal.imageUrl);
                ImageLoader.getInstance().displayImage(courseMeal.imageUrl, iv_course_meal_background, SpokenStarApplication.getInstance().mDisplayImageSettings.getOptions_point_pic());
                // Inserting at index i keeps the rows in list order.
                ll_class_buy.addView(courseView, i);
            }
        }
    }

    //设置套餐按钮
    private void setupSelectBtnView(View v) {
        if (v == null) {
            return;
        }
        // Every button is reset before the clicked one is highlighted, so exactly one stays red.
        // The cast below holds because only the level-button listener calls this method.
        for (Button btn : mBtnList) {
            btn.setBackgroundResource(R.mipmap.btn_white);
            btn.setTextColor(getResources().getColor(R.color.black_333333));
        }
        v.setBackgroundResource(R.mipmap.btn_red);
        ((Button) v).setTextColor(getResources().getColor(R.color.white));
    }

    //刷新UI
    private void setupBuyInfoView(CourseMeal courseMeal) {
        // A null meal leaves the previous hours and price on screen.
        if (courseMeal != null) {
            tv_buy_keshi.setText(courseMeal.totalClass + "个课时");
            tv_buy_price.setText(String.valueOf(courseMeal.actualPrice));
        }
    }

    //购买课时
    private void gotoPay() {
        if (mSelectCourseMeal == null) {
            AppLog.d(TAG, "gotoPay mSelectCourseMeal == null");
            ToastUtils.show(this, "请选择要购买的套餐");
            return;
        }
        // The CHANCEL_WEIXIN channel needs the app with package com.tencent.mm installed. Without
        // it, the user is told to choose the other channel and no order is created.
        if (mChancel == CHANCEL_WEIXIN) {
            if (!AppUtils.isAppInstalled(this, "com.tencent.mm")) {
                ToastUtils.show(this, "没有安装微信，请选择支付宝支付");
                return;
            }
        }
        // Only the meal id is sent; the created order comes back through addOrderSuccess.
        mBuyCourseControl.addOrder(mSelectCourseMeal.id);
    }

    @Override
    public void addOrderSuccess(Order order) {
        AppLog.d(TAG, "addOrderSuccess order:" + new Gson().toJson(order));
        if (order == null) {
            return;
        }
        String ip = SystemInfoUtils.getDeviceIp();
        // mChancel is read when the order arrives, so a channel switched after tapping buy decides
        // which pay request is made.
        if (mChancel == CHANCEL_ZHIFUBAO) { //使用支付宝支付
            mBuyCourseControl.requestAliaynPay(order.id, ip);
        } else if (mChancel == CHANCEL_WEIXIN) {//微信支付
            mBuyCourseControl.requestWeixinPay(order.id, ip);
        }
    }

    @Override
    public void requestUserInfoComplete(User userInfo) {
        if (userInfo != null) {
            Prefs.getInstance().userPrefs.saveUserInfo(userInfo);
            tv_keshi.setText(String.valueOf(userInfo.classHour));
        }
        // The success dialog is shown even when no user info came back, in which case the hour
        // count keeps its old value.
        showBuySuccessDialog();
    }

    @Override
    public void requestAliaynPaySuccess(String payInfo) {
        AppLog.d(TAG, "requestAliaynPaySuccess payInfo:" + payInfo);
        // Only success leads anywhere: it refreshes user info, which ends in the success dialog. A
        // failure or a cancel is just logged.
        PayUtils.aliPay(this, payInfo, new IPayCallback() {
            @Override
            public void success() {
                AppLog.d(TAG, " requestAliaynPaySuccess aliPay Success");
                mBuyCourseControl.requestUserInfo();
            }

            @Override
            public void failed() {
                AppLog.d(TAG, " requestAliaynPaySuccess aliPay failed");
            }

            @Override
            public void cancel() {
                AppLog.d(TAG, " requestAliaynPaySuccess aliPay cancel");
            }
        });
    }

    @Override
    public void requestWeixinPaySuccess(WeiXinPay weiXinPay) {
        AppLog.d(TAG, "requestWeixinPaySuccess weiXinPay:" + new Gson().toJson(weiXinPay));
        PayUtils.wxPay(this, weiXinPay, new IPayCallback() {
            @Override
            public void success() {
                AppLog.d(TAG, " requestWeixinPaySuccess weixinPay success");
                // Same follow-up as the other channel: refresh the user, then
                // requestUserInfoComplete shows the dialog.
                mBuyCourseControl.requestUserInfo();
            }

            @Override
            public void failed() {
                AppLog.d(TAG, " requestWeixinPaySuccess weixinPay failed");
            }

            @Override
            public void cancel() {
                AppLog.d(TAG, " requestWeixinPaySuccess weixinPay cancel");
            }
        });
    }

    //提示购买成功
    private void showBuySuccessDialog() {
        AppLog.d(TAG, "showBuySuccessDialog");
        CommonHerizontalDialog mCommonHerizontalDialog = new CommonHerizontalDialog(BuyCourseHerizontalActivity.this, CommonHerizontalDialog.DialogType.ONE);
        mCommonHerizontalDialog.isTitleShow(true)
                .widthScale(0.45f)
                .title("购买成功")
                .content("您已成功购买课时,赶快去预约课程吧！")
                .showAnim(new SlideTopEnter())
                .btnText("去约课")
                .btnTextColor(getResources().getColor(R.color.white))
                .show();
        // Touches outside the dialog do not dismiss it, so it stays until its button or the back
        // key is used.
        mCommonHerizontalDialog.setCanceledOnTouchOutside(false);
        mCommonHerizontalDialog.setOnBtnClickL(() -> {
            AppLog.d(TAG, "showBuySuccessDialog Onclick0");
            // Opens the main screen without finishing this one.
            startActivity(new Intent(this, MainHorizontalActivity.class));
        });
    }
}
