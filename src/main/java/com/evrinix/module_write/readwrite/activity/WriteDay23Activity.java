/*
 * Shows one reading-and-writing day as seven steps: word, class, picture book, chant, practice,
 * follow and report. Six of these steps have a lock state, a going background and a complete mark.
 * onCreate reads the record id from the intent, binds the views and wires the step clicks. Every
 * onResume asks the presenter for progress and starts study-time recording, which onPause stops.
 * onSuccessGetProgressData stores the returned bean and redraws every step from it. Connector
 * lines shrink when their step is locked and are put back from values captured in findView, so the
 * page can be redrawn many times.
 */
package com.evrinix.module_write.readwrite.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.coroutine_net.common.gson.StringUtils;
import com.ixvimex.commonsdk.base.statis.StatisticCode;
import com.ixvimex.commonsdk.base.utils.DeviceUtils;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.net.WriteStatisticUtil;
import com.evrinix.module_write.readwrite.presenter.WriteDay23Presenter;
import com.evrinix.module_write.readwrite.view.WriteDay23View;

/**
 * Registered with ARouter under this path, so it is opened by path; the caller is expected to put
 * the record id under WriteProgressBean.WRITE_DATA.
 */
@Route(path = "/write/day23")
public class WriteDay23Activity extends BaseHorizontalActivity implements WriteDay23View {
    /**
     * View references are assigned in findView and stay null until onCreate reaches it.
     */
    ImageView ivBack;
    TextView tvTitle;
    TextView tvPractice;
    View vLinePractice;
    ImageView ivClassGoingBg;
    ImageView ivStepClass;
    ImageView ivClassBg;
    ImageView ivClassComplete;
    RelativeLayout rlClass;
    ImageView ivPracticeGoingBg;
    ImageView ivStepPractice;
    ImageView ivPracticeBg;
    ImageView ivPracticeComplete;
    RelativeLayout rlPractice;
    ImageView ivStepReport;
    ImageView ivReportBg;
    RelativeLayout rlReport;
    TextView tvTeacherName;
    ImageView ivClockIn;
    RelativeLayout rlBg;
    ImageView ivFollowBg;
    ImageView ivFollowGoingBg;
    ImageView ivStepFollow;
    ImageView ivFollowComplete;
    RelativeLayout rlFollow;
    ImageView ivWordGoingBg;
    ImageView ivStepWord;
    ImageView ivWordBg;
    ImageView ivWordComplete;
    RelativeLayout rlWord;
    ImageView ivPicGoingBg;
    ImageView ivStepPic;
    ImageView ivPicBg;
    ImageView ivPicComplete;
    RelativeLayout rlPic;
    ImageView ivTeacher;
    TextView tvWord;
    View vLineWord;
    TextView tvPic;
    View vLinePic;
    TextView tvClass;
    View vLineClass;
    TextView tvFollow;
    ImageView ivChantGoingBg;
    ImageView ivStepChant;
    ImageView ivChantBg;
    ImageView ivChantComplete;
    RelativeLayout rlChant;
    View vLineChant;
    TextView tvChant;

    String writeId;
    /**
     * Built during field initialization, before onCreate runs, with this activity as both
     * arguments; the activity implements WriteDay23View, whose onSuccessGetProgressData receives
     * the progress.
     */
    WriteDay23Presenter presenter = new WriteDay23Presenter(this,this);
    /**
     * Latest progress bean; null until the first load returns, and initView reads only from this
     * field.
     */
    WriteProgressBean data;
    /**
     * Two taps within DURATION (1000 ms) count as a rapid click in continuousClick.
     */
    final static int COUNTS = 2;//点击次数
    final static long DURATION = 1 * 1000;//规定有效时间
    /**
     * Sliding window of the last COUNTS tap times from SystemClock.uptimeMillis, oldest at index
     * 0; a zero means no tap has been recorded in that slot yet.
     */
    long[] mHits = new long[COUNTS];

    /**
     * Drawable and colour values applied to a locked step's connector line and title; an unlocked
     * title instead uses a fixed drawable with white text.
     */
    private int lockLineResourseId = R.drawable.write_line_porgress_lock_peppa;
    private int lockTitleResourseId = R.drawable.write_round_read_progress_bg_title_lock;
    private int lockTitieTextColor = Color.parseColor("#0D66A6");
    /**
     * Each connector line's background and height as the layout gives them, so a step unlocked
     * since the last load gets its line back.
     */
    private final Map<View, Drawable> lineBgs = new HashMap<>();
    private final Map<View, Integer> lineHeights = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity_progress_day23);
        // May be null if the extra is absent; onResume then loads nothing and starts no timing.
        writeId = getIntent().getStringExtra(WriteProgressBean.WRITE_DATA);
        findView();
        // setClick must run after findView because it attaches listeners to the bound views.
        setClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != writeId) {
            // Progress is fetched again on every resume, so initView can run many times over the
            // same views and must both lock and unlock each step.
            presenter.getProgressData(writeId);
            // When toLongOrNull yields null, progress is still loaded but no study time is
            // recorded.
            Long recordId = StringUtils.toLongOrNull(writeId);
            if (null != recordId) {
                StudyTimeRecordUtil.startRecord(recordId, 3, null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops recording on every pause, including pauses where onResume started none.
        StudyTimeRecordUtil.stopRecord();
    }

    private void findView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvPractice = findViewById(R.id.tv_practice);
        vLinePractice = findViewById(R.id.v_line_practice);
        ivClassGoingBg = findViewById(R.id.iv_class_going_bg);
        ivStepClass = findViewById(R.id.iv_step_class);
        ivClassBg = findViewById(R.id.iv_class_bg);
        ivClassComplete = findViewById(R.id.iv_class_complete);
        rlClass = findViewById(R.id.rl_class);
        ivPracticeGoingBg = findViewById(R.id.iv_practice_going_bg);
        ivStepPractice = findViewById(R.id.iv_step_practice);
        ivPracticeBg = findViewById(R.id.iv_practice_bg);
        ivPracticeComplete = findViewById(R.id.iv_practice_complete);
        rlPractice = findViewById(R.id.rl_practice);
        ivStepReport = findViewById(R.id.iv_step_report);
        ivReportBg = findViewById(R.id.iv_report_bg);
        rlReport = findViewById(R.id.rl_report);
        tvTeacherName = findViewById(R.id.tv_teacher_name);
        ivClockIn = findViewById(R.id.iv_clock_in);
        rlBg = findViewById(R.id.rl_bg);
        ivFollowBg = findViewById(R.id.iv_follow_bg);
        ivFollowGoingBg = findViewById(R.id.iv_follow_going_bg);
        ivStepFollow = findViewById(R.id.iv_step_follow);
        ivFollowComplete = findViewById(R.id.iv_follow_complete);
        rlFollow = findViewById(R.id.rl_follow);
        ivWordGoingBg = findViewById(R.id.iv_word_going_bg);
        ivStepWord = findViewById(R.id.iv_step_word);
        ivWordBg = findViewById(R.id.iv_word_bg);
        ivWordComplete = findViewById(R.id.iv_word_complete);
        rlWord = findViewById(R.id.rl_word);
        ivPicGoingBg = findViewById(R.id.iv_pic_going_bg);
        ivStepPic = findViewById(R.id.iv_step_pic);
        ivPicBg = findViewById(R.id.iv_pic_bg);
        ivPicComplete = findViewById(R.id.iv_pic_complete);
        rlPic = findViewById(R.id.rl_pic);
        ivTeacher = findViewById(R.id.iv_teacher);
        tvWord = findViewById(R.id.tv_word);
        vLineWord = findViewById(R.id.v_line_word);
        tvPic = findViewById(R.id.tv_pic);
        vLinePic = findViewById(R.id.v_line_pic);
        tvClass = findViewById(R.id.tv_class);
        vLineClass = findViewById(R.id.v_line_class);
        tvFollow = findViewById(R.id.tv_follow);
        ivChantGoingBg = findViewById(R.id.iv_chant_going_bg);
        ivStepChant = findViewById(R.id.iv_step_chant);
        ivChantBg = findViewById(R.id.iv_chant_bg);
        ivChantComplete = findViewById(R.id.iv_chant_complete);
        rlChant = findViewById(R.id.rl_chant);
        vLineChant = findViewById(R.id.v_line_chant);
        tvChant = findViewById(R.id.tv_chant);
        // Captured right after binding and before initView first shrinks any line, so the maps
        // hold the layout's own values. restoreLine unboxes the height from lineHeights, so it
        // must only be given one of these five lines.
        for (View line : new View[]{vLineWord, vLineClass, vLinePic, vLineChant, vLinePractice}) {
            lineBgs.put(line, line.getBackground());
            lineHeights.put(line, line.getLayoutParams().height);
        }
    }

    @Override
    public void onSuccessGetProgressData(WriteProgressBean data) {
        // Stored before initView is called because initView reads the field rather than taking a
        // parameter.
        this.data = data;
        initView();
    }

    /**
     * Each step is unlocked when its flag is exactly 1. Any other value, including 0, shows it
     * locked. recordStatus counts completed steps in page order. For example, 3 marks word, class
     * and picture book complete and leaves chant, practice and follow open. When a step is locked,
     * the connector line leading into it gets the lock drawable and a 2 dp height. An unlocked step
     * shows its going background and gets its line back from the layout, so a step unlocked since
     * the last call looks as on a first load. Complete marks are never reset by this method.
     */
    private void initView(){
        tvTitle.setText(data.getReadWriteName());
        tvTeacherName.setText(data.getTchName());
        ImageLoaderWrapper.loadCirclePic(mContext,data.getTchImageUrl(),ivTeacher);
        // The word step comes first, so it has no connector line to lock or restore, and its going
        // background is never made visible in this method.
        if(data.getCoreWord() == 1){
            ivWordBg.setVisibility(View.INVISIBLE);
            tvWord.setBackgroundResource(R.drawable.write_round_read_progress_bg_title_unlock);
            tvWord.setTextColor(Color.WHITE);
        }else{
            ivWordBg.setVisibility(View.VISIBLE);
            tvWord.setTextColor(lockTitieTextColor);
            tvWord.setBackgroundResource(lockTitleResourseId);
        }
        // This check runs after the lock block, so a completed step hides any going background
        // that the unlock branch just showed.
        if(data.getRecordStatus() >= 1){
            ivWordGoingBg.setVisibility(View.GONE);
            ivWordComplete.setVisibility(View.VISIBLE);
        }
        if(data.getPictureBookClass() == 1){
            ivClassBg.setVisibility(View.INVISIBLE);
            ivClassGoingBg.setVisibility(View.VISIBLE);
            // The line leading into the class step is the word line; each step below restores or
            // locks the line of the step before it.
            restoreLine(vLineWord);
            tvClass.setBackgroundResource(R.drawable.write_round_read_progress_bg_title_unlock);
            tvClass.setTextColor(Color.WHITE);
        }else{
            ivClassGoingBg.setVisibility(View.GONE);
            ivClassBg.setVisibility(View.VISIBLE);
            tvClass.setTextColor(lockTitieTextColor);
            tvClass.setBackgroundResource(lockTitleResourseId);
            // Locking shrinks the incoming line to 2 dp. Without the restoreLine call in the
            // unlock branch, a later unlock would leave the line thin.
            vLineWord.setBackgroundResource(lockLineResourseId);
            setViewHeight(vLineWord,2);
        }
        if(data.getRecordStatus() >= 2){
            ivClassGoingBg.setVisibility(View.GONE);
            ivClassComplete.setVisibility(View.VISIBLE);
        }
        if(data.getTodayPictureBook() == 1){
            ivPicBg.setVisibility(View.INVISIBLE);
            ivPicGoingBg.setVisibility(View.VISIBLE);
            restoreLine(vLineClass);
            tvPic.setBackgroundResource(R.drawable.write_round_read_progress_bg_title_unlock);
            tvPic.setTextColor(Color.WHITE);
        }else{
            ivPicGoingBg.setVisibility(View.GONE);
            ivPicBg.setVisibility(View.VISIBLE);
            tvPic.setTextColor(lockTitieTextColor);
            tvPic.setBackgroundResource(lockTitleResourseId);
            vLineClass.setBackgroundResource(lockLineResourseId);
            setViewHeight(vLineClass,2);
        }
        if(data.getRecordStatus() >= 3){
            ivPicGoingBg.setVisibility(View.GONE);
            ivPicComplete.setVisibility(View.VISIBLE);
        }
        // For example, with rhythmTime 1 and recordStatus 4, the unlock branch shows the going
        // background, and the check below hides it again, leaving only the complete mark.
        if(data.getRhythmTime() == 1){
            ivChantBg.setVisibility(View.INVISIBLE);
            ivChantGoingBg.setVisibility(View.VISIBLE);
            restoreLine(vLinePic);
            tvChant.setBackgroundResource(R.drawable.write_round_read_progress_bg_title_unlock);
            tvChant.setTextColor(Color.WHITE);
        }else{
            ivChantGoingBg.setVisibility(View.GONE);
            ivChantBg.setVisibility(View.VISIBLE);
            tvChant.setTextColor(lockTitieTextColor);
            tvChant.setBackgroundResource(lockTitleResourseId);
            vLinePic.setBackgroundResource(lockLineResourseId);
            setViewHeight(vLinePic,2);
        }
        if(data.getRecordStatus() >= 4){
            ivChantGoingBg.setVisibility(View.GONE);
            ivChantComplete.setVisibility(View.VISIBLE);
        }
        if(data.getPassThroughPractice() == 1){
            ivPracticeBg.setVisibility(View.INVISIBLE);
            ivPracticeGoingBg.setVisibility(View.VISIBLE);
            restoreLine(vLineChant);
            tvPractice.setBackgroundResource(R.drawable.write_round_read_progress_bg_title_unlock);
            tvPractice.setTextColor(Color.WHITE);
        }else{
            ivPracticeGoingBg.setVisibility(View.GONE);
            ivPracticeBg.setVisibility(View.VISIBLE);
            tvPractice.setTextColor(lockTitieTextColor);
            tvPractice.setBackgroundResource(lockTitleResourseId);
            vLineChant.setBackgroundResource(lockLineResourseId);
            setViewHeight(vLineChant,2);
        }
        if(data.getRecordStatus() >= 5){
            ivPracticeGoingBg.setVisibility(View.GONE);
            ivPracticeComplete.setVisibility(View.VISIBLE);
        }
        if(data.getFreedomFollowRead() == 1){
            ivFollowBg.setVisibility(View.INVISIBLE);
            ivFollowGoingBg.setVisibility(View.VISIBLE);
            restoreLine(vLinePractice);
            tvFollow.setBackgroundResource(R.drawable.write_round_read_progress_bg_title_unlock);
            tvFollow.setTextColor(Color.WHITE);
        }else{
            ivFollowGoingBg.setVisibility(View.GONE);
            ivFollowBg.setVisibility(View.VISIBLE);
            tvFollow.setTextColor(lockTitieTextColor);
            tvFollow.setBackgroundResource(lockTitleResourseId);
            vLinePractice.setBackgroundResource(lockLineResourseId);
            setViewHeight(vLinePractice,2);
        }
        if(data.getRecordStatus() >= 6){
            ivFollowGoingBg.setVisibility(View.GONE);
            ivFollowComplete.setVisibility(View.VISIBLE);
        }
        // The report step only toggles its cover image; its title, line and complete mark are not
        // touched here.
        if(data.getStudyReport() == 1){
            ivReportBg.setVisibility(View.INVISIBLE);
        }else{
            ivReportBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Casts to LinearLayout.LayoutParams, so the view's parent must be a LinearLayout or this
     * throws ClassCastException. heightDp is converted to pixels through DeviceUtils.dp2px, and
     * setLayoutParams applies the new height.
     */
    private void setViewHeight(View view,int heightDp){
        LinearLayout.LayoutParams params;
        params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = DeviceUtils.dp2px(mContext,heightDp);
        view.setLayoutParams(params);
    }

    /**
     * Puts back the background and height captured in findView. The height is written into the
     * existing params object, so requestLayout is needed for the change to be laid out.
     */
    private void restoreLine(View view){
        view.setBackground(lineBgs.get(view));
        view.getLayoutParams().height = lineHeights.get(view);
        view.requestLayout();
    }

    //设置点击事件
    public void setClick() {
        // Step listeners never read data or the unlock flags. Most of them send a statistic where
        // one exists, call the presenter, then call lockViewOneSecond on the clicked view; follow
        // sends its statistic last. Word and class navigate without writeId, and the others pass
        // it.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistic is sent before navigation with an empty second argument, the same
                // way as the other step listeners that send one.
                new WriteStatisticUtil().statis(StatisticCode.READ_WRITE_CORE_WORD_CLICK, "");
                presenter.gotoWord();
                lockViewOneSecond(rlWord);
            }
        });
        rlClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WriteStatisticUtil().statis(StatisticCode.READ_WRITE_PICTURE_BOOK_CLASS_CLICK, "");
                presenter.gotoClassroom();
                lockViewOneSecond(rlClass);
            }
        });
        rlChant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WriteStatisticUtil().statis(StatisticCode.RHYTHM_TIME_CLICK, "");
                // This listener locks the chant step for one second, like the other step
                // listeners.
                presenter.gotoChant(writeId);
                lockViewOneSecond(rlChant);
            }
        });
        rlPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WriteStatisticUtil().statis(StatisticCode.READ_WRITE_TOADY_PICTURE_BOOK_CLICK, "");
                presenter.gotoPicVideo(writeId);
                lockViewOneSecond(rlPic);
            }
        });
        rlPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Practice and report send no statistic before or after navigating.
                presenter.gotoPractice(writeId);
                lockViewOneSecond(rlPractice);
            }
        });
        rlFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.gotoFollow(writeId);
                lockViewOneSecond(rlFollow);
                // Unlike the word, class, chant and picture listeners, this one sends its
                // statistic after navigation and the one-second lock.
                new WriteStatisticUtil().statis(StatisticCode.FREEDOM_FOLLOW_READ_CLICK, "");
            }
        });
        rlReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.gotoReport(writeId);
                lockViewOneSecond(rlReport);
            }
        });
    }

    /**
     * Shifts the window left, appends the current time, and fires when the oldest of the COUNTS
     * taps is within DURATION of now. For example, a first tap at 5000 ms gives {0, 5000}, and 0
     * >= 4000 is false. A second tap at 5600 ms gives {5000, 5600}, and 5000 >= 4600 is true, so
     * it fires.
     */
    private void continuousClick(){
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= SystemClock.uptimeMillis() - DURATION) {
            // Clearing the window makes the next tap start a fresh pair instead of firing again
            // against a tap already counted.
            mHits = new long[COUNTS];
            // Flips the presenter's easy flag, then shows one of two toasts depending on the new
            // state.
            presenter.setEasy(!presenter.isEasy());
            if(presenter.isEasy()){
                ToastUtils.show("当前页面已打开兼容模式");
            }else{
                ToastUtils.show("当前页面已关闭兼容模式");
            }
        }
    }
}
