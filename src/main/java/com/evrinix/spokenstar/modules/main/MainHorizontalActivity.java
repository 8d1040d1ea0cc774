/*
 * Landscape home screen that shows the signed-in user's name, avatar and class hours, a row of
 * course categories, and a pull-to-refresh row of booked lessons whose action buttons depend on
 * each lesson's status. MainHorizontalControl sends every request and answers through
 * requestCourseCategoryListSuccess, requestAppoinCourseListSuccess and
 * requestServerNowTimeSuccess, which redraw a row or check the device clock. The booked lessons
 * are fetched again on a new intent, on pull-down, and when the classroom, course list or review
 * screen returns its result code. The profile screen's result code rereads the header instead. A
 * broadcast receiver reacts to system clock changes with a server time check, and to a
 * sign-in-elsewhere action with a dialog that leads to login, while every resume checks the login
 * flag in Prefs.
 */
package com.evrinix.spokenstar.modules.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.util.AppLog;
import com.base.util.BroadCastReceiverUtil;
import com.base.util.ToastUtils;
import com.base.view.SimpleDialog;
import com.flyco.animation.SlideEnter.SlideTopEnter;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.fenvilin.common.utils.dialog.CommonHerizontalDialog;
import com.fenvilin.custom.view.pullrefresh.PullToRefreshBase;
import com.fenvilin.custom.view.pullrefresh.PullToRefreshHorizontalScrollView;
import com.google.gson.Gson;
import com.levelupstudio.logutils.FLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrinix.spokenstar.modules.ActivityResult;
import com.evrinix.spokenstar.Constants;
import com.evrinix.spokenstar.Prefs;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.SpokenStarApplication;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;
import com.evrinix.spokenstar.modules.buy.BuyCourseHerizontalActivity;
import com.evrinix.spokenstar.modules.classroom.ClassRoomHerizontalActivity;
import com.evrinix.spokenstar.modules.course.Course;
import com.evrinix.spokenstar.modules.course.preview.PreviewHerizontalActivity;
import com.evrinix.spokenstar.modules.course.review.ReviewHerizontalActivity;
import com.evrinix.spokenstar.modules.course.select.SelectLessonHerizontalActivity;
import com.evrinix.spokenstar.modules.login.LoginHerizontalActivity;
import com.evrinix.module_course.bean.User;
import com.evrinix.spokenstar.modules.main.courseLevel.CourseLevelHorizontalActivity;
import com.evrinix.spokenstar.modules.main.introduction.CourseIntroductionHerizontalActivity;
import com.evrinix.spokenstar.modules.main.net.CourseCategory;
import com.evrinix.spokenstar.modules.main.net.ServerNowTimeParams;
import com.evrinix.spokenstar.modules.mine.MineHorizontalActivity;
import com.evrinix.spokenstar.modules.service.CourseDownloadService;
import com.evrinix.spokenstar.modules.share.WelfareHerizontalActivity;
import com.evrinix.spokenstar.modules.util.DoubleClickUtils;
import com.ixvimex.commonsdk.base.utils.TimeUtils;

import java.util.List;

public class MainHorizontalActivity extends BaseHorizontalActivity implements View.OnClickListener, MianHorizontalContract.View, BroadCastReceiverUtil.OnReceiveBroadcast {
    private static final String TAG = "MainHorizontalActivity";
    /**
     * Intent extra key under which a CourseCategory is handed to CourseLevelHorizontalActivity; it
     * is public, so other classes can use the same key.
     */
    public static final String COURSE_CATAGORY = "course_catagory";
    private TextView tv_fuli;
    private ImageView iv_user_avatar;
    private TextView tv_user_name;
    /**
     * Shows the user's remaining class hours from Prefs; tapping it opens the purchase screen.
     */
    private TextView tv_keshi;
    private LinearLayout ll_course_category;
    /**
     * Pull-to-refresh wrapper around ll_appoint_course; pulling down refetches the booked lessons,
     * and requestAppoinCourseListSuccess closes the indicator.
     */
    private PullToRefreshHorizontalScrollView hs_appoint_course;
    private LinearLayout ll_appoint_course;
    /**
     * Built in init before anything else touches it; every server request goes through it, and
     * results come back through the View callbacks in this class.
     */
    private MainHorizontalControl mMainHorizontalControl;
    /**
     * Kept so that onDestroy can unregister the same instance that init registered.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Time-setting dialog shared by onReceive and requestServerNowTimeSuccess, so a second one is
     * not stacked while one is showing; it stays null until the first clock mismatch.
     */
    private SimpleDialog mSimpleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horizontal_main);
        AppLog.d(TAG, "onCreate");
        // init must run first, because it builds the controller that getData calls and registers
        // the receiver.
        init();
        getData();
        // The draw callbacks write into the views looked up here, so the results from getData are
        // expected to arrive after this call returns.
        setupView();
        // Each list success callback closes this dialog, and so does the sign-in-elsewhere
        // broadcast.
        showWaittingDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.d(TAG, "onNewIntent");
        // A reused instance that comes back with a new intent rereads user info from Prefs and
        // refetches the booked lessons; the categories are not requested again.
        setupUserInfoView();
        mMainHorizontalControl.requestAppoinCourseList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.d(TAG, "onStart");
        // Starts the download service with no extra data each time the screen becomes visible,
        // including every return from another screen.
        CourseDownloadService.startCourseDownloadService(MainHorizontalActivity.this, null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        AppLog.d(TAG, "onResume");
        // Checked on every resume, so a logout done on another screen lands here and leaves for
        // login, which also finishes this activity.
        if (!Prefs.getInstance().isLogined()) {
            gotoLoginHerizontalActivity();
        }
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

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so the receiver is detached while the activity is
        // still being torn down.
        BroadCastReceiverUtil.unRegisterBroadcastReceiver(this, mBroadcastReceiver);
        super.onDestroy();
        AppLog.d(TAG, "onDestroy");
    }

    private void init() {
        mMainHorizontalControl = new MainHorizontalControl(this);
        if (mBroadcastReceiver == null) {
            // Registers the custom login-related actions plus three system clock actions; all of
            // them are delivered to onReceive through the OnReceiveBroadcast interface this class
            // implements.
            mBroadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(this, new String[]{
                    Constants.Action.ACTION_OTHER_DEVICE_LOGIN,
                    Constants.Action.ACTION_NOT_LOGIN, Constants.Action.ACTION_LOGOUT_JSU_SUCCESS,
                    Constants.Action.ACTION_LOGIN_JUS_SUCCESS,
                    Intent.ACTION_TIMEZONE_CHANGED,
                    Intent.ACTION_DATE_CHANGED,
                    Intent.ACTION_TIME_CHANGED}, this);
        }

    }

    private void getData() {
        // Both requests are issued here; each result comes back through its own callback and draws
        // its own row.
        mMainHorizontalControl.requestCourseCategoryList();
        mMainHorizontalControl.requestAppoinCourseList();
    }

    private void setupView() {
        tv_fuli = findViewById(R.id.tv_fuli);
        tv_fuli.setOnClickListener(this);
        iv_user_avatar = findViewById(R.id.iv_user_avatar);
        iv_user_avatar.setOnClickListener(this);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_name.setOnClickListener(this);
        tv_keshi = findViewById(R.id.tv_keshi);
        tv_keshi.setOnClickListener(this);

        ll_course_category = findViewById(R.id.ll_course_category);

        hs_appoint_course = findViewById(R.id.hs_appoint_course);
        ll_appoint_course = findViewById(R.id.ll_appoint_course);

        // Pull-down refetches the booked lessons; pull-up loads nothing and closes the indicator
        // at once.
        hs_appoint_course.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HorizontalScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HorizontalScrollView> refreshView) {
                AppLog.d(TAG, "onPullDownToRefresh");
                mMainHorizontalControl.requestAppoinCourseList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HorizontalScrollView> refreshView) {
                AppLog.d(TAG, "onPullUpToRefresh");
                hs_appoint_course.onRefreshComplete();
            }
        });

        // The header and the low-hours check read what Prefs already holds, not the results of the
        // list requests.
        setupUserInfoView();
        checkStudentRemainCourse();
    }

    private void setupUserInfoView() {

        // With no stored user, the header keeps its layout defaults and no avatar is loaded.
        User mUserInfo = Prefs.getInstance().userPrefs.getUserInfo();
        if (mUserInfo != null) {
            tv_keshi.setText(String.valueOf(mUserInfo.classHour));
            // When StringUtils.isEmpty reports englishName empty, name is shown instead.
            tv_user_name.setText(StringUtils.isEmpty(mUserInfo.englishName) ? mUserInfo.name : mUserInfo.englishName);
            String imageUrl = Prefs.getInstance().userPrefs.getUserInfo().imageUrl;
            if (!StringUtils.isEmpty(imageUrl)) {
                // The stored avatar path is appended to a fixed image host; an empty path skips
                // the load and leaves the current image in place.
                String url = "http://cdn.images.example/" + imageUrl;
                AppLog.d(TAG, "setupView avatarUrl:" + url);
                ImageLoader.getInstance().displayImage(url, iv_user_avatar, SpokenStarApplication.getInstance().mDisplayImageSettings.getOptions_common_avatar());
            }
        }

    }

    private void checkStudentRemainCourse() {
        User mUserInfo = Prefs.getInstance().userPrefs.getUserInfo();
        // The threshold is inclusive: a classHour of 2 shows the warning, 3 does not, and 0 or a
        // negative value also shows it. This runs once per onCreate, not on resume.
        if (mUserInfo != null && mUserInfo.classHour <= 2) {
            showRemainCourseInadequateDialog();
        }
    }


    private void showRemainCourseInadequateDialog() {
        AppLog.d(TAG, "showRemainCourseInadequateDialog");
        // Two-button warning dialog whose buttons lead to the welfare screen and the purchase
        // screen.
        CommonHerizontalDialog commonDialog = new CommonHerizontalDialog(this, CommonHerizontalDialog.DialogType.TWO);
        commonDialog.isTitleShow(true)
                .widthScale(0.45f)
                .isCloseShow(true)
                .title("课时预警")
                .content("您当前课时余额较少，为保证正常约课您可以邀请好友免费获取课时！")
                .showAnim(new SlideTopEnter())
                .btnText("邀请好友", "购买课时")
                .btnTextColor(getResources().getColor(R.color.color_333333), getResources().getColor(R.color.white))
                .show();

        commonDialog.setCanceledOnTouchOutside(false);//点击外部不可关闭

        // The lambdas follow the btnText order: the first opens the welfare screen and the second
        // opens the purchase screen.
        commonDialog.setOnBtnClickL(
                () -> {
                    AppLog.d(TAG, "showRemainCourseInadequateDialog Onclick0");
                    startActivity(new Intent(this, WelfareHerizontalActivity.class));
                }, () -> {
                    startActivity(new Intent(this, BuyCourseHerizontalActivity.class));
                }
        );
    }

    @Override
    public void onClick(View v) {
        // Avatar and name share one target; any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_user_avatar:
            case R.id.tv_user_name:
                gotoMineHorizontalActivity();
                break;
            case R.id.tv_fuli:
                gotoWelfareHerizontalActivity();
                break;
            case R.id.tv_keshi:
                FLog.d(TAG, "onViewClicked click tv_keshi");
                gotoBuyCourseHerizontalActivity();
                break;
        }
    }

    private void gotoBuyCourseHerizontalActivity() {
        startActivity(new Intent(this, BuyCourseHerizontalActivity.class));
    }


    private void gotoMineHorizontalActivity() {
        FLog.d(TAG, "gotoMineHorizontalActivity");
        // Started for result, so onActivityResult can refresh the header when the profile screen
        // returns MineHorizontalActivity_resultCode.
        startActivityForResult(new Intent(this, MineHorizontalActivity.class), ActivityResult.MainHorizontalActivity_requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        // Every screen started for result from here shares one request code, so only the result
        // code tells them apart. The profile code rereads user info, and the classroom, course
        // list and review codes refetch the booked lessons. Any other result code changes nothing.
        if (requestCode == ActivityResult.MainHorizontalActivity_requestCode) {
            if (resultCode == ActivityResult.MineHorizontalActivity_resultCode) {
                setupUserInfoView();
            } else if (resultCode == ActivityResult.ClassRoomHerizontalActivity_resultCode) {
                mMainHorizontalControl.requestAppoinCourseList();
            } else if (resultCode == ActivityResult.CourseListHerizontalActivity_resultCode) {
                mMainHorizontalControl.requestAppoinCourseList();
            } else if (resultCode == ActivityResult.ReviewHerizontalActivity_resultCode) {
                mMainHorizontalControl.requestAppoinCourseList();
            }
        }
    }

    private void gotoWelfareHerizontalActivity() {
        FLog.d(TAG, "gotoWelfareHerizontalActivity");
        startActivity(new Intent(this, WelfareHerizontalActivity.class));
    }


    @Override
    public void requestCourseCategoryListSuccess(List<CourseCategory> courseCategoryList) {
        AppLog.d(TAG, "requestCourseCategoryListSuccess");
        // A null list leaves the category row as it was, although the waiting dialog is still
        // closed.
        cancelWaittingDialog();
        if (courseCategoryList != null) {
            drawCourseCategoryView(courseCategoryList);
        }
    }

    @Override
    public void requestAppoinCourseListSuccess(List<Course> appoinCourseList) {
        // The whole list is serialized to JSON only for this log line.
        AppLog.d(TAG, "requestAppoinCourseListSuccess courseList:" + new Gson().toJson(appoinCourseList));
        cancelWaittingDialog();
        // A null list leaves the existing cards on screen.
        if (appoinCourseList != null) {
            drawApponitCourseView(appoinCourseList);
            hs_appoint_course.onRefreshComplete();
        }
    }

    /**
     * Plain holder for one card's views; a new one is built for each card and is not kept after
     * drawing, because all cards are rebuilt on each refresh.
     */
    class ViewHolder {
        ImageView iv_cover1;
        TextView tv_lesson_name1;
        TextView tv_yue_ke_flag1;
        Button btn_yueke1;
        Button btn_shangke1;
        Button btn_fuxi1;
        Button btn_yuxi1;
        Button btn_small_yueke1;
    }

    private void drawApponitCourseView(List<Course> appoinCourseList) {
        AppLog.d(TAG, "drawApponitCourseView courseList:" + new Gson().toJson(appoinCourseList));
        // Returns before removeAllViews, so an empty or null result keeps the previously drawn
        // cards on screen.
        if (appoinCourseList == null || appoinCourseList.isEmpty()) {
            AppLog.d(TAG, "drawApponitCourseView courseList is Empty");
            return;
        }

        // A non-empty result drops all old cards and rebuilds them from scratch.
        ll_appoint_course.removeAllViews();

        LayoutInflater mLayoutInflater = LayoutInflater.from(this);

        for (int i = 0; i < appoinCourseList.size(); i++) {
            Course appoinCourse = appoinCourseList.get(i);
            ViewHolder mViewHolder = new ViewHolder();
            // With attachToRoot false, the layout params come from the parent, and the view is
            // added explicitly at index i so the cards keep the list order.
            View mConvertView = mLayoutInflater.inflate(R.layout.item_appoint_course, ll_appoint_course, false);
            mViewHolder.tv_lesson_name1 = mConvertView.findViewById(R.id.tv_lesson_name1);
            mViewHolder.iv_cover1 = mConvertView.findViewById(R.id.iv_cover1);
            mViewHolder.btn_yueke1 = mConvertView.findViewById(R.id.btn_yueke1);
            mViewHolder.btn_shangke1 = mConvertView.findViewById(R.id.btn_shangke1);
            mViewHolder.btn_fuxi1 = mConvertView.findViewById(R.id.btn_fuxi1);
            mViewHolder.btn_yuxi1 = mConvertView.findViewById(R.id.btn_yuxi1);
            mViewHolder.btn_small_yueke1 = mConvertView.findViewById(R.id.btn_small_yueke1);
            mViewHolder.tv_yue_ke_flag1 = mConvertView.findViewById(R.id.tv_yue_ke_flag1);
            mViewHolder.tv_lesson_name1 = mConvertView.findViewById(R.id.tv_lesson_name1);

            setAppoinCourseView(appoinCourse, mViewHolder);

            // The course is kept as the card's tag, while the button listeners capture it
            // directly.
            mConvertView.setTag(appoinCourse);
            ll_appoint_course.addView(mConvertView, i);
        }
    }

    private void setAppoinCourseView(Course appoinCourse, ViewHolder mViewHolder) {

        mViewHolder.tv_lesson_name1.setText(appoinCourse.courseLessonName);
        // Every button gets a listener whatever the status; the visibility settings below decide
        // which buttons can be reached.
        mViewHolder.btn_small_yueke1.setOnClickListener(v -> {
            AppLog.d(TAG, "btn_small_yueke1");
            gotoSelectLessonHerizontalActivity(appoinCourse);
        });
        mViewHolder.btn_yueke1.setOnClickListener(v -> {
            AppLog.d(TAG, "btn_yueke1");
            gotoSelectLessonHerizontalActivity(appoinCourse);
        });
        mViewHolder.btn_shangke1.setOnClickListener(v -> {
            AppLog.d(TAG, "btn_shangke1");
            gotoClassRoomHerizontalActivity(appoinCourse);

        });
        mViewHolder.btn_fuxi1.setOnClickListener(v -> {
            AppLog.d(TAG, "btn_fuxi1");
            gotoReviewHerizontalActivity(appoinCourse);

        });
        mViewHolder.btn_yuxi1.setOnClickListener(v -> {
            AppLog.d(TAG, "btn_yuxi1");
            gotoPreviewHerizontalActivity(appoinCourse);
        });

        // The status decides the visible actions. wait or absent shows the large booking button
        // and the flag with its layout text. finish shows review, a small booking button and a
        // gray label with fixed text. appointment shows preview, enter-class and a blue label
        // holding the start time. Any other status, including null, leaves the views as the layout
        // inflated them.
        if ("wait".equals(appoinCourse.courseLessonClassStatus)
                || "absent".equals(appoinCourse.courseLessonClassStatus)) {
            mViewHolder.btn_yueke1.setVisibility(View.VISIBLE);
            mViewHolder.btn_shangke1.setVisibility(View.GONE);
            mViewHolder.btn_fuxi1.setVisibility(View.GONE);
            mViewHolder.btn_yuxi1.setVisibility(View.GONE);
            mViewHolder.btn_small_yueke1.setVisibility(View.GONE);
            mViewHolder.tv_yue_ke_flag1.setVisibility(View.VISIBLE);
        } else if ("finish".equals(appoinCourse.courseLessonClassStatus)) {
            mViewHolder.btn_yueke1.setVisibility(View.GONE);
            mViewHolder.btn_yuxi1.setVisibility(View.GONE);
            mViewHolder.btn_fuxi1.setVisibility(View.VISIBLE);
            mViewHolder.btn_shangke1.setVisibility(View.GONE);
            mViewHolder.btn_small_yueke1.setVisibility(View.VISIBLE);
            mViewHolder.tv_yue_ke_flag1.setVisibility(View.VISIBLE);
            mViewHolder.tv_yue_ke_flag1.setBackgroundResource(R.mipmap.lable_course_gray);
            mViewHolder.tv_yue_ke_flag1.setText("课程结束");
        } else if ("appointment".equals(appoinCourse.courseLessonClassStatus)) {
            mViewHolder.btn_yueke1.setVisibility(View.GONE);
            mViewHolder.btn_yuxi1.setVisibility(View.VISIBLE);
            mViewHolder.btn_fuxi1.setVisibility(View.GONE);
            mViewHolder.btn_shangke1.setVisibility(View.VISIBLE);
            mViewHolder.btn_small_yueke1.setVisibility(View.GONE);
            mViewHolder.tv_yue_ke_flag1.setVisibility(View.VISIBLE);
            mViewHolder.tv_yue_ke_flag1.setBackgroundResource(R.mipmap.lable_course_blue);
            // lessonStartTime is the same value that gotoClassRoomHerizontalActivity compares
            // against the current time in milliseconds.
            mViewHolder.tv_yue_ke_flag1.setText(TimeUtils.getMMDDhhmm(appoinCourse.lessonStartTime));
        }

        // The cover is loaded for every status, including unrecognized ones.
        ImageLoader.getInstance().displayImage(appoinCourse.courseLessonCoverUrl, mViewHolder.iv_cover1, SpokenStarApplication.getInstance().mDisplayImageSettings.getOptions_point_pic());
    }

    private void gotoReviewHerizontalActivity(Course appoinCourse) {
        AppLog.d(TAG, "gotoReviewHerizontalActivity course:" + new Gson().toJson(appoinCourse));
        Intent intent = new Intent(this, ReviewHerizontalActivity.class);
        // putExtra with a Course needs Course to be Serializable or Parcelable; the key
        // course_info is shared by all four lesson screens.
        intent.putExtra("course_info", appoinCourse);
        // Started for result, so a return with ReviewHerizontalActivity_resultCode refetches the
        // list.
        startActivityForResult(intent, ActivityResult.MainHorizontalActivity_requestCode);
    }

    private void gotoPreviewHerizontalActivity(Course appoinCourse) {
        AppLog.d(TAG, "gotoPreviewHerizontalActivity course:" + new Gson().toJson(appoinCourse));
        Intent intent = new Intent(this, PreviewHerizontalActivity.class);
        intent.putExtra("course_info", appoinCourse);
        // Plain start, so nothing is refreshed when the preview screen returns.
        startActivity(intent);
    }

    private void gotoClassRoomHerizontalActivity(Course appoinCourse) {
        AppLog.d(TAG, "gotoClassRoomHerizontalActivity appoinCourse:" + new Gson().toJson(appoinCourse));
        // the classroom opens from five minutes before the lesson start
        long nowTime = System.currentTimeMillis() + 5 * 60 * 1000;
        // The door opens five minutes early. For a lesson at 10:00:00, at 09:54:59 the shifted
        // time 09:59:59 is still earlier, so only a toast shows. From 09:55:00 the shifted time
        // reaches 10:00:00 and the classroom opens. This uses the device clock, which
        // requestServerNowTimeSuccess compares with server time.
        if (nowTime < appoinCourse.lessonStartTime) {
            ToastUtils.show(this, "还未到上课时间");
        } else {
            Intent intent = new Intent(this, ClassRoomHerizontalActivity.class);
            intent.putExtra("course_info", appoinCourse);
            // Started for result, so a ClassRoomHerizontalActivity_resultCode return refetches the
            // list.
            startActivityForResult(intent, ActivityResult.MainHorizontalActivity_requestCode);
        }
    }


    private void gotoSelectLessonHerizontalActivity(Course appoinCourse) {
        AppLog.d(TAG, "gotoSelectLessonHerizontalActivity appoinCourse:" + new Gson().toJson(appoinCourse));
        Intent intent = new Intent(this, SelectLessonHerizontalActivity.class);
        intent.putExtra("course_info", appoinCourse);
        // Not started for result, so a new booking appears only after a later refresh, a new
        // intent or a pull-down.
        startActivity(intent);
    }

    private void drawCourseCategoryView(List<CourseCategory> courseCategoryList) {
        // Rebuilds the whole row on each call, including the trailing introduction item.
        ll_course_category.removeAllViews();
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);

        if (courseCategoryList != null) {
            AppLog.d(TAG, "drawCourseCategoryView courseCategoryList size:" + courseCategoryList.size());
            for (int i = 0; i < courseCategoryList.size(); i++) {
                CourseCategory courseCategoryData = courseCategoryList.get(i);
                AppLog.d(TAG, "drawCourseCategoryView courseCategory:" + new Gson().toJson(courseCategoryData));

                // With attachToRoot false, the item takes the row's layout params and is then
                // added explicitly at index i.
                View categoryView = mLayoutInflater.inflate(R.layout.item_course_category, ll_course_category, false);
                TextView tv_course_category_name = categoryView.findViewById(R.id.tv_course_category_name);
                tv_course_category_name.setText(courseCategoryData.name);

                ImageView iv_course_category_ic = categoryView.findViewById(R.id.iv_course_category_ic);
                ImageLoader.getInstance().displayImage(courseCategoryData.coverUrl, iv_course_category_ic, SpokenStarApplication.getInstance().mDisplayImageSettings.getOptions_home_pic());
                // The tag carries the category, so the listener reads it back from the clicked
                // view rather than capturing the loop variable.
                categoryView.setTag(courseCategoryData);
                ll_course_category.addView(categoryView, i);
                categoryView.setOnClickListener((View v) -> {
                    // Taps that arrive too close together are filtered out through
                    // DoubleClickUtils before the level screen is opened.
                    if (DoubleClickUtils.isNotFastDoubleClick()) {
                        gotoCourseLevelHorizontalActivity((CourseCategory) v.getTag());
                    }
                });
            }
        }

        //课程介绍
        View courseIntroductionView = mLayoutInflater.inflate(R.layout.item_course_introduce, ll_course_category, true);
        courseIntroductionView.setOnClickListener((View v) -> {
            if (DoubleClickUtils.isNotFastDoubleClick()) {
                gotoIntroductionHerizontalActivity();
            }
        });

    }

    private void gotoCourseLevelHorizontalActivity(CourseCategory courseCategory) {
        Intent intent = new Intent(this, CourseLevelHorizontalActivity.class);
        // The extra uses the COURSE_CATAGORY key, and CourseCategory must be Serializable or
        // Parcelable for this putExtra.
        intent.putExtra(COURSE_CATAGORY, courseCategory);
        startActivity(intent);
    }

    private void gotoIntroductionHerizontalActivity() {
        startActivity(new Intent(this, CourseIntroductionHerizontalActivity.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLog.d(TAG, "onReceive action:" + action);
        // On any of the three clock changes, a showing time dialog is closed and the time flag is
        // set to true, then server time is fetched again. requestServerNowTimeSuccess then
        // overwrites the flag with the real comparison.
        if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                || Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_DATE_CHANGED.equals(action)
        ) {
            if (mSimpleDialog != null && mSimpleDialog.isShowing()) {
                mSimpleDialog.dismiss();
                Prefs.getInstance().setTimeOk(true);
            }
            mMainHorizontalControl.requestServerNowTime();
        } else if (Constants.Action.ACTION_OTHER_DEVICE_LOGIN.equals(action)) {
            AppLog.d(TAG, "onReceive 设备在其他地方登陆");
            cancelWaittingDialog();
            showOtherLoginDialog();
        }
    }

    private void showOtherLoginDialog() {
        AppLog.d(TAG, "showOtherLoginDialog");
        CommonHerizontalDialog commonDialog = new CommonHerizontalDialog(this, CommonHerizontalDialog.DialogType.ONE);
        commonDialog.isTitleShow(true)
                .widthScale(0.45f)
                .title("重新登陆")
                .content("该账号在其他等方登陆，需要重新登陆！")
                .showAnim(new SlideTopEnter())
                .btnText("确定")
                .btnTextColor(getResources().getColor(R.color.white))
                .show();
        // Outside touches are disabled, and the single button goes to login, which also finishes
        // this screen.
        commonDialog.setCanceledOnTouchOutside(false);//点击外部不可关闭
        commonDialog.setOnBtnClickL(
                () -> {
                    AppLog.d(TAG, "showOtherLoginDialog Onclick0");
                    gotoLoginHerizontalActivity();
                }
        );
    }

    @Override
    public void requestServerNowTimeSuccess(ServerNowTimeParams.ServerTime serverTime) {

        // A null server time changes neither the stored flag nor the dialog.
        if (serverTime != null) {
            // The allowed drift is under 300000 ms, which is five minutes either way. A device 4
            // minutes fast gives 240000 and passes. Exactly 5 minutes gives 300000 and fails,
            // because the comparison is strict. The result is stored through Prefs.setTimeOk.
            boolean isTimeOk = Math.abs(serverTime.nowtimems - System.currentTimeMillis()) < 5 * 60 * 1000;
            Prefs.getInstance().setTimeOk(isTimeOk);
            if (isTimeOk) {
                if (mSimpleDialog != null && mSimpleDialog.isShowing()) {
                    mSimpleDialog.dismiss();
                }
            } else {
                // A dialog that is already showing is left alone, so repeated checks do not stack
                // dialogs.
                if (mSimpleDialog != null && mSimpleDialog.isShowing()) {
                    //nothing todo
                } else {
                    showTimeSettingDialog("您的时间和时区需要设置为自动确定,否则可能导致上课时间显示不正确,无法进入教室");
                }
            }


        }

    }

    private void showTimeSettingDialog(String message) {
        // Each call replaces the field with a new dialog. The positive button closes it and opens
        // the system date settings, and the negative button has no body here.
        mSimpleDialog = new SimpleDialog(this, message, getString(R.string.cancel), getString(R.string.setting), new SimpleDialog.OnBtnClickListener() {
            @Override
            public void onPosBtnClick() {
                if (mSimpleDialog != null && mSimpleDialog.isShowing()) {
                    mSimpleDialog.dismiss();
                }
                // Settings.ACTION_DATE_SETTINGS opens the system date and time screen.
                startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
            }

            @Override
            public void onNegBtnClick() {
            }
        });
        mSimpleDialog.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The Back key on its first press, not an auto-repeat, finishes the screen; the event is
        // still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void gotoLoginHerizontalActivity() {
        // finish removes this screen from the back stack once login opens, so Back from login does
        // not return here.
        startActivity(new Intent(this, LoginHerizontalActivity.class));
        finish();
    }

}
