/*
 * Renders one course unit per row: the group title, a background chosen by lesson count, and a
 * nested single-row grid of lessons whose column count equals that count, driven by a lesson
 * adapter built on every bind.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.MainCourseUnitBean;

public class MainUnitPeppaNewAdapter extends AbsAdapter<MainCourseUnitBean> {
    private Context mContext;

    public MainUnitPeppaNewAdapter(Context context) {
        super(context, R.layout.item_main_unit_peppa_new, null);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MainCourseUnitBean item) {
        // Each item needs a non-null group bean, since its name is read without a check.
        helper.setText(R.id.tv_title, item.getCourseLessonGroupBean().getGroupName());

        RecyclerView mRvLesson = helper.getView(R.id.rv_lesson);
        MainLessonPeppaNewAdapter mainLessonZooAdapter = new MainLessonPeppaNewAdapter(mContext);
        // Null or empty lists fall back to 2 columns; 3 lessons give 3 columns, and 6 give 6
        // columns and the long background.
        int size;
        if (null != item.getClientCourseLessonDtos() && item.getClientCourseLessonDtos().size() > 0)
            size = item.getClientCourseLessonDtos().size();
        else
            size = 2;

        if (size > 3) {
            helper.setBackgroundRes(R.id.rl_bg, R.mipmap.peppa_list_long);
        } else if (size == 3) {
            helper.setBackgroundRes(R.id.rl_bg, R.mipmap.list_peppa_module);
        } else {
            helper.setBackgroundRes(R.id.rl_bg, R.mipmap.list_peppa_module);
        }


        // The layout manager is replaced on each bind so the column count tracks the current unit.
        mRvLesson.setLayoutManager(new GridLayoutManager(mContext, size));
        mRvLesson.setAdapter(mainLessonZooAdapter);
        mainLessonZooAdapter.setNewData(item.getClientCourseLessonDtos());
    }
}
