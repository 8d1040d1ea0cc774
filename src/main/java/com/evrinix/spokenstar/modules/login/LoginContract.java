package com.evrinix.spokenstar.modules.login;

import com.evrinix.spokenstar.modules.login.net.LoginInfo;
import com.evrinix.module_course.bean.User;

public interface LoginContract {

    interface View {
        /**
         * 获取验证码成功
         */
        void getSmsCodeSuccess();

        /**
         * 获取验证码失败
         */
        void getSmsCodeFail();

        /**
         * 登陆成功
         *
         * @param loginInfo
         */

        void loginSuccess(LoginInfo loginInfo);

        /**
         * 请求用户信息完成
         */
        void requestUserInfoComplete(User user);

        /**
         * 微信登陆成功
         *
         * @param loginInfo
         */
        void wxLoginSuccess(LoginInfo loginInfo);

        /**
         * 微信登陆失败
         */

        void wxLoginFail();

    }

    interface Control {
        /**
         * 获取短信验证码
         *
         * @param mobileNumber 手机号
         */
        void getSmsCode(String mobileNumber);

        /**
         * 登陆
         *
         * @param verifyCodeInput   输入的验证码
         * @param mobileNumber      手机号
         * @param mWechatUserInfoId 微信登陆id
         */
        void login(String mobileNumber, String verifyCodeInput, String mWechatUserInfoId);

        /**
         * 微信登陆
         *
         * @param code
         */
        void wxLogin(String code);

        /**
         * 获取用户信息
         */
        void requestUserInfo();
    }
}
