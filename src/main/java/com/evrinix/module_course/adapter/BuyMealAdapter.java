/*
 * Binds course meal rows for purchase and highlights the row whose id equals the public selectId
 * field.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.CourseMeal;

public class BuyMealAdapter extends AbsAdapter<CourseMeal> {

    public BuyMealAdapter(Context context) {
        super(context, R.layout.course_item_courses_meal, null);
        mContext = context;
    }

    private Context mContext;
    /**
     * Defaults to -1, so nothing is highlighted until a caller sets an id; a change shows on rows
     * only when they are next bound.
     */
    public int selectId = -1;

    @Override
    protected void convert(BaseViewHolder helper, CourseMeal item) {
        ImageView imgBg = helper.getView(R.id.iv_course_meal_background);

        // Both branches set visibility because rows are reused and would otherwise keep an earlier
        // row's highlight.
        if (item.id == selectId) {
            helper.getView(R.id.iv_select_background).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_select_background).setVisibility(View.GONE);
        }

        helper.getView(R.id.iv_introduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
}
