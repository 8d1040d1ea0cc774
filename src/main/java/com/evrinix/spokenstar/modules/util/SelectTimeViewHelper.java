/*
 * Builds a year, month and day wheel picker for a date. init fills the month wheel with twelve
 * localized names and the year wheel from BASE_YEAR to the current year. It then calls updateDays,
 * which rebuilds the day wheel whenever the year or month changes so the day count fits the chosen
 * month. On confirm the listener gets the year, a 1-based month and a 1-based day; init values of
 * 0 mean today.
 */
package com.evrinix.spokenstar.modules.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.util.AppLog;
import com.base.view.wheel.OnWheelChangedListener;
import com.base.view.wheel.WheelView;
import com.base.view.wheel.adapters.ArrayWheelAdapter;
import com.base.view.wheel.adapters.NumericWheelAdapter;
import com.evrinix.spokenstar.R;

import java.util.Calendar;

public class SelectTimeViewHelper {
    /**
     * First year on the year wheel. A year's wheel index is that year minus this value.
     */
    private final int BASE_YEAR = 1900;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private Context context;
    private ViewGroup vRoot;
    private int initYear;
    private int initDay;
    private int initMonth;
    private OnTimeSelectListener onTimeSelectListener;
    /**
     * Set once at construction. It supplies today's defaults and the last year on the wheel.
     */
    private Calendar calendar = Calendar.getInstance();

    public SelectTimeViewHelper(Context context, OnTimeSelectListener onTimeSelectListener, int initYear, int initMonth, int initDay){
        this.context = context;
        this.onTimeSelectListener = onTimeSelectListener;
        this.initYear = initYear;
        this.initMonth = initMonth;
        // All init values must be stored before init reads them. The two-argument constructor
        // leaves them at 0, meaning today.
        this.initDay = initDay;
        vRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.helper_select_time, null);
        init();
    }

    public SelectTimeViewHelper(Context context, OnTimeSelectListener onTimeSelectListener){
        this.context = context;
        this.onTimeSelectListener = onTimeSelectListener;
        vRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.helper_select_time, null);
        init();
    }

    private void init() {
        month = (WheelView) vRoot.findViewById(R.id.month);
        year = (WheelView) vRoot.findViewById(R.id.year);
        day = (WheelView) vRoot.findViewById(R.id.day);
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The year and month wheels share this listener, since either change can alter the
                // month length.
                updateDays(year, month, day);
            }
        };
        String[] months = new String[]{
                context.getString(R.string.intl_january), context.getString(R.string.intl_february),
                context.getString(R.string.intl_march), context.getString(R.string.intl_april),
                context.getString(R.string.intl_may), context.getString(R.string.intl_june),
                context.getString(R.string.intl_july), context.getString(R.string.intl_august),
                context.getString(R.string.intl_september), context.getString(R.string.intl_october),
                context.getString(R.string.intl_november), context.getString(R.string.intl_december)
        };
        // initMonth is 1-based while the wheel and Calendar.MONTH are 0-based, so initMonth 3
        // gives index 2.
        int currentMonth = (initMonth != 0 ? initMonth - 1 : calendar.get(Calendar.MONTH));
        month.setViewAdapter(new DateArrayAdapter(context, months, currentMonth));
        month.setCurrentItem(currentMonth);
        month.addChangingListener(listener);
        year.setViewAdapter(new DateNumericAdapter(context, BASE_YEAR, calendar
                .get(Calendar.YEAR), 0, context.getString(R.string.intl_year)));
        // Example: initYear 2010 gives index 110. With 0 the current year is used.
        int currentYear = (initYear != 0 ? initYear : calendar.get(Calendar.YEAR))- BASE_YEAR;
        year.setCurrentItem(currentYear);
        year.addChangingListener(listener);
        // The day wheel has no adapter until this call, so it must run before the day item is set
        // below.
        updateDays(year, month, day);
        // initDay is 1-based, so 15 selects index 14.
        day.setCurrentItem((initDay != 0 ? initDay : calendar.get(Calendar.DAY_OF_MONTH)) - 1);
        vRoot.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onTimeSelectListener) {
                    // Converts indices back: year index 110, month index 2 and day index 14 give
                    // 2010, 3 and 15.
                    onTimeSelectListener.onTimeSelected(BASE_YEAR + year.getCurrentItem(), month.getCurrentItem() + 1, day.getCurrentItem() + 1);
                }
            }
        });
        vRoot.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onTimeSelectListener) {
                    onTimeSelectListener.onCancel();
                }
            }
        });
        vRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public interface OnTimeSelectListener{
        void onTimeSelected(int year, int month, int day);
        void onCancel();

    }

    public ViewGroup getView(){
        return vRoot;
    }

    /**
     * Updates day wheel. Sets max days according to selected month and year
     */
    void updateDays(WheelView year, WheelView month, WheelView day) {
        // A fresh Calendar is used so the calendar field keeps today's values.
        Calendar calendar = Calendar.getInstance();
        AppLog.v("year", ""+calendar.get(Calendar.YEAR)+year.getCurrentItem());
        calendar.set(Calendar.YEAR, BASE_YEAR + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        // Setting day 1 before the maximum is computed keeps the date inside the chosen month.
        // Otherwise a leftover day such as 31 would roll a February date into March and give 31
        // days.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The day wheel spans 1 to the month's length, and the highlighted index is clamped to the
        // last day.
        day.setViewAdapter(new DateNumericAdapter(context, 1, maxDays, Math.min(maxDays - 1, day.getCurrentItem()), context.getString(R.string.intl_day)));

        // Example: the 31st (index 30) after switching to February 2023 gives maxDays 28, so
        // curDay = min(28, 31) = 28 and index 27 is selected.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    /**
     * Adapter for numeric wheels.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;
        private String suffix;
        /**
         * Constructor
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue,
                                  int current, String suffix) {
            super(context, minValue, maxValue);
            this.currentValue = current;
            this.suffix = suffix;
            setTextSize(22);
            setTextColor(context.getResources().getColor(R.color.wheel_text_color_selector));
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Records the index of the item the wheel built most recently.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public CharSequence getItemText(int index) {
            // Appends the unit label, the year or day string, to each number.
            return super.getItemText(index)+suffix;
        }
    }

    /**
     * Adapter for array wheels.
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;

        /**
         * Constructor
         */
        public DateArrayAdapter(Context context,
                                String[] items, int current) {
            super(context, items);
            this.currentValue = current;
            setTextSize(22);
            setTextColor(context.getResources().getColor(R.color.wheel_text_color_selector));
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }

    }
}
