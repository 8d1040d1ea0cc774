/*
 * Callback view for buying a course meal. It receives the order's meal details, a WeiXinPay
 * object, a pay string through requestAliaynPaySuccess, the created Order, and the list of
 * available meals.
 */
package com.evrinix.module_course.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_course.bean.CourseMeal;
import com.evrinix.module_course.bean.Order;
import com.evrinix.module_course.bean.OrderCourseMeal;
import com.evrinix.module_course.bean.WeiXinPay;

import java.util.List;

public interface CourseBuyMealsView extends AbsView {
    void requestCourseMealSuccess(OrderCourseMeal orderCourseMeal);

    void requestWeixinPaySuccess(WeiXinPay weiXinPay);

    void requestAliaynPaySuccess(String alipay);

    void addOrderSuccess(Order order);

    /**
     * 请求课程套餐
     */
    void requestCourseMealListSuccess(List<CourseMeal> list);
}
