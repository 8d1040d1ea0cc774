/*
 * Binds course detail groups; each row shows the group name over a vertical nested list of its
 * lessons built with CurseListDetailListAdapter.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.CourseDetailInfo;

public class CurseListDetailAdapter extends AbsAdapter<CourseDetailInfo> {

    public CurseListDetailAdapter(Context context) {
        super(context, R.layout.course_item_list_detail, null);
        mContext = context;
    }

    private Context mContext;
    public int selectId = -1;


    @Override
    protected void convert(BaseViewHolder helper, CourseDetailInfo item) {
        helper.setText(R.id.tv_name, item.getGroupName());
        RecyclerView listView = helper.getView(R.id.rv_list);
        // A new inner adapter and layout manager are set on every bind, so a recycled row never
        // shows the previous group's lessons.
        CurseListDetailListAdapter adapter = new CurseListDetailListAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.setNewData(item.getCourseLessons());
    }
}
