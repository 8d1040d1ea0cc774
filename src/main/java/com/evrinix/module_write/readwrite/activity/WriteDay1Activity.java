/*
 * Shows the day-one progress path of a read-write lesson: four stages (spelling song, teacher
 * class, pass-through practice, rhythm chant) plus a study report. The lesson id comes from the
 * WRITE_DATA extra. On every resume the presenter is asked for progress and study-time recording
 * starts; onPause stops the recording. The presenter answers through onSuccessGetProgressData,
 * which stores the bean, resets the lock style and repaints. Each stage flag equal to 1 unlocks
 * that stage's title and restores the line leading into it, and recordStatus thresholds mark
 * stages complete. Stage taps log a statistic, block repeat taps on that view, and hand the id to
 * the presenter for navigation.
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
import com.evrinix.module_write.readwrite.presenter.WriteDay1Presenter;
import com.evrinix.module_write.readwrite.view.WriteDay1View;

/**
 * 进度页面 第一天
 */
@Route(path = "/write/day1")
public class WriteDay1Activity extends BaseHorizontalActivity implements WriteDay1View {

    /**
     * Used by continuousClick: COUNTS taps that land within DURATION milliseconds toggle the
     * presenter's easy mode.
     */
    static final int COUNTS = 2;//点击次数
    static final long DURATION = 1000;//规定有效时间


    ImageView ivBack;
    TextView tvTitle;
    TextView tvMusic;
    View vLineMusic;
    TextView tvClassroom;
    View vLineClassroom;
    TextView tvPractice;
    View vLinePractice;
    TextView tvChant;
    Drawable lineMusicBg, lineClassroomBg, linePracticeBg;
    int lineMusicHeight, lineClassroomHeight, linePracticeHeight;
    ImageView ivMuiscGoingBg;
    ImageView ivStepMuisc;
    ImageView ivMusicBg;
    ImageView ivMusicComplete;

    ImageView ivClassGoingBg;
    ImageView ivStepClass;
    ImageView ivClassBg;
    ImageView ivClassComplete;

    ImageView ivPracticeGoingBg;
    ImageView ivStepPractice;
    ImageView ivPracticeBg;
    ImageView ivPracticeComplete;
    ImageView ivChantGoingBg;
    ImageView ivStepChant;
    ImageView ivChantBg;
    ImageView ivChantComplete;
    ImageView ivReportBg;
    TextView tvTeacherName;
    ImageView ivClockIn;
    ImageView ivTeacher;
    RelativeLayout rlMusic;
    RelativeLayout rlClass;
    RelativeLayout rlPractice;
    RelativeLayout rlChant;
    RelativeLayout rlReport;
    RelativeLayout rlBg;

    WriteDay1Presenter presenter = new WriteDay1Presenter(this, this);
    String writeId;


    /**
     * Holds the uptime of the last COUNTS taps, oldest first. It starts as all zeros.
     */
    long[] mHits = new long[COUNTS];


    /**
     * Stays null until the first presenter callback; initView reads it and nothing else does.
     */
    WriteProgressBean data;

    /**
     * The lock style defaults to these values, and setProgressViewByCode assigns the same values
     * again before each repaint.
     */
    private int lockLineResourseId=R.drawable.write_line_porgress_lock_peppa;
    private int lockTitleResourseId=R.drawable.write_round_read_progress_bg_title_lock;
    private int lockTitieTextColor= Color.parseColor("#0D66A6");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity_progress_day1);
        // Null when the extra is missing; onResume then neither fetches progress nor records study
        // time.
        writeId = getIntent().getStringExtra(WriteProgressBean.WRITE_DATA);
        findView();
        setClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(writeId!=null){
            presenter.getProgressData(writeId);

            // A non-numeric id gives null here. Recording is then skipped, but progress is still
            // fetched.
            Long aLong = StringUtils.toLongOrNull(writeId);
            // Started on each resume and stopped in onPause, so every start is matched by a stop.
            if (aLong != null) StudyTimeRecordUtil.startRecord(aLong, 3, null);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        StudyTimeRecordUtil.stopRecord();
    }

    private void findView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvMusic = findViewById(R.id.tv_music);
        vLineMusic = findViewById(R.id.v_line_music);
        tvClassroom = findViewById(R.id.tv_classroom);
        vLineClassroom = findViewById(R.id.v_line_classroom);
        tvPractice = findViewById(R.id.tv_practice);
        vLinePractice = findViewById(R.id.v_line_practice);
        tvChant = findViewById(R.id.tv_chant);
        ivMuiscGoingBg = findViewById(R.id.iv_muisc_going_bg);
        ivStepMuisc = findViewById(R.id.iv_step_muisc);
        ivMusicBg = findViewById(R.id.iv_music_bg);
        ivMusicComplete = findViewById(R.id.iv_music_complete);
        rlMusic = findViewById(R.id.rl_music);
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
        ivChantGoingBg = findViewById(R.id.iv_chant_going_bg);
        ivStepChant = findViewById(R.id.iv_step_chant);
        ivChantBg = findViewById(R.id.iv_chant_bg);
        ivChantComplete = findViewById(R.id.iv_chant_complete);
        rlChant = findViewById(R.id.rl_chant);
        ivReportBg = findViewById(R.id.iv_report_bg);
        rlReport = findViewById(R.id.rl_report);
        tvTeacherName = findViewById(R.id.tv_teacher_name);
        ivClockIn = findViewById(R.id.iv_clock_in);
        ivTeacher = findViewById(R.id.iv_teacher);
        // The original background and height of the three lines are saved before any lock styling
        // can shrink them. restoreLine uses these saved values to undo setViewHeight(…, 2);
        // capturing them after a lock had been applied would lose the originals.
        lineMusicBg = vLineMusic.getBackground();
        lineMusicHeight = vLineMusic.getLayoutParams().height;
        lineClassroomBg = vLineClassroom.getBackground();
        lineClassroomHeight = vLineClassroom.getLayoutParams().height;
        linePracticeBg = vLinePractice.getBackground();
        linePracticeHeight = vLinePractice.getLayoutParams().height;

    }

    @Override
    public void onSuccessGetProgressData(WriteProgressBean data) {
        this.data = data;
        // Overwrites whatever id the response carried with the id this screen was opened with.
        this.data.setId(writeId);
        // Must run before initView, which reads the lock drawable, title resource and text colour.
        setProgressViewByCode();
        initView();

    }

    /**
     * 按照不同的课程设置进度样式
     */
    private void setProgressViewByCode(){
        lockLineResourseId=R.drawable.write_line_porgress_lock_peppa;
        lockTitleResourseId=R.drawable.write_round_read_progress_bg_title_lock;
        lockTitieTextColor= Color.parseColor("#0D66A6");
    }

    /**
     * 加载数据
     */
    private void initView() {
        tvTitle.setText(data.getReadWriteName());
        tvTeacherName.setText(data.getTchName());
        ImageLoaderWrapper.loadCirclePic(mContext, data.getTchImageUrl(), ivTeacher);
        // The spelling stage is first, so no line leads into it; only its title and lock cover
        // change.
        if (data.getSpelling() == 1) {
            ivMusicBg.setVisibility(View.INVISIBLE);
            tvMusic.setBackgroundResource(R.drawable.write_round_read_progress_bg_title_unlock);
            tvMusic.setTextColor(Color.WHITE);
        } else {
            ivMusicBg.setVisibility(View.VISIBLE);
            tvMusic.setTextColor(lockTitieTextColor);
            tvMusic.setBackgroundResource(lockTitleResourseId);
        }
        // Each later stage's flag also styles the line coming from the previous stage:
        // teacherClass controls vLineMusic. With teacherClass 0 the line gets the lock drawable
        // and a 2 dp height; if a later refresh returns 1, restoreLine puts back the saved
        // background and height.
        if (data.getTeacherClass() == 1) {
            ivClassBg.setVisibility(View.INVISIBLE);
            ivClassGoingBg.setVisibility(View.VISIBLE);
            restoreLine(vLineMusic, lineMusicBg, lineMusicHeight);
            tvClassroom.setBackgroundResource(R.drawable.write_round_read_progress_bg_title_unlock);
            tvClassroom.setTextColor(Color.WHITE);
        } else {
            ivClassGoingBg.setVisibility(View.GONE);
            ivClassBg.setVisibility(View.VISIBLE);
            tvClassroom.setTextColor(lockTitieTextColor);
            tvClassroom.setBackgroundResource(lockTitleResourseId);
            vLineMusic.setBackgroundResource(lockLineResourseId);
            setViewHeight(vLineMusic, 2);
        }
        // The practice flag styles vLineClassroom, the line from class to practice.
        if (data.getPassThroughPractice() == 1) {
            ivPracticeBg.setVisibility(View.INVISIBLE);
            ivPracticeGoingBg.setVisibility(View.VISIBLE);
            restoreLine(vLineClassroom, lineClassroomBg, lineClassroomHeight);
            tvPractice.setBackgroundResource(R.drawable.write_round_read_progress_bg_title_unlock);
            tvPractice.setTextColor(Color.WHITE);
        } else {
            ivPracticeGoingBg.setVisibility(View.GONE);
            ivPracticeBg.setVisibility(View.VISIBLE);
            tvPractice.setTextColor(lockTitieTextColor);
            tvPractice.setBackgroundResource(lockTitleResourseId);
            vLineClassroom.setBackgroundResource(lockLineResourseId);
            setViewHeight(vLineClassroom, 2);
        }
        // The chant flag styles vLinePractice, the line from practice to chant.
        if (data.getRhythmTime() == 1) {
            ivChantBg.setVisibility(View.INVISIBLE);
            ivChantGoingBg.setVisibility(View.VISIBLE);
            restoreLine(vLinePractice, linePracticeBg, linePracticeHeight);
            tvChant.setBackgroundResource(R.drawable.write_round_read_progress_bg_title_unlock);
            tvChant.setTextColor(Color.WHITE);
        } else {
            ivChantGoingBg.setVisibility(View.GONE);
            ivChantBg.setVisibility(View.VISIBLE);
            tvChant.setTextColor(lockTitieTextColor);
            tvChant.setBackgroundResource(lockTitleResourseId);
            vLinePractice.setBackgroundResource(lockLineResourseId);
            setViewHeight(vLinePractice, 2);
        }
        // Only the report's lock cover depends on this flag; the report has no title or line
        // styling.
        if (data.getStudyReport() == 1) {
            ivReportBg.setVisibility(View.INVISIBLE);
        } else {
            ivReportBg.setVisibility(View.VISIBLE);
        }
        // The thresholds are cumulative. recordStatus 2 marks music and class complete; 3 adds
        // chant, and only 4 adds practice, so chant counts as done before practice even though
        // practice comes first on screen. These blocks only ever show completion icons and hide
        // going icons; they never reverse that on a later refresh.
        if (data.getRecordStatus() >=1) {
            ivMuiscGoingBg.setVisibility(View.GONE);
            ivMusicComplete.setVisibility(View.VISIBLE);
        }
        if (data.getRecordStatus() >=2) {
            ivClassGoingBg.setVisibility(View.GONE);
            ivClassComplete.setVisibility(View.VISIBLE);
        }
        if (data.getRecordStatus() >=3) {
            ivChantGoingBg.setVisibility(View.GONE);
            ivChantComplete.setVisibility(View.VISIBLE);
        }
        if (data.getRecordStatus() >=4) {
            ivPracticeGoingBg.setVisibility(View.GONE);
            ivPracticeComplete.setVisibility(View.VISIBLE);
        }
    }

    public void setClick() {
        // Each stage handler calls lockViewOneSecond on its own layout before navigating, against
        // double taps.
        ivBack.setOnClickListener(v -> finish());
        rlMusic.setOnClickListener(v -> {
            WriteStatisticUtil writeStatisticUtil =new WriteStatisticUtil();
            writeStatisticUtil.statis(StatisticCode.READ_WRITE_SPELL_CHILDREN_CLICK,"");
            lockViewOneSecond(rlMusic);
            presenter.gotoSong(writeId);
        });
        rlClass.setOnClickListener(v -> {
            WriteStatisticUtil writeStatisticUtil =new WriteStatisticUtil();
            writeStatisticUtil.statis(StatisticCode.READ_WRITE_TEACHER_CLICK,"");
            lockViewOneSecond(rlClass);
            presenter.gotoClassroom(writeId);
        });
        rlPractice.setOnClickListener(v -> {
            lockViewOneSecond(rlPractice);
            presenter.gotoPractice(writeId);
            WriteStatisticUtil writeStatisticUtil =new WriteStatisticUtil();
            writeStatisticUtil.statis(StatisticCode.PASS_THROUGH_PRACTICE_CLICK,"");
        });
        rlChant.setOnClickListener(v -> {
            lockViewOneSecond(rlChant);
            WriteStatisticUtil writeStatisticUtil =new WriteStatisticUtil();
            writeStatisticUtil.statis(StatisticCode.RHYTHM_TIME_CLICK,"");
            presenter.gotoChant(writeId);
        });
        // The report click sends no statistic, unlike the four stage clicks.
        rlReport.setOnClickListener(v -> {
            lockViewOneSecond (rlReport);
            presenter.gotoReport(writeId);
        });

    }




    /**
     * 动态设置高度
     *
     * @param v      将要设置的View
     * @param height 高度dp
     */
    private void setViewHeight(View v, int height) {
        // The cast requires the view's parent to be a LinearLayout; any other params type throws
        // ClassCastException. The height argument is in dp and is converted to pixels through
        // DeviceUtils.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
        layoutParams.height = DeviceUtils.dp2px(mContext, height);
        v.setLayoutParams(layoutParams);
    }

    /**
     * Changes the existing params in place and calls requestLayout so the new height takes effect.
     * The height is applied as already-saved pixels, with no dp conversion.
     */
    private void restoreLine(View view, Drawable bg, int heightPx) {
        view.setBackground(bg);
        view.getLayoutParams().height = heightPx;
        view.requestLayout();
    }
    /**
     * 连续点击切换兼容模式
     *
     */
    private void continuousClick(){
        // Shifts the tap times one slot left so the newest tap can go in the last slot. With
        // COUNTS 2, [t0, t1] becomes [t1, t1] and then [t1, t2].
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于DURATION，即连续COUNTS次点击
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // True when the oldest kept tap is at most DURATION ms old. Example: taps at 5000 and 5600
        // ms give 5000 >= 5600 - 1000, so the toggle fires. Taps at 5000 and 6200 do not, since
        // 5000 < 5200. On the first tap the zero in slot 0 passes only if uptime is still under
        // 1000 ms.
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            // Clearing the history means a third quick tap cannot toggle the mode straight back.
            mHits = new long[COUNTS];//重新初始化数组
            // The toast below reads the flag after it has been flipped, so it reports the new
            // state.
            this.presenter.setEasy(!presenter.isEasy());
            if(presenter.isEasy()){
                ToastUtils.show("当前页面已打开兼容模式");
            }else{
                ToastUtils.show("当前页面已关闭兼容模式");
            }
        }
    }
}
