/*
 * Runs a follow-along reading exercise: it fetches a list of exam items through FollowPresenter,
 * shows them one per page in a NoScrollViewPager, and for each item plays a question audio (or,
 * for video items, asks a page over EventBus to play it). The chain is fixed: playQus finishes or
 * fails, then toRecord starts SingEngineManager recording, then onResult scores it.
 * playResultAudio shows right/wrong feedback and plays the recording back, then onRecordPlayOver
 * calls toNext. toNext advances according to the play mode. On the last item it submits every
 * voice result kept in WriteReadPostExamViewModel, and showEnd then offers retry, report and
 * result screens.
 */
package com.evrinix.module_write.readwrite.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.constraint.ResultBody;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.arouter.CommonRouterHelper;
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil;
import com.ixvimex.commonsdk.base.coroutine_net.common.gson.StringUtils;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.sound.ParseDataHelperKt;
import com.ixvimex.commonsdk.base.sound.SingEngineLifecycles;
import com.ixvimex.commonsdk.base.sound.SingEngineManager;
import com.ixvimex.commonsdk.base.sound.bean.BaseResultModel;
import com.ixvimex.commonsdk.base.utils.CommonSoundPoolManager;
import com.ixvimex.commonsdk.base.utils.DeviceUtils;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.WriteReadPostExamViewModel;
import com.evrinix.module_write.readwrite.adapter.ChantFragmentPageAdapter;
import com.evrinix.module_write.readwrite.bean.ExamBean;
import com.evrinix.module_write.readwrite.bean.VoiceResultBean;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.presenter.FollowPresenter;
import com.evrinix.module_write.readwrite.view.ChantView;
import com.evrinix.module_write.readwrite.weight.NoScrollViewPager;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as the presenter's ChantView callback target and as a SingEngineManager result listener, so
 * the presenter and the engine both drive its state through these overrides.
 */
public class WriteFollowUpAct extends BaseHorizontalActivity implements ChantView, SingEngineLifecycles {

    NoScrollViewPager mPager;
    ImageView ivStart;
    TextView tvSentence;
    TextView tvSentence_;
    ImageView ivRecord;
    ImageView ivReplay;
    RelativeLayout rlContent;
    TextView tvCurrent;
    TextView tvMode;
    ImageView ivBack;
    ImageView ivMic;
    LinearLayout llRecord;
    LinearLayout llQues;
    ImageView ivSing;
    TextView tvResult;
    TextView tvReport;
    TextView tvAgain;
    RelativeLayout rlEnd;
    ImageView ivFeedbackRight;
    ImageView ivFeedbackError;
    /**
     * Feeds onFling for flings that reach the activity, meaning touches no child view consumed.
     */
    private GestureDetector gestureDetector;
    public static final String READ_WRITE_ID = "lesson_info"; // 【跟读书写】模块ID

    /**
     * Values passed to doResult; only LEFT has an effect there.
     */
    final int RIGHT = 0;    // 向右滑
    final int LEFT = 1;     // 向左滑
    /**
     * 得分达到该值视为读对
     */
    int SCORE_RIGHT_LEVEL = 40;

    /**
     * Collects one voice result per item across the session; toNext reads them back when the last
     * item is finished.
     */
    private WriteReadPostExamViewModel mWriteReadPostExamViewModel;

    /**
     * The order matters: views are bound first, then the exam request is sent. setMode runs once
     * here, so the session starts in manual mode, not in the field's initial auto value. The sing
     * engine and sound pool are initialised after the click handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity_follow_up);
        findView();
        requestPermission();
        setViewHW();
        setFullScene();
        getData();
        setMode();
        gestureDetector = new GestureDetector(this, onGestureListener);
        ImageLoaderWrapper.loadPicNoDefault(mContext, R.mipmap.write_mic, ivRecord);
        setClick();
        initSingEngine();
        CommonSoundPoolManager.init(this);
    }

    /**
     * Study-time recording starts with the parsed id when the intent extra is a number; otherwise
     * the last record's stage is changed instead, so a missing or non-numeric id still records
     * time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Long readWriteId = StringUtils.toLongOrNull(this.readWriteId);
        if (readWriteId != null) {
            StudyTimeRecordUtil.startRecord(readWriteId, 3, 39);
        } else {
            StudyTimeRecordUtil.changeStageLastRecord(39);
        }
    }

    /**
     * Pairs with onResume so time is only counted while the screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StudyTimeRecordUtil.stopRecord();
    }

    private void findView() {
        mPager = findViewById(R.id.vp1);
        ivStart = findViewById(R.id.iv_start);
        tvSentence = findViewById(R.id.tv_sentence);
        tvSentence_ = findViewById(R.id.tv_sentence_);
        ivRecord = findViewById(R.id.iv_record);
        ivReplay = findViewById(R.id.iv_replay);
        rlContent = findViewById(R.id.rl_content);
        tvCurrent = findViewById(R.id.tv_current);
        tvMode = findViewById(R.id.tv_mode);
        ivBack = findViewById(R.id.iv_back);
        ivMic = findViewById(R.id.iv_mic);
        llRecord = findViewById(R.id.ll_record);
        llQues = findViewById(R.id.ll_ques);
        ivSing = findViewById(R.id.iv_sing);
        tvResult = findViewById(R.id.tv_result);
        tvReport = findViewById(R.id.tv_report);
        tvAgain = findViewById(R.id.tv_again);
        rlEnd = findViewById(R.id.rl_end);
        ivFeedbackRight = findViewById(R.id.iv_feedback_right);
        ivFeedbackError = findViewById(R.id.iv_feedback_error);
        ImageLoaderWrapper.loadPic(mContext, R.drawable.test_fall, ivFeedbackError);
        ImageLoaderWrapper.loadPic(mContext, R.drawable.test_great, ivFeedbackRight);
    }

    /**
     * 申请权限
     */
    private void requestPermission() {
        CheckPermissionsUtil checkPermissionsUtil = new CheckPermissionsUtil(this);
        checkPermissionsUtil.requestAllPermission(this);
    }

    /**
     * 获取书写训练ID
     */
    String readWriteId;

    /**
     * The extra may be absent; the null id is still passed to the presenter and later to
     * sendStatus.
     */
    private void getData() {
        readWriteId = getIntent().getStringExtra(READ_WRITE_ID);
        presenter.getExamData(readWriteId);
    }

    private void setViewHW() {
    }

    //全屏显示
    protected void setFullScene() {
        // Hides the navigation bar with the immersive flag set through the window's layout
        // attributes.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(lp);
    }

    List<ExamBean> data;

    /**
     * Rebuilds the pager from scratch with a new adapter and page 0. The retry button in showEnd
     * calls this too, after resetting curIndex to 0.
     */
    void initRv() {
        if (data.size() < 1) return;
        tvCurrent.setText(curIndex + 1 + "/" + data.size());
        FragmentManager manager = getSupportFragmentManager();
        if (data != null) {
            hcPageAdapter = new ChantFragmentPageAdapter(manager, data);
            mPager.setAdapter(hcPageAdapter);
            mPager.setCurrentItem(0);
        }
        // Clearing first keeps a second initRv call from stacking a duplicate listener that would
        // run onPageSelected twice per page.
        mPager.clearOnPageChangeListeners();
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                curIndex = i;
                tvCurrent.setText(curIndex + 1 + "/" + data.size());
                tvSentence.setText(data.get(curIndex).getDescription());
                tvSentence_.setText(data.get(curIndex).getDescription());
                playQus();
                endMediaEv();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // isScrolled tells a real page change apart from a drag at the edge. A drag sets
                // it false, and settling sets it true. So with 5 items on index 4, a drag that
                // reaches IDLE without SETTLING leaves it false, and toNext submits the results.
                switch (i) {
                    case ViewPager.SCROLL_STATE_IDLE:// 当ViewPager滑动完毕时，此回调被调用
                        // if用于判定是最后一页时发生的滑动事件
                        if (mPager.getCurrentItem() == mPager.getAdapter().getCount() - 1 && !isScrolled) {
                            toNext();
                        }
                        isScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:// 当ViewPager被拖拽时，此回调被调用
                        isScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:// 在手指抬起时，并ViewPager正在调整页面时，此回调被调用
                        isScrolled = true;
                        break;
                }
            }
        });
        // onPageSelected does not fire for the first page, so the first item is started here; a
        // video item only gets its sentence text cleared.
        if (data.get(curIndex).getType().equals("video")) {
            tvSentence.setText("");
            tvSentence_.setText("");
        } else {
            playQus();
            tvSentence.setText(data.get(curIndex).getDescription());
            tvSentence_.setText(data.get(curIndex).getDescription());
        }
    }


    String MODE_AUTO = "MODEAUTO";
    String MODE_MANUAL = "MODEMANUAL";
    private String playMode = MODE_AUTO; // AUTO模式是连播，MANUAL模式是单个播放
    /**
     * Only meaningful inside the scroll-state callback; see the IDLE branch there.
     */
    boolean isScrolled = false;
    FollowPresenter presenter = new FollowPresenter(this, this);
    /**
     * Reused for every question; playQus resets it before each new data source, and release nulls
     * it, which the ivStart click handler checks.
     */
    private MediaPlayer player = new MediaPlayer();

    /**
     * Index of the item being worked on. onPageSelected keeps it equal to the pager's current
     * item, and both are used interchangeably to index data.
     */
    int curIndex = 0;
    ChantFragmentPageAdapter hcPageAdapter;

    /**
     * The listener registered here is removed in onDestroy before the shared engine is released.
     */
    private void initSingEngine() {
        SingEngineManager.Companion.get().init(this);
        SingEngineManager.Companion.get().addOnResultListener(this);
        mWriteReadPostExamViewModel = new ViewModelProvider(this).get(WriteReadPostExamViewModel.class);
    }

    /**
     * Replays the engine's last recording, used by the replay button.
     */
    private void playRecording() {
        SingEngineManager.Companion.get().playBack();
    }

    /**
     * The type check reads the pager's current item while the URL comes from curIndex; both point
     * at the same item once a page is selected. Any exception thrown while setting up the player
     * is caught below and goes straight to recording.
     */
    private void playQus() {
        try {
            if (data.get(mPager.getCurrentItem()).getType().equals("video")) {
                playMusicEv(); // 播放视频
            } else {
                llQues.setVisibility(View.VISIBLE);
                llRecord.setVisibility(View.GONE);
                // reset returns the player to idle so setDataSource is accepted even if a previous
                // question is still loaded or playing.
                player.reset();
                player.setLooping(false);
                ImageLoaderWrapper.loadPicNoDefault(mContext, R.mipmap.write_play_quesing, ivStart);
                player.setDataSource(data.get(curIndex).getTitleContent().getUrl());
                // The audio is prepared in the background and starts once ready. Any failure here,
                // including a missing URL, falls through to toRecord so the item still moves on to
                // recording.
                player.setOnPreparedListener(mp -> mp.start());
                player.setOnErrorListener((mp, what, extra) -> {
                    toRecord();
                    return true;
                });
                player.prepareAsync();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        toRecord();
                    }
                });
            }

        } catch (Exception e) {
            toRecord();
        }
    }

    /**
     * Sends the current page index so the page showing that video can start it; the activity
     * itself plays nothing for video items.
     */
    private void playMusicEv() {
        EventBusCarrier eventBusCarrier = new EventBusCarrier();
        eventBusCarrier.setEventType(EventCode.EXAMPLAYMUSIC);
        eventBusCarrier.setObject(mPager.getCurrentItem());
        EventBus.getDefault().post(eventBusCarrier);
    }

    /**
     * Carries a fixed "end" payload; it is posted just before finish when the report button is
     * used.
     */
    private void endChantMain() { // 关闭之前的界面
        EventBusCarrier eventBusCarrier = new EventBusCarrier();
        eventBusCarrier.setEventType(EventCode.CHANTENDMAIN);
        eventBusCarrier.setObject("end");
        EventBus.getDefault().post(eventBusCarrier);
    }

    /**
     * Same pattern as endChantMain but with the result event code, posted before opening the
     * result screen.
     */
    private void chantToResult() {
        EventBusCarrier eventBusCarrier = new EventBusCarrier();
        eventBusCarrier.setEventType(EventCode.CHANTTORESULT);
        eventBusCarrier.setObject("end");
        EventBus.getDefault().post(eventBusCarrier);
    }

    /**
     * Switches the panel from question to recording and stops question audio if it is still
     * playing, then has the engine record against the current item's description. Reached from
     * audio completion, audio errors and the record button.
     */
    private void toRecord() {
        llQues.setVisibility(View.GONE);
        llRecord.setVisibility(View.VISIBLE);
        if (this.player != null && this.player.isPlaying()) {
            this.player.stop();
        }
        SingEngineManager.Companion.get().startRecord(data.get(curIndex).getDescription(), 1);
        ivStart.setImageResource(R.drawable.common_ic_anim_yellow_play);
        data.get(mPager.getCurrentItem()).getType().equals("video");
    }

    /**
     * Posted before every page change and on each selection so any video still playing is
     * released; the string payload is not read here.
     */
    private void endMediaEv() {
        EventBusCarrier first = new EventBusCarrier();
        first.setEventType(EventCode.EXAMFORVIDEORELEASE);
        first.setObject("我是TwoActivity发布的事件");
        EventBus.getDefault().post(first);
    }

    /**
     * Resumes the paused question audio; if the player is in a state where start throws, the item
     * is skipped with toNext instead.
     */
    private void playQusByPause() {
        //播放音频问题，开始...
        try {
            player.start();
            ivStart.setImageResource(R.mipmap.write_zanting);
        } catch (Exception e) {
            toNext();
        }
    }

    /**
     * Does nothing when the audio is not playing, so the icon only changes on a real pause.
     */
    private void pauseQus() {
        if (player.isPlaying()) {
            player.pause();
            ivStart.setImageResource(R.drawable.common_ic_anim_yellow_play);
        }
    }

    /**
     * A video item is finished when its page reports the end event; it then advances like any
     * other item through toNext.
     */
    @Override
    public void handleEvent(EventBusCarrier event) {
        if (event.getEventType() == EventCode.CHANTVIDEOEND) {
            toNext();
        }
    }

    /**
     * The gesture detector's result is returned, so a handled fling is reported as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Engine callbacks are wrapped in runOnUiThread so the view changes run on the main thread
     * whichever thread the engine calls from. Recording start restores the plain sentence in the
     * default colour, replacing any coloured evaluation text from a previous try.
     */
    @Override
    public void onRecordBegin() {
        runOnUiThread(() -> {
            tvSentence_.setText(data.get(curIndex).getDescription());
            tvSentence_.setTextColor(Color.parseColor("#FF333333"));
            ivRecord.setVisibility(View.GONE);
            ivReplay.setVisibility(View.GONE);
            ivMic.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = ivMic.getLayoutParams();
            layoutParams.height = DeviceUtils.dip2px(mContext, 120);
            layoutParams.width = DeviceUtils.dip2px(mContext, 200);
            ivMic.setLayoutParams(layoutParams);
            ImageLoaderWrapper.loadPicNoDefault(mContext, R.mipmap.write_mic_wave, ivMic);
        });

    }

    /**
     * The isFinishing check skips the image load when the activity is closing.
     */
    @Override
    public void onRecordStop() {
        runOnUiThread(() -> {
            // 录音结束
            ivMic.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = ivMic.getLayoutParams();
            layoutParams.height = DeviceUtils.dip2px(mContext, 120);
            layoutParams.width = DeviceUtils.dip2px(mContext, 200);
            ivMic.setLayoutParams(layoutParams);
            if (!isFinishing()) {
                ImageLoaderWrapper.loadPicNoDefault(mContext, R.mipmap.write_replay, ivMic);
            }
        });
    }

    /**
     * This is the step that closes the per-item loop: after the recording has been played back,
     * the record and replay buttons return and toNext decides whether to advance.
     */
    @Override
    public void onRecordPlayOver() {
        runOnUiThread(() -> {
            // 录音回播结束的回调
            ivRecord.setVisibility(View.VISIBLE);
            ivReplay.setVisibility(View.VISIBLE);
            ivMic.setVisibility(View.GONE);
            toNext();
        });
    }

    /**
     * Parses the engine JSON into a score and per-word scores. The feedback and coloured text are
     * shown on the UI thread, while the result is stored in the view model keyed by the item id.
     */
    @Override
    public void onResult(JSONObject jsonObject, Integer evalType) {
        Log.i("WriteFollowUpAct", "SingEngineManager回调  onResult: evalType = [" + evalType + "], jsonObject = [" + jsonObject + "]");
        BaseResultModel resultModel = ParseDataHelperKt.parseResult4Normal(jsonObject, evalType);
        // Truncates rather than rounds; a score of 39.9 becomes 39, which is below the 40
        // threshold and counts as wrong.
        int resultScore = new Double(resultModel.getScore()).intValue();
        // Only the first subject entry's file id is sent with the result. An item without subject
        // content gets no voice result (push drops null).
        List<ExamBean.ContentBean> subject = data.get(curIndex).getSubjectContent();
        VoiceResultBean voiceResultBean = subject == null || subject.isEmpty() ? null : new VoiceResultBean(data.get(curIndex).getId(), subject.get(0).getFileId(), resultScore, resultModel.getAudioUrl(), resultModel.getScores());
        runOnUiThread(() -> {
            playResultAudio(resultScore);
            ParseDataHelperKt.displayEvaluateResultText(tvSentence_, resultModel.getScores());
        });
        // Pushed from the calling thread, outside runOnUiThread; a later result for the same item
        // id is pushed again under that id.
        mWriteReadPostExamViewModel.push(data.get(curIndex).getId(), voiceResultBean);
    }

    /**
     * A cancelled recording is treated like a score of 0: error feedback, then the same delayed
     * playback that leads to toNext.
     */
    @Override
    public void onCancel() {
        runOnUiThread(() -> {
            playResultAudio(0);
            ivMic.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = ivMic.getLayoutParams();
            layoutParams.height = DeviceUtils.dip2px(mContext, 120);
            layoutParams.width = DeviceUtils.dip2px(mContext, 200);
            ivMic.setLayoutParams(layoutParams);
            if (!isFinishing()) {
                ImageLoaderWrapper.loadPicNoDefault(mContext, R.mipmap.write_replay, ivMic);
            }
        });
    }

    /**
     * Two engine codes get their own message; every other code shows a generic failure message
     * with the code and the engine's message appended. No retry is started here.
     */
    @Override
    public void onError(ResultBody resultBody) {
        int code = resultBody.getCode();
        String msg;
        switch (code) {
            case 60002:
                msg = "评测引擎正在初始化，请稍后重试";
                break;
            case 70012:
                msg = "麦克风被占用无法评测，请重试或重启App";
                break;
            default:
                msg = "评测失败，请重试！code:[" + code + "]" + resultBody.getMessage();
        }
        ToastUtils.show(msg);
    }


    /**
     * 执行左右滑事件
     */
    public void doResult(int index) {
        // A leftward fling on a non-video item moves forward with toRealNext in either mode; video
        // items, a missing list and rightward flings are ignored.
        switch (index) {
            case LEFT:
                if (data == null || data.get(mPager.getCurrentItem()).getType().equals("video")) {

                } else {
                    toRealNext();
                }
                break;
            case RIGHT:
                break;
        }
    }

    /**
     * Unlike toNext, this never submits results and does nothing on the last item.
     */
    private void toRealNext() {
        endMediaEv();
        if (mPager.getCurrentItem() < data.size() - 1) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        }
    }

    /**
     * Decides what follows a finished item. The last item submits the session, and a video item
     * always advances. A spoken item advances only in auto mode, so in manual mode the user must
     * fling or drag. The page change itself starts the next question through onPageSelected.
     */
    private void toNext() {
        endMediaEv();

        // Submission happens at most once per arrival at the last item; sendStatus is expected to
        // lead to showEnd through the ChantView callback.
        if (mPager.getCurrentItem() == data.size() - 1) { // 保存上传结果列表，提交学习状态接口
            presenter.sendStatus(readWriteId, mWriteReadPostExamViewModel.getVoiceResults());
        } else {
            if (data.get(mPager.getCurrentItem()).getType().equals("video")) { // 如果是视频，自动下一个
                if (mPager.getCurrentItem() < data.size() - 1) {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                }
            } else {
                if (playMode.equals(MODE_MANUAL)) {//模式是手动
                    return;
                } else {
                    if (mPager.getCurrentItem() < data.size() - 1) {
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                    }
                }
            }
        }

    }


    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        // onFling 滑动监听
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only the horizontal sign matters: finger end minus start below zero is LEFT, above
            // zero is RIGHT, and exactly zero does nothing. The vertical delta is computed but not
            // used.
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();
            if (x > 0) {
                doResult(RIGHT);
            } else if (x < 0) {
                doResult(LEFT);
            }
            return true;
        }
    };

    /**
     * A toggle, so each call flips the mode and its label. It runs once at creation, so the first
     * shown mode is manual.
     */
    private void setMode() {
        if (Objects.equals(playMode, MODE_AUTO)) {
            playMode = MODE_MANUAL;
            tvMode.setText("手动");
        } else {
            playMode = MODE_AUTO;
            tvMode.setText("自动");
        }
    }

    public void setClick() {
        // Toggles the question audio between pause and resume.
        ivStart.setOnClickListener(view -> {
            if (player == null) return;
            if (player.isPlaying()) {
                pauseQus();
            } else {
                playQusByPause();
            }
        });
        ivRecord.setOnClickListener(view -> {
            toRecord();
        });
        ivReplay.setOnClickListener(view -> {
            playRecording();
        });
        ivBack.setOnClickListener(view -> {
            finish();
        });
        tvMode.setOnClickListener(view -> {
            setMode();
        });
    }

    @Override
    public void failedUpload() {
        Log.d(TAG, "failedUpload() called");
    }

    @Override
    public void successUpload(int index) {
    }

    /**
     * The list is stored before initRv because initRv and every later handler index into this
     * field.
     */
    @Override
    public void successGetData(List<ExamBean> data) {
        this.data = data;
        initRv();
    }

    /**
     * Hides the exercise views and shows the end panel. The three buttons are bound here because
     * they need this progressBean; each new call replaces the previous handlers.
     */
    @Override
    public void showEnd(WriteProgressBean progressBean) {
        ivBack.setVisibility(View.GONE);
        mPager.setVisibility(View.GONE);
        tvCurrent.setVisibility(View.GONE);
        tvMode.setVisibility(View.GONE);
        llRecord.setVisibility(View.GONE);
        llQues.setVisibility(View.GONE);
        tvSentence_.setVisibility(View.GONE);
        rlEnd.setVisibility(View.VISIBLE);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts from the first item with the same data: initRv rebuilds the pager and
                // starts the first question, and the views hidden above are shown again with the
                // record, replay and mic images hidden.
                curIndex = 0;
                initRv();

                rlEnd.setVisibility(View.GONE);
                ivBack.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.VISIBLE);
                tvCurrent.setVisibility(View.VISIBLE);
                tvMode.setVisibility(View.VISIBLE);
                llRecord.setVisibility(View.VISIBLE);
                llQues.setVisibility(View.VISIBLE);
                tvSentence_.setVisibility(View.VISIBLE);
                ivRecord.setVisibility(View.GONE);
                ivReplay.setVisibility(View.GONE);
                ivMic.setVisibility(View.GONE);
            }
        });
        tvReport.setOnClickListener(view -> {
            if (progressBean != null) {
                // The report and result buttons still post their event and finish when
                // progressBean is null; only the navigation is skipped.
                CommonRouterHelper.startNewReportActivity(String.valueOf(progressBean.getReadWriteId()), String.valueOf(progressBean.getCourseModuleId()));
            }
            endChantMain();
            finish();
        });
        tvResult.setOnClickListener(view -> {
            if (progressBean != null) {
                startActivity(new Intent(mContext, WriteReadShowAct.class).putExtra(WriteReadShowAct.BATCH_NUM, progressBean.getBatchNum()));
            }
            chantToResult();
            finish();
        });

    }


    /**
     * The player is released first. The listener is then removed before the shared engine is
     * released, so no result arrives at a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        SingEngineManager.Companion.get().removeOnResultListener(this);
        SingEngineManager.Companion.get().release();
    }

    /**
     * Nulling the field makes later null checks, such as the ivStart click handler, skip the
     * released player.
     */
    public void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    /**
     * Shows feedback for 2 seconds on a background thread. It then hides both images whichever one
     * was shown and asks the engine to play the recording back. That playback is what leads on to
     * onRecordPlayOver and the next item.
     */
    private void playResultAudio(int score) {
        // 40 and above is right: 40 plays the right sound, 39 plays the error sound.
        boolean beginScore = score >= SCORE_RIGHT_LEVEL;
        if (beginScore) {
            ivFeedbackRight.setVisibility(View.VISIBLE);
            CommonSoundPoolManager.playRight();
        } else {
            ivFeedbackError.setVisibility(View.VISIBLE);
            CommonSoundPoolManager.playError();

        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(2000);
                runOnUiThread(() -> {
                    ivFeedbackRight.setVisibility(View.GONE);
                    ivFeedbackError.setVisibility(View.GONE);
                    SingEngineManager.Companion.get().playBack();
                });
            }
        }).start();

    }

}
