/*
 * Shows a full-screen popup of five wheels (year, month, day, hour, minute) dropped below an
 * anchor view and started at a given date. When the user confirms, it writes the wheel positions
 * back into the shared time Calendar and passes that Calendar, with the caller's type code, to an
 * IdtPickerOK. Every public dateTimePickerDialog overload ends in the Date form. That form stores
 * the date in time, fetches the inflater, builds the view through getDataPick and initView, then
 * shows the popup; the whatInclude form afterwards hides the date or time section. When scrolling
 * stops on the year, month, hour or minute wheel, initDay runs again, so the day wheel's length
 * follows the chosen year and month.
 */
package com.ixvimex.commonsdk.base.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvimex.commonsdk.R;
import com.ixvimex.commonsdk.base.dialog.wheelview.OnWheelScrollListener;
import com.ixvimex.commonsdk.base.dialog.wheelview.WheelView;
import com.ixvimex.commonsdk.base.dialog.wheelview.adapter.NumericWheelAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimePicker {

    /**
     * Anchor view that the popup drops down from in showAsDropDown.
     */
    View v;
    Context context;
    /**滚轮 */
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private WheelView hour;
    private WheelView minutes;
    /** 当前时间*/
    public Calendar time=Calendar.getInstance(Locale.CHINA);

    private Date mDate;
    private int mHour;
    private int mMinutes;
    /**
     * A new popup is created on each dateTimePickerDialog call; the button and background
     * listeners dismiss whichever popup this field holds when they are clicked.
     */
    private PopupWindow popupWindow;
    LinearLayout ll_datepick;
    LinearLayout ll_timepick;
    LinearLayout ll_base;
    TextView tv_date_no;
    TextView tv_date_yes;
    View view = null;
    /**
     * Stays null until dateTimePickerDialog fetches it, so getDataPick can only run after that
     * point.
     */
    private LayoutInflater inflater = null;
    IdtPickerOK idtPickerOK;

    /** 传入回调与弹窗锚点view*/
    public DateTimePicker(Context context, IdtPickerOK idtPickerOK, View v) {
        this.v=v;
        this.context = context;
        this.idtPickerOK = idtPickerOK;
    }

    /**
     * Does nothing when the popup was never created or is already hidden, so a repeated dismiss
     * request is skipped.
     */
    public static void hidePop(PopupWindow pop){
        if(pop!=null && pop.isShowing()){
            pop.dismiss();
        }
    }

    /**
     * Attached to every wheel except day; when any of them stops scrolling, the day wheel is
     * rebuilt for the selected year and month.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Converts wheel indexes to real values: year index 124 gives 2024, and month index 1
            // gives 2 (February), the 1-based month that getDay expects.
            int n_year = year.getCurrentItem() + 1900;//年
            int n_month = month.getCurrentItem() + 1;//月
            initDay(n_year,n_month);

        }
    };
    /**
     * Default values; the first day wheel is sized from the year and month of time, the date
     * being shown.
     */
    private int mYear=1996;
    private int mMonth=0;
    private int mDay=1;
    /**加载日历view*/
    private View getDataPick(int type) {
        Calendar c = Calendar.getInstance();

        int norYear = c.get(Calendar.YEAR);
        int curYear = time.get(Calendar.YEAR);
        int curMonth = time.get(Calendar.MONTH) + 1;
        // The view must be inflated before initView, which looks up its children.
        view = inflater.inflate(R.layout.common_wheel_date_picker, null);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        initView(type);

        year = (WheelView) view.findViewById(R.id.year);
        // The year wheel covers 1900 to 2050, so its item index is the year minus 1900; the same
        // offset is used when setting it and when reading it back.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context, 1900, 2050);
        numericWheelAdapter1.setLabel("年");
        year.setViewAdapter(numericWheelAdapter1);
        year.addScrollingListener(scrollListener);

        month = (WheelView) view.findViewById(R.id.month);
        // The wheel shows 1 to 12, but its index runs 0 to 11 and matches Calendar.MONTH directly,
        // so no offset is applied when setting or reading it.
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(context, 1, 12, "%02d");
        numericWheelAdapter2.setLabel("月");
        month.setViewAdapter(numericWheelAdapter2);
        month.addScrollingListener(scrollListener);

        day = (WheelView) view.findViewById(R.id.day);
        // The day wheel must be found before initDay sets its adapter. Sizing uses time's month
        // converted to 1-based, so February 2024 gives 29 entries.
        initDay(curYear,curMonth);

        hour = (WheelView) view.findViewById(R.id.hour);
        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, 0, 23, "%02d");
        numericWheelAdapter3.setLabel("点");
        hour.setViewAdapter(numericWheelAdapter3);
        hour.addScrollingListener(scrollListener);

        minutes = (WheelView) view.findViewById(R.id.minutes);
        NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(context, 0, 59, "%02d");
        numericWheelAdapter4.setLabel("分");
        minutes.setViewAdapter(numericWheelAdapter4);
        minutes.addScrollingListener(scrollListener);

        year.setVisibleItems(7);
        month.setVisibleItems(7);
        day.setVisibleItems(7);
        hour.setVisibleItems(7);
        minutes.setVisibleItems(7);

        year.setCyclic(true);//可循环滚动
        month.setCyclic(true);
        day.setCyclic(true);
        hour.setCyclic(true);
        minutes.setCyclic(true);

        // Starting positions come from time: 15 March 2024 10:05 gives year 124, month 2, day 14,
        // hour 10 and minute 5.
        year.setCurrentItem(time.get(Calendar.YEAR)-1900);
        month.setCurrentItem(time.get(Calendar.MONTH));
        day.setCurrentItem(time.get(Calendar.DAY_OF_MONTH) - 1);
        hour.setCurrentItem(time.get(Calendar.HOUR_OF_DAY));
        minutes.setCurrentItem(time.get(Calendar.MINUTE));

        return view;
    }


    /**控件点击事件*/
    private void initView(final int type) {
        // The section containers are kept in fields so the whatInclude overload can hide them
        // after the view has been built.
        ll_datepick = (LinearLayout) view.findViewById(R.id.ll_datepick);
        ll_timepick = (LinearLayout) view.findViewById(R.id.ll_timepick);
        ll_base = (LinearLayout) view.findViewById(R.id.ll_base);
        tv_date_no = (TextView) view.findViewById(R.id.tv_date_no);
        tv_date_yes = (TextView) view.findViewById(R.id.tv_date_yes);

        tv_date_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePop(popupWindow);
            }
        });

        tv_date_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the wheel positions back into the shared time. Seconds and milliseconds
                // keep the values from the date that was passed in.
                time.set(Calendar.YEAR,year.getCurrentItem()+1900);
                time.set(Calendar.MONTH,month.getCurrentItem());
                time.set(Calendar.DAY_OF_MONTH, day.getCurrentItem() + 1);
                time.set(Calendar.HOUR_OF_DAY, hour.getCurrentItem());
                time.set(Calendar.MINUTE, minutes.getCurrentItem());
                // The same Calendar instance goes to the callback, so a later confirm changes the
                // object the caller received; type is passed through unchanged from
                // dateTimePickerDialog.
                idtPickerOK.onDateTimeOK(time, type);
                hidePop(popupWindow);
            }
        });

        // A tap on the outer container closes the popup without changing time or calling back.
        ll_base.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePop(popupWindow);
            }
        });
    }

    /**天*/
    private void initDay(int arg1, int arg2) {
        // arg1 is the full year and arg2 the 1-based month, so (2023, 2) gives days 1 to 28.
        NumericWheelAdapter numericWheelAdapter =
                new NumericWheelAdapter(context, 1, getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel("日");
        day.setViewAdapter(numericWheelAdapter);
    }

    /** 获取天份*/
    private int getDay(int year, int month) {
        int day = 30;
        boolean isLeapYear = false;
        // February gets 29 days in Gregorian leap years, so 2024 gives 29, 2023 and 1900 give 28.
        switch (year % 4) {
            case 0:
                isLeapYear = year % 100 != 0 || year % 400 == 0;
                break;
            default:
                isLeapYear = false;
                break;
        }
        // Any month outside 1 to 12 reaches the default and gets 30 days.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = isLeapYear ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    /**弹窗*/
    public void dateTimePickerDialog(int type, Date date){
        // This must come first, because time supplies the starting wheel positions and the
        // inflater must be set before getDataPick runs.
        time.setTime(date);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = getDataPick(type);
        popupWindow = new SupportPopupWindow(view);
        // The popup fills the screen in both directions and drops from the anchor v with no
        // offset.
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v, 0, 0);
    }

    /**0：仅有日期  1：仅有时间  2：全部*/
    public void dateTimePickerDialog(int type, Date date, int whatInclude){
        // The popup is built and shown first because ll_timepick and ll_datepick are only assigned
        // during that build. Values other than 0, 1 and 2, such as -1 from the String overload,
        // leave both sections as the layout defines them.
        dateTimePickerDialog(type, date);
        if(whatInclude>=0){
            if(whatInclude==0){
                ll_timepick.setVisibility(View.GONE);
            }else if(whatInclude==1){
                ll_datepick.setVisibility(View.GONE);
            }else if(whatInclude==2){
                ll_timepick.setVisibility(View.VISIBLE);
                ll_datepick.setVisibility(View.VISIBLE);
            }
        }
    }

    public void dateTimePickerDialog(int type, String date, String dateFormat, int whatInclude){
        // Parses with the given pattern; if parsing fails, strToDate yields the current time and
        // the picker opens at now.
        dateTimePickerDialog(type,strToDate( date,  dateFormat),whatInclude);
    }

    /**yyyy-MM-dd HH:mm*/
    public void dateTimePickerDialog(int type, String date){
        // Passing -1 skips the section toggling.
        dateTimePickerDialog(type, date,"yyyy-MM-dd HH:mm", -1);
    }

    public Date strToDate(String strDate,String dateFormat) {
        // This current-time default is what gets returned when parse throws ParseException.
        Date date =new Date();
        DateFormat format = new SimpleDateFormat(dateFormat);
        try {
            date = format.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
