/*
 * Binds course unit groups; each row shows the group name over a nested grid of its lessons drawn
 * by MainLessonAdapter.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.MainCourseUnitBean;

public class CourseMineAdapter extends AbsAdapter<MainCourseUnitBean> {
    private Context mContext;

    public CourseMineAdapter(Context context) {
        super(context, R.layout.item_main_unit_steve, null);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MainCourseUnitBean item) {
        helper.setText(R.id.tv_title, item.getCourseLessonGroupBean().getGroupName());
        RecyclerView rvList = helper.getView(R.id.rv_lesson);

        // One column per lesson, defaulting to 2 when the list is null or empty. The background
        // follows the count: more than 3 uses the long image, exactly 3 the three image, otherwise
        // the two image. For example, 5 lessons give 5 columns and the long background, while 1
        // lesson gives 1 column and the two background.
        int num = 2;
        // A fresh inner adapter is made on every bind, so the grid is rebuilt for each group.
        MainLessonAdapter adapter = new MainLessonAdapter(mContext);
        if (item.getClientCourseLessonDtos() != null && item.getClientCourseLessonDtos().size() > 0) {
            num = item.getClientCourseLessonDtos().size();
        }
        if (num > 3) {
            helper.setBackgroundRes(R.id.rl_bg, R.mipmap.steve_list_long);
        }else if (num==3){
            helper.setBackgroundRes(R.id.rl_bg, R.mipmap.steve_list_three);
        }else {
            helper.setBackgroundRes(R.id.rl_bg, R.mipmap.steve_list_two);
        }
        rvList.setLayoutManager(new GridLayoutManager(mContext, num));
        rvList.setAdapter(adapter);
        adapter.setNewData(item.getClientCourseLessonDtos());
    }
}
