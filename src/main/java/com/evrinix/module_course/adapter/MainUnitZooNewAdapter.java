/*
 * Binds each course unit row to its group title, a background picked from two images by lesson
 * count, and a nested lesson grid whose single row has one column per lesson, served by a lesson
 * adapter created on each bind.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.MainCourseUnitBean;

public class MainUnitZooNewAdapter extends AbsAdapter<MainCourseUnitBean> {
    private Context mContext;

    public MainUnitZooNewAdapter(Context context) {
        super(context, R.layout.item_main_unit_zoo_new, null);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MainCourseUnitBean item) {
        helper.setText(R.id.tv_title, item.getCourseLessonGroupBean().getGroupName());
        helper.setText(R.id.tv_title, item.getCourseLessonGroupBean().getGroupName());

        RecyclerView mRvLesson = helper.getView(R.id.rv_lesson);
        MainLessonZooNewAdapter mainLessonZooAdapter = new MainLessonZooNewAdapter(mContext);
        // Null or empty lesson lists use 2 columns; otherwise the real count is used, so 3 lessons
        // keep the module image while 4 switch to the long one.
        int size;
        if (null != item.getClientCourseLessonDtos() && item.getClientCourseLessonDtos().size() > 0)
            size = item.getClientCourseLessonDtos().size();
        else
            size = 2;

        if (size > 3) {
            helper.setBackgroundRes(R.id.rl_bg, R.mipmap.zoolane_list_long);
        } else if (size == 3) {
            helper.setBackgroundRes(R.id.rl_bg, R.mipmap.list_zoo_module);
        } else {
            helper.setBackgroundRes(R.id.rl_bg, R.mipmap.list_zoo_module);
        }


        // Setting both the layout manager and the adapter on every bind overwrites whatever a
        // recycled view held before.
        mRvLesson.setLayoutManager(new GridLayoutManager(mContext, size));
        mRvLesson.setAdapter(mainLessonZooAdapter);
        mainLessonZooAdapter.setNewData(item.getClientCourseLessonDtos());
    }

}
