/*
 * Drives the meal purchase screen. It fetches the list of course meals or a single meal, creates
 * an order, and requests WeChat or Alipay payment parameters for an order. Each result goes to the
 * matching CourseBuyMealsView method. Every public method builds a small JSON body from one of the
 * inner holder classes, posts it through CourseService and forwards data.getData() on success.
 * Nothing here chains the calls or keeps state between them, so their order is left to the view.
 * The onMyError handlers are empty, so on failure the view hears nothing.
 */
package com.evrinix.module_course.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_course.bean.CourseMeal;
import com.evrinix.module_course.bean.Order;
import com.evrinix.module_course.bean.OrderCourseMeal;
import com.evrinix.module_course.bean.WeiXinPay;
import com.evrinix.module_course.net.CourseService;
import com.evrinix.module_course.view.CourseBuyMealsView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CourseBuyMealsPresenter extends AbsPresenter<CourseBuyMealsView> {

    public CourseBuyMealsPresenter(Context context, CourseBuyMealsView courseBuyMealsPresenter) {
        attachView(courseBuyMealsPresenter);
    }


    public void requestCourseMealList() {

        // The body is an empty string rather than {}, so the request carries no JSON content at
        // all.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),
                "");
        addSubscription(CourseService.getService().requestCourseMealList(body), new NetSubscriber<AbsData<List<CourseMeal>>>() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onMyNext(AbsData<List<CourseMeal>> data) {
                // The list is forwarded as returned, possibly empty, with no check by the
                // presenter.
                mvpView.requestCourseMealListSuccess(data.getData());
            }

            @Override
            public void onMyError(Throwable e) {

            }
        });
    }


    class Info {
        String id;

        public Info(String id) {
            this.id = id;
        }
    }

    /**
     * Sent by both pay methods. For example, new PayInfo(42, ip) serialises as
     * {"orderId":42,"deviceIp":ip}. Gson drops deviceIp when it is null, while orderId, a
     * primitive, is always present.
     */
    class PayInfo {
        int orderId;
        String deviceIp;

        public PayInfo(int orderId, String deviceIp) {
            this.orderId = orderId;
            this.deviceIp = deviceIp;
        }
    }

    /**
     * Both ids are ints, so both are always written: OrderInfo(7, 0) sends
     * {"courseMealId":7,"couponRecordId":0}.
     */
    class OrderInfo {
        int courseMealId;
        int couponRecordId;

        public OrderInfo(int courseMealId, int couponRecordId) {
            this.courseMealId = courseMealId;
            this.couponRecordId = couponRecordId;
        }
    }


    /**
     * Posts {"id":…} and returns the meal as an OrderCourseMeal through requestCourseMealSuccess.
     */
    public void requestCourseMeal(String id) {
        Info info = new Info(id);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),
                json);
        addSubscription(CourseService.getService().requestCourseMeal(body), new NetSubscriber<AbsData<OrderCourseMeal>>() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onMyNext(AbsData<OrderCourseMeal> data) {
                mvpView.requestCourseMealSuccess(data.getData());
            }

            @Override
            public void onMyError(Throwable e) {

            }
        });
    }


    /**
     * The reply is parsed into WeiXinPay, the bean whose fields PayUtils.wxPay copies into the
     * WeChat request.
     */
    public void requestWeixinPay(int orderId, String deviceIp) {
        PayInfo info = new PayInfo(orderId, deviceIp);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),
                json);
        addSubscription(CourseService.getService().requestWeixinPay(body), new NetSubscriber<AbsData<WeiXinPay>>() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onMyNext(AbsData<WeiXinPay> data) {
                mvpView.requestWeixinPaySuccess(data.getData());
            }

            @Override
            public void onMyError(Throwable e) {

            }
        });
    }

    /**
     * Same body as requestWeixinPay. The reply is a single string handed to
     * requestAliaynPaySuccess, the shape PayUtils.aliPay accepts as its order.
     */
    public void requestAliaynPay(int orderId, String deviceIp) {
        PayInfo info = new PayInfo(orderId, deviceIp);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),
                json);
        addSubscription(CourseService.getService().requestAliaynPay(body), new NetSubscriber<AbsData<String>>() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onMyNext(AbsData<String> data) {
                mvpView.requestAliaynPaySuccess(data.getData());
            }

            @Override
            public void onMyError(Throwable e) {

            }
        });
    }


    /**
     * Creates an order for a meal with a coupon record id and hands the resulting Order to
     * addOrderSuccess.
     */
    public void addOrder(int courseMealId, int couponRecordId) {
        OrderInfo info = new OrderInfo(courseMealId, couponRecordId);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),
                json);
        addSubscription(CourseService.getService().addOrder(body), new NetSubscriber<AbsData<Order>>() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onMyNext(AbsData<Order> data) {
                mvpView.addOrderSuccess(data.getData());
            }

            @Override
            public void onMyError(Throwable e) {

            }
        });
    }


}
