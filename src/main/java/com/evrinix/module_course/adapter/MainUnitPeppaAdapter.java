/*
 * Binds each course unit row: the group name becomes the title, the lesson count picks a
 * background, and a nested grid shows that unit's lessons in one row with as many columns as there
 * are lessons.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.MainCourseUnitBean;

public class MainUnitPeppaAdapter extends AbsAdapter<MainCourseUnitBean> {

    private Context mContext;

    public MainUnitPeppaAdapter(Context context) {
        super(context, R.layout.item_main_unit_peppa, null);
        this.mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, MainCourseUnitBean item) {
        helper.setText(R.id.tv_title, item.getCourseLessonGroupBean().getGroupName());

        RecyclerView mRvLesson = helper.getView(R.id.rv_lesson);
        // A fresh nested adapter on every bind means a recycled row never shows the previous
        // unit's lessons.
        MainLessonPeppaAdapter mainLessonPeppaAdapter = new MainLessonPeppaAdapter(mContext);
        // Two columns is the fallback when the lesson list is null or empty; with 4 lessons the
        // grid gets 4 columns and the long background.
        int size = 2;
        if (null != item.getClientCourseLessonDtos() && item.getClientCourseLessonDtos().size() > 0)
            size = item.getClientCourseLessonDtos().size();

        if (size > 3) {
            helper.setBackgroundRes(R.id.rl_bg, R.mipmap.peppa_list_long);
        } else if (size == 3) {
            helper.setBackgroundRes(R.id.rl_bg, R.mipmap.list_peppa_module);
        } else {
            helper.setBackgroundRes(R.id.rl_bg, R.mipmap.list_peppa_module);
        }


        mRvLesson.setLayoutManager(new GridLayoutManager(mContext, size));
        mRvLesson.setAdapter(mainLessonPeppaAdapter);
        mainLessonPeppaAdapter.setNewData(item.getClientCourseLessonDtos());
    }
}
