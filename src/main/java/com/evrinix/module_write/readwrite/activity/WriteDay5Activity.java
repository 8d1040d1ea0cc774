/*
 * Shows the day-5 progress screen for one reading-writing item, with four stages: review video,
 * quiz, personal show and report. The flow matches the day-4 screen: the intent id drives a
 * presenter fetch and study-time recording on resume, recording stops on pause, and
 * onSuccessGetProgressData repaints the stages from the bean. The quiz completes at recordStatus 2
 * and the show at 3. The connector line into the quiz is vLineClassroom, and the line into the
 * show is vLinePractice; both lines' original look is snapshotted at bind time so that unlocking
 * can restore it.
 */
package com.evrinix.module_write.readwrite.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.coroutine_net.common.gson.StringUtils;
import com.ixvimex.commonsdk.base.statis.StatisticCode;
import com.ixvimex.commonsdk.base.utils.DeviceUtils;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.net.WriteStatisticUtil;
import com.evrinix.module_write.readwrite.presenter.WriteDay5Presenter;
import com.evrinix.module_write.readwrite.view.WriteDay5View;

/**
 * 进行中
 */
@Route(path = "/write/day5")
public class WriteDay5Activity extends BaseHorizontalActivity implements WriteDay5View {

    TextView tvTitle;
    TextView tvTeacherName;
    ImageView ivStepReport, ivStepReview,
            ivStepQuiz, ivTeacher, ivReportBg, ivReviewBg, ivQuizBg,
            ivShowGame, ivClockIn, ivBack;

    /**
     * Per-stage state marks: going backgrounds for unlocked stages in progress, and complete marks
     * that initView only ever makes visible.
     */
    ImageView ivQuizGoingBg, ivShowComplete, ivReviewGoingBg, ivShowGoingBg;
    ImageView ivReviewComplete, ivQuizComplete, ivShowBg;

    RelativeLayout rlBg, rlShow, rlReview, rlQuiz, rlReport;
    TextView tvQuiz, tvShow, tvReview;
    View vLineClassroom, vLinePractice;
    /**
     * Original background and height of the review-to-quiz and quiz-to-show lines, read in
     * findView before initView can apply lock styling.
     */
    Drawable lineClassroomBg, linePracticeBg;
    int lineClassroomHeight, linePracticeHeight;
    /**
     * Created at construction with this activity in both argument positions; the activity
     * implements WriteDay5View, which receives the fetched bean.
     */
    WriteDay5Presenter presenter = new WriteDay5Presenter(this, this);
    WriteProgressBean data;
    /**
     * Item id from the WRITE_DATA extra; it is used for the fetch, for every presenter navigation
     * call and, when numeric, for the study-time record.
     */
    String writeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity_progress_day5);
        writeId = getIntent().getStringExtra(WriteProgressBean.WRITE_DATA);
        findView();
        setClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(writeId)) {
            // Repeats on every resume, so progress made in a stage screen shows up on return.
            presenter.getProgressData(writeId);
            Long classId = StringUtils.toLongOrNull(writeId);
            // A non-numeric id skips only the recording; the fetch has already been requested.
            if (classId == null) {
                return;
            }
            StudyTimeRecordUtil.startRecord(classId, 3, null);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StudyTimeRecordUtil.stopRecord();
    }

    /**
     * Binds the day-5 layout; the line snapshots at the end depend on vLinePractice and
     * vLineClassroom both being bound first.
     */
    private void findView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        vLinePractice = findViewById(R.id.v_line_practice);
        ivStepReport = findViewById(R.id.iv_step_report);
        ivReportBg = findViewById(R.id.iv_report_bg);
        rlReport = findViewById(R.id.rl_report);
        ivTeacher = findViewById(R.id.iv_teacher);
        tvTeacherName = findViewById(R.id.tv_teacher_name);
        ivClockIn = findViewById(R.id.iv_clock_in);

        rlBg = findViewById(R.id.rl_bg);
        ivStepReport = findViewById(R.id.iv_step_report);
        ivReportBg = findViewById(R.id.iv_report_bg);
        rlReport = findViewById(R.id.rl_report);
        tvTeacherName = findViewById(R.id.tv_teacher_name);
        ivClockIn = findViewById(R.id.iv_clock_in);
        ivReviewGoingBg = findViewById(R.id.iv_review_going_bg);
        ivStepReview = findViewById(R.id.iv_step_review);
        ivReviewBg = findViewById(R.id.iv_review_bg);
        ivReviewComplete = findViewById(R.id.iv_review_complete);
        rlReview = findViewById(R.id.rl_review);
        ivQuizBg = findViewById(R.id.iv_quiz_bg);
        ivQuizGoingBg = findViewById(R.id.iv_quiz_going_bg);
        ivStepQuiz = findViewById(R.id.iv_step_quiz);
        ivQuizComplete = findViewById(R.id.iv_quiz_complete);
        rlQuiz = findViewById(R.id.rl_quiz);
        ivShowBg = findViewById(R.id.iv_show_bg);
        ivShowGame = findViewById(R.id.iv_show_game);
        ivShowGoingBg = findViewById(R.id.iv_show_going_bg);
        ivShowComplete = findViewById(R.id.iv_show_complete);
        rlShow = findViewById(R.id.rl_show);
        tvReview = findViewById(R.id.tv_review);
        vLineClassroom = findViewById(R.id.v_line_classroom);
        tvQuiz = findViewById(R.id.tv_quiz);
        tvShow = findViewById(R.id.tv_show);
        // Taken before any initView call, so these hold the layout's own drawables and pixel
        // heights, not the lock strip.
        lineClassroomBg = vLineClassroom.getBackground();
        lineClassroomHeight = vLineClassroom.getLayoutParams().height;
        linePracticeBg = vLinePractice.getBackground();
        linePracticeHeight = vLinePractice.getLayoutParams().height;
    }


    @Override
    public void onSuccessGetProgressData(WriteProgressBean data) {
        // Each successful fetch replaces the stored bean and repaints every stage.
        this.data = data;
        initView();
    }

    /**
     * Lock styling reused by all stages for the line drawable, the title background and the title
     * text color.
     */
    private int lockLineResourseId = R.drawable.write_line_porgress_lock_peppa;
    private int lockTitleResourseId = R.drawable.write_round_read_progress_bg_title_lock;
    private int lockTitieTextColor = Color.parseColor("#0D66A6");

    /**
     * A flag equal to 1 unlocks a stage and any other value locks it. A locked quiz or show also
     * turns its incoming line into a 2 dp lock strip, and an unlocked one restores the snapshot.
     */
    private void initView() {
        tvTitle.setText(data.getReadWriteName());
        tvTeacherName.setText(data.getTchName());
        ImageLoaderWrapper.loadCirclePic(mContext, data.getTchImageUrl(), ivTeacher);
        // The review stage has no going background or incoming line, so only its overlay and title
        // are toggled.
        if (data.getReviewVideo() == 1) {
            ivReviewBg.setVisibility(View.INVISIBLE);
            tvReview.setBackgroundResource(R.drawable.write_round_read_progress_bg_title_unlock);
            tvReview.setTextColor(Color.WHITE);
        } else {
            ivReviewBg.setVisibility(View.VISIBLE);
            tvReview.setTextColor(lockTitieTextColor);
            tvReview.setBackgroundResource(lockTitleResourseId);
        }
        // Each later step needs one more completed stage: review is done at 1, quiz at 2, and show
        // at 3. These blocks only hide the going background and show the complete mark; an unlock
        // branch shows the going background again, but nothing here hides a complete mark.
        if (data.getRecordStatus() >= 1) {
            ivReviewGoingBg.setVisibility(View.GONE);
            ivReviewComplete.setVisibility(View.VISIBLE);
        }

        // An unlocked quiz restores vLineClassroom; a locked one swaps it for the lock strip at 2
        // dp.
        if (data.getSummaryTest() == 1) {
            ivQuizBg.setVisibility(View.INVISIBLE);
            ivQuizGoingBg.setVisibility(View.VISIBLE);
            restoreLine(vLineClassroom, lineClassroomBg, lineClassroomHeight);
            tvQuiz.setBackgroundResource(R.drawable.write_round_read_progress_bg_title_unlock);
            tvQuiz.setTextColor(Color.WHITE);
        } else {
            ivQuizGoingBg.setVisibility(View.GONE);
            ivQuizBg.setVisibility(View.VISIBLE);

            tvQuiz.setTextColor(lockTitieTextColor);
            tvQuiz.setBackgroundResource(lockTitleResourseId);

            vLineClassroom.setBackgroundResource(lockLineResourseId);
            setViewHeight(vLineClassroom, 2);
        }
        // This check must follow the quiz unlock block, which shows the going background again;
        // with recordStatus 2 the complete mark replaces it.
        if (data.getRecordStatus() >= 2) {
            ivQuizGoingBg.setVisibility(View.GONE);
            ivQuizComplete.setVisibility(View.VISIBLE);
        }

        // The show stage controls vLinePractice, the line that leads into it from the quiz.
        if (data.getPersonShow() == 1) {
            ivShowBg.setVisibility(View.INVISIBLE);
            ivShowGoingBg.setVisibility(View.VISIBLE);
            restoreLine(vLinePractice, linePracticeBg, linePracticeHeight);

            tvShow.setBackgroundResource(R.drawable.write_round_read_progress_bg_title_unlock);
            tvShow.setTextColor(Color.WHITE);
        } else {
            ivShowGoingBg.setVisibility(View.GONE);
            ivShowBg.setVisibility(View.VISIBLE);

            tvShow.setTextColor(lockTitieTextColor);
            tvShow.setBackgroundResource(lockTitleResourseId);

            vLinePractice.setBackgroundResource(lockLineResourseId);
            setViewHeight(vLinePractice, 2);
        }

        // Placed after the show unlock block for the same reason; recordStatus 2 leaves the show
        // in progress, and 3 marks it complete.
        if (data.getRecordStatus() >= 3) {
            ivShowGoingBg.setVisibility(View.GONE);
            ivShowComplete.setVisibility(View.VISIBLE);
        }

        // The report stage only switches its lock overlay.
        if (data.getStudyReport() == 1) {
            ivReportBg.setVisibility(View.INVISIBLE);
        } else {
            ivReportBg.setVisibility(View.VISIBLE);
        }

        data.getRecordStatus();
    }

    /**
     * The parent must be a LinearLayout for this cast to succeed; h is in dp and is converted to
     * pixels by DeviceUtils.dp2px.
     */
    private void setViewHeight(View view, int h) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = DeviceUtils.dp2px(mContext, h);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Restores the snapshot drawable and height as stored, with no dp conversion; requestLayout
     * makes the in-place height change take effect.
     */
    private void restoreLine(View view, Drawable bg, int heightPx) {
        view.setBackground(bg);
        view.getLayoutParams().height = heightPx;
        view.requestLayout();
    }

    /**
     * Taps ignore the lock flags and always reach the presenter. Only the review and quiz taps
     * send statistic events, and each handler calls lockViewOneSecond on its own container.
     */
    public void setClick() {
        ivBack.setOnClickListener(v -> finish());
        rlReview.setOnClickListener(v -> {
            //统计复习视频点击
            WriteStatisticUtil writeStatisticUtil = new WriteStatisticUtil();
            writeStatisticUtil.statis(StatisticCode.READ_WRITE_REVIEW_VIDEO_CLICK, "");

            presenter.gotoReview(writeId);
            lockViewOneSecond(rlReview);
        });
        rlQuiz.setOnClickListener(v -> {
            // The quiz stage opens through presenter.gotoPractice, and its statistic is sent after
            // the navigation call.
            presenter.gotoPractice(writeId);
            //统计综合测试点击
            WriteStatisticUtil writeStatisticUtil = new WriteStatisticUtil();
            writeStatisticUtil.statis(StatisticCode.COMPREHENSIVE_TEST_CLICK, "");
            lockViewOneSecond(rlQuiz);

        });
        rlShow.setOnClickListener(v -> {
            // The show tap sends no statistic event; it only navigates and locks the container.
            presenter.gotoMyShow(writeId);
            lockViewOneSecond(rlShow);

        });
        rlReport.setOnClickListener(v -> {
            presenter.gotoReport(writeId);
            lockViewOneSecond(rlReport);
        });
    }
}
