/*
 * Implements the buy-course Control by wrapping each request in a RequestTask whose ILoadingFinish
 * sends successful results to the View. Failures are handled differently per request. Failed
 * WeChat and Aliayn pay requests show a toast. A failed user-info request still calls the View
 * with the object it received. Failed course meal and order requests are only logged, so the View
 * hears nothing. Cancellation is only logged everywhere. The class keeps no order state, and
 * addOrder and the pay requests each take their ids from the caller.
 */
package com.evrinix.spokenstar.modules.buy;

import android.content.Context;

import com.base.util.AppLog;
import com.base.util.ToastUtils;
import com.google.gson.Gson;
import com.evrinix.spokenstar.http.base.ErrorThrowable;
import com.evrinix.spokenstar.http.base.ILoadingFinish;
import com.evrinix.spokenstar.http.base.RequestTask;
import com.evrinix.spokenstar.modules.buy.net.AliayPayParams;
import com.evrinix.spokenstar.modules.buy.net.Order;
import com.evrinix.spokenstar.modules.buy.net.OrdersParams;
import com.evrinix.module_course.bean.WeiXinPay;
import com.evrinix.spokenstar.modules.buy.net.WeiXinPayParams;
import com.evrinix.spokenstar.modules.login.net.GetUserInfoParams;
import com.evrinix.module_course.bean.User;

import java.util.List;

public class BuyCourseControl implements BuyCourseContract.Control {

    private static final String TAG = "BuyCourseControl";

    /**
     * Every success goes to this View.
     */
    private final BuyCourseContract.View mView;

    /**
     * The only task kept in a field. It is replaced on each call. The other tasks are not
     * referenced after request().
     */
    private RequestTask<List<CourseMeal>> mRequestCourseMealListTask;

    /**
     * Used only for the failure toasts of the two pay requests.
     */
    private final Context mContext;

    public BuyCourseControl(final Context context,
                            BuyCourseContract.View view){
        mContext = context;
        mView = view;
    }

    @Override
    public void requestCourseMealList() {
        AppLog.d(TAG, "requestCourseMealList");
        mRequestCourseMealListTask = new RequestTask<>(new CourseMealParams(), new ILoadingFinish<List<CourseMeal>>() {
            @Override
            public void onLoadingSuccess(List<CourseMeal> courseMealList, String toast) {
                AppLog.d(TAG, "requestCourseMealList onLoadingSuccess courseMealList:" + new Gson().toJson(courseMealList));
                mView.requestCourseMealListSuccess(courseMealList);
            }

            @Override
            public void onLoadingFail(ErrorThrowable error, List<CourseMeal> courseMealList) {
                AppLog.d(TAG, "requestCourseMealList onLoadingFail error:" + error.getMessage());
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG, "requestCourseMealList onCanceled");
            }
        });
        mRequestCourseMealListTask.request();
    }

    @Override
    public void requestWeixinPay(int orderId, String deviceIp) {
        AppLog.d(TAG, "requestWeixinPay orderId:" + orderId + " deviceIp:" + deviceIp);

        new RequestTask<>(new WeiXinPayParams(orderId, deviceIp), new ILoadingFinish<WeiXinPay>() {
            @Override
            public void onLoadingSuccess(WeiXinPay weiXinPay, String toast) {
                AppLog.d(TAG, "requestWeixinPay onLoadingSuccess weiXinPay:" + new Gson().toJson(weiXinPay));
                mView.requestWeixinPaySuccess(weiXinPay);
            }

            @Override
            public void onLoadingFail(ErrorThrowable error, WeiXinPay weiXinPay) {

                AppLog.d(TAG, "requestWeixinPay onLoadingFail error:" + error.getMessage());

                // Only this failure and the Aliayn one tell the user. The View itself gets no
                // call.
                ToastUtils.show(mContext, "微信下单失败");
            }

            @Override
            public void onCanceled() {

                AppLog.d(TAG, "requestWeixinPay onCanceled");
            }
        }).request();
    }

    @Override
    public void requestAliaynPay(int orderId, String deviceIp) {
        AppLog.d(TAG, "requestWeixinPay orderId:" + orderId + " deviceIp:" + deviceIp);

        new RequestTask<>(new AliayPayParams(orderId, deviceIp), new ILoadingFinish<String>() {
            @Override
            public void onLoadingSuccess(String payInfo, String toast) {
                AppLog.d(TAG, "requestWeixinPay onLoadingSuccess payInfo:" + payInfo);
                // Hands the payment string straight to the View without parsing it.
                mView.requestAliaynPaySuccess(payInfo);
            }

            @Override
            public void onLoadingFail(ErrorThrowable error, String payInfo) {

                AppLog.d(TAG, "requestWeixinPay onLoadingFail error:" + error.getMessage());

                ToastUtils.show(mContext, "支付宝下单失败");
            }

            @Override
            public void onCanceled() {

                AppLog.d(TAG, "requestWeixinPay onCanceled");
            }
        }).request();
    }

    @Override
    public void addOrder(int courseMealId) {
        AppLog.d(TAG, "addOrder courseMealId:" + courseMealId);
        new RequestTask<>(new OrdersParams(courseMealId), new ILoadingFinish<Order>() {
            @Override
            public void onLoadingSuccess(Order order, String toast) {
                AppLog.d(TAG, "addOrder onLoadingSuccess order:" + new Gson().toJson(order));
                mView.addOrderSuccess(order);
            }

            @Override
            public void onLoadingFail(ErrorThrowable error, Order order) {
                AppLog.d(TAG, "addOrder onLoadingFail error:" + error.getMessage());
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG, "addOrder onCanceled");
            }
        }).request();
    }

    @Override
    public void requestUserInfo() {

        new RequestTask<User>(new GetUserInfoParams(), new ILoadingFinish<User>() {
            @Override
            public void onLoadingSuccess(User userInfo, String toast) {
                AppLog.d(TAG, "requestUserInfo onLoadingSuccess user:" + new Gson().toJson(userInfo));
                mView.requestUserInfoComplete(userInfo);
            }

            @Override
            public void onLoadingFail(ErrorThrowable error, User object) {
                AppLog.d(TAG, "requestUserInfo onLoadingFail");
                mView.requestUserInfoComplete(object);
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG, "requestUserInfo onCanceled");
            }
        }).request();
    }

}
