/*
 * Lists the user's clock-in course modules and opens the calendar screen for the one tapped.
 * onCreate asks the presenter for the meals, and onGetMeals shows them in rvList. It also attaches
 * a click handler that reads from the same list it was given.
 */
package com.ixvimex.modulel_mine.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.ixvimex.modulel_mine.R;
import com.ixvimex.modulel_mine.adapter.CLockMealAdapter;
import com.ixvimex.modulel_mine.bean.ClockMealInfo;
import com.ixvimex.modulel_mine.presenter.ClockMealsPresenter;
import com.ixvimex.modulel_mine.view.ClockMealsView;

import java.util.List;

@Route(path = "/mine/clockmeallist")
public class MineClockMealListActivity extends BaseCompatActivity implements ClockMealsView {

    RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rvList = findViewById(R.id.rv_list);
        presenter.getMeals();
    }

    @Override
    public Integer setCustomerViewId() {
        return R.layout.mine_activity_list;
    }

    @Override
    public ToolBar setToolBar() {
        return new ToolBar(this, R.drawable.common_back, "打卡日历","");
    }

    /**
     * Created at construction, so it is ready when onCreate calls getMeals.
     */
    ClockMealsPresenter presenter = new ClockMealsPresenter(this, this);

    @Override
    public void onGetMeals(final List<ClockMealInfo> meals) {
        CLockMealAdapter adapter = new CLockMealAdapter(mContext);
        rvList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvList.setAdapter(adapter);
        adapter.setNewData(meals);
        // position indexes the list passed to setNewData, so the captured meals list must be that
        // same list.
        adapter.setOnItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The module id is turned into a String by concatenation, e.g. 42 becomes "42";
                // the module code is passed as it is.
                Intent intent = new Intent(mContext, AllClockInForCalenderAct.class)
                        .putExtra(AllClockInForCalenderAct.MODULE_ID, meals.get(position).getCourseModuleId() + "")
                        .putExtra(AllClockInForCalenderAct.MODEIE_CODE, meals.get(position).getCourseModuleCode());
                // If AllClockInForCalenderAct is already in this task, it is brought to the front
                // rather than stacked again.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
    }
}
