/*
 * Single callback that hands the implementing view a list of clock meal beans.
 */
package com.ixvimex.modulel_mine.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.modulel_mine.bean.ClockMealInfo;

import java.util.List;

public interface ClockMealsView extends AbsView {
    void onGetMeals(List<ClockMealInfo> content);
}
