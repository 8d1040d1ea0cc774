/*
 * Retrofit declarations of the login module's HTTP endpoints, each returning an RxJava Observable
 * of the parsed reply. Every POST sends a caller-built JSON RequestBody and declares JSON
 * Content-Type and Accept headers. Replies wrapping data use AbsData with a typed payload, and
 * bare status replies use AbsDataOnlyPost.
 */
package com.ixvimex.module_login.net;

import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.module_login.LoginInfo;
import com.ixvimex.module_login.bean.FirstAccessInfo;
import com.ixvimex.module_login.bean.LoginVerifyInfo;
import com.ixvimex.module_login.bean.UserInfo;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LoginAbsApi {
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    //登陆时传入 json 格式的账号、密码
    @POST("auth/login.json")
    Observable<AbsData<LoginInfo>> login(@Body RequestBody body);

    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    //微信登陆时传入 json 格式的授权 code
    @POST("wechatLogin/wechatLogin.json")
    Observable<AbsData<LoginInfo>> wxLogin(@Body RequestBody body);

    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    //获取验证码时传入 json 格式的手机
    @POST("serve/sendcode.json")
    Observable<AbsDataOnlyPost> getVerifyCode(@Body RequestBody body);

    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    //退出登录时传入 json
    @POST("serve/logout.json")
    Observable<AbsDataOnlyPost> logout(@Body RequestBody body);

    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    //忘记密码修改密码时传入 json
    @POST("auth/changeLoginInfo.json")
    Observable<AbsDataOnlyPost> changePassword(@Body RequestBody body);

    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    //忘记密码校验验证码时传入 json
    @POST("auth/verifyCode.json")
    Observable<AbsData<LoginVerifyInfo>> verifyCode(@Body RequestBody body);

    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    //登陆获取用户信息时传入 json
    @POST("std/stdInfo.json")
    Observable<AbsData<UserInfo>> getUserInfo(@Body RequestBody body);

    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    //推送注册入参 json
    @POST("std/modifyStd.json")
    Observable<AbsDataOnlyPost> sendRegId(@Body RequestBody body);

    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    //获取是否显示评测
    @POST("assess/showAssess.json")
    Observable<AbsData<FirstAccessInfo>> isFirstAccess(@Body RequestBody body);

    /**
     * The leading slash makes Retrofit resolve this path against the host root of the base URL
     * rather than its path, unlike the other endpoints. This call sends no body and no custom
     * headers.
     */
    @GET("/auth/destroySwitch.json")
    Observable<AbsData<Boolean>> shouldShowAccountCancellation();
}
