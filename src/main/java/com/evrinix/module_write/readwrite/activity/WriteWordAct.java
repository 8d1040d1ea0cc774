/*
 * Runs a swipeable audio-and-picture exercise. After the launching intent supplies a progress
 * record, the presenter loads a list of items, and each item's picture, sentence and 1-based
 * position are shown while its audio plays. A one-second handler tick counts elapsed seconds in
 * time and, when the count reaches playEndTime, advances to the next item unless the mode is
 * manual. Going past the last item reports the elapsed seconds to the presenter and shows an end
 * panel whose countdown then opens the next stage. Study time is recorded between onResume and
 * onPause, and onDestroy releases the player, the timer and the countdown.
 */
package com.evrinix.module_write.readwrite.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil;
import com.ixvimex.commonsdk.base.coroutine_net.common.gson.StringUtils;
import com.ixvimex.commonsdk.base.utils.CountDownUtils;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.bean.ExamBean;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.presenter.WordPresenter;
import com.evrinix.module_write.readwrite.util.WriteTransitionUtil;
import com.evrinix.module_write.readwrite.view.WordView;

import java.io.IOException;
import java.util.List;

public class WriteWordAct extends BaseHorizontalActivity implements WordView {

    private GestureDetector gestureDetector;
    /**
     * Intent extra key under which the caller must put the progress record. Without it, onCreate
     * shows a toast and stops before the timer and the data load start.
     */
    public static String READ_WRITE_DATA = "WRITEDATA";
    private WriteProgressBean mProgressBean;
    ImageView ivWord;
    TextView tvCurrent,tvMode;
    RelativeLayout rlContent, rlEnd;
    ImageView ivBack, ivStart, ivHintEnd, ivRestart, ivNext;
    TextView tvGoCountDown;
    final int RIGHT = 0;
    final int LEFT = 1;
    List<ExamBean> data;
    int curIndex = 0;
    TextView tvSentence;
    String MODE_AUTO = "MODEAUTO";
    String MODE_MANUAL = "MODEMANUAL";
    /**
     * Seconds since startTimer, incremented once per tick by timerRunnable.
     */
    int time = 0;
    /**
     * Tick value at which timerRunnable calls toNext. A value of 0 means nothing is pending,
     * because time is already at least 1 when it is first compared.
     */
    int playEndTime = 0;
    WordPresenter presenter;
    /**
     * True while the end panel is shown. Navigation and playQus do nothing then, and the restart
     * button clears it.
     */
    boolean  isInEnd;

    Handler timeHandler;

    private CountDownUtils mCountDownUtils;
    /**
     * Makes startCountDown build the CountDownUtils only once; later entries to the end panel just
     * restart it.
     */
    private boolean firstIn;

    public WriteWordAct() {
        presenter = new WordPresenter(this, this);
        isInEnd = false;
        // The Handler binds to the looper of the thread that constructs the activity, and
        // timerRunnable is posted on it.
        timeHandler = new Handler();
        firstIn = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity_word);

        findView();
        if (getIntent() == null) {
            ToastUtils.show("数据异常，请返回重试~");
            return;
        }

        // setClick also calls setMode once, so the screen starts in manual mode with its label
        // set, even when the record check below fails.
        setClick();
        mProgressBean = (WriteProgressBean) getIntent().getSerializableExtra(READ_WRITE_DATA);
        if (mProgressBean == null) {
            ToastUtils.show("数据异常，请返回重试");
            return;
        }

        requestPermission();
        setFullScene();
        gestureDetector = new GestureDetector(this, onGestureListener);
        // The timer starts before any data arrives; playEndTime is still 0, so the ticks only
        // count seconds until a clip finishes.
        startTimer();
        presenter.getExamData(mProgressBean.getId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mProgressBean == null) {
            return;
        }
        // Only an id that parses as a number starts a new study-time record; otherwise the stage
        // of the last record is changed instead.
        Long mExtraIdLong = StringUtils.toLongOrNull(mProgressBean.getId());
        if (mExtraIdLong != null) {
            StudyTimeRecordUtil.startRecord(mExtraIdLong, 3, 36);
        } else {
            StudyTimeRecordUtil.changeStageLastRecord(36);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StudyTimeRecordUtil.stopRecord();
    }

    private void findView() {
        ivWord = (ImageView) findViewById(R.id.iv_word);
        tvCurrent = (TextView) findViewById(R.id.tv_current);
        tvMode = (TextView) findViewById(R.id.tv_mode);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivStart = (ImageView) findViewById(R.id.iv_start);
        tvSentence = (TextView) findViewById(R.id.tv_sentence);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        ivHintEnd = (ImageView) findViewById(R.id.iv_hint_end);
        ivRestart = (ImageView) findViewById(R.id.iv_restart);
        ivNext = (ImageView) findViewById(R.id.iv_next);
        rlEnd = (RelativeLayout) findViewById(R.id.rl_end);
        tvGoCountDown = (TextView) findViewById(R.id.tv_go_count_down);
    }

    private void requestPermission() {
        new CheckPermissionsUtil(this).requestAllPermission(this);
    }

    /**
     * Fits the view to a 1334:750 ratio at full screen height. For a screen 1080 pixels high, the
     * width is 1080 * 1334 / 750 = 1920 after integer division. Nothing changes if that width
     * exceeds the screen width or the view has no layout params yet.
     */
    public void setWidthHeightWithRatio(View view) {
        WindowManager wm = this.getWindowManager();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        int rWidth = screenHeight * 1334 / 750;
        if (rWidth > screenWidth) {
            return;
        }
        ViewGroup.LayoutParams vLP = view.getLayoutParams();
        if (vLP == null) {
            return;
        }
        vLP.height = screenHeight;
        vLP.width = rWidth;
        view.setLayoutParams(vLP);
    }

    /**
     * Sets the hide-navigation and immersive flags through the window attributes instead of on a
     * view.
     */
    protected void setFullScene() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        flag = flag | View.SYSTEM_UI_FLAG_IMMERSIVE;
        attributes.systemUiVisibility = flag;
        window.setAttributes(attributes);
    }

    /**
     * Moves back one item. It does nothing on the first item, before data arrives, or while the
     * end panel is open.
     */
    private void toRealLeft() {
        if (data == null) {
            return;
        }

        if (curIndex <= 0) {
            return;
        }

        if (isInEnd) {
            return;
        }

        // Clearing playEndTime cancels an auto-advance scheduled by the previous item's clip,
        // which would otherwise skip the item about to be shown.
        playEndTime = 0;
        curIndex--;
        // The position is shown 1-based, so index 2 of a five-item list reads "3/5".
        tvCurrent.setText((curIndex + 1) + "/" + data.size());
        tvSentence.setText(data.get(curIndex).getDescription());
        // The picture comes from the item's first subjectContent entry.
        ImageLoaderWrapper.loadPicCenterCrossFade(mContext,
                data.get(curIndex).getSubjectContent().get(0).getUrl(), ivWord,
                16);
        playQus();
    }

    /**
     * With an empty list, curIndex 0 is already at or past data.size() - 1 = -1, so a forward
     * swipe goes straight to the end panel.
     */
    private void toRealNext() {
        if (data == null) {
            return;
        }

        // A forward swipe on the last item opens the end panel instead of moving, unless the panel
        // is already open.
        if (curIndex >= data.size() - 1 && !isInEnd) {
            toEnd();
            return;
        }

        if (isInEnd) {
            return;
        }

        playEndTime = 0;
        curIndex++;

        tvCurrent.setText((curIndex + 1) + "/" + data.size());
        tvSentence.setText(data.get(curIndex).getDescription());
        ImageLoaderWrapper.loadPicCenterCrossFade(mContext,
                data.get(curIndex).getSubjectContent().get(0).getUrl(), ivWord,
                16);
        playQus();
    }

    /**
     * Sends the elapsed seconds and the item count to the presenter. Because isInEnd is set, an
     * auto-advance still pending from the last clip reaches toRealNext and returns without moving.
     */
    private void toEnd() {
        startCountDown();
        isInEnd = true;
        presenter.endExam(mProgressBean.getId(), "" + time, data.size());
        rlEnd.setVisibility(View.VISIBLE);
    }

    /**
     * The first call creates the counter with 5. Every call then restarts it at 5, so reopening
     * the end panel begins a fresh countdown.
     */
    private void startCountDown() {
        if (firstIn) {
            startCountDownTime();
            firstIn = false;
        }
        mCountDownUtils.reStart(5);
    }

    private void startCountDownTime() {
        mCountDownUtils = new CountDownUtils();
        mCountDownUtils.startCountDownTimer(5, new CountDownUtils.ICountDownListener() {

            // The parameter shadows the activity's time field, so this value is the remaining
            // countdown. At zero, the progress record is passed to the transition activity and
            // this screen finishes.
            @Override
            public void onCountDownChanged(int time) {
                if (time > 0) {
                    tvGoCountDown.setText("（" + time + "s后自动进入下一环节）");
                    return;
                }

                presenter.gotoPicVideo(mProgressBean);
                startActivity(new Intent(mContext, WriteVideoTransitionHerizontalActivity.class)
                        .putExtra(WriteTransitionUtil.TYPE, WriteTransitionUtil.TRANSTION_AICOURSE)
                        .putExtra(WriteTransitionUtil.DATA, mProgressBean));
                finish();
            }
        });
    }

    private void stopCountDownTime() {
        mCountDownUtils.setCancel(true);
    }

    /**
     * A single player is reused for every item; release sets it to null.
     */
    private MediaPlayer player = new MediaPlayer();

    /**
     * Plays the current item's clip from its titleContent URL. reset puts the player back in the
     * idle state that setDataSource requires, and playback starts when prepareAsync finishes. On
     * completion, the advance is scheduled four ticks ahead: a clip ending at time 12 sets
     * playEndTime to 16. If the source cannot be set, the advance comes on the next tick.
     */
    private void playQus() {
        if (isInEnd) {
            return;
        }

        try {
            player.reset();
            player.setLooping(false);
            ((AnimationDrawable) ivStart.getDrawable()).start();
            player.setDataSource(data.get(curIndex).getTitleContent().getUrl());
            player.setOnPreparedListener(mediaPlayer -> mediaPlayer.start());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    playEndTime = time + 4;
                }
            });
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            playEndTime = time + 1;
        }
    }

    /**
     * The timer calls this when playEndTime is reached. It stops the speaker animation and rewinds
     * it to its first frame, then moves on only in auto mode.
     */
    private void toNext() {
        ((AnimationDrawable) ivStart.getDrawable()).stop();
        ((AnimationDrawable) ivStart.getDrawable()).selectDrawable(0);
        if (playMode == MODE_MANUAL) {
            return;
        }

        toRealNext();
    }

    /**
     * Starts as auto, but the setMode call in setClick switches it to manual before any item
     * plays.
     */
    private String playMode = MODE_AUTO;

    /**
     * Toggles between auto and manual and updates the label. Only toNext reads the mode, so manual
     * mode just stops the automatic advance.
     */
    private void setMode() {
        if (playMode == MODE_AUTO) {
            playMode = MODE_MANUAL;
            tvMode.setText("手动");
        } else {
            playMode = MODE_AUTO;
            tvMode.setText("自动");
        }
    }

    public void setClick() {
        ivStart.setOnClickListener(view -> {
            if (player == null) {
                return;
            }
            playQus();
        });

        ivBack.setOnClickListener(view -> finish());

        tvMode.setOnClickListener(view -> setMode());

        setMode();

        // Hides the end panel and replays from the first item, restarting the end countdown with
        // 30 * 1000 * 1000 instead of 5. With an empty list it returns before that restart, so the
        // running five-step countdown still leaves the screen.
        ivRestart.setOnClickListener(view -> {
            rlEnd.setVisibility(View.GONE);
            isInEnd = false;

            if (data.size() < 1) {
                return;
            }

            curIndex = 0;
            tvCurrent.setText((curIndex + 1) + "/" + data.size());
            playQus();
            tvSentence.setText(data.get(curIndex).getDescription());
            ImageLoaderWrapper.loadPic(mContext,
                    data.get(curIndex).getSubjectContent().get(0).getUrl(), ivWord,
                    16);
            mCountDownUtils.reStart(30 * 1000 * 1000);
        });

        // Goes straight to the classroom activity with the progress record under "lesson_info",
        // without waiting for the countdown.
        ivNext.setOnClickListener(view -> {
            startActivity(new Intent(mContext, WriteClassRoomHorizontalActivity.class)
                    .putExtra("lesson_info", mProgressBean));
            finish();
        });
    }

    /**
     * curIndex is still 0 here, because swipes are ignored while data is null. An empty list is
     * only stored, leaving the views unfilled.
     */
    @Override
    public void successGetData(List<ExamBean> examData) {
        this.data = examData;
        if (this.data.size() < 1) {
            return;
        }
        tvCurrent.setText((curIndex + 1) + "/" + data.size());
        playQus();
        tvSentence.setText(data.get(curIndex).getDescription());
        ImageLoaderWrapper.loadPic(mContext,
                data.get(curIndex).getSubjectContent().get(0).getUrl(), ivWord,
                16);
    }

    @Override
    public void onNext() {
        finish();
    }

    // 手势结果处理
    public void doResult(int action) {
        switch (action) {
            case RIGHT:
                toRealLeft();
                break;
            case LEFT:
                toRealNext();
                break;
        }
    }

    // 手势监听
    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Only the horizontal distance decides the direction: a rightward fling (positive x) goes
        // to the previous item and a leftward one to the next. The fling is always reported as
        // consumed.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();

            // x轴移动
            if (x > 0) {
                doResult(RIGHT);
            } else if (x < 0) {
                doResult(LEFT);
            }
            return true;
        }
    };


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If onCreate returned early, the detector was never created, so touches fall back to the
        // default handling.
        if (gestureDetector == null) {
            return super.onTouchEvent(event);
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void updateTime(int curTime) {

    }

    public void startTimer() {
        timeHandler.postDelayed(timerRunnable, 1000);

    }

    /**
     * Reposts itself every second, so it keeps running until release removes every callback from
     * timeHandler.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            time++;

            if (time == playEndTime) {
                toNext();
            }
            timeHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        if (mCountDownUtils != null) {
            mCountDownUtils.stop();
        }
    }

    /**
     * Stops and releases the player and sets it to null, which the start button's null check
     * relies on. Clearing all callbacks and messages ends the one-second tick.
     */
    public void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
    }
}
