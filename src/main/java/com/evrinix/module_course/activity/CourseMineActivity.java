/*
 * Shows the user's course table as two lists, one for listening modules and one for
 * reading-writing modules. The presenter is built with this activity as its view. initial() asks
 * it for data, and the presenter answers through onGetCourses. That method fills both lists and
 * wires item clicks that open CourseListActivity, with the tapped module passed as an intent
 * extra.
 */
package com.evrinix.module_course.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.evrinix.module_course.R;
import com.evrinix.module_course.adapter.CourrseMineAdapter;
import com.evrinix.module_course.bean.CourseMineBean;
import com.evrinix.module_course.presenter.CourseMinePresenter;
import com.evrinix.module_course.view.CourseMineListView;

import java.io.Serializable;

/**
 * 我的课程
 */
@Route(path = "/course/mine/list")
public class CourseMineActivity extends BaseCompatActivity implements CourseMineListView {
    /**
     * Created with the activity itself, so results come back through the CourseMineListView
     * callbacks.
     */
    CourseMinePresenter presenter = new CourseMinePresenter(this);

    @Override
    public Integer setCustomerViewId() {
        return R.layout.course_activity_mine;
    }

    @Override
    public ToolBar setToolBar() {
        return new ToolBar(this, R.drawable.common_back, "课表", "");
    }

    @Override
    protected void initial() {
        super.initial();
        // Runs after the base setup in super.initial(); until onGetCourses is called, both lists
        // stay empty.
        presenter.getInfo();
    }

    @Override
    public void onGetCourses(CourseMineBean courses) {
        //听课程
        RecyclerView listenList = findViewById(R.id.rv_listen);
        listenList.setLayoutManager(new LinearLayoutManager(mContext));
        CourrseMineAdapter listenAdapter = new CourrseMineAdapter(mContext);
        listenList.setAdapter(listenAdapter);
        listenAdapter.setNewData(courses.getPrimaryCourseModules());
        // Reads the module at the clicked position from the same list given to the adapter, so
        // positions line up. The cast to Serializable is what lets the module go in as the intent
        // extra.
        listenAdapter.setOnItemClickListener((AbsAdapter.ItemClickListener) (adapter, view, position) -> {
            startActivity(new Intent(mContext, CourseListActivity.class)
                    .putExtra(CourseListActivity.DATA, (Serializable) courses.getPrimaryCourseModules().get(position)));
        });
        // A list is made visible only when it holds at least one module; with null or empty data
        // it keeps whatever visibility the layout gives it.
        if (courses.getPrimaryCourseModules() != null && !courses.getPrimaryCourseModules().isEmpty()) {
            listenList.setVisibility(View.VISIBLE);
        }
        //读写课程
        RecyclerView writeList = findViewById(R.id.rv_write);
        writeList.setLayoutManager(new LinearLayoutManager(mContext));
        CourrseMineAdapter writeAdapter = new CourrseMineAdapter(mContext);
        writeList.setAdapter(writeAdapter);
        writeAdapter.setNewData(courses.getReadWriteCourseModules());
        // Same wiring as the listening list, but the click indexes into the read-write modules.
        writeAdapter.setOnItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(new Intent(mContext, CourseListActivity.class)
                        .putExtra(CourseListActivity.DATA, (Serializable) courses.getReadWriteCourseModules().get(position)));
            }
        });
        if (courses.getReadWriteCourseModules() != null && !courses.getReadWriteCourseModules().isEmpty()) {
            writeList.setVisibility(View.VISIBLE);
        }
    }
}
