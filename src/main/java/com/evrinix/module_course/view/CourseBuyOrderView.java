/*
 * Callback view for a meal purchase order screen. It declares the same four callbacks as
 * CourseBuyMealsView, without the meal list callback.
 */
package com.evrinix.module_course.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_course.bean.Order;
import com.evrinix.module_course.bean.OrderCourseMeal;
import com.evrinix.module_course.bean.WeiXinPay;

/**
 * 购买套餐订单界面
 */
public interface CourseBuyOrderView extends AbsView {
    void requestCourseMealSuccess(OrderCourseMeal orderCourseMeal);

    void requestWeixinPaySuccess(WeiXinPay weiXinPay);

    void requestAliaynPaySuccess(String alipay);

    void addOrderSuccess(Order order);
}
