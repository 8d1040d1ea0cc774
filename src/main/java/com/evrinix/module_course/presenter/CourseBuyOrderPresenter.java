/*
 * Handles the order screen's network calls. It loads one course meal, creates an order for a meal
 * and a coupon record, and fetches WeChat or Alipay payment parameters for an order id. It uses
 * the same endpoints and JSON shapes as CourseBuyMealsPresenter, minus the meal list. Only
 * successes reach CourseBuyOrderView, because each onMyError is empty. The calls are independent,
 * so the view decides their order.
 */
package com.evrinix.module_course.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.evrinix.module_course.bean.Order;
import com.evrinix.module_course.bean.OrderCourseMeal;
import com.evrinix.module_course.bean.WeiXinPay;
import com.evrinix.module_course.net.CourseService;
import com.evrinix.module_course.view.CourseBuyOrderView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CourseBuyOrderPresenter extends AbsPresenter<CourseBuyOrderView> {

    public CourseBuyOrderPresenter(Context context, CourseBuyOrderView courseBuyOrderView) {
        attachView(courseBuyOrderView);
    }

    /**
     * Serialises to {"id":…}; Gson omits a null id, and the body becomes {}.
     */
    class Info{
        String id;

        public Info(String id) {
            this.id = id;
        }
    }

    /**
     * For example, PayInfo(42, null) becomes {"orderId":42}, because Gson skips null fields but
     * always writes the int.
     */
    class PayInfo{
        int orderId;
        String deviceIp;

        public PayInfo(int orderId, String deviceIp) {
            this.orderId = orderId;
            this.deviceIp = deviceIp;
        }
    }

    /**
     * Both fields are ints and always written, so a zero couponRecordId still goes to the server
     * as 0.
     */
    class OrderInfo{
        int courseMealId;
        int couponRecordId;

        public OrderInfo(int courseMealId, int couponRecordId) {
            this.courseMealId = courseMealId;
            this.couponRecordId = couponRecordId;
        }
    }



    /**
     * The meal arrives as an OrderCourseMeal from the same path getCourseDetail uses, and is
     * forwarded to requestCourseMealSuccess.
     */
    public  void  requestCourseMeal(String id){
        Info info=new Info(id);
        Gson gson=new Gson();
        String json = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"),
                json);
        addSubscription(CourseService.getService().requestCourseMeal(body), new NetSubscriber<AbsData<OrderCourseMeal>>() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onMyNext(AbsData<OrderCourseMeal> data) {
                // data.getData() is forwarded without a null check, so the view receives whatever
                // the wrapper holds.
                mvpView.requestCourseMealSuccess(data.getData());
            }

            @Override
            public void onMyError(Throwable e) {

            }
        });
    }


    /**
     * Returns WeiXinPay, whose fields PayUtils.wxPay copies into the WeChat request.
     */
    public  void  requestWeixinPay(int orderId,String deviceIp){
        PayInfo info=new PayInfo(orderId, deviceIp);
        Gson gson=new Gson();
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
     * The Alipay reply is one string, passed to requestAliaynPaySuccess unchanged.
     */
    public  void  requestAliaynPay(int orderId,String deviceIp){
        PayInfo info=new PayInfo(orderId, deviceIp);
        Gson gson=new Gson();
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
     * Posts OrderInfo to addOrder and forwards the returned Order to addOrderSuccess.
     */
    public  void addOrder(int courseMealId,int couponRecordId) {
        OrderInfo info=new OrderInfo(courseMealId, couponRecordId);
        Gson gson=new Gson();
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
