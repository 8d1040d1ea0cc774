/*
 * Binds course modules as tabs. The row at selectPosition gets dark text and a visible underline;
 * the others get grey text with the underline hidden.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.CourseModuleInfo;

public class CourseDetailMealsAdapter extends AbsAdapter<CourseModuleInfo> {
    private Context mContext;
    /**
     * Starts at 0, so the first row is highlighted by default. setSelectPosition redraws nothing
     * by itself; rows pick up the value when they are next bound.
     */
    private int selectPosition = 0;

    public CourseDetailMealsAdapter(Context context) {
        super(context, R.layout.course_item_detail_meal, null);
        mContext = context;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseModuleInfo item) {
        TextView textView = helper.getView(R.id.tv_title);
        textView.setText(item.getName());
        // Compares the holder's adapter position, not an item id. INVISIBLE keeps the underline's
        // space, so highlighted and plain rows keep the same height.
        if (helper.getAdapterPosition() == selectPosition) {
            textView.setTextColor(Color.parseColor("#ff333333"));
            helper.getView(R.id.v_line).setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(Color.parseColor("#FF999999"));
            helper.getView(R.id.v_line).setVisibility(View.INVISIBLE);
        }

    }
}
