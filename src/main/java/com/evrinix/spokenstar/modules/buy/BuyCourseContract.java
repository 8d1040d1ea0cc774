/*
 * Pairs a View and a Control for buying courses. The Control requests the course meal list,
 * creates orders, fetches WeChat or Aliayn payment data and loads user info. The View receives
 * each successful result through its matching method.
 */
package com.evrinix.spokenstar.modules.buy;

import com.evrinix.spokenstar.modules.buy.net.Order;
import com.evrinix.module_course.bean.WeiXinPay;
import com.evrinix.module_course.bean.User;

import java.util.List;

public interface BuyCourseContract {

    interface View{

        void requestCourseMealListSuccess(List<CourseMeal> courseMeal);

        void requestWeixinPaySuccess(WeiXinPay weiXinPay);

        void requestAliaynPaySuccess(String kv);

        void addOrderSuccess(Order order);

        void requestUserInfoComplete(User userInfo);
    }

    interface Control {

        void requestCourseMealList();

        void requestWeixinPay(int orderId, String deviceIp);

        void requestAliaynPay(int orderId, String deviceIp);

        void addOrder(int courseMealId);

        void requestUserInfo();
    }
}
