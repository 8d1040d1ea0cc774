/*
 * Binds a writing-course unit row: the group name becomes the title, and a nested grid shows that
 * unit's lessons in one row with a column per lesson, while the count and item are logged at debug
 * level; no background is set in code.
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

public class MainWriteUnitBlueAdapter extends AbsAdapter<MainCourseUnitBean> {

    private Context mContext;

    public MainWriteUnitBlueAdapter(Context context) {
        super(context, R.layout.item_main_unit_write_blue, null);
        this.mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, MainCourseUnitBean item) {
        helper.setText(R.id.tv_title, item.getCourseLessonGroupBean().getGroupName());

        RecyclerView mRvLesson = helper.getView(R.id.rv_lesson);
        // A fresh lesson adapter on each bind keeps recycled rows from showing another unit's
        // lessons.
        MainLessonWriteBlueAdapter mainLessonWriteBlueAdapter = new MainLessonWriteBlueAdapter(mContext);
        // Defaults to 2 so a null or empty lesson list still gives GridLayoutManager a positive
        // span; 3 lessons give 3 columns.
        int len = 2;
        if (null != item.getClientCourseLessonDtos() && item.getClientCourseLessonDtos().size() > 0)
            len = item.getClientCourseLessonDtos().size();

        Log.d("KKKeyX", "convert() called with: len=" + len + ", items = [" + item + "]");

        mRvLesson.setLayoutManager(new GridLayoutManager(mContext, len));
        mRvLesson.setAdapter(mainLessonWriteBlueAdapter);
        mainLessonWriteBlueAdapter.setNewData(item.getClientCourseLessonDtos());
    }
}
