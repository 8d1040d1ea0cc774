/*
 * Lets the user book a time for a course lesson on a landscape screen: pick one of the next seven
 * days, then one of the offered start times, then confirm. The Course passed in the Intent
 * supplies the ids. SelectLessonControl runs every request and reports back through the
 * SelectLessonContract.View callbacks below. The booking flow runs in a fixed order: choosing a
 * day fetches the time list, the list is filtered and drawn as rows of up to seven cells, and
 * confirming sends the appointment. A successful booking then refreshes the user info and only
 * afterwards shows the success dialog.
 */
package com.evrinix.spokenstar.modules.course.select;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.util.AppLog;
import com.base.util.ToastUtils;
import com.flyco.animation.SlideEnter.SlideTopEnter;
import com.fenvilin.common.utils.dialog.CommonHerizontalDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrinix.spokenstar.Prefs;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.SpokenStarApplication;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;
import com.evrinix.spokenstar.modules.buy.BuyCourseHerizontalActivity;
import com.evrinix.spokenstar.modules.course.Course;
import com.evrinix.module_course.bean.User;
import com.evrinix.spokenstar.modules.main.MainHorizontalActivity;
import com.evrinix.spokenstar.modules.service.CourseDownloadService;
import com.evrinix.spokenstar.modules.share.WelfareHerizontalActivity;
import com.ixvimex.commonsdk.base.utils.DeviceUtils;
import com.ixvimex.commonsdk.base.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the click listener for the cancel and confirm buttons and as the view side of the
 * SelectLessonContract, so the control's results come back as the callback methods of this class.
 */
public class SelectLessonHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener, SelectLessonContract.View {
    private static final String TAG = "SelectLessonHerizontalActivity";
    private TextView tv_cancel;
    private LinearLayout ll_select_erea;

    private TextView tv_one, tv_two, tv_three, tv_four, tv_five, tv_six, tv_seven;
    private ImageView iv_tech_avtar;
    private TextView tv_tech_name, tv_lesson_time, tv_lesson_category_name, tv_lesson_name;

    private LinearLayout ll_select_time;

    /**
     * Time cells currently drawn in ll_select_time, kept so a new selection can reset every one of
     * them to the unselected look; it is rebuilt on each drawSelectTime.
     */
    private List<TextView> mTvCourseTimeList;
    /**
     * Read from the "course_info" extra; courseLessonId is used for the lesson info and the
     * booking, courseId for the time list, and coursewareUrl for the download after booking.
     */
    private Course mCourse;
    /**
     * Null until a time cell is tapped, and reset to null whenever a new time list arrives, so a
     * time chosen for one day cannot be booked on another.
     */
    private LessonTime mSelectLessonTime;
    private String mSelectDayMills;//选中的日期（毫秒）
    /**
     * Created in init and used by every request this screen makes.
     */
    private SelectLessonControl mSelectLessonControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_lesson_herizontal);

        // init must run first because getData and setupView both call into mSelectLessonControl,
        // and getData needs mCourse before setupView selects the first day.
        init();
        getData();
        setupView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.d(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.d(TAG, "onResume");
        // The width of the selection area is logged here because every cell size in this screen is
        // derived from it.
        AppLog.d(TAG, "onResume ll_select_erea_width:" + ll_select_erea.getWidth());
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.d(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.d(TAG, "onStop");
    }

    private void init() {
        mTvCourseTimeList = new ArrayList<>();
        // The activity is passed twice, once as the context and once as the view that receives the
        // results.
        mSelectLessonControl = new SelectLessonControl(this, this);
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            mCourse = (Course) intent.getSerializableExtra("course_info");
        }

        // The reply arrives in requestCourseLessonInfoSuccess and fills the teacher and lesson
        // header.
        mSelectLessonControl.requestCourseLessonInfo(mCourse.courseLessonId);
    }

    private void setupView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        ll_select_erea = findViewById(R.id.ll_select_erea);
        // The posted block runs after the area has been laid out, so getWidth returns its real
        // width; by then setupSelectDay has already assigned tv_one to tv_seven.
        ll_select_erea.post(() -> {
            // The first day cell gets no left margin; the other six are spaced from their left
            // neighbour.
            setDayTextViewWH(tv_one, false);
            setDayTextViewWH(tv_two, true);
            setDayTextViewWH(tv_three, true);
            setDayTextViewWH(tv_four, true);
            setDayTextViewWH(tv_five, true);
            setDayTextViewWH(tv_six, true);
            setDayTextViewWH(tv_seven, true);
        });

        findViewById(R.id.btn_confirm_yu_yue).setOnClickListener(this);
        iv_tech_avtar = findViewById(R.id.iv_tech_avtar);
        tv_tech_name = findViewById(R.id.tv_tech_name);
        tv_lesson_time = findViewById(R.id.tv_lesson_time);
        tv_lesson_category_name = findViewById(R.id.tv_lesson_category_name);
        tv_lesson_name = findViewById(R.id.tv_lesson_name);
        ll_select_time = findViewById(R.id.ll_select_time);

        // Must run before selectDayView, since it assigns the seven day views that
        // setupAllDefaultDayView touches.
        setupSelectDay();
        // Preselects today, which also sends the first time-list request.
        selectDayView(tv_one);
    }

    private void setupSelectDay() {
        // Captured once so all seven day tags count from the same instant.
        long currentTime = System.currentTimeMillis();

        tv_one = findViewById(R.id.tv_one);
        tv_one.setOnClickListener(view -> selectDayView(tv_one));
        // Each day view stores its timestamp in milliseconds as a String tag; selectDayView copies
        // it into mSelectDayMills, and the TimeUtils calls in the booking and label code read that
        // value back.
        tv_one.setTag(String.valueOf(currentTime));
        tv_one.setText(TimeUtils.timesMMDD(currentTime) + "\r\n" + TimeUtils.changeweekOne(currentTime));

        tv_two = findViewById(R.id.tv_two);
        tv_two.setOnClickListener(view -> selectDayView(tv_two));
        // 1000l * 60 * 60 * 24 is one day, 86,400,000 ms; the later views add two to six days, so
        // tv_seven is 518,400,000 ms ahead of now.
        tv_two.setTag(String.valueOf(currentTime + 1000l * 60 * 60 * 24));
        tv_two.setText(TimeUtils.timesMMDD(currentTime + 1000l * 60 * 60 * 24) + "\r\n" + TimeUtils.changeweekOne(currentTime + 1000l * 60 * 60 * 24));
        setDayTextViewWH(tv_two, true);

        tv_three = findViewById(R.id.tv_three);
        tv_three.setOnClickListener(view -> selectDayView(tv_three));
        tv_three.setTag(String.valueOf(currentTime + 1000l * 60 * 60 * 24 * 2));
        tv_three.setText(TimeUtils.timesMMDD(currentTime + 1000l * 60 * 60 * 24 * 2) + "\r\n" + TimeUtils.changeweekOne(currentTime + 1000l * 60 * 60 * 24 * 2));
        setDayTextViewWH(tv_three, true);

        tv_four = findViewById(R.id.tv_four);
        tv_four.setOnClickListener(view -> selectDayView(tv_four));
        tv_four.setTag(String.valueOf(currentTime + 1000l * 60 * 60 * 24 * 3));
        tv_four.setText(TimeUtils.timesMMDD(currentTime + 1000l * 60 * 60 * 24 * 3) + "\r\n" + TimeUtils.changeweekOne(currentTime + 1000l * 60 * 60 * 24 * 3));
        setDayTextViewWH(tv_four, true);

        tv_five = findViewById(R.id.tv_five);
        tv_five.setOnClickListener(view -> selectDayView(tv_five));
        tv_five.setTag(String.valueOf(currentTime + 1000l * 60 * 60 * 24 * 4));
        tv_five.setText(TimeUtils.timesMMDD(currentTime + 1000l * 60 * 60 * 24 * 4) + "\r\n" + TimeUtils.changeweekOne(currentTime + 1000l * 60 * 60 * 24 * 4));
        setDayTextViewWH(tv_five, true);

        tv_six = findViewById(R.id.tv_six);
        tv_six.setOnClickListener(view -> selectDayView(tv_six));
        tv_six.setTag(String.valueOf(currentTime + 1000l * 60 * 60 * 24 * 5));
        tv_six.setText(TimeUtils.timesMMDD(currentTime + 1000l * 60 * 60 * 24 * 5) + "\r\n" + TimeUtils.changeweekOne(currentTime + 1000l * 60 * 60 * 24 * 5));
        setDayTextViewWH(tv_six, true);

        tv_seven = findViewById(R.id.tv_seven);
        tv_seven.setOnClickListener(view -> selectDayView(tv_seven));
        tv_seven.setTag(String.valueOf(currentTime + 1000l * 60 * 60 * 24 * 6));
        tv_seven.setText(TimeUtils.timesMMDD(currentTime + 1000l * 60 * 60 * 24 * 6) + "\r\n" + TimeUtils.changeweekOne(currentTime + 1000l * 60 * 60 * 24 * 6));
        setDayTextViewWH(tv_seven, true);
    }

    private void selectDayView(TextView dayTextView) {
        // Every day view is repainted as unselected first, so exactly one day shows the selected
        // background after a tap.
        setupAllDefaultDayView();

        dayTextView.setBackgroundResource(R.drawable.btn_select_back);
        dayTextView.setTextColor(getResources().getColor(R.color.white));

        mSelectDayMills = (String) dayTextView.getTag();
        // Only the course id is sent; the chosen day lives in mSelectDayMills and is applied when
        // the reply is filtered in requestLessonTimeListSuccess.
        mSelectLessonControl.requestLessonTimeList(mCourse.courseId);
    }

    private void setupAllDefaultDayView() {
        tv_one.setBackgroundResource(R.drawable.btn_no_select_back);
        tv_one.setTextColor(getResources().getColor(R.color.no_select_gray));
        tv_two.setBackgroundResource(R.drawable.btn_no_select_back);
        tv_two.setTextColor(getResources().getColor(R.color.no_select_gray));
        tv_three.setBackgroundResource(R.drawable.btn_no_select_back);
        tv_three.setTextColor(getResources().getColor(R.color.no_select_gray));
        tv_four.setBackgroundResource(R.drawable.btn_no_select_back);
        tv_four.setTextColor(getResources().getColor(R.color.no_select_gray));
        tv_five.setBackgroundResource(R.drawable.btn_no_select_back);
        tv_five.setTextColor(getResources().getColor(R.color.no_select_gray));
        tv_six.setBackgroundResource(R.drawable.btn_no_select_back);
        tv_six.setTextColor(getResources().getColor(R.color.no_select_gray));
        tv_seven.setBackgroundResource(R.drawable.btn_no_select_back);
        tv_seven.setTextColor(getResources().getColor(R.color.no_select_gray));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.btn_confirm_yu_yue:
                confirmAppointment();
                break;
            default:
                break;
        }
    }

    private void confirmAppointment() {
        // mSelectDayMills is normally set by the preselection of today, but the check keeps a null
        // date from reaching TimeUtils.
        if (mSelectDayMills == null) {
            ToastUtils.show(this, "请选择上课日期");
            return;
        }

        // A time must be tapped after the latest list was drawn, because each new list clears
        // mSelectLessonTime.
        if (mSelectLessonTime == null) {
            ToastUtils.show(this, "请选择上课时间");
            return;
        }
        // Joins the TimeUtils.getYYMMDD date of the chosen day, a space, the slot's start time,
        // and ":00" for the seconds; endTime is built the same way from the slot's endTime.
        String startTime = TimeUtils.getYYMMDD(mSelectDayMills) + " " + mSelectLessonTime.startTime + ":00";
        String endTime = TimeUtils.getYYMMDD(mSelectDayMills) + " " + mSelectLessonTime.endTime + ":00";

        AppLog.d(TAG, "confirmAppointment startTime:" + startTime);
        AppLog.d(TAG, "confirmAppointment endTime:" + endTime);

        // The result comes back in appointLessonSuccess or in appointLessonFail with a code.
        mSelectLessonControl.appointLesson(mCourse.courseLessonId, startTime, endTime);
    }


    @Override
    public void requestLessonTimeListSuccess(List<LessonTime> lessonTimeList) {
        // The same list is used for every day; only today's copy is trimmed below.
        AppLog.d(TAG, "requestLessonTimeListSuccess lessonTimeList size:" + lessonTimeList.size());

        List<LessonTime> filterLessonTimeList = new ArrayList<>();
        for (LessonTime lessonTime : lessonTimeList) {
            AppLog.d(TAG, "requestLessonTimeListSuccess lessonTime:" + new Gson().toJson(lessonTime));
            //当天 过去时间过滤掉
            if (TimeUtils.isToday(mSelectDayMills)) {
                if (!TimeUtils.isExpiredTime(lessonTime.startTime)) {
                    AppLog.d(TAG, "requestLessonTimeListSuccess add lessonTime:" + new Gson().toJson(lessonTime));
                    filterLessonTimeList.add(lessonTime);
                }
            } else {
                filterLessonTimeList.add(lessonTime);
            }
        }

        // A selection made on the previous day's cells would point at a slot that is no longer
        // shown, so it is dropped before redrawing.
        mSelectLessonTime = null;//切换 日期 后， 重置 选择的时间
        drawSelectTime(filterLessonTimeList);
    }

    @Override
    public void requestCourseLessonInfoSuccess(CourseLessonInfo courseLessonInfo) {
        // A null info is ignored inside updateCourseLessonInfoView.
        updateCourseLessonInfoView(courseLessonInfo);
    }

    @Override
    public void appointLessonSuccess() {
        // the lesson list that opened this screen reloads on result 9
        setResult(9);
        //加入下载队列
        CourseDownloadService.startCourseDownloadService(this, mCourse.coursewareUrl);

        // The success dialog is not shown here but in requestUserInfoComplete, so the user data is
        // refreshed before the dialog appears.
        mSelectLessonControl.requestUserInfo();
    }

    @Override
    public void appointLessonFail(int code) {
        // Only code 603 produces visible feedback here; any other failure code is ignored by this
        // screen.
        if (code == 603) {
            //课时不够
            showRemainCourseInadequateDialog();
        }
    }

    @Override
    public void requestUserInfoComplete(User userInfo) {
        // A null user skips the save, but the success dialog is still shown, since the booking
        // itself has already succeeded.
        if (userInfo != null) {
            Prefs.getInstance().userPrefs.saveUserInfo(userInfo);
        }
        showYueKeSuccessDialog();
    }

    /**
     * 上课信息
     */
    private void updateCourseLessonInfoView(CourseLessonInfo courseLessonInfo) {
        AppLog.d(TAG, "updateCourseLessonInfoView courseLessonInfo:" + new Gson().toJson(courseLessonInfo));

        // Logging runs before this check, so a null info is still logged.
        if (courseLessonInfo == null) {
            return;
        }

        tv_tech_name.setText(courseLessonInfo.tchName);
        tv_lesson_name.setText(courseLessonInfo.courseLessonName);
        tv_lesson_category_name.setText(courseLessonInfo.courseLevelName);

        // The avatar is loaded asynchronously with the app-wide teacher avatar display options.
        ImageLoader.getInstance().displayImage(courseLessonInfo.tchImageUrl, iv_tech_avtar, SpokenStarApplication.getInstance().mDisplayImageSettings.getOptionsTchAvatar());
    }

    /**
     * 选择上课时间
     */
    private void drawSelectTime(List<LessonTime> lessonTimeList) {
        // Both the list and the views are cleared before the empty check, so an empty or null list
        // leaves no stale cells behind.
        mTvCourseTimeList.clear();
        ll_select_time.removeAllViews();
        if (lessonTimeList == null || lessonTimeList.isEmpty()) {
            AppLog.d(TAG, "drawSelectTime lessonTimeList.isEmpty");
            return;
        }

        AppLog.d(TAG, "drawSelectTime lessonTimeList" + new Gson().toJson(lessonTimeList));
        AppLog.d(TAG, "drawSelectTime lessonTimeList size:" + lessonTimeList.size());
        // Only indexes that are multiples of seven start a row, and each row takes up to seven
        // slots; with 10 slots, i = 0 builds cells 0 to 6 and i = 7 builds cells 7 to 9.
        for (int i = 0; i < lessonTimeList.size(); i++) {
            if (i % 7 == 0) {
                AppLog.d(TAG, "drawSelectTime i:" + i);

                LinearLayout ll_item = newLineTimeLinearLayout();

                if (i < lessonTimeList.size()) {
                    LessonTime lessonTime = lessonTimeList.get(i);
                    AppLog.d(TAG, "drawSelectTime lessonTime:" + new Gson().toJson(lessonTime));
                    // The first cell of a row is built without a left margin; the other six get
                    // one.
                    TextView tv_one = newTimeTextView(false);
                    tv_one.setText(lessonTime.startTime);
                    // The LessonTime itself is the tag, so selectTimeView can recover the slot
                    // from the tapped view.
                    tv_one.setTag(lessonTime);
                    tv_one.setOnClickListener(view -> selectTimeView(view));

                    // The cell is added at an explicit position that matches its order within the
                    // row.
                    ll_item.addView(tv_one, 0);
                    mTvCourseTimeList.add(tv_one);
                }

                if (i + 1 < lessonTimeList.size()) {
                    LessonTime lessonTime = lessonTimeList.get(i + 1);
                    AppLog.d(TAG, "drawSelectTime lessonTime:" + new Gson().toJson(lessonTime));
                    TextView tv_one = newTimeTextView(true);
                    tv_one.setText(lessonTime.startTime);
                    tv_one.setTag(lessonTime);
                    tv_one.setOnClickListener(view -> selectTimeView(view));

                    ll_item.addView(tv_one, 1);
                    mTvCourseTimeList.add(tv_one);
                }

                if (i + 2 < lessonTimeList.size()) {
                    LessonTime lessonTime = lessonTimeList.get(i + 2);
                    AppLog.d(TAG, "drawSelectTime lessonTime:" + new Gson().toJson(lessonTime));
                    TextView tv_one = newTimeTextView(true);
                    tv_one.setText(lessonTime.startTime);
                    tv_one.setTag(lessonTime);
                    tv_one.setOnClickListener(view -> selectTimeView(view));

                    ll_item.addView(tv_one, 2);
                    mTvCourseTimeList.add(tv_one);
                }

                if (i + 3 < lessonTimeList.size()) {
                    LessonTime lessonTime = lessonTimeList.get(i + 3);
                    AppLog.d(TAG, "drawSelectTime lessonTime:" + new Gson().toJson(lessonTime));
                    TextView tv_one = newTimeTextView(true);
                    tv_one.setText(lessonTime.startTime);
                    tv_one.setTag(lessonTime);
                    tv_one.setOnClickListener(view -> selectTimeView(view));

                    ll_item.addView(tv_one, 3);
                    mTvCourseTimeList.add(tv_one);
                }

                if (i + 4 < lessonTimeList.size()) {
                    LessonTime lessonTime = lessonTimeList.get(i + 4);
                    AppLog.d(TAG, "drawSelectTime lessonTime:" + new Gson().toJson(lessonTime));
                    TextView tv_one = newTimeTextView(true);
                    tv_one.setText(lessonTime.startTime);
                    tv_one.setTag(lessonTime);
                    tv_one.setOnClickListener(view -> selectTimeView(view));

                    ll_item.addView(tv_one, 4);
                    mTvCourseTimeList.add(tv_one);
                }

                if (i + 5 < lessonTimeList.size()) {
                    LessonTime lessonTime = lessonTimeList.get(i + 5);
                    AppLog.d(TAG, "drawSelectTime lessonTime:" + new Gson().toJson(lessonTime));
                    TextView tv_one = newTimeTextView(true);
                    tv_one.setText(lessonTime.startTime);
                    tv_one.setTag(lessonTime);
                    tv_one.setOnClickListener(view -> selectTimeView(view));

                    ll_item.addView(tv_one, 5);
                    mTvCourseTimeList.add(tv_one);
                }

                if (i + 6 < lessonTimeList.size()) {
                    LessonTime lessonTime = lessonTimeList.get(i + 6);
                    AppLog.d(TAG, "drawSelectTime lessonTime:" + new Gson().toJson(lessonTime));
                    TextView tv_one = newTimeTextView(true);
                    tv_one.setText(lessonTime.startTime);
                    tv_one.setTag(lessonTime);
                    tv_one.setOnClickListener(view -> selectTimeView(view));

                    ll_item.addView(tv_one, 6);
                    mTvCourseTimeList.add(tv_one);
                }

                // The row index is i / 7, for example 7 / 7 = 1 for the second row, so rows are
                // appended in order.
                int addIndex = i / 7;
                AppLog.d(TAG, "drawSelectTime (i/7):" + addIndex);
                ll_select_time.addView(ll_item, addIndex);
            }
        }
    }

    private void selectTimeView(View view) {
        setupAllDefaultTimeView();

        // The tag set in drawSelectTime is read back here as the chosen slot.
        mSelectLessonTime = (LessonTime) view.getTag();

        //设置选中背景
        setupSelectTimeView(view);

        // Updates the summary line with the chosen day's date, its weekday, and the start time.
        if (mSelectDayMills != null && mSelectLessonTime != null) {
            String selectDate = TimeUtils.timesMMDD(mSelectDayMills) + " " + TimeUtils.changeweek(mSelectDayMills);
            tv_lesson_time.setText(selectDate + " " + mSelectLessonTime.startTime);
        }
    }

    private void setupAllDefaultTimeView() {
        // Skips the repaint when the list has not been created yet.
        if (mTvCourseTimeList == null) {
            return;
        }
        for (TextView textView : mTvCourseTimeList) {
            textView.setBackgroundResource(R.drawable.btn_no_select_back);
            textView.setTextColor(getResources().getColor(R.color.no_select_gray));
        }
    }

    private void setupSelectTimeView(View view) {
        // A null view leaves every cell in the unselected look.
        if (view == null) {
            return;
        }
        TextView textView = (TextView) view;
        textView.setBackgroundResource(R.drawable.btn_select_back);
        textView.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * The row height is the area width / 16, which matches a cell's height of width / 8 / 2 up to
     * rounding, plus a 12dp gap above each row.
     */
    private LinearLayout newLineTimeLinearLayout() {
        LinearLayout l = new LinearLayout(this);
        int ll_select_erea_width = ll_select_erea.getWidth();
        int height = ll_select_erea_width / 16;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ll_select_erea_width, height);
        layoutParams.setMargins(0, DeviceUtils.dip2px(this, 12), 0, 0);
        l.setLayoutParams(layoutParams);
        l.setOrientation(LinearLayout.HORIZONTAL);
        return l;
    }

    /**
     * Cells are sized from the area width: at 800 px a cell is 100 by 50 px with a margin of 16
     * px, so seven cells take 7 * 100 + 6 * 16 = 796 px and fit in the row.
     */
    private TextView newTimeTextView(boolean hadLeftLine) {
        TextView t = new TextView(this);
        int ll_select_erea_width = ll_select_erea.getWidth();
        AppLog.d(TAG, "setupWHAndMargin ll_select_erea_width:" + ll_select_erea_width);
        int width = ll_select_erea_width / 8;
        int height = width / 2;
        int margin = width / 6;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

        // Only cells after the first in a row get the left margin, which matches the day row
        // above.
        if (hadLeftLine) {
            layoutParams.setMargins(margin, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        t.setLayoutParams(layoutParams);
        t.setWidth(width);
        t.setHeight(height);
        t.setBackgroundResource(R.drawable.btn_no_select_back);
        t.setGravity(Gravity.CENTER);
        t.setTextColor(getResources().getColor(R.color.no_select_gray));
        t.setTextSize(12);
        return t;
    }

    /**
     * Uses the same width / 8 sizing as the time cells so the day row and the time rows line up;
     * it casts the existing params, so the day views must sit in a LinearLayout.
     */
    private void setDayTextViewWH(TextView t, boolean hadLeftLine) {
        int ll_select_erea_width = ll_select_erea.getWidth();
        AppLog.d(TAG, "setDayTextViewWH ll_select_erea_width:" + ll_select_erea_width);
        int width = ll_select_erea_width / 8;
        int height = width / 2;
        int margin = width / 6;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) t.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.setMargins(margin, 0, 0, 0);
        // The final margin depends only on hadLeftLine: a left margin of width / 6 when it is
        // true, none otherwise.
        if (hadLeftLine) {
            layoutParams.setMargins(margin, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        t.setLayoutParams(layoutParams);
    }

    private void showRemainCourseInadequateDialog() {
        AppLog.d(TAG, "showRemainCourseInadequateDialog");
        // The TWO type gives a two-button dialog; the texts and colours below are passed in the
        // same left-to-right order as the click callbacks.
        CommonHerizontalDialog dialog = new CommonHerizontalDialog(this, CommonHerizontalDialog.DialogType.TWO);
        dialog.isTitleShow(true)
                .isCloseShow(true)
                .widthScale(0.45f)
                .title("课时不足")
                .content("课时余额不足扣除本次预约，您可以去购买课时或邀请好友获取课时！")
                .showAnim(new SlideTopEnter())
                .btnText("邀请好友", "购买课时")
                .btnTextColor(getResources().getColor(R.color.color_333333), getResources().getColor(R.color.white))
                .show();
        // Touching outside does not dismiss the dialog; only its buttons or its close icon do.
        dialog.setCanceledOnTouchOutside(false);
        // The first callback opens the welfare screen for inviting friends, the second opens the
        // screen for buying lesson hours; this screen stays open under either one.
        dialog.setOnBtnClickL(() -> {
            AppLog.d(TAG, "showRemainCourseInadequateDialog Onclick0");
            //邀请好友
            startActivity(new Intent(SelectLessonHerizontalActivity.this, WelfareHerizontalActivity.class));
        }, () -> {
            //购买课时
            startActivity(new Intent(SelectLessonHerizontalActivity.this, BuyCourseHerizontalActivity.class));
        });
    }

    private void showYueKeSuccessDialog() {
        AppLog.d(TAG, "showYueKeSuccessDialog");
        // The ONE type has a single confirm button, handled by the one callback below.
        CommonHerizontalDialog dialog = new CommonHerizontalDialog(this, CommonHerizontalDialog.DialogType.ONE);
        dialog.isTitleShow(true)
                .widthScale(0.45f)
                .title("预约成功")
                .content("课程已预约成功，请按预约时间准时上课，上课前您可以先预习下喔！")
                .showAnim(new SlideTopEnter())
                .btnText("确定")
                .btnTextColor(getResources().getColor(R.color.white))
                .show();
        dialog.setCanceledOnTouchOutside(false);
        // Confirming opens the main screen and finishes this one, so going back does not return to
        // the booking form.
        dialog.setOnBtnClickL(() -> {
            AppLog.d(TAG, "showYueKeSuccessDialog Onclick0");
            //确定
            startActivity(new Intent(SelectLessonHerizontalActivity.this, MainHorizontalActivity.class));
            finish();
        });
    }
}
