/*
 * Shows one lesson's four-step path (song preview, class, practice, report), themed by the module
 * code and background URL from the launching intent. It also decides which step screens may be
 * opened, based on the progress flags. onCreate reads the extras and applies the theme. Each
 * onResume asks ProgressFirstStagePresenter for the lesson again and starts study-time recording,
 * which onPause stops. The presenter answers through the ProgressFirstStageView callbacks:
 * successGetProgressData stores mProgressBean, redraws the steps and asks for the clock-in status,
 * and getLessonData opens one of two classroom screens. The step click handlers do nothing until
 * mProgressBean has arrived.
 */
package com.evrinix.module_listen.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.arouter.CommonRouterHelper;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.coroutine_net.common.gson.StringUtils;
import com.ixvimex.commonsdk.base.statis.StatisticCode;
import com.ixvimex.commonsdk.base.utils.DeviceUtils;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.bean.ListenCourse;
import com.evrinix.module_listen.bean.ListenLessonDetail;
import com.evrinix.module_listen.bean.ListenModulePackageBean;
import com.evrinix.module_listen.bean.ListenMyShowInfo;
import com.evrinix.module_listen.dialog.ListenClockInDialog;
import com.evrinix.module_listen.dialog.ListenParentsCheckingDialog;
import com.evrinix.module_listen.exam.activity.ListenPostExamActivity;
import com.evrinix.module_listen.net.ListenStatisticUtil;
import com.evrinix.module_listen.presenter.ProgressFirstStagePresenter;
import com.evrinix.module_listen.screen_shot.ToastUtil;
import com.evrinix.module_listen.view.ProgressFirstStageView;

/**
 * Registers the screen under this path so it can be opened through ARouter; the extras it expects
 * use the COURSELESSONID and COURSEMODULECODE keys plus the background key read in onCreate.
 */
@Route(path = "/listen/first/classprogress")
public class ListenClassProgressFirstStageAct extends BaseHorizontalActivity implements ProgressFirstStageView {

    /**
     * Chooses which classroom activity getLessonData opens; continuousClick flips it on two quick
     * clicks.
     */
    boolean isEasy = false;
    /**
     * Sent to presenter.startClass, and written onto the bean and the intent extras when the
     * classroom opens.
     */
    String viewType = ListenCourse.TOCLASSFFIRST;
    /**
     * Created while the activity itself is being constructed, with the activity passed to it
     * twice; all requests go through it and results come back through the view callbacks below.
     */
    ProgressFirstStagePresenter presenter = new ProgressFirstStagePresenter(this, this);

    //进度样式-欧里
    public static final String ORI = "ORI";
    //进度样式-steve
    public static final String STEVE = "STEVE";
    //进度样式-粉红猪小妹
    public static final String PEPPA = "PEPPA";
    //进度样式-佐拉岛
    public static final String ZOOLANE = "ZOOLANE";

    // 跳转携带参数
    // 课程id
    public static String COURSELESSONID = "/listen/classProgress/courseId";
    // 每个模块的code
    public static String COURSEMODULECODE = "/listen/classProgress/moduleCode";

    public static final String PROGRESS_TYPE = "PROGRESS_TYPE";


    /**
     * Sliding window of the last COUNTS click times, used by continuousClick; COUNTS being static
     * final is set before this instance field is built.
     */
    long[] mHits = new long[COUNTS];
    static final int COUNTS = 2;//点击次数
    static final long DURATION = 1000;//规定有效时间

    private String courseLessonId;
    private TextView tvTitle;
    private RelativeLayout rlMusic;
    private ImageView ivMusicBg;
    private View vLineMusic;
    private View vLineClassroom;
    private View vLinePractice;
    /**
     * Captured once in findView from the inflated layout, so restoreLine can undo the lock styling
     * that setModule applies on an earlier refresh.
     */
    private Drawable lineMusicBg, lineClassroomBg, linePracticeBg;
    private int lineMusicHeight, lineClassroomHeight, linePracticeHeight;
    private ImageView ivMuiscGoingBg;
    private ImageView ivMusicComplete;
    private RelativeLayout rlClass;
    private ImageView ivClassBg;
    private ImageView ivClassGoingBg;
    private ImageView ivClassComplete;
    private RelativeLayout rlPractice;
    private ImageView ivPracticeBg;
    private ImageView ivPracticeGoingBg;
    private ImageView ivPracticeComplete;
    private RelativeLayout rlReport;
    private ImageView ivClockIn;
    private ImageView ivReportBg;
    private ImageView ivReportGoingBg;
    private ImageView ivReportComplete;
    private ImageView ivBack;
    private TextView tvMusic;
    private TextView tvClassroom;
    private TextView tvPractice;
    private TextView tvReport;

    private ImageView ivStepMuisc;
    private ImageView ivStepClass;
    private ImageView ivStepPractice;
    private ImageView ivStepReport;
    private TextView tvTeacherName;
    private ImageView ivTeacher;
    private RelativeLayout rlBg;
    private LinearLayout llPre;
    private View vPreGuide;
    /**
     * Null until successGetProgressData runs, and set back to null if a later response brings no
     * bean.
     */
    ListenModuleProgressBean mProgressBean;
    private String courseModuleCode = "";
    //背景图片链接
    private String backgroundImageUrl = null;

    private String progress_type = ORI;

    // 课程锁色值配置
    private int lockLineResourseId = R.drawable.listen_line_porgress_lock_peppa;
    /**
     * Defaults equal the PEPPA values, so any module code other than the three themed ones gets
     * the PEPPA lock look.
     */
    private int lockTitleResourseId = R.drawable.listen_round_classroom_progress_title_lock_peppa;
    private int lockTitieTextColor = Color.parseColor("#A9D0FE");

    /**
     * findView must run before setClick, because the listeners are attached to the views it finds.
     * With an empty lesson id, the method returns before the theme is applied, and onResume then
     * skips every request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_activity_class_progress_first_stage);
        findView();
        setClick();
        courseLessonId = this.getIntent().getStringExtra(COURSELESSONID);
        if (TextUtils.isEmpty(courseLessonId)) {
            ToastUtils.show("数据异常，请返回重试");
            return;
        }
        courseModuleCode = this.getIntent().getStringExtra(COURSEMODULECODE);
        // Turned into "" so the equals calls in setProgressViewByCode cannot throw on a missing
        // extra.
        if (courseModuleCode == null) {
            courseModuleCode = "";
        }
        // May be null; then only the themed resource background is shown.
        backgroundImageUrl = this.getIntent().getStringExtra("/listen/classProgress/background");
        setProgressViewByCode();
    }

    /**
     * Runs on every resume, so progress is fetched again when the user comes back from a step
     * screen. Recording starts only when the id parses as a long; for example, "123" records and
     * "abc" does not.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(courseLessonId)) {
            return;
        }
        requestCourse(courseLessonId);
        Long lessonId = StringUtils.toLongOrNull(courseLessonId);
        if (lessonId != null) {
            StudyTimeRecordUtil.startRecord(lessonId, 2, null);
        }
    }

    /**
     * Ends the recording begun in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StudyTimeRecordUtil.stopRecord();
    }

    private void findView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);

        // 音频
        tvMusic = findViewById(R.id.tv_music);
        tvClassroom = findViewById(R.id.tv_classroom);
        tvPractice = findViewById(R.id.tv_practice);
        tvReport = findViewById(R.id.tv_report);
        ivStepMuisc = findViewById(R.id.iv_step_muisc);
        ivMusicBg = findViewById(R.id.iv_music_bg);
        rlMusic = findViewById(R.id.rl_music);
        ivStepClass = findViewById(R.id.iv_step_class);
        ivClassBg = findViewById(R.id.iv_class_bg);
        rlClass = findViewById(R.id.rl_class);
        ivStepPractice = findViewById(R.id.iv_step_practice);
        ivPracticeBg = findViewById(R.id.iv_practice_bg);
        rlPractice = findViewById(R.id.rl_practice);
        ivStepReport = findViewById(R.id.iv_step_report);
        ivReportBg = findViewById(R.id.iv_report_bg);
        rlReport = findViewById(R.id.rl_report);
        tvTeacherName = findViewById(R.id.tv_teacher_name);
        ivTeacher = findViewById(R.id.iv_teacher);
        rlBg = findViewById(R.id.rl_bg);
        ivClockIn = findViewById(R.id.iv_clock_in);

        vLineMusic = findViewById(R.id.v_line_music);
        vLineClassroom = findViewById(R.id.v_line_classroom);
        vLinePractice = findViewById(R.id.v_line_practice);
        // Read before setModule ever changes these lines, so they hold the layout's own background
        // and pixel height.
        lineMusicBg = vLineMusic.getBackground();
        lineMusicHeight = vLineMusic.getLayoutParams().height;
        lineClassroomBg = vLineClassroom.getBackground();
        lineClassroomHeight = vLineClassroom.getLayoutParams().height;
        linePracticeBg = vLinePractice.getBackground();
        linePracticeHeight = vLinePractice.getLayoutParams().height;

        ivMuiscGoingBg = findViewById(R.id.iv_muisc_going_bg);
        ivMusicComplete = findViewById(R.id.iv_music_complete);
        ivClassGoingBg = findViewById(R.id.iv_class_going_bg);

        ivClassComplete = findViewById(R.id.iv_class_complete);
        ivPracticeGoingBg = findViewById(R.id.iv_practice_going_bg);
        ivPracticeComplete = findViewById(R.id.iv_practice_complete);
        ivReportGoingBg = findViewById(R.id.iv_report_going_bg);
        ivReportComplete = findViewById(R.id.iv_report_complete);
        llPre = findViewById(R.id.ll_pre);
        vPreGuide = findViewById(R.id.v_pre_guide);
    }


    /**
     * Only the pre-guide, preview and practice clicks send a statistic event, and they send it
     * before navigating. Back and clock-in need no progress data.
     */
    private void setClick() {
        ivBack.setOnClickListener(v -> {
            finish();
        });

        //预习之前引导页
        llPre.setOnClickListener(v -> {
            new ListenStatisticUtil().statistic(StatisticCode.READING_GUIDE_BEFORE_CLASS_CLICK, "1");
            gotoPreGuide();
        });

        rlMusic.setOnClickListener(v -> {
            new ListenStatisticUtil().statistic(StatisticCode.AI_CLASS_PREVIEW_CLICK, "1");
            gotoMusic();
        });

        rlClass.setOnClickListener(v -> {
            gotoClass();
        });
        rlPractice.setOnClickListener(v -> {
            new ListenStatisticUtil().statistic(StatisticCode.READ_WRITE_PRATICE_CLICK, "1");
            gotoPractice();
        });

        rlReport.setOnClickListener(v -> {
            gotoReporter();
        });
        ivClockIn.setOnClickListener(v -> {
            gotoClock();
        });


    }

    /**
     * Maps the module code to a theme: the progress style, the background resource and the lock
     * line, title and text colour. "like_primary" only hides the pre-guide entry and keeps the
     * defaults. An unmatched code keeps ORI, the layout's background and the PEPPA lock values.
     */
    private void setProgressViewByCode() {

        if (courseModuleCode.equals(ListenModulePackageBean.ACCUMULATED)) {
            progress_type = STEVE;
            rlBg.setBackgroundResource(R.mipmap.main_bg_steve);
            lockLineResourseId = R.drawable.listen_line_porgress_lock_steve;
            lockTitleResourseId = R.drawable.listen_round_classroom_progress_title_lock_steve;
            lockTitieTextColor = Color.parseColor("#84A14D");
        } else if (courseModuleCode.equals(ListenModulePackageBean.USE)) {
            rlBg.setBackgroundResource(R.mipmap.main_bg_peppa);
            progress_type = PEPPA;
            lockLineResourseId = R.drawable.listen_line_porgress_lock_peppa;
            lockTitleResourseId = R.drawable.listen_round_classroom_progress_title_lock_peppa;
            lockTitieTextColor = Color.parseColor("#A9D0FE");
        } else if (courseModuleCode.equals(ListenModulePackageBean.ERUPT)) {
            progress_type = ZOOLANE;
            lockLineResourseId = R.drawable.listen_line_porgress_lock_zoo;
            lockTitleResourseId = R.drawable.listen_round_classroom_progress_title_lock_zoo;
            lockTitieTextColor = Color.parseColor("#CEC5FF");
            rlBg.setBackgroundResource(R.mipmap.main_bg_zoo);
        } else if (courseModuleCode.equals("like_primary")){
            llPre.setVisibility(View.GONE);
            vPreGuide.setVisibility(View.GONE);
        }
        // A remote background, when given, replaces the themed one once Glide delivers it.
        if (!TextUtils.isEmpty(backgroundImageUrl) && !TextUtils.isEmpty(backgroundImageUrl)) {
            Glide.with(this)
                    .asDrawable()
                    .load(backgroundImageUrl)
                    .into(new CustomViewTarget<RelativeLayout, Drawable>(rlBg) {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource,
                                                    @Nullable Transition<? super Drawable> transition) {
                            // Applied on the main thread by Glide's target callback.
                            rlBg.setBackground(resource);
                        }

                        // Left empty, so a failed load keeps the themed resource background.
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {

                        }

                        // Left empty, so a cleared request does not remove the drawable already
                        // set.
                        @Override
                        protected void onResourceCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }
    }

    /**
     * Opens the clock-in meal list route with no extras.
     */
    private void gotoClock() {
        ARouter.getInstance()
                .build("/mine/clockmeallist")
                .navigation();
    }

    /**
     * New users need the practice flag to be 1. Other users need the inClass flag to be 1 and a
     * class status other than "inclass"; the constant-first equals also handles a null status.
     * Otherwise a toast asks them to finish class first.
     */
    private void gotoPractice() {
        if (mProgressBean == null) {
            return;
        }
        if (mProgressBean.newUser) {
            //新用户
            if (mProgressBean.practice != 1) {
                ToastUtils.show("请先完成上课");
                return;
            }
            //跳转到后测试题
            ListenPostExamActivity.start(mProgressBean);
        } else {
            if (mProgressBean.inClass == 1 && !"inclass".equals(mProgressBean.courseLessonClassStatus)) {
                //跳转到后测试题
                ListenPostExamActivity.start(mProgressBean);
            } else {
                ToastUtils.show("请先完成上课");
            }
        }
    }

    /**
     * New users need the report flag to be 1, while other users need the practice flag to be 1;
     * both then pass the lesson id as a string to the report screen.
     */
    private void gotoReporter() {
        if (mProgressBean == null) {
            return;
        }
        if (mProgressBean.newUser) {
            //新用户
            if (mProgressBean.report != 1) {
                ToastUtils.show("请先完成练习");
                return;
            }
            //跳转到报告页
            CommonRouterHelper.startNewReportActivity(String.valueOf(mProgressBean.courseLessonId),
                    mProgressBean.courseModuleId);
        } else {
            if (mProgressBean.practice != 1) {
                ToastUtils.show("请先完成练习");
                return;
            }
            CommonRouterHelper.startNewReportActivity(String.valueOf(mProgressBean.courseLessonId), mProgressBean.courseModuleId);
        }
    }

    /**
     * 咿呀试听
     */
    private void gotoMusic() {
        // No progress gate here: any loaded bean opens the preview screen.
        if (mProgressBean!=null) {
            Intent intent = new Intent(this, ListenPreviewHorizontalActivity.class);
            intent.putExtra("/listen/course/data", mProgressBean);
            startActivity(intent);
        }
    }

    /**
     * 试听课之前引导页
     */
    private void gotoPreGuide(){
        // Passes the bean under the same extra key the preview and classroom screens use.
        if (mProgressBean != null){
            startActivity(new Intent(mContext,ListenPreGuideActivity.class)
                    .putExtra("/listen/course/data", mProgressBean));
        }
    }

    /**
     * 咿呀上课
     */
    private void gotoClass() {
        // The unlock check depends on the user type: new users are gated on inClass and others on
        // preview, both with the same toast. New users go straight in, while others must first
        // pass the parents check dialog.
        if (mProgressBean == null) {
            return;
        }
        if (mProgressBean.newUser == true) {
            if (mProgressBean.inClass != 1) {
                ToastUtils.show("请先完成儿歌");
                return;
            }
        } else {
            if (mProgressBean.preview != 1) {
                ToastUtils.show("请先完成儿歌");
                return;
            }
        }

        if (mProgressBean.newUser) {
            gotoClassroomForReal(mProgressBean);
        } else {
            // 老用户需家长验证后才能上课
            new ListenParentsCheckingDialog(mContext, data -> {
                if (data) {
                    gotoClassroomForReal(mProgressBean);
                }
            }).show();
        }
    }

    /**
     * The parameter shadows the field. The waiting dialog is shown before the request, so the user
     * sees loading while the presenter starts the class.
     */
    private void gotoClassroomForReal(ListenModuleProgressBean mProgressBean) {
        showWaitingDialog("数据加载中...");
        presenter.startClass(String.valueOf(mProgressBean.courseLessonId), viewType);
    }

    /**
     * The result comes back through the ProgressFirstStageView callbacks, not as a return value.
     */
    public void requestCourse(String courseLessonId) {
        presenter.requestLessonDetail(courseLessonId);
    }

    /**
     * Requires mProgressBean to be non-null; it is only called from successGetProgressData after
     * the null check. Each later step is unlocked by its own flag. When unlocked, its lock image
     * is hidden, its going image is shown and the connector line before it is restored. When
     * locked, it gets the lock title style and a 2 dp lock line. Both branches set the same views,
     * so a refresh fully replaces the earlier state.
     */
    private void setModule() {

        tvTitle.setText(mProgressBean.courseLessonName);
        ImageLoaderWrapper.loadCirclePic(mContext, mProgressBean.teacherImage, ivTeacher);
        tvTeacherName.setText(mProgressBean.teacherName);

        // 音频试听统一锁的颜色
        if (mProgressBean.preview == 1) {
            // The preview step has no going image here; its going image is only hidden by
            // setProgressM.
            ivMusicBg.setVisibility(View.INVISIBLE);
            tvMusic.setBackgroundResource(R.drawable.listen_round_classroom_progress_bg_title_unlock);
            tvMusic.setTextColor(0xFFFFFFFF);
        } else {
            ivMusicBg.setVisibility(View.VISIBLE);
            tvMusic.setBackgroundResource(lockTitleResourseId);
            tvMusic.setTextColor(lockTitieTextColor);
        }

        // 上课
        if (mProgressBean.inClass == 1) {
            ivClassBg.setVisibility(View.INVISIBLE);
            ivClassGoingBg.setVisibility(View.VISIBLE);
            // vLineMusic is the connector leading into the class step, so the inClass flag, not
            // the preview flag, controls it.
            restoreLine(vLineMusic, lineMusicBg, lineMusicHeight);
            tvClassroom.setBackgroundResource(R.drawable.listen_round_classroom_progress_bg_title_unlock);
            tvClassroom.setTextColor(0xFFFFFFFF);
        } else {
            ivClassGoingBg.setVisibility(View.GONE);
            ivClassBg.setVisibility(View.VISIBLE);
            tvClassroom.setBackgroundResource(lockTitleResourseId);
            tvClassroom.setTextColor(lockTitieTextColor);
            vLineMusic.setBackgroundResource(lockLineResourseId);
            setViewHeight(vLineMusic, 2);

        }

        // 练习
        if (mProgressBean.practice == 1) {
            ivPracticeBg.setVisibility(View.INVISIBLE);
            ivPracticeGoingBg.setVisibility(View.VISIBLE);
            restoreLine(vLineClassroom, lineClassroomBg, lineClassroomHeight);
            tvPractice.setBackgroundResource(R.drawable.listen_round_classroom_progress_bg_title_unlock);
            tvPractice.setTextColor(0xFFFFFFFF);
        } else {
            ivPracticeGoingBg.setVisibility(View.GONE);
            ivPracticeBg.setVisibility(View.VISIBLE);
            tvPractice.setBackgroundResource(lockTitleResourseId);
            tvPractice.setTextColor(lockTitieTextColor);
            vLineClassroom.setBackgroundResource(lockLineResourseId);
            setViewHeight(vLineClassroom, 2);

        }

        // 报告
        if (mProgressBean.report == 1) {
            ivReportBg.setVisibility(View.INVISIBLE);
            ivReportGoingBg.setVisibility(View.VISIBLE);
            restoreLine(vLinePractice, linePracticeBg, linePracticeHeight);
            tvReport.setBackgroundResource(R.drawable.listen_round_classroom_progress_bg_title_unlock);
            tvReport.setTextColor(0xFFFFFFFF);
        } else {
            ivReportGoingBg.setVisibility(View.GONE);
            ivReportBg.setVisibility(View.VISIBLE);
            tvReport.setBackgroundResource(lockTitleResourseId);
            tvReport.setTextColor(lockTitieTextColor);
            vLinePractice.setBackgroundResource(lockLineResourseId);
            setViewHeight(vLinePractice, 2);
        }
        // Runs last, so the completed icons override the going images that the unlock branches
        // just showed.
        setProgressM(mProgressBean);
    }

    /**
     * The thresholds add up: status 2 passes the checks for 1 and 2, so music and class show
     * complete, while practice and report keep what setModule set.
     */
    private void setProgressM(ListenModuleProgressBean mProgressBean) {

        if (mProgressBean.status >= 1) {
            ivMuiscGoingBg.setVisibility(View.GONE);
            ivMusicComplete.setVisibility(View.VISIBLE);
        }
        if (mProgressBean.status >= 2) {
            ivClassGoingBg.setVisibility(View.GONE);
            ivClassComplete.setVisibility(View.VISIBLE);
        }
        if (mProgressBean.status >= 3) {
            ivPracticeGoingBg.setVisibility(View.GONE);
            ivPracticeComplete.setVisibility(View.VISIBLE);
        }
        if (mProgressBean.status >= 4) {
            ivReportGoingBg.setVisibility(View.GONE);
            ivReportComplete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The height is given in dp and converted to pixels. The cast requires the view's parent to be
     * a LinearLayout.
     */
    private void setViewHeight(View view, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = DeviceUtils.dp2px(mContext, height);
        view.setLayoutParams(layoutParams);
    }

    /**
     * heightPx is the raw pixel height captured in findView, so no dp conversion happens.
     * requestLayout is needed because editing the params in place does not trigger a new layout.
     */
    private void restoreLine(View view, Drawable bg, int heightPx) {
        view.setBackground(bg);
        view.getLayoutParams().height = heightPx;
        view.requestLayout();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The clock-in icon is always hidden here. When a clock-in is due, it is requested for the
     * current module; it is asked once the lesson data came, so mProgressBean is loaded.
     */
    @Override
    public void isNeedDiplayClockIn(boolean isShow) {
        ivClockIn.setVisibility(View.GONE);
        if (isShow) {
            presenter.requestClockIn(mProgressBean.courseModuleId);
        }
    }

    /**
     * The bean is stored even when it is null, which turns the step clicks back into no-ops. The
     * clock status is only asked for with a loaded bean, which isNeedDiplayClockIn relies on.
     */
    @Override
    public void successGetProgressData(ListenModuleProgressBean bean) {
        this.mProgressBean=bean;
        if(bean!=null){
            setModule();
            presenter.getClockStatus();
        }
    }

    /**
     * Builds the intent from mProgressBean, not from the data argument, so the bean must be
     * loaded. Only the standard branch writes viewType onto the bean itself; both branches put it
     * into the extras.
     */
    @Override
    public void getLessonData(ListenLessonDetail data) {
        if (isEasy) {
            Intent intent = new Intent(this, ListenEasyClassRoomHerizontalActivity.class);
            // Brings an existing instance of the easy classroom to the front instead of stacking a
            // new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("/listen/course/data", mProgressBean);
            intent.putExtra("/listen/old/viewtype", viewType);
            // Started for a result with request code 14; no result handling is shown in this
            // activity.
            ActivityCompat.startActivityForResult(this, intent, 14, null);
        } else {
            mProgressBean.viewType = viewType;
            Intent intent = new Intent(mContext, ListenAiClassroomActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("/listen/course/data", mProgressBean);
            intent.putExtra("/listen/old/viewtype", viewType);
            ActivityCompat.startActivity(this,intent, null);
        }
    }

    @Override
    public void onSuccessClockIn() {
        // A fresh dialog is built on every successful clock-in.
        ListenClockInDialog clockInDialog = new ListenClockInDialog(mContext);
        clockInDialog.show();
    }

    @Override
    public void successGetShow(ListenMyShowInfo info) {

    }

    /**
     * Example with COUNTS 2 and DURATION 1000: a click at 5000 ms leaves [0, 5000], and 0 is not
     * at least 4000, so nothing happens. A click at 5600 shifts the array to [5000, 5600], and
     * 5000 ≥ 4600, so the mode toggles.
     */
    private void continuousClick() {
        //每次点击时，数组向前移动一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //为数组最后一位赋值
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            // Clearing the window means a third quick click starts a new pair instead of toggling
            // again at once.
            mHits = new long[COUNTS];//重新初始化数组

            // The new value only affects the next getLessonData call.
            isEasy = !isEasy;
            if (isEasy) {
                ToastUtil.show("当前页面已打开兼容模式");
            } else ToastUtil.show("当前页面已关闭兼容模式");

        }
    }


}
