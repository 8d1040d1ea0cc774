/*
 * Shows a four-stage progress screen for one reading-writing item: extension video, practice, game
 * and report. onCreate reads the item id from the launching intent, binds the views and registers
 * the click listeners. On every resume with a non-empty id, it asks the presenter for progress
 * and, when the id parses as a long, starts study-time recording, which onPause stops. The fetched
 * bean arrives in onSuccessGetProgressData, which stores it and repaints each stage's locked,
 * unlocked or complete look from its flags and recordStatus. The two connector lines' original
 * background and height are captured once at bind time, so an unlocked stage can restore them
 * after a locked render has replaced them.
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
import com.evrinix.module_write.readwrite.presenter.WriteDay4Presenter;
import com.evrinix.module_write.readwrite.view.WriteDay4View;

/**
 * 进行中
 */
@Route(path = "/write/day4")
public class WriteDay4Activity extends BaseHorizontalActivity implements WriteDay4View {

    TextView tvTitle;
    TextView tvTeacherName;
    ImageView ivPracticeBg;
    ImageView ivStepPractice,ivStepVideo,ivStepGame,ivStepReport,ivReportBg,ivVideoBg,ivGameBg,
             ivClockIn,ivBack;
    TextView tvGame,tvPractice,tvVideo;
    View vLinePractice,vLineVideo;
    /**
     * Original background and layout height of the two connector lines, captured in findView
     * before any lock styling; restoreLine puts them back when a stage unlocks.
     */
    Drawable lineVideoBg,linePracticeBg;
    int lineVideoHeight,linePracticeHeight;
    RelativeLayout rlVideo,rlBg,rlGame,rlPractice,rlReport;
    /**
     * Built during instance construction, before onCreate runs, with this activity passed as both
     * arguments; the activity implements WriteDay4View, whose onSuccessGetProgressData receives
     * the fetched bean.
     */
    WriteDay4Presenter presenter = new WriteDay4Presenter(this,this);
    /**
     * Latest progress bean; it stays null until the first fetch succeeds, which is why initView is
     * only reached through onSuccessGetProgressData.
     */
    WriteProgressBean data;

    /**
     * Item id taken from the WRITE_DATA extra; it keys the progress fetch and every presenter
     * navigation call, and also the study-time record when it is numeric.
     */
    String writeId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity_progress_day4);
        // Null when the extra is missing; onResume then skips both the fetch and the recording,
        // and clicks pass null to the presenter.
        writeId = getIntent().getStringExtra(WriteProgressBean.WRITE_DATA);
        // findView must run before setClick, because setClick registers listeners on the views
        // that findView binds.
        findView();
        setClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(writeId)){
            // Runs on every resume, so coming back from a stage screen fetches and repaints
            // progress again.
            presenter.getProgressData(writeId);
            Long classId = StringUtils.toLongOrNull(writeId);
            // A null result skips only the recording; the progress fetch above has already been
            // requested.
            if (classId==null){
                return;
            }
            StudyTimeRecordUtil.startRecord(classId,3, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with startRecord in onResume, so each foreground stretch of this screen gets its
        // own start and stop.
        StudyTimeRecordUtil.stopRecord();
    }
    /**
     * The line snapshots at the end must be taken here, before initView can swap in the lock
     * drawable and a 2 dp height.
     */
    private void findView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvPractice = findViewById(R.id.tv_practice);
        vLinePractice = findViewById(R.id.v_line_practice);
        ivPracticeGoingBg = findViewById(R.id.iv_practice_going_bg);
        ivStepPractice = findViewById(R.id.iv_step_practice);
        ivPracticeBg = findViewById(R.id.iv_practice_bg);
        ivPracticeComplete = findViewById(R.id.iv_practice_complete);
        rlPractice = findViewById(R.id.rl_practice);
        ivStepReport = findViewById(R.id.iv_step_report);
        ivReportBg = findViewById(R.id.iv_report_bg);
        rlReport = findViewById(R.id.rl_report);
        ivTeacher = findViewById(R.id.iv_teacher);
        tvTeacherName = findViewById(R.id.tv_teacher_name);
        ivClockIn = findViewById(R.id.iv_clock_in);
        tvGame = findViewById(R.id.tv_game);
        ivGameBg = findViewById(R.id.iv_game_bg);
        ivGameGoingBg = findViewById(R.id.iv_game_going_bg);
        ivStepGame = findViewById(R.id.iv_step_game);
        ivGameComplete = findViewById(R.id.iv_game_complete);
        rlGame = findViewById(R.id.rl_game);
        ivVideoGoingBg = findViewById(R.id.iv_video_going_bg);
        ivStepVideo = findViewById(R.id.iv_step_video);
        ivVideoComplete = findViewById(R.id.iv_video_complete);
        rlVideo = findViewById(R.id.rl_video);
        rlBg = findViewById(R.id.rl_bg);
        ivVideoBg = findViewById(R.id.iv_video_bg);
        tvVideo = findViewById(R.id.tv_video);
        vLineVideo = findViewById(R.id.v_line_video);
        lineVideoBg = vLineVideo.getBackground();
        lineVideoHeight = vLineVideo.getLayoutParams().height;
        linePracticeBg = vLinePractice.getBackground();
        linePracticeHeight = vLinePractice.getLayoutParams().height;
    }


    @Override
    public void onSuccessGetProgressData(WriteProgressBean data) {
        // The bean is kept so initView can read it; each success replaces the previous bean and
        // repaints the whole screen.
        this.data = data;
        initView();
    }
    /**
     * Going backgrounds mark an unlocked stage that is in progress; initView only ever makes the
     * complete marks visible.
     */
    ImageView ivVideoGoingBg,ivVideoComplete,ivGameGoingBg,ivGameComplete,
            ivPracticeGoingBg,ivPracticeComplete;
    ImageView ivTeacher;

    /**
     * Lock styling shared by every stage: connector-line drawable, title background and title text
     * color.
     */
    private int lockLineResourseId = R.drawable.write_line_porgress_lock_peppa;
    private int lockTitleResourseId = R.drawable.write_round_read_progress_bg_title_lock;
    private int lockTitieTextColor = Color.parseColor("#0D66A6");
    /**
     * A stage flag equal to 1 unlocks that stage by hiding its lock overlay and giving it a white
     * title on the unlock background; any other value locks it. A locked practice or game stage
     * also turns the line leading into it into a 2 dp lock strip.
     */
    private void initView() {
        tvTitle.setText(data.getReadWriteName());
        tvTeacherName.setText(data.getTchName());
        ImageLoaderWrapper.loadCirclePic(mContext,data.getTchImageUrl(),ivTeacher);
        // The video stage has no going background and no incoming line, so only its overlay and
        // title change here.
        if (data.getVideoExt() == 1){
            ivVideoBg.setVisibility(View.INVISIBLE);
            tvVideo.setBackgroundResource(R.drawable.write_round_read_progress_bg_title_unlock);
            tvVideo.setTextColor(Color.WHITE);
        }else {
            ivVideoBg.setVisibility(View.VISIBLE);
            tvVideo.setTextColor(lockTitieTextColor);
            tvVideo.setBackgroundResource(lockTitleResourseId);
        }
        // The thresholds are: video is done at 1 or more, and practice and game are both done at 2
        // or more. These blocks only hide the going background and show the complete mark; an
        // unlock branch shows the going background again, but nothing here hides a complete mark.
        if (data.getRecordStatus() >= 1){
            ivVideoGoingBg.setVisibility(View.GONE);
            ivVideoComplete.setVisibility(View.VISIBLE);
        }

        // Example: practice flag 1 with recordStatus 2 hides the overlay and shows the going
        // background, then the recordStatus check below swaps that background for the complete
        // mark.
        if (data.getComprehensivePractice() == 1){
            ivPracticeBg.setVisibility(View.INVISIBLE);
            ivPracticeGoingBg.setVisibility(View.VISIBLE);
            restoreLine(vLineVideo, lineVideoBg, lineVideoHeight);
            tvPractice.setBackgroundResource(R.drawable.write_round_read_progress_bg_title_unlock);
            tvPractice.setTextColor(Color.WHITE);
        }else {
            ivPracticeGoingBg.setVisibility(View.GONE);
            ivPracticeBg.setVisibility(View.VISIBLE);

            tvPractice.setTextColor(lockTitieTextColor);
            tvPractice.setBackgroundResource(lockTitleResourseId);

            // The original line drawable is not lost here, because lineVideoBg holds it for
            // restoreLine.
            vLineVideo.setBackgroundResource(lockLineResourseId);
            // The value 2 is in dp; setViewHeight converts it to pixels.
            setViewHeight(vLineVideo,2);
        }
        // This check must come after the practice unlock block, since that block shows the going
        // background again.
        if (data.getRecordStatus() >= 2){
            ivPracticeGoingBg.setVisibility(View.GONE);
            ivPracticeComplete.setVisibility(View.VISIBLE);
        }

        // A game flag of 1 also restores the practice-to-game line; otherwise that line gets the
        // lock strip.
        if (data.getGameChallenge() == 1){
            ivGameBg.setVisibility(View.INVISIBLE);
            ivGameGoingBg.setVisibility(View.VISIBLE);
            restoreLine(vLinePractice, linePracticeBg, linePracticeHeight);

            tvGame.setBackgroundResource(R.drawable.write_round_read_progress_bg_title_unlock);
            tvGame.setTextColor(Color.WHITE);
        }else {
            ivGameGoingBg.setVisibility(View.GONE);
            ivGameBg.setVisibility(View.VISIBLE);

            tvGame.setTextColor(lockTitieTextColor);
            tvGame.setBackgroundResource(lockTitleResourseId);

            vLinePractice.setBackgroundResource(lockLineResourseId);
            setViewHeight(vLinePractice,2);
        }

        if (data.getRecordStatus() >= 2){
            ivGameGoingBg.setVisibility(View.GONE);
            ivGameComplete.setVisibility(View.VISIBLE);
        }

        // The report stage only toggles its lock overlay; it has no title, going background,
        // complete mark or line here.
        if (data.getStudyReport() == 1){
            ivReportBg.setVisibility(View.INVISIBLE);
        }else {
            ivReportBg.setVisibility(View.VISIBLE);
        }

        data.getRecordStatus();
    }
    /**
     * Casts to LinearLayout.LayoutParams, so the view's parent must be a LinearLayout or a
     * ClassCastException is thrown. h is in dp and is converted by DeviceUtils.dp2px for this
     * context.
     */
    private void setViewHeight(View view, int h){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = DeviceUtils.dp2px(mContext,h);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Undoes a lock render. The snapshot height is already in pixels, or a layout constant such as
     * MATCH_PARENT, so it is assigned without conversion. Because the existing params are changed
     * in place, requestLayout is needed for the new height to take effect.
     */
    private void restoreLine(View view, Drawable bg, int heightPx){
        view.setBackground(bg);
        view.getLayoutParams().height = heightPx;
        view.requestLayout();
    }

    /**
     * The listeners do not check the stage flags in data, so taps on locked stages still reach the
     * presenter. The video and game taps send their statistic before navigating, and the practice
     * tap sends it after navigating.
     */
    public void setClick(){
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计拓展视频点击
                WriteStatisticUtil writeStatisticUtil = new WriteStatisticUtil();
                writeStatisticUtil.statis(StatisticCode.READ_WRITE_VIDEO_EXT_CLICK,"");

                presenter.gotoVideo(writeId);
                // Called after the presenter call on the tapped container; the report tap follows
                // the same pattern.
                lockViewOneSecond(rlVideo);

            }
        });
        rlPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.gotoPractice(writeId);
                lockViewOneSecond(rlPractice);

                //统计综合练习点击
                WriteStatisticUtil writeStatisticUtil = new WriteStatisticUtil();
                writeStatisticUtil.statis(StatisticCode.COMPREHENSIVE_PRACTICE_CLICK,"");
            }
        });
        rlGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计游戏挑战点击
                WriteStatisticUtil writeStatisticUtil = new WriteStatisticUtil();
                writeStatisticUtil.statis(StatisticCode.READ_WRITE_GAME_CHALLENGE,"");
                presenter.gotoGame(writeId);
                lockViewOneSecond(rlGame);
            }
        });
        rlReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report tap sends no statistic event.
                presenter.gotoReport(writeId);
                lockViewOneSecond(rlReport);
            }
        });
    }
}
