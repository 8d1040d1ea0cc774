/*
 * Builds a wheel picker view for choosing a school grade. The constructor inflates the layout, and
 * init fills the wheel with the seven labels from getGrades and wires confirm and cancel to an
 * OnGradeSelectListener. Callers place the view from getView and receive the chosen wheel index,
 * where 0 is the first label.
 */
package com.evrinix.spokenstar.modules.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.view.wheel.WheelView;
import com.base.view.wheel.adapters.ArrayWheelAdapter;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.SpokenStarApplication;

public class SelectGradeViewHelper {
    private WheelView mWheelView;
    private Context context;
    private ViewGroup vRoot;
    /**
     * Starting wheel index. The two-argument constructor leaves it at 0, so the first grade is
     * shown.
     */
    private int initSex;
    private OnGradeSelectListener onSexSelectListener;

    public SelectGradeViewHelper(Context context, OnGradeSelectListener onSexSelectListener, int initSex){
        this.context = context;
        this.onSexSelectListener = onSexSelectListener;
        // Must be stored before init runs, because init reads it for the starting item.
        this.initSex = initSex;
        vRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.helper_select_sex, null);
        init();
    }

    public SelectGradeViewHelper(Context context, OnGradeSelectListener onSexSelectListener){
        this.context = context;
        this.onSexSelectListener = onSexSelectListener;
        vRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.helper_select_sex, null);
        init();
    }

    /**
     * Labels come from the application instance, not a passed context, so this works without a
     * helper, for example to map a stored index back to its label.
     */
    public static String[] getGrades() {
        return new String[]{
                SpokenStarApplication.getInstance().getString(R.string.grade_nursery),
                SpokenStarApplication.getInstance().getString(R.string.grade_first),
                SpokenStarApplication.getInstance().getString(R.string.grade_second),
                SpokenStarApplication.getInstance().getString(R.string.grade_third),
                SpokenStarApplication.getInstance().getString(R.string.grade_forth),
                SpokenStarApplication.getInstance().getString(R.string.grade_five),
                SpokenStarApplication.getInstance().getString(R.string.grade_six)
        };
    }

    private void init() {
        mWheelView = (WheelView) vRoot.findViewById(R.id.sex);
        String[] grades = getGrades();
        int currentId = initSex;
        mWheelView.setViewAdapter(new DateArrayAdapter(context, grades, 0));
        // A negative start index is clamped to 0.
        mWheelView.setCurrentItem(Math.max(0, currentId));
        vRoot.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onSexSelectListener) {
                    // Reports the raw 0-based index, which matches positions in getGrades.
                    onSexSelectListener.onGradeSelected(mWheelView.getCurrentItem());
                }
            }
        });
        vRoot.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onSexSelectListener) {
                    onSexSelectListener.onCancel();
                }
            }
        });
        // An empty listener makes the root clickable, so taps on its blank area are consumed here
        // and do not reach views beneath it.
        vRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * onGradeSelected fires on confirm and onCancel on cancel. With a null listener neither fires.
     */
    public interface OnGradeSelectListener{
        void onGradeSelected(int grade);
        void onCancel();

    }

    public ViewGroup getView(){
        return vRoot;
    }

    /**
     * Adapter for array wheels.
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {

        /**
         * Constructor
         */
        public DateArrayAdapter(Context context,
                                String[] items, int current) {
            // Text size and color are applied to every item of the wheel.
            super(context, items);
            setTextSize(22);
            setTextColor(context.getResources().getColor(R.color.wheel_text_color_selector));
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

    }
}
