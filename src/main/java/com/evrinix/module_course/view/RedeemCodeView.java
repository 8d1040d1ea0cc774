/*
 * Callback view for code redemption. It lists selectable meals, reports success as an AbsData of
 * User or failure as a message, and signals completion through onEnd.
 */
package com.evrinix.module_course.view;

import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_course.bean.RedeemCodeMeal;
import com.evrinix.module_course.bean.User;

import java.util.List;

public interface RedeemCodeView extends AbsView {
    void showSelectMeals(List<RedeemCodeMeal> data);

    void exchangeClassSuccess(AbsData<User> bean);

    void exchangeClassFail(String msg);

    void onEnd();
}
