/*
 * Builds a two-item wheel picker for sex, using the same layout as the grade picker. The listener
 * receives 1-based values: the first label gives 1 and the second gives 2, matching the 1-based
 * initSex passed in.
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

public class SelectSexViewHelper {
    private WheelView sex;
    private Context context;
    private ViewGroup vRoot;
    private int initSex;
    private OnSexSelectListener onSexSelectListener;

    public SelectSexViewHelper(Context context, OnSexSelectListener onSexSelectListener, int initSex){
        this.context = context;
        this.onSexSelectListener = onSexSelectListener;
        this.initSex = initSex;
        vRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.helper_select_sex, null);
        init();
    }

    public SelectSexViewHelper(Context context, OnSexSelectListener onSexSelectListener){
        this.context = context;
        this.onSexSelectListener = onSexSelectListener;
        vRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.helper_select_sex, null);
        init();
    }

    private void init() {
        sex = (WheelView) vRoot.findViewById(R.id.sex);
        String[] sexs = new String[] {"男", "女"};
        // Converts the 1-based start value to a wheel index. 1 gives 0, 2 gives 1, and the default
        // 0 gives -1, which the clamp below turns into 0.
        int currentId = initSex - 1;
        sex.setViewAdapter(new DateArrayAdapter(context, sexs, 0));
        sex.setCurrentItem(Math.max(0, currentId));
        vRoot.findViewById(R.id.confirm).setOnClickListener(v -> {
            if (onSexSelectListener != null) {
                // Adds 1 back so the reported value uses the same 1-based scale as initSex.
                onSexSelectListener.onSexSelected(sex.getCurrentItem() + 1);
            }
        });
        // An empty listener makes the root clickable, so taps on it are consumed and not passed to
        // views beneath.
        vRoot.setOnClickListener(v -> {
        });
        vRoot.findViewById(R.id.cancel).setOnClickListener(v -> {
            if (onSexSelectListener != null) {
                onSexSelectListener.onCancel();
            }
        });
    }

    /**
     * onSexSelected fires on confirm and onCancel on cancel. With a null listener neither fires.
     */
    public interface OnSexSelectListener {
        void onSexSelected(int sex);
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
