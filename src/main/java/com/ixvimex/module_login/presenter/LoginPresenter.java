/*
 * Builds request bodies for login, verification-code, password-change, logout, user-info,
 * push-registration and flag calls, sends them through LoginAbsService, and turns each reply into
 * a toast or a LoginView callback. Each public method fills a nested request object, serializes it
 * with Gson, wraps it as a JSON RequestBody and hands the Observable and a subscriber to
 * addSubscription from AbsPresenter. Replies with HttpStatus.RESULT_OK go to mvpView; other
 * statuses mostly show the server message. All three login paths end in loginSucc, which sets the
 * shared CommonConstant.isLogin flag, and getUserInfo chains into sendRegId.
 */
package com.ixvimex.module_login.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonbridge.components.ComponentServiceFactory;
import com.ixvimex.commonsdk.base.BaseApplication;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.HttpStatus;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.utils.AppUtils;
import com.ixvimex.commonsdk.base.utils.Prefs;
import com.ixvimex.commonsdk.base.utils.REUtils;
import com.ixvimex.commonsdk.base.utils.RsaUtil;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.module_login.LoginInfo;
import com.ixvimex.module_login.activity.LoginBindActivity;
import com.ixvimex.module_login.bean.FirstAccessInfo;
import com.ixvimex.module_login.bean.LoginVerifyInfo;
import com.ixvimex.module_login.bean.UserInfo;
import com.ixvimex.module_login.net.LoginAbsService;
import com.ixvimex.module_login.view.LoginView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Description:登录及个人设置回调到此类
 */
public class LoginPresenter extends AbsPresenter<LoginView> {
    /**
     * Used to start LoginBindActivity from the WeChat flow and to look up the push service in
     * sendRegId, so it must be a Context that can start activities.
     */
    Context mContext;

    public LoginPresenter(Context context, LoginView loginView) {
        mContext = context;
        // Attaching here sets mvpView before any request is sent, which every success callback
        // below relies on.
        attachView(loginView);
    }

    /**
     * On an OK status with data, login completes through loginSucc; OK with null data shows a
     * generic failure toast; any other status toasts the server message.
     */
    public void loginSms(String username, String smsCode, final String wechatUserInfoId) {
        LoginSmsRequestInfo loginSmsRequestInfo = new LoginSmsRequestInfo(username, smsCode, wechatUserInfoId);
        // Gson uses each field name as the JSON key and drops null fields by default, so a null
        // wechatUserInfoId is simply absent from the request.
        String json = new Gson().toJson(loginSmsRequestInfo);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(LoginAbsService.getService().login(body),
                new NetSubscriber<AbsData<LoginInfo>>() {
                    @Override
                    public void onMyNext(AbsData<LoginInfo> result) {
                        if (result.getStatus() == HttpStatus.RESULT_OK) {
                            if (result.getData() == null) {
                                ToastUtils.show("登录失败");
                            } else {
                                loginSucc(result.getData());
                            }
                        } else {
                            ToastUtils.show(result.getMsg());
                        }
                    }

                    // This presenter adds no handling for network errors or completion; those
                    // callbacks are left empty throughout the class.
                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }


    public void loginPassword(String username, String password, final String wechatUserInfoId) {
        // The password is reassigned, so only the output of REUtils.filterSpace followed by
        // RsaUtil.encrypt with RsaUtil.pub and utf-8 goes into the JSON, never the typed text.
        password = RsaUtil.encrypt(REUtils.filterSpace(password), RsaUtil.pub, "utf-8");
        LoginPasswordRequestInfo loginPasswordRequestInfo = new LoginPasswordRequestInfo(username, password, wechatUserInfoId);
        String json = new Gson().toJson(loginPasswordRequestInfo);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(LoginAbsService.getService().login(body),
                new NetSubscriber<AbsData<LoginInfo>>() {
                    @Override
                    public void onMyNext(AbsData<LoginInfo> result) {
                        if (result.getStatus() == HttpStatus.RESULT_OK) {
                            if (result.getData() == null) {
                                ToastUtils.show("登录失败");
                            } else {
                                loginSucc(result.getData());
                            }
                        } else {
                            ToastUtils.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }

    /**
     * Exchanges a WeChat authorization code for either an unbound WeChat identity, which leads to
     * phone binding, or a ready token, which completes login.
     */
    public void loginWx(String code) {
        LoginWxRequestInfo loginRequestInfo = new LoginWxRequestInfo(code);
        String json = new Gson().toJson(loginRequestInfo);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(LoginAbsService.getService().wxLogin(body),
                new NetSubscriber<AbsData<LoginInfo>>() {
                    @Override
                    public void onMyNext(AbsData<LoginInfo> result) {
                        LoginInfo loginInfo = result.getData();
                        // Null data returns at once, so neither a toast nor a view callback
                        // follows, whatever the status.
                        if (loginInfo == null) {
                            return;
                        }
                        // A non-empty wechatUserInfoId is checked first and wins even when a token
                        // is also present; it is stored in Prefs and passed to LoginBindActivity
                        // under the key "we_chat_user_info_id".
                        if (!StringUtils.isEmpty(loginInfo.getWechatUserInfoId())) {
                            Prefs.getInstance().setWechatUserInfoId(loginInfo.getWechatUserInfoId()
                            );
                            ToastUtils.show("已登录微信号，请绑定手机号登陆");
                            Intent intent = new Intent(mContext, LoginBindActivity.class);
                            intent.putExtra("we_chat_user_info_id", loginInfo.getWechatUserInfoId());
                            mContext.startActivity(intent);
                        } else if (!StringUtils.isEmpty(loginInfo.getToken())) {
                            // The stored WeChat id is cleared before loginSucc, so the login flow
                            // sees no leftover binding id, and the WeChat-bound flag is set
                            // afterwards.
                            Prefs.getInstance().setWechatUserInfoId(null);
                            loginSucc(result.getData());
                            Prefs.getInstance().setBindWeixin(true);
                        }
                        // The status check runs after the branches above. For example, a non-OK
                        // reply whose data carries a token still calls loginSucc and then toasts
                        // the server message.
                        if (result.getStatus() == HttpStatus.RESULT_OK) {
                            if (result.getData() == null) {
                                ToastUtils.show("登录失败");
                            }
                        } else {
                            ToastUtils.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }

    /**
     * The type string is passed to the server unchanged; on an OK status the view is told the SMS
     * code was sent.
     */
    public void getVerifyCode(String phoneNum, String type) {
        GETVerifyCodeRequestInfo getVerifyCodeRequestInfo = new GETVerifyCodeRequestInfo(phoneNum, type);
        String json = new Gson().toJson(getVerifyCodeRequestInfo);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(LoginAbsService.getService().getVerifyCode(body),
                new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                    @Override
                    public void onMyNext(AbsDataOnlyPost result) {
                        if (result.getStatus() == HttpStatus.RESULT_OK) {
                            mvpView.getSmsCodeSuccess();
                        } else {
                            ToastUtils.show(result.getMsg());
                        }

                    }

                    @Override
                    public void onMyError() {

                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }

    public void logout() {
        // An empty JSON string is sent as the body; the view's logout callback runs only on an OK
        // status.
        String json = "";
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(LoginAbsService.getService().logout(body),
                new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                    @Override
                    public void onMyNext(AbsDataOnlyPost result) {
                        if (result.getStatus() == HttpStatus.RESULT_OK) {
                            mvpView.logout();
                        } else {
                            ToastUtils.show(result.getMsg());
                        }

                    }

                    @Override
                    public void onMyError() {

                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }

    public void changePassword(String smsCode, String accountNum, String password) {
        // The new password goes through the same filterSpace and RSA step as loginPassword, so the
        // server receives it in one consistent form.
        password = RsaUtil.encrypt(REUtils.filterSpace(password), RsaUtil.pub, "utf-8");
        ChangePasswordRequestInfo changePasswordRequestInfo = new ChangePasswordRequestInfo(smsCode, accountNum, password);
        String json = new Gson().toJson(changePasswordRequestInfo);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(LoginAbsService.getService().changePassword(body),
                new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                    @Override
                    public void onMyNext(AbsDataOnlyPost result) {
                        if (result.getStatus() == HttpStatus.RESULT_OK) {
                            mvpView.succeccChangePassword();
                        } else {
                            ToastUtils.show(result.getMsg());
                        }

                    }

                    @Override
                    public void onMyError() {

                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }

    /**
     * Checks an SMS code for the forgot-password flow and advances the view via passVerifyCode on
     * an OK status, without reading LoginVerifyInfo.result.
     */
    public void verifyCode(String smsCode, String accountNum) {
        VerifyCodeRequestInfo verifyCodeRequestInfo = new VerifyCodeRequestInfo(smsCode, accountNum);
        String json = new Gson().toJson(verifyCodeRequestInfo);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(LoginAbsService.getService().verifyCode(body),
                new NetSubscriber<AbsData<LoginVerifyInfo>>() {
                    @Override
                    public void onMyNext(AbsData<LoginVerifyInfo> result) {
                        if (result.getStatus() == HttpStatus.RESULT_OK) {
                            mvpView.passVerifyCode();
                        } else {
                            ToastUtils.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }

    /**
     * On an OK status, the user info goes to the view first, and then the user's id is sent with
     * the push registration id. Non-OK replies are ignored silently.
     */
    public void getUserInfo() {
        String json = "";
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(LoginAbsService.getService().getUserInfo(body),
                new NetSubscriber<AbsData<UserInfo>>() {
                    @Override
                    public void onMyNext(AbsData<UserInfo> result) {
                        if (result.getStatus() == HttpStatus.RESULT_OK) {
                            mvpView.successUserInfo(result.getData());
                            // Concatenating with an empty string turns the id into text, so an id
                            // of 42 is sent as "42".
                            sendRegId(result.getData().getId() + "");
                        }

                    }

                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }

    public void sendRegId(String userId) {
        // The registration id comes from the push service provided by ComponentServiceFactory for
        // mContext, and is paired with the user id in one request.
        String regid = ComponentServiceFactory.getInstance(mContext).getJPushService().getRegistrationID();
        RegIdInfo regIdInfo = new RegIdInfo(userId, regid);
        String json = new Gson().toJson(regIdInfo);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(LoginAbsService.getService().sendRegId(body),
                new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                    @Override
                    public void onMyNext(AbsDataOnlyPost result) {
                        // Only failures reach the user, as a toast; success needs no view
                        // callback.
                        if (result.getStatus() != HttpStatus.RESULT_OK) {
                            ToastUtils.show(result.getMsg());
                        }

                    }

                    @Override
                    public void onMyError() {

                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }

    public void isFirstAccess() {
        String json = "";
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(LoginAbsService.getService().isFirstAccess(body),
                new NetSubscriber<AbsData<FirstAccessInfo>>() {
                    @Override
                    public void onMyNext(AbsData<FirstAccessInfo> result) {
                        // Data is passed to the view without a status check, so the view may
                        // receive null when the call fails on the server side.
                        mvpView.isFirstAccess(result.getData());

                    }

                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }

    public void checkShouldShowAccountCancellation() {
        addSubscription(LoginAbsService.getService().shouldShowAccountCancellation(),
                new NetSubscriber<AbsData<Boolean>>() {
                    @Override
                    public void onMyNext(AbsData<Boolean> result) {
                        if (result.getStatus() == HttpStatus.RESULT_OK) {
                            // The Boolean payload is passed through as is and may be null.
                            mvpView.shouldShowAccountCancellationResult(result.getData());
                        } else {
                            ToastUtils.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }

    /**
     * 登录成功回调
     */
    private void loginSucc(LoginInfo data) {
        // The global flag is set before the view is notified, so code run from loginSuccess
        // already sees the logged-in state.
        CommonConstant.isLogin = true;
        mvpView.loginSuccess(data);
    }

    /**
     * Request body for SMS-code login: the fields become JSON keys, and everything besides the
     * account, code and WeChat id is filled from the device and app at construction time.
     */
    public class LoginSmsRequestInfo {
        String account;
        String checkCode;
        String platform;
        String deviceId;
        String appKey;
        String osVer;
        String model;
        String appVer;
        private String wechatUserInfoId;
        String schoolCode;

        public LoginSmsRequestInfo(String account, String checkCode, String wechatUserInfoId) {
            this.account = account;
            this.checkCode = checkCode;
            this.platform = "android";
            // Device identity and OS details are read per request object, so each login request
            // carries current values.
            this.deviceId = AppUtils.getUniquePsuedoID();
            this.appKey = "YOUR_APP_KEY";
            this.osVer = Build.VERSION.RELEASE;
            this.model = Build.MODEL;
            // The integer version code becomes a string; for example, code 12 is sent as "12".
            this.appVer = AppUtils.getAppVersionCode(BaseApplication.getInstance()) + "";
            this.wechatUserInfoId = wechatUserInfoId;
        }
    }

    /**
     * Same device fields as the SMS request, but the password key replaces checkCode; the password
     * passed in is already encrypted.
     */
    public class LoginPasswordRequestInfo {
        String account;
        String password;
        String platform;
        String deviceId;
        String appKey;
        String osVer;
        String model;
        String appVer;
        private String wechatUserInfoId;

        public LoginPasswordRequestInfo(String account, String password, String wechatUserInfoId) {
            this.account = account;
            this.password = password;
            this.platform = "android";
            this.deviceId = AppUtils.getUniquePsuedoID();
            this.appKey = "YOUR_APP_KEY";
            this.osVer = Build.VERSION.RELEASE;
            this.model = Build.MODEL;
            this.appVer = AppUtils.getAppVersionCode(BaseApplication.getInstance()) + "";
            this.wechatUserInfoId = wechatUserInfoId;
        }
    }

    /**
     * Request body for WeChat login, sending the authorization code under "code" together with the
     * same device and app fields.
     */
    public class LoginWxRequestInfo {
        String code;
        String platform;
        String deviceId;
        String appKey;
        String osVer;
        String model;
        String appVer;
        private String wechatUserInfoId;

        public LoginWxRequestInfo(String code) {
            this.code = code;
            this.platform = "android";
            this.deviceId = AppUtils.getUniquePsuedoID();
            this.appKey = "YOUR_APP_KEY";
            this.osVer = Build.VERSION.RELEASE;
            this.model = Build.MODEL;
            this.appVer = AppUtils.getAppVersionCode(BaseApplication.getInstance()) + "";
            this.wechatUserInfoId = wechatUserInfoId;
        }
    }

    /**
     * Only the app key, phone number and type are sent here, with no device fields.
     */
    public class GETVerifyCodeRequestInfo {
        String appKey;
        String phoneNum;
        String type;

        public GETVerifyCodeRequestInfo(String phoneNum, String type) {
            this.phoneNum = phoneNum;
            this.type = type;
            this.appKey = "YOUR_APP_KEY";
        }
    }

    /**
     * The JSON keys are checkCode, accountNum and password, and the password is already encrypted
     * by the caller.
     */
    public class ChangePasswordRequestInfo {
        String checkCode;
        String accountNum;
        String password;

        public ChangePasswordRequestInfo(String checkCode, String accountNum, String password) {
            this.checkCode = checkCode;
            this.accountNum = accountNum;
            this.password = password;
        }
    }

    /**
     * Carries the SMS code and account for the forgot-password check, under the keys checkCode and
     * accountNum.
     */
    public class VerifyCodeRequestInfo {
        String checkCode;
        String accountNum;

        public VerifyCodeRequestInfo(String checkCode, String accountNum) {
            this.checkCode = checkCode;
            this.accountNum = accountNum;
        }
    }

    /**
     * Serialized with the lowercase key "registrationid"; renaming either field changes the JSON
     * the server receives.
     */
    public class RegIdInfo {
        String id;
        String registrationid;

        public RegIdInfo(String id, String registrationid) {
            this.id = id;
            this.registrationid = registrationid;
        }
    }
}
