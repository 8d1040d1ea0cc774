/*
 * Shows a lesson's four-step progress screen (video, retell, speaking, my show) and routes taps to
 * each step's screen. The lesson id and module code arrive as intent extras. The module code picks
 * the themed lock drawables, text colour and background, and an optional remote image can replace
 * that background. On every resume the presenter fetches progress; its callbacks store the bean,
 * restyle each step as locked or unlocked, mark completed steps, then ask whether to run clock-in.
 * Click handlers read the stored bean, so a tap before data arrives is ignored or answered with a
 * toast.
 */
package com.evrinix.module_listen.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.coroutine_net.common.gson.StringUtils;
import com.ixvimex.commonsdk.base.statis.StatisticCode;
import com.ixvimex.commonsdk.base.utils.DeviceUtils;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.bean.ListenModulePackageBean;
import com.evrinix.module_listen.bean.ListenMyShowInfo;
import com.evrinix.module_listen.dialog.ListenClockInDialog;
import com.evrinix.module_listen.net.ListenStatisticUtil;
import com.evrinix.module_listen.presenter.ProgressSecondStagePresenter;
import com.evrinix.module_listen.screen_shot.ToastUtil;
import com.evrinix.module_listen.util.ListenFollowTeacherUtil;
import com.evrinix.module_listen.view.ProgressSecondStageView;

/**
 * The ARouter path lets other modules open this screen by path instead of by class.
 */
@Route(path = "/listen/second/classprogress")
public class ListenClassProgressSecondStageAct extends BaseHorizontalActivity implements ProgressSecondStageView{

    /**
     * Built at field initialisation with this activity as both context and view, so its results
     * return through the ProgressSecondStageView callbacks below.
     */
    ProgressSecondStagePresenter presenter = new ProgressSecondStagePresenter(this, this);
    /**
     * Intent extra keys read in onCreate; callers must put the lesson id as a String under this
     * key.
     */
    public static String COURSELESSONID = "/listen/classProgress/courseId";
    public static String COURSEMODULECODE = "/listen/classProgress/moduleCode";

    private String courseLessonId;
    private String courseModuleCode = "";

    /**
     * Null until successGetProgressData runs; every goto method except gotoRetellGuide checks it
     * first.
     */
    ListenModuleProgressBean mProgressBean;
    private String backgroundImageUrl = null;
    public static final String PROGRESS_TYPE = "PROGRESS_TYPE";
    public static final String ORI = "ORI";
    public static final String ZOOLANE = "ZOOLANE";
    public static final String PEPPA = "PEPPA";
    public static final String STEVE = "STEVE";

    /**
     * Stays ORI when the module code matches none of the three codes in setProgressViewByCode.
     */
    private String progress_type = ORI;

    /**
     * Defaults equal the PEPPA values, so an unknown module code still gets lock styling but keeps
     * the layout's own background.
     */
    private int lockLineResourseId = R.drawable.listen_line_porgress_lock_peppa;
    private int lockTitleResourseId = R.drawable.listen_round_classroom_progress_title_lock_peppa;
    private int lockTitieTextColor = Color.parseColor("#A9D0FE");


    ImageView ivBack, ivVideoBg, ivRetellBg, ivSpeakingBg, ivMyShowBg, ivTeacher, ivClockIn, ivVideoGoingBg,
            ivVideoComplete, ivRetellGoingBg, ivRetellComplete, ivSpeakingGoingBg, ivSpeakingComplete, ivMyshowGoingBg, ivMyshowComplete;
    ImageView ivStepVideo, ivStepRetell, ivStepSpeaking, ivStepMyShow;
    TextView tvTitle, tvVideo, tvRetell, tvSpeaking, tvMyshowt, tvTeacherName,tvGuidance;
    RelativeLayout rlVideo, rlRetell, rlSpeaking, rlMyshow;
    RelativeLayout rlBg;
    LinearLayout llPre;
    View vLineVideo, vLineRetell, vLineSpeaking;
    Drawable lineVideoBg, lineRetellBg, lineSpeakingBg;
    /**
     * Original line backgrounds and heights, captured in findView before any lock styling, so
     * restoreLine can undo the 2dp locked look.
     */
    int lineVideoHeight, lineRetellHeight, lineSpeakingHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_activity_class_progress_second_stage);
        // Views are bound before the id check, so they exist even when the method returns early.
        findView();

        courseLessonId = getIntent().getStringExtra(COURSELESSONID);
        // Without a lesson id, clicks, theming and the remote background are all skipped, and
        // onResume makes no request.
        if (courseLessonId == null) {
            ToastUtil.show("数据异常，请返回重试！");
            return;
        }
        // A missing code becomes empty so the equals calls in setProgressViewByCode cannot throw
        // and fall through to the defaults.
        courseModuleCode = getIntent().getStringExtra(COURSEMODULECODE);
        if (courseModuleCode == null) {
            courseModuleCode = "";
        }
        backgroundImageUrl = getIntent().getStringExtra("/listen/classProgress/background");
        setClick();
        // The themed background is set at once; setBackground then loads the remote image and
        // replaces it only if loading succeeds.
        setProgressViewByCode();
        setBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (courseLessonId == null) {
            return;
        }
        // Runs on every resume, including a return from a step screen, so setModule reapplies the
        // whole state each time.
        requestCourse(courseLessonId);

        // Recording starts only if the id parses as a long: "123" gives 123, while "abc" gives
        // null and recording is skipped.
        Long courseLessonIdValue = StringUtils.toLongOrNull(courseLessonId);

        if (courseLessonIdValue != null) {
            StudyTimeRecordUtil.startRecord(courseLessonIdValue, 2, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with startRecord in onResume, so each visible period is recorded separately.
        StudyTimeRecordUtil.stopRecord();
    }

    private void findView() {

        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);

        tvVideo = findViewById(R.id.tv_video);
        tvRetell = findViewById(R.id.tv_retell);
        tvSpeaking = findViewById(R.id.tv_speaking);
        tvMyshowt = findViewById(R.id.tv_myshowt);

        ivStepVideo = findViewById(R.id.iv_step_video);
        ivVideoBg = findViewById(R.id.iv_video_bg);
        rlVideo = findViewById(R.id.rl_video);

        ivStepRetell = findViewById(R.id.iv_step_retell);
        ivRetellBg = findViewById(R.id.iv_retell_bg);
        rlRetell = findViewById(R.id.rl_retell);

        ivStepSpeaking = findViewById(R.id.iv_step_speaking);
        ivSpeakingBg = findViewById(R.id.iv_speaking_bg);
        rlSpeaking = findViewById(R.id.rl_speaking);

        ivStepMyShow = findViewById(R.id.iv_step_my_show);
        ivMyShowBg = findViewById(R.id.iv_my_show_bg);
        rlMyshow = findViewById(R.id.rl_myshow);

        tvTeacherName = findViewById(R.id.tv_teacher_name);
        ivTeacher = findViewById(R.id.iv_teacher);
        rlBg = findViewById(R.id.rl_bg);
        ivClockIn = findViewById(R.id.iv_clock_in);

        vLineVideo = findViewById(R.id.v_line_video);
        vLineRetell = findViewById(R.id.v_line_retell);
        vLineSpeaking = findViewById(R.id.v_line_speaking);
        // Read from the inflated layout before setModule can shrink or recolour these lines.
        lineVideoBg = vLineVideo.getBackground();
        lineVideoHeight = vLineVideo.getLayoutParams().height;
        lineRetellBg = vLineRetell.getBackground();
        lineRetellHeight = vLineRetell.getLayoutParams().height;
        lineSpeakingBg = vLineSpeaking.getBackground();
        lineSpeakingHeight = vLineSpeaking.getLayoutParams().height;

        ivVideoGoingBg = findViewById(R.id.iv_video_going_bg);
        ivVideoComplete = findViewById(R.id.iv_video_complete);
        ivRetellGoingBg = findViewById(R.id.iv_retell_going_bg);
        ivRetellComplete = findViewById(R.id.iv_retell_complete);
        ivSpeakingGoingBg = findViewById(R.id.iv_speaking_going_bg);
        ivSpeakingComplete = findViewById(R.id.iv_speaking_complete);
        ivMyshowGoingBg = findViewById(R.id.iv_myshow_going_bg);
        ivMyshowComplete = findViewById(R.id.iv_myshow_complete);

        llPre = findViewById(R.id.ll_pre);
        tvGuidance = findViewById(R.id.tv_guidance);
    }

    private void setBackground(){
        // Both checks test the same value; an empty or null URL keeps the themed background.
        if (!TextUtils.isEmpty( backgroundImageUrl) && !TextUtils.isEmpty(backgroundImageUrl)) {
            // The target is tied to rlBg. A failed or cleared load does nothing, so the themed
            // background stays in place.
            Glide.with(this).asDrawable().load(backgroundImageUrl).into(new CustomViewTarget<RelativeLayout, Drawable>(rlBg) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    rlBg.setBackground(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                }

                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {

                }
            });
        }
    }

    private void setProgressViewByCode() {
            // Example: ACCUMULATED selects STEVE, with the steve lock line, lock title and #84A14D
            // text.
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
            }
    }

    public void requestCourse(String courseLessonId) {
        presenter.requestLessonDetail(courseLessonId);
    }


    /**
     * Precondition: mProgressBean is non-null; its only caller checks this before calling.
     */
    private void setModule() {
        tvTitle.setText(mProgressBean.courseLessonName);

        ImageLoaderWrapper.loadCirclePic(mContext, mProgressBean.teacherImage, ivTeacher);
        tvTeacherName.setText(mProgressBean.teacherName);

        // A flag of 1 unlocks the step and any other value locks it. The video step has no
        // connecting line before it, so only its title changes.
        if (mProgressBean.review == 1) {
            ivVideoBg.setVisibility(View.INVISIBLE);
            tvVideo.setBackgroundResource(R.drawable.listen_round_classroom_progress_bg_title_unlock);
            tvVideo.setTextColor(Color.WHITE);
        } else {
            ivVideoBg.setVisibility(View.VISIBLE);
            tvVideo.setBackgroundResource(lockTitleResourseId);
            tvVideo.setTextColor(lockTitieTextColor);
        }

        if (mProgressBean.nineGrid == 1) {
            ivRetellBg.setVisibility(View.INVISIBLE);
            ivRetellGoingBg.setVisibility(View.VISIBLE);
            // Reverses an earlier lock branch. This is needed because setModule runs on every
            // resume and may find a step that was locked last time.
            restoreLine(vLineVideo, lineVideoBg, lineVideoHeight);
            tvRetell.setBackgroundResource(R.drawable.listen_round_classroom_progress_bg_title_unlock);
            tvRetell.setTextColor(Color.WHITE);
        } else {
            ivRetellGoingBg.setVisibility(View.GONE);
            ivRetellBg.setVisibility(View.VISIBLE);
            tvRetell.setBackgroundResource(lockTitleResourseId);
            tvRetell.setTextColor(lockTitieTextColor);
            // Locking the retell step thins the line leading into it to 2dp and swaps in the
            // theme's lock drawable.
            vLineVideo.setBackgroundResource(lockLineResourseId);
            setViewHeight(vLineVideo, 2);
        }

        if (mProgressBean.teacherFollow == 1) {
            ivSpeakingBg.setVisibility(View.INVISIBLE);
            ivSpeakingGoingBg.setVisibility(View.VISIBLE);
            restoreLine(vLineRetell, lineRetellBg, lineRetellHeight);
            tvSpeaking.setBackgroundResource(R.drawable.listen_round_classroom_progress_bg_title_unlock);
            tvSpeaking.setTextColor(Color.WHITE);
        } else {
            ivSpeakingGoingBg.setVisibility(View.GONE);
            ivSpeakingBg.setVisibility(View.VISIBLE);
            tvSpeaking.setBackgroundResource(lockTitleResourseId);
            tvSpeaking.setTextColor(lockTitieTextColor);
            vLineRetell.setBackgroundResource(lockLineResourseId);
            setViewHeight(vLineRetell, 2);
        }

        if (mProgressBean.works == 1) {
            ivMyShowBg.setVisibility(View.INVISIBLE);
            ivMyshowGoingBg.setVisibility(View.VISIBLE);
            restoreLine(vLineSpeaking, lineSpeakingBg, lineSpeakingHeight);
            tvMyshowt.setBackgroundResource(R.drawable.listen_round_classroom_progress_bg_title_unlock);
            tvMyshowt.setTextColor(Color.WHITE);
        } else {
            ivMyshowGoingBg.setVisibility(View.GONE);
            ivMyShowBg.setVisibility(View.VISIBLE);
            tvMyshowt.setBackgroundResource(lockTitleResourseId);
            tvMyshowt.setTextColor(lockTitieTextColor);
            vLineSpeaking.setBackgroundResource(lockLineResourseId);
            setViewHeight(vLineSpeaking, 2);
        }

        // Only made visible here; nothing in this code hides it again when the URL is empty.
        if (!TextUtils.isEmpty(mProgressBean.repeatGuideUrl)){
            tvGuidance.setVisibility(View.VISIBLE);
        }

        // Runs last so complete markers win over the going backgrounds shown by the unlock
        // branches above.
        setProgressM(mProgressBean);
    }

    /**
     * Status counts completed steps cumulatively. For example, status 2 marks video and retell
     * complete, and 0 or less marks none. This method only switches markers to complete; an
     * unlock branch in setModule shows the going background again, but nothing hides a complete
     * mark.
     */
    private void setProgressM(ListenModuleProgressBean bean) {
        if (bean.status >= 1) {
            ivVideoGoingBg.setVisibility(View.GONE);
            ivVideoComplete.setVisibility(View.VISIBLE);
        }
        if (bean.status >= 2) {
            ivRetellGoingBg.setVisibility(View.GONE);
            ivRetellComplete.setVisibility(View.VISIBLE);
        }

        if (bean.status >= 3) {
            ivSpeakingGoingBg.setVisibility(View.GONE);
            ivSpeakingComplete.setVisibility(View.VISIBLE);
        }

        if (bean.status >= 4) {
            ivMyshowGoingBg.setVisibility(View.GONE);
            ivMyshowComplete.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called only from onCreate, after the lesson id check passes.
     */
    public void setClick() {
        ivBack.setOnClickListener((v) -> finish());
        rlVideo.setOnClickListener((v) -> gotoVideo());
        rlRetell.setOnClickListener((v) -> gotoRetell());
        rlSpeaking.setOnClickListener((v) -> {
            // The statistic is sent on every tap, before gotoSpeaking checks the lock, so locked
            // taps are counted too.
            new ListenStatisticUtil().statistic(StatisticCode.TEACHER_FOLLOW_CLICK,"1");
            gotoSpeaking();
        });
        rlMyshow.setOnClickListener((v) -> gotoMyShow());
        llPre.setOnClickListener((v)->gotoPreGuide());
        tvGuidance.setOnClickListener((v)->gotoRetellGuide());
        ivClockIn.setOnClickListener((v)->gotoClock());
    }

    /**
     * Passes the bean under "/listen/course/data", the same key the retell and video screens
     * receive it by.
     */
    private void gotoPreGuide(){
        if (mProgressBean!=null){
            Intent intent = new Intent(mContext, ListenPreGuideActivity.class);
            intent.putExtra("/listen/course/data",mProgressBean);
            startActivity(intent);
        }
    }

    private void gotoClock(){
        // Opens the route by path with no extras; it does not depend on the loaded bean.
        ARouter.getInstance().build("/mine/clockmeallist").navigation();
    }

    private void gotoSpeaking() {
        if (mProgressBean == null) {
            ToastUtil.show("数据异常请返回重试！");
            return;
        }
        // Uses the same teacherFollow flag that setModule uses to unlock this step, so the toast
        // matches the locked styling.
        if (mProgressBean.teacherFollow != 1) {
            ToastUtil.show("请先完成故事复述");
            return;
        }
        Log.i("KKKey","teacherFollowUrl="+mProgressBean.teacherFollowUrl);
        ListenFollowTeacherUtil.startListenFollowTeacherActivity(mContext, mProgressBean);
    }

    /**
     * 进入故事复述
     */
    private void gotoRetell() {
        if (mProgressBean != null) {
            // A null bean is ignored silently here, while gotoSpeaking shows a toast instead.
            if (mProgressBean.nineGrid != 1) {
                ToastUtil.show("请先完成场景动画");
                return;
            }
            Intent intent = new Intent(this, ListenRetellStoryActivity.class);
            intent.putExtra("/listen/course/data", mProgressBean);
            startActivity(intent);
        }
    }

    private void gotoMyShow() {
        if (mProgressBean == null) {
            return;
        }
        // When works is 1, the share data is fetched asynchronously and the screen opens from
        // successGetShow.
        if (mProgressBean.works != 1) {
            ToastUtil.show("请先完成外教带读");
            return;
        }
        presenter.getShareData(courseLessonId);
    }

    /**
     * 进入场景动画 video
     */
    private void gotoVideo() {
        // No lock check: the first step opens as soon as lesson data has loaded.
        if (mProgressBean != null) {
            Intent intent = new Intent(this, ListenVideoHorizontalActivity.class);
            intent.putExtra("/listen/course/data", mProgressBean);
            startActivity(intent);
        }
    }

    //跳转到延展引导页
    private void gotoRetellGuide() {
        // Reads mProgressBean directly, without a null check, and sends the guide URL, a fixed
        // page type and the numeric lesson id.
        ARouter.getInstance().build("/common/web")
                .withString("/common/web/url", mProgressBean.repeatGuideUrl)
                .withString("/common/web/type", "/common/web/type/repeatGuide")
                .withLong("/listen/classProgress/courseId", mProgressBean.courseLessonId)
                .navigation();
    }



    /**
     * Called with the answer to getClockStatus, asked once the lesson data came. When it is
     * true, clock-in is requested for the module, and success shows the dialog.
     */
    @Override
    public void isNeedDiplayClockIn(boolean status) {
        // The request uses courseModuleId from the bean stored just before getClockStatus was
        // asked.
        if (status) {
            //调接口
            presenter.requestClockIn(mProgressBean.courseModuleId);
        }

    }

    @Override
    public void successGetProgressData(ListenModuleProgressBean mProgressBean) {
        // Stored even when null, so the click guards treat a null result the same as no data yet.
        this.mProgressBean = mProgressBean;
        if (mProgressBean!=null){
            setModule();
            // Asked after every non-null load, which means on every resume.
            presenter.getClockStatus();
        }
    }

    @Override
    public void successGetShow(ListenMyShowInfo myShowInfo) {
        if (myShowInfo != null) {
            // The numeric lesson id is copied in as text, for example 42 becomes "42". The same
            // object is then sent under two extra keys.
            myShowInfo.courseLessonId = "" + mProgressBean.courseLessonId;
            Intent intent = new Intent(this, ListenMyShowActivity.class)
                    .putExtra(ListenMyShowActivity.MYSHOW_DATA, myShowInfo);
            intent.putExtra("/listen/course/data",myShowInfo);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccessClockIn() {
        // A new dialog is built for each successful clock-in.
        new ListenClockInDialog(mContext).show();
    }

    private void setViewHeight(View view, int dp) {
        // Precondition: the view's parent is a LinearLayout, otherwise this cast throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Converts dp to pixels for the current screen, so 2dp gives more pixels on denser
        // displays.
        layoutParams.height = DeviceUtils.dp2px(mContext, dp);
        view.setLayoutParams(layoutParams);
    }

    private void restoreLine(View view, Drawable bg, int heightPx) {
        view.setBackground(bg);
        // The params are changed in place rather than through setLayoutParams, so requestLayout is
        // needed for the new height to apply.
        view.getLayoutParams().height = heightPx;
        view.requestLayout();
    }
}
