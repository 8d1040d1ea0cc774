/*
 * Second login screen: takes the phone number and an optional WeChat user id from the launching
 * intent and submits them with the typed SMS code through LoginControl. On success it records
 * whether the device clock is within five minutes of the server, stores the login info and token
 * and marks the user logged in. It then asks for the user info behind a waiting dialog. When that
 * arrives it saves it, resumes push if stopped, resets the push alias, opens the main screen and
 * finishes itself.
 */
package com.evrinix.spokenstar.modules.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.base.util.AppLog;
import com.base.util.ToastUtils;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.evrinix.spokenstar.Prefs;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.SpokenStarApplication;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;
import com.evrinix.spokenstar.modules.login.net.LoginInfo;
import com.evrinix.module_course.bean.User;
import com.evrinix.spokenstar.modules.main.MainHorizontalActivity;
import com.evrinix.spokenstar.ququ.push.ResetAliasHelper;

/**
 * 登录第二步：输入短信验证码登录
 * 手机号与微信登录id (未绑定手机号的微信) 由 LoginHerizontalActivity 传入
 */
public class LoginSecondHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener, LoginContract.View {

    private static final String TAG = "LoginSecondHerizontalActivity";
    private EditText et_verify_code;
    private LoginControl mLoginControl;
    private ResetAliasHelper mResetAliasHelper;

    private String mPhoneNumber;
    private String mWechatUserInfoId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_herizontal_login_second);
        mPhoneNumber = getIntent().getStringExtra(LoginHerizontalActivity.PHONE_NUMBER);
        // Null if the intent carries no such extra; passed to login as is.
        mWechatUserInfoId = getIntent().getStringExtra(LoginHerizontalActivity.WE_CHAT_USER_INFO_ID);
        mLoginControl = new LoginControl(this, this);
        ((TextView) findViewById(R.id.tv_phone_number)).setText(mPhoneNumber);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            // Trimmed so a code of only spaces counts as empty and is rejected before any request.
            String code = et_verify_code.getText().toString().trim();
            if (StringUtils.isEmpty(code)) {
                ToastUtils.show(this, "请输入验证码");
                return;
            }
            mLoginControl.login(mPhoneNumber, code, mWechatUserInfoId);
        }
    }

    @Override
    public void getSmsCodeSuccess() {
    }

    @Override
    public void getSmsCodeFail() {
    }

    @Override
    public void loginSuccess(LoginInfo loginInfo) {
        AppLog.d(TAG, "loginSuccess");
        // The clock counts as correct when local time is within 300000 ms of the server's, so a
        // 4-minute skew passes and a 6-minute one fails.
        Prefs.getInstance().setTimeOk(Math.abs(loginInfo.serverTime - System.currentTimeMillis()) < 5 * 60 * 1000L);
        Prefs.getInstance().userPrefs.saveLoginInfo(loginInfo, mPhoneNumber);
        MobclickAgent.onProfileSignIn(Prefs.getInstance().userPrefs.getUID() + "");
        // The pending WeChat id is cleared once this login has succeeded.
        Prefs.getInstance().setWechatUserInfoId(null);
        Prefs.getInstance().userPrefs.setAccessToken(loginInfo.token);
        Prefs.getInstance().setLogined(true);
        // The dialog stays up until requestUserInfoComplete cancels it.
        showWaittingDialog();
        mLoginControl.requestUserInfo();
    }

    @Override
    public void requestUserInfoComplete(User user) {
        Prefs.getInstance().userPrefs.saveUserInfo(user);
        if (JPushInterface.isPushStopped(SpokenStarApplication.getInstance())) {
            JPushInterface.resumePush(SpokenStarApplication.getInstance());
        }
        // The helper is created on first use and kept for later calls.
        if (mResetAliasHelper == null) {
            mResetAliasHelper = new ResetAliasHelper();
        }
        mResetAliasHelper.reSetAlais();
        cancelWaittingDialog();
        startActivity(new Intent(this, MainHorizontalActivity.class));
        finish();
    }

    @Override
    public void wxLoginSuccess(LoginInfo loginInfo) {
    }

    @Override
    public void wxLoginFail() {
    }
}
