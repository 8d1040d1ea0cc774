/*
 * Binds a course unit row to a title, one of three backgrounds chosen by how many lessons it
 * holds, and a nested grid laid out as a single row of that many columns; each bind also writes
 * the computed count and the item to the debug log.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.MainCourseUnitBean;

public class MainUnitSteveAdapter extends AbsAdapter<MainCourseUnitBean> {

    private Context mContext;

    public MainUnitSteveAdapter(Context context) {
        super(context, R.layout.item_main_unit_steve, null);
        this.mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, MainCourseUnitBean item) {
        helper.setText(R.id.tv_title, item.getCourseLessonGroupBean().getGroupName());

        RecyclerView mRvLesson = helper.getView(R.id.rv_lesson);
        MainLessonAdapter mainLessonAdapter = new MainLessonAdapter(mContext);
        // Starts at 2 so that a null or empty lesson list still yields a valid column count.
        int len = 2;
        if (null != item.getClientCourseLessonDtos() && item.getClientCourseLessonDtos().size() > 0)
            len = item.getClientCourseLessonDtos().size();

        Log.d("KKKeyX", "convert() called with: len=" + len + ", items = [" + item + "]");
        // Four or more lessons take the long background, exactly three the three-slot one, and
        // one, two or a missing list the two-slot one.
        if (len > 3) {
            helper.setBackgroundRes(R.id.rl_bg, R.mipmap.steve_list_long);
        } else if (len == 3) {
            helper.setBackgroundRes(R.id.rl_bg, R.mipmap.steve_list_three);
        } else {
            helper.setBackgroundRes(R.id.rl_bg, R.mipmap.steve_list_two);
        }


        mRvLesson.setLayoutManager(new GridLayoutManager(mContext, len));
        mRvLesson.setAdapter(mainLessonAdapter);
        mainLessonAdapter.setNewData(item.getClientCourseLessonDtos());
    }
}
