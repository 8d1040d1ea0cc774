/*
 * Binds course table entries as rows showing only the module name; CourseMineActivity uses it for
 * both its listening and read-write lists.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.ClientCourseTableDto;

public class CourrseMineAdapter extends AbsAdapter<ClientCourseTableDto> {


    public CourrseMineAdapter(Context context) {
        super(context, R.layout.course_item_mine_list, null);

    }

    @Override
    protected void convert(BaseViewHolder helper, ClientCourseTableDto item) {
        helper.setText(R.id.tv_name, item.getCourseModuleName());
    }
}
