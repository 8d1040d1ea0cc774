/*
 * Carries out the login screen's network calls and reports each result back to the
 * LoginContract.View given at construction. Every method builds a RequestTask from a params object
 * and a callback, then starts it with request(); results arrive through onLoadingSuccess,
 * onLoadingFail or onCanceled. SMS-code and phone-login tasks are kept in fields so a repeat call
 * first cancels the one still pending, while the WeChat login and user-info tasks are not kept.
 * Toasts use the Activity passed in.
 */
package com.evrinix.spokenstar.modules.login;

import android.app.Activity;

import com.base.util.AppLog;
import com.ixvimex.commonsdk.base.utils.REUtils;
import com.base.util.SecureUtils;
import com.base.util.ToastUtils;
import com.google.gson.Gson;
import com.evrinix.spokenstar.http.base.ErrorThrowable;
import com.evrinix.spokenstar.http.base.ILoadingFinish;
import com.evrinix.spokenstar.http.base.RequestTask;
import com.evrinix.spokenstar.modules.login.net.GetAuthCodeParams;
import com.evrinix.spokenstar.modules.login.net.GetUserInfoParams;
import com.evrinix.spokenstar.modules.login.net.LoginInfo;
import com.evrinix.spokenstar.modules.login.net.LoginParams;
import com.evrinix.module_course.bean.User;
import com.evrinix.spokenstar.modules.login.net.WXLoginParams;

public class LoginControl implements LoginContract.Control {
    private static final String TAG = LoginControl.class.getSimpleName();
    /**
     * mView is final and receives the results; mActivity is used only as the context for toasts.
     */
    private final LoginContract.View mView;
    private Activity mActivity;
    /**
     * These hold the latest SMS-code and login tasks so the next call can cancel them; they stay
     * set after the task completes.
     */
    private RequestTask<Object> mGetCodeTask;
    private RequestTask<LoginInfo> mRequestLoginTask;


    public LoginControl(Activity act, LoginContract.View v) {
        this.mActivity = act;
        this.mView = v;
    }

    @Override
    public void getSmsCode(String mobileNumber) {
        // An earlier code request is cancelled before a new one is built, so at most one code task
        // is stored at a time.
        if (mGetCodeTask != null) {
            mGetCodeTask.cancel();
        }

        // The number is sent together with the fixed "login" argument. On success the user sees a
        // toast and the view is told; on failure only the view is told.
        mGetCodeTask = new RequestTask<Object>(new GetAuthCodeParams(mobileNumber, "login"),
                new ILoadingFinish<Object>() {
                    @Override
                    public void onLoadingSuccess(Object obj, String resultDesc) {
                        AppLog.d(TAG, "getSmsCode onLoadingSuccess");
                        ToastUtils.show(mActivity, "验证码已发送");
                        mView.getSmsCodeSuccess();
                    }

                    @Override
                    public void onLoadingFail(ErrorThrowable error, Object obj) {
                        AppLog.d(TAG, "getSmsCode onLoadingFail error:" + error.getMessage());
                        mView.getSmsCodeFail();
                    }

                    @Override
                    public void onCanceled() {
                        AppLog.d(TAG, "getSmsCode onLoadingFail");
                    }
                });
        mGetCodeTask.request();
    }

    @Override
    public void login(String mobileNumber, String verifyCodeInput,String mWechatUserInfoId) {
        AppLog.d(TAG, "login mobileNumber:" + mobileNumber + " mWechatUserInfoId:" + mWechatUserInfoId);
        // passwordMd5 is derived from the mobile number itself (spaces removed, then passed to
        // SecureUtils.MD5), not from anything the user typed as a password. The entered code
        // travels separately as verifyCodeInput.
        String passwordMd5 = SecureUtils.MD5(REUtils.filterSpace(mobileNumber));
        if (mRequestLoginTask !=null){
            mRequestLoginTask.cancel();
        }
        mRequestLoginTask = new RequestTask<>(new LoginParams(mobileNumber, passwordMd5, verifyCodeInput, mWechatUserInfoId, false),
                new ILoadingFinish<LoginInfo>() {
                    @Override
                    public void onLoadingSuccess(LoginInfo loginInfo, String resultDesc) {
                        AppLog.d(TAG, "login onLoadingSuccess loginInfo:" + new Gson().toJson(loginInfo));
                        mView.loginSuccess(loginInfo);
                    }

                    @Override
                    public void onLoadingFail(ErrorThrowable error, LoginInfo loginInfo) {
                        AppLog.d(TAG, "login onLoadingFail ");
                        ToastUtils.show(mActivity, error.getMessage());

                    }

                    @Override
                    public void onCanceled() {
                        AppLog.d(TAG, "login onCanceled ");
                    }
                });
        mRequestLoginTask.request();
    }

    @Override
    public void wxLogin(String code) {
        AppLog.d(TAG, "wxLogin code:" + code);
        // This task is not stored in a field, so it cannot be cancelled, and overlapping calls
        // each report back.
        RequestTask<LoginInfo> task = new RequestTask<>(new WXLoginParams(code), new ILoadingFinish<LoginInfo>() {
            @Override
            public void onLoadingSuccess(LoginInfo loginInfo, String resultDesc) {
                AppLog.d(TAG, "wxLogin onLoadingSuccess loginInfo:" + new Gson().toJson(loginInfo));
                mView.wxLoginSuccess(loginInfo);
            }

            @Override
            public void onLoadingFail(ErrorThrowable error, LoginInfo loginInfo) {
                AppLog.d(TAG, "wxLogin onLoadingFail ");
                mView.wxLoginFail();
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG, "wxLogin onCanceled ");
            }
        });
        task.request();
    }

    @Override
    public void requestUserInfo() {
        RequestTask<User> task = new RequestTask<>(new GetUserInfoParams(), new ILoadingFinish<User>() {
            @Override
            public void onLoadingSuccess(User user, String resultDesc) {
                AppLog.d(TAG, "requestUserInfo onLoadingSuccess user:" + new Gson().toJson(user));
                mView.requestUserInfoComplete(user);
            }

            // Failure also ends in requestUserInfoComplete, passing whatever User the task
            // delivered. The view therefore continues its post-login steps either way and must
            // cope with a null or partial user.
            @Override
            public void onLoadingFail(ErrorThrowable error, User user) {
                AppLog.d(TAG, "requestUserInfo onLoadingFail");
                mView.requestUserInfoComplete(user);
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG, "requestUserInfo onCanceled");
            }
        });
        task.request();
    }
}
