/*
 * Fills a course unit row: the group name becomes the title, the lesson count picks a background
 * and sets the columns of a nested one-row grid, and a new lesson adapter built for that row
 * receives the unit's lessons.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.MainCourseUnitBean;

public class MainUnitSteveNewAdapter extends AbsAdapter<MainCourseUnitBean> {
    private final Context mContext;

    public MainUnitSteveNewAdapter(Context context) {
        super(context,R.layout.item_main_unit_steve_new,null);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MainCourseUnitBean item) {
        helper.setText(R.id.tv_title,item.getCourseLessonGroupBean().getGroupName());
        // 2 is kept when the list is null or empty, so GridLayoutManager never gets a zero span
        // count.
        int len = 2;
        if(item.getClientCourseLessonDtos()!=null&&!item.getClientCourseLessonDtos().isEmpty()){
            len = item.getClientCourseLessonDtos().size();
        }
        @DrawableRes int bgId;
        // The count is at least 1 here; 1 and 2 share the two-slot image, 3 uses its own, and any
        // larger count such as 5 falls to the default long image.
        switch (len){
            case 1:
            case 2:
                bgId=R.mipmap.steve_list_two;
                break;
            case 3:
                bgId=R.mipmap.steve_list_three;
                break;
            default:
                bgId=R.mipmap.steve_list_long;
                break;
        }
        helper.setBackgroundRes(R.id.rl_bg,bgId);
        RecyclerView mRvLesson = helper.getView(R.id.rv_lesson);
        mRvLesson.setLayoutManager(new GridLayoutManager(mContext, len));
        MainLessonNewAdapter mainLessonNewAdapter = new MainLessonNewAdapter(mContext);
        mRvLesson.setAdapter(mainLessonNewAdapter);
        mainLessonNewAdapter.setNewData(item.getClientCourseLessonDtos());
    }
}
