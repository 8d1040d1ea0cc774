/*
 * Lists the courses inside one course module. The module is passed as a serialized object under
 * the DATA extra. initial sets the title from it and asks the presenter for the module's courses,
 * which arrive in onGetInfo and fill a vertical list.
 */
package com.evrinix.module_course.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.evrinix.module_course.R;
import com.evrinix.module_course.adapter.CurseListDetailAdapter;
import com.evrinix.module_course.bean.ClientCourseTableDto;
import com.evrinix.module_course.bean.CourseDetailInfo;
import com.evrinix.module_course.presenter.CourseListPresenter;
import com.evrinix.module_course.view.CourseDetailListInfoView;

import java.util.List;

@Route(path = "/course/mine/list/detail")
public class CourseListActivity extends BaseCompatActivity implements CourseDetailListInfoView {
    /**
     * Intent extra key under which callers put the serialized module object.
     */
    public static String DATA = "DATA";
    private ClientCourseTableDto data;
    private CourseListPresenter presenter = new CourseListPresenter(this);

    @Override
    public Integer setCustomerViewId() {
        return R.layout.course_activity_list;
    }

    @Override
    public ToolBar setToolBar() {
        return new ToolBar(this, R.drawable.common_back, "", "");
    }

    @Override
    protected void initial() {
        super.initial();
        data = (ClientCourseTableDto) getIntent().getSerializableExtra(DATA);
        // Without the module there is no id to request, so the page shows a toast and stays empty.
        if (data == null) {
            ToastUtils.show("获取课程列表失败，请返回重试");
            return;
        }
        toolBar.setTitle(data.getCourseModuleName());
        // The module id is sent to the presenter as a string.
        presenter.getInfo(data.getCourseModuleId().toString());
    }

    @Override
    public void onGetInfo(List<CourseDetailInfo> list) {
        // A new adapter is built on each response, so a repeated response replaces the list
        // instead of appending to it.
        CurseListDetailAdapter adapter=new CurseListDetailAdapter(mContext);
        RecyclerView recyclerView=findViewById(R.id.rv_courses);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.setNewData(list);
    }
}
