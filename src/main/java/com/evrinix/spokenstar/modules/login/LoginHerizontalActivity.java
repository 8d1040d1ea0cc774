/*
 * Login screen that collects a mobile number, requests an SMS code and hands the number to
 * LoginSecondHerizontalActivity. Alternatively it runs WeChat authorization and completes login
 * directly when the server returns a token. It acts as the LoginContract.View for its own
 * LoginControl, which performs the requests and calls back here. A WeChat account with no bound
 * phone leaves a wechatUserInfoId in Prefs, which the next SMS-code success forwards to the second
 * step. After a token is saved, the user-info request leads to push setup and the main screen.
 */
package com.evrinix.spokenstar.modules.login;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.base.util.AppLog;
import com.base.util.BtnEnableUtil;
import com.base.util.NetworkUtils;
import com.ixvimex.commonsdk.base.utils.REUtils;
import com.base.util.ToastUtils;
import com.base.util.UIUtils;
import com.google.gson.Gson;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.evrinix.spokenstar.Prefs;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.SpokenStarApplication;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;
import com.evrinix.spokenstar.modules.base.share.WxCommon;
import com.evrinix.spokenstar.modules.base.share.wx.WxHelper;
import com.evrinix.spokenstar.modules.login.net.LoginInfo;
import com.evrinix.module_course.bean.User;
import com.evrinix.spokenstar.modules.main.MainHorizontalActivity;
import com.evrinix.spokenstar.modules.util.AccountFilter;
import com.evrinix.spokenstar.ququ.push.ResetAliasHelper;

/**
 * 登录界面
 * btn_get_verify_code：获取验证码按钮
 * ll_wechat_login：微信登录区域
 * <p>
 * 微信登录未绑定手机号前，wechatUserInfoId 保存在本地
 */
public class LoginHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener, LoginContract.View {

    private static final String TAG = "LoginHerizontalActivity";
    private EditText et_login_account_ce;
    private TextView btn_get_verify_code;
    private LinearLayout ll_wechat_login;//微信登录区域
    private LoginControl mLoginControl;
    /**
     * Kept from the WeChat token branch and passed on to saveLoginInfo.
     */
    private LoginInfo mLoginInfo;
    /**
     * Intent extra keys under which the phone number and the WeChat user id are passed to
     * LoginSecondHerizontalActivity.
     */
    public static final String PHONE_NUMBER = "phone_number";
    public static final String WE_CHAT_USER_INFO_ID = "we_chat_user_info_id";
    private ResetAliasHelper mResetAliasHelper;

    /**
     * Assigned in getMsmCode (trimmed, then space-filtered once it is valid). It is null until the
     * code button is first used, and saveLoginInfo stores whatever it holds.
     */
    private String mPhoneNumber;
    private String mWechatUserInfoId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_herizontal_login);
        AppLog.d(TAG, "onCreate");
        init();
        setupView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.d(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.d(TAG, "onResume");
        // Closes this screen whenever it comes back into view after login has been recorded;
        // gotoMainHorizontalActivity itself does not call finish.
        if (Prefs.getInstance().isLogined()) {
            finish();
        }
    }

    private void init(){
        mLoginControl = new LoginControl(this,this);
    }

    protected void setupView() {
        et_login_account_ce = (EditText) findViewById(R.id.et_login_account_ce);
        // Input is capped at 13 characters and further restricted by AccountFilter.
        et_login_account_ce.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new AccountFilter(this, "只能输入手机号")});
        et_login_account_ce.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code button is enabled once the trimmed text has 8 or more characters:
                // "1381234" (7) keeps it gray, while "13812345" (8) makes it clickable. Full
                // number validation happens later in getMsmCode.
                String strAccount = et_login_account_ce.getText().toString().trim();
                if (!StringUtils.isEmpty(strAccount) && strAccount.length() >= 8) {
                    BtnEnableUtil.setViewClickable(btn_get_verify_code,true, R.mipmap.btn_yellow_big);//支持可点击状态下的按钮样式
                } else {
                    BtnEnableUtil.setViewClickable(btn_get_verify_code,false, R.drawable.btn_gray_big);//不可点击状态下的按钮样式
                }
            }
        });

        btn_get_verify_code = (TextView) findViewById(R.id.btn_get_verify_code);
        btn_get_verify_code.setOnClickListener(this);

        ll_wechat_login = (LinearLayout) findViewById(R.id.ll_wechat_login);
        ll_wechat_login.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_verify_code://获取验证码
                getMsmCode();
                break;
            case R.id.ll_wechat_login: //微信登录
                wxLogin();
                break;
        }
    }

    private void wxLogin() {
        WxCommon.LoginEntity entity = new WxCommon.LoginEntity();
        entity.appId = "YOUR_WX_APP_ID";
        WxHelper.getInstance().wxLogin(LoginHerizontalActivity.this, entity, new WxCommon.ILoginCallBack() {
            @Override
            public void onLoginFailed(int errorCode, String errorMsg) {
                AppLog.d(TAG, "WxHelper onLoginFailed errorCode:" + errorCode + " errorMsg:" + errorMsg);
                // Failed or cancelled WeChat authorization clears any stored wechatUserInfoId, so
                // the next SMS-code step forwards a null id.
                Prefs.getInstance().setWechatUserInfoId(null);
            }

            @Override
            public void onLoginSuccess(String code) {
                AppLog.d(TAG, "WxHelper onLoginSuccess code:" + code);
                // The authorization code goes to the server through LoginControl, and the answer
                // arrives in wxLoginSuccess or wxLoginFail.
                mLoginControl.wxLogin(code);
            }

            @Override
            public void onLoginCancel() {
                AppLog.d(TAG, "WxHelper onLoginCancel");
                Prefs.getInstance().setWechatUserInfoId(null);
            }
        });

    }

    /**
     * 屏幕点击事件，隐藏键盘
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN hides the keyboard; the event is still passed on to the default
        // handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            UIUtils.hideSoftInputFromWindow(this);// 隐藏键盘
        }
        return super.onTouchEvent(event);
    }

    /**
     * 获取短信验证码
     */
    private void getMsmCode() {
        // With no network, no request is sent and no dialog is shown.
        if (!NetworkUtils.getInstance(LoginHerizontalActivity.this).isNetworkAvailable(true,
                getString(R.string.net_unavailable))) {
            return;
        }

        mPhoneNumber = et_login_account_ce.getText().toString().trim();
        // Validation runs on the trimmed text, and spaces are filtered out afterwards, so the
        // stored number and the one sent have the same compact form.
        if (!REUtils.isPhoneNumberValid(mPhoneNumber)) {
            ToastUtils.show(LoginHerizontalActivity.this, "请输入正确的手机号");
            return;
        }
        mPhoneNumber = REUtils.filterSpace(mPhoneNumber);
        mLoginControl.getSmsCode(mPhoneNumber);//获取验证码
        // The waiting dialog is closed by getSmsCodeSuccess or getSmsCodeFail.
        showWaittingDialog();
    }

    @Override
    public void getSmsCodeSuccess() {
        cancelWaittingDialog();
        gotoLoginSecondHerizontalActivity();
    }

    private void gotoLoginSecondHerizontalActivity() {
        AppLog.d(TAG, "gotoLoginSecondHerizontalActivity");
        // Read from Prefs rather than the field, so an id saved by an earlier unbound WeChat login
        // is forwarded; it is null when none is stored.
        mWechatUserInfoId = Prefs.getInstance().getWechatUserInfoId();
        AppLog.d(TAG, "gotoLoginSecondHerizontalActivity mPhoneNumber:" + mPhoneNumber + " mWechatUserInfoId:" + mWechatUserInfoId);
        Intent intent = new Intent(LoginHerizontalActivity.this, LoginSecondHerizontalActivity.class);
        intent.putExtra(PHONE_NUMBER, mPhoneNumber);
        intent.putExtra(WE_CHAT_USER_INFO_ID, mWechatUserInfoId);
        startActivity(intent);
    }

    @Override
    public void getSmsCodeFail() {
        ToastUtils.show(LoginHerizontalActivity.this, "获取验证码失败");
        cancelWaittingDialog();
    }

    @Override
    public void loginSuccess(LoginInfo loginInfo) {

    }

    @Override
    public void requestUserInfoComplete(User user) {
        // Runs after a WeChat token login on both success and failure of the user request, so the
        // saved user may be whatever the failed task passed.
        Prefs.getInstance().userPrefs.saveUserInfo(user);

        // Push is resumed only if it was stopped; then the push alias is reset with a helper
        // created on first use.
        if (JPushInterface.isPushStopped(SpokenStarApplication.getInstance())) {
            JPushInterface.resumePush(SpokenStarApplication.getInstance());
        }

        //使用ResetAliasHelper重置别名
        if (mResetAliasHelper==null) {
            mResetAliasHelper = new ResetAliasHelper();
        }
        mResetAliasHelper.reSetAlais();
        gotoMainHorizontalActivity();
        cancelWaittingDialog();
    }

    /**
     * 跳转到主页
     */
    private void gotoMainHorizontalActivity() {
        AppLog.d(TAG, "gotoMainHorizontalActivity");
        startActivity(new Intent(LoginHerizontalActivity.this, MainHorizontalActivity.class));
    }

    @Override
    public void wxLoginSuccess(LoginInfo loginInfo) {
        AppLog.d(TAG, "wxLoginSuccess loginInfo:" + new Gson().toJson(loginInfo));
        if (loginInfo == null) {
            return;
        }
        // The id check comes first: an unbound WeChat account is stored and the user is asked to
        // log in by phone, even if a token is also present. Only a token with no id completes
        // login, and if both are empty nothing happens.
        if (!StringUtils.isEmpty(loginInfo.wechatUserInfoId)) {
            AppLog.d(TAG, "wxLoginSuccess wechatUserInfoId:" + loginInfo.wechatUserInfoId);
            mWechatUserInfoId = loginInfo.wechatUserInfoId;
            Prefs.getInstance().setWechatUserInfoId(loginInfo.wechatUserInfoId);
            ToastUtils.show(this, "未绑定手机号，请使用手机号登陆");
        } else if (!StringUtils.isEmpty(loginInfo.token)) {
            AppLog.d(TAG, "wxLoginSuccess token received");
            // A token login clears any pending unbound id so that it is not forwarded to a later
            // phone login.
            Prefs.getInstance().setWechatUserInfoId(null);
            mLoginInfo = loginInfo;
            //保存loginInfo到本地
            saveLoginInfo(mLoginInfo);
            //获取用户信息
            mLoginControl.requestUserInfo();

            //更新本地是否已绑定微信和accessToken
            Prefs.getInstance().userPrefs.setBindWeixin(true);
            Prefs.getInstance().userPrefs.setAccessToken(loginInfo.token);
            Prefs.getInstance().setLogined(true);
        }

    }

    /**
     * 保存登录信息到本地
     *
     * @param loginInfo
     */
    private void saveLoginInfo(LoginInfo loginInfo) {
        // The clock counts as OK when server and device differ by under 5 * 60 * 1000 = 300000 ms
        // (five minutes). For example, serverTime 1000000 against local 1200000 gives 200000,
        // which is true; against 1400000 it gives 400000, which is false.
        Prefs.getInstance().setTimeOk(Math.abs(loginInfo.serverTime - System.currentTimeMillis()) < 5 * 60 * 1000L);
        Prefs.getInstance().userPrefs.saveLoginInfo(loginInfo, mPhoneNumber);
        //统计:登陆信息
        MobclickAgent.onProfileSignIn(Prefs.getInstance().userPrefs.getUID() + "");
    }

    @Override
    public void wxLoginFail() {
        ToastUtils.show(this, "微信登陆失败");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
    }
}
