/*
 * Plays a recorded lesson video and overlays timed exercises on it: voice recording, a handwriting
 * pad and picture-choice questions, all keyed to the playback position. onCreate asks the
 * presenter for lesson detail. requestLessonDetailSuccess restores the saved counters and starts a
 * 100 ms Timer. Once the surface exists, that Timer starts playback and then polls the position on
 * its own thread, posting message codes to mHandler so that every view change runs on the main
 * thread. The question grid, star counter and camera preview exist only after the first prepared
 * playback builds them. When the video completes, the totals are reported, a grade panel is shown,
 * and a 5-second countdown opens the next screen chosen by the transition type.
 */
package com.evrinix.module_write.readwrite.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.camera.CameraSurfaceView;
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.AppLog;
import com.ixvimex.commonsdk.base.utils.AppMonitor;
import com.ixvimex.commonsdk.base.utils.CountDownUtils;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.adapter.InteractionAdapter;
import com.evrinix.module_write.readwrite.bean.InterActionRvBean;
import com.evrinix.module_write.readwrite.bean.WriteInteraction;
import com.evrinix.module_write.readwrite.bean.WriteLessonDetail;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.presenter.WriteClassroomPresenter;
import com.ixvimex.commonsdk.base.utils.CommonSoundPoolManager;
import com.evrinix.module_write.readwrite.util.WriteTransitionUtil;
import com.evrinix.module_write.readwrite.view.WriteClassroomView;
import com.ixvimex.commonsdk.base.weight.PaletteView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Many fields are touched from both the Timer thread and the main thread. The Timer reads
 * visibility and player state, while the Handler callbacks change views and counters.
 */
public class WriteClassRoomHerizontalActivity extends BaseHorizontalActivity implements WriteClassroomView {
    private static String TAG = "ClassRoomHerizontalActivity";

    /**
     * Message codes for mHandler. recordControl and the Timer post them from a background thread,
     * and handleMessage maps each one to a view method on the main thread.
     */
    private static final int START_PLAY = 0x0008;

    private static final int RECORD_VISIBLE = 0x0003;
    private static final int RECORD_GONE = 0x0004;
    private static final int CHOOSE_IMAGE_VISIBLE = 0x0005;
    private static final int CHOOSE_IMAGE_GONE = 0x0006;

    /**
     * These lower-case codes share names with the methods they trigger; the switch in mHandler
     * calls the method of the same name.
     */
    private static final int hideControlView = 0x0009;
    private static final int hideNoStartPlay = 0x000C;
    private static final int waitCourseStart = 0x000A;
    private static final int mediaPlayerPrepare = 0x000B;
    private static final int SHOW_IMAGE_SELECT_ANSWER = 0x000D;
    private static final int WRITE_VISIBLE = 0X000E;
    private static final int WRITE_GONE = 0X000F;
    /**
     * The presenter gets this activity as both context and view. Its results come back through
     * requestLessonDetailSuccess and onNext.
     */
    WriteClassroomPresenter presenter = new WriteClassroomPresenter(this, this);
    LinearLayout ll_grade;
    TextView tv_spoken_time;
    TextView tv_accuracy;


    private WriteProgressBean mProgressBean;
    private WriteLessonDetail mLessonDetail;
    private WriteInteraction mLessonInteraction;

    private MediaPlayer mMediaPlayer;

    private Timer mTimer;
    private Surface mProgressBeanSurface;
    /**
     * Playback start position in milliseconds, passed to MediaPlayer.seekTo when the player is
     * prepared.
     */
    private int mSeekPos;
    private SurfaceView mProgressBeanSurfaceView;

    /**
     * Moves through CAN_NOT_PLAY, CAN_PLAY (detail loaded), START_PLAY (Timer posted the start),
     * PLAYING, and then PLAY_COMPLETE or PLAY_ERROR.
     */
    private String mPlayStatus = "CAN_NOT_PLAY";
    /**
     * Set by VideoSurfaceCallBack. The Timer will not start playback until it is true, so the
     * video always has a surface to draw on.
     */
    private boolean isSurfaceCreated = false;
    /**
     * Counts 100 ms Timer ticks while the exit button is visible. Past 50 ticks, about five
     * seconds, the button is hidden again.
     */
    private int mHideControlViewTime = 0;

    private RelativeLayout rl_record;
    TextView tv_next;
    ImageView ivLoading;

    private RelativeLayout rl_play_erea;
    private PaletteView v_write;
    private RecyclerView rv_question;

    /**
     * A single temp file per activity. Each RecordTask reopens it for writing, which truncates it,
     * so only the latest recording is kept.
     */
    private File audioFile;
    private File fpath;
    private ImageView ivHeadframe;
    ImageView ivStar;
    private TextView tvStar, tv_cancel;
    private ImageView gifRecord;
    private ImageView iv_hint;
    private ImageView gifWinner;
    TextView tvGoCountDown;

    InteractionAdapter adapter;

    private CameraSurfaceView mCameraSurfaceView;


    /**
     * Loop flag for RecordTask. Clearing it ends the capture loop after the current buffer.
     */
    private boolean isRecording = true;
    private boolean isPlaying = false;
    /**
     * Capture format: 16000 Hz, mono, 16-bit PCM.
     */
    private int frequence = 16000;
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Also records whether the wave animation is showing, so the icon is reloaded only when
     * loudness crosses the threshold. The local int status inside recordControl is a separate
     * variable.
     */
    boolean status = false;// 是否检测到声音
    /**
     * Threshold compared against the mean absolute 16-bit sample value of one capture buffer.
     */
    private int SOUND_LEVEL = 600;
    /**
     * Count of voice interactions where sound was heard. It is seeded from the lesson detail and
     * reported to the presenter.
     */
    int voiceTimes = 0;
    public static final String LESSON_INFO = "lesson_info";

    private RecordTask recorder;

    /**
     * star is the running score: a right answer adds winStar (2) and a wrong one adds failStar
     * (1).
     */
    int star = 0;
    int winStar = 2;
    int failStar = 1;
    /**
     * True once the current choice question has been answered or its answers revealed. It blocks
     * further clicks and repeated reveals.
     */
    private boolean isSelected;
    /**
     * True from the first loud buffer of a recording until hideRecordView, which then awards one
     * right point.
     */
    boolean isOnVoiceInteractive = false;
    int interactiveTimes = 0;
    private CountDownUtils mCountDownUtils;
    int trueTotal = 0;
    int falseTotal = 0;
    /**
     * Tenths of a second watched in this session. It stays -1 until startMediaPlay sets it to 0,
     * and then the Timer adds one per tick.
     */
    private int mAllViewedTime = -1;
    /**
     * Both hold mAllViewedTime tick values. Starting at -2000 puts them far in the past, so the
     * first click and the first question pass their spacing checks.
     */
    private int preClickTime = -2000;
    private int preActionTime = -2000;
    /**
     * Seconds already watched in earlier sessions, taken from the lesson detail. It is added to
     * this session's seconds when progress is reported and when seeking.
     */
    private int tempSecond = 0;
    /**
     * Created on the main thread during construction, so its messages run there. Timer and player
     * callbacks use it to change views safely.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RECORD_VISIBLE:
                    showRecordView();
                    break;

                case RECORD_GONE:
                    hideRecordView();
                    break;
                case SHOW_IMAGE_SELECT_ANSWER:
                    showselectAnswer();
                    break;
                case CHOOSE_IMAGE_VISIBLE:
                    showQuestionLl();
                    break;

                case CHOOSE_IMAGE_GONE:
                    hideQuestionLl();
                    break;
                case START_PLAY:
                    isStartMedia = true;
                    startMediaPlay();
                    break;
                case hideControlView:
                    hideControlView();
                    break;
                case mediaPlayerPrepare:
                    mediaPlayerPrepare();
                    break;
                case waitCourseStart:
                    waitCourseStartView(msg.arg1);
                    break;
                case WRITE_VISIBLE:
                    showWriteView();
                    break;
                case WRITE_GONE:
                    hideWriteView();
                    break;
            }

        }
    };

    /**
     * Picks the external cache directory when storage is mounted, else the internal cache. It
     * creates a uniquely named .pcm file there; if creation fails, audioFile stays null.
     */
    private void initRecord() {
        // 判断是否有外部存储设备sdcard
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fpath = getExternalCacheDir();
            fpath.mkdirs();// 创建文件夹
        } else {
            fpath = getCacheDir();

        }
        try {
            audioFile = File.createTempFile("recording", ".pcm", fpath);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Seeks to the seconds already watched, converted to milliseconds, shows the loading image and
     * starts the Timer, which begins playback once the surface is ready.
     */
    private void handleLesstionTime() {
        AppLog.d(TAG, "handleLesstionTime 课程中...（currentTimeMillis >= mProgressBean.getLessonStartTime() && currentTimeMillis < mProgressBean.lessonEndTime）");
        mSeekPos = mLessonDetail.getTotalTime() * 1000;
        AppLog.d(TAG, "handleLesstionTime mSeekPos:" + mSeekPos);
        showWaittingDialog();
        startTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppMonitor.INSTANCE.unRegiste(mAppMonitorObserver);
        // Progress is reported here unless completion already sent endClass, which set isEnd. The
        // Timer is stopped before the player is released so a tick cannot poll a released player.
        exitClass();
        mPlayStatus = "CAN_NOT_PLAY";
        stopTimer();

        stopMediaPlay();
        destroyCamera();
        if (mCountDownUtils != null) {
            stopCountDownTime();
        }

        // Clearing isRecording lets the capture loop exit normally. cancel(true) also interrupts
        // the background thread.
        if (recorder != null) {
            if (recorder.getStatus() == AsyncTask.Status.RUNNING) {
                isRecording = false;
                recorder.cancel(true);
            }
        }

    }

    /**
     * Sends the progress id, right and wrong totals, voice count and total seconds watched. For
     * example, mAllViewedTime 455 and tempSecond 120 report 45 + 120 = 165 seconds.
     */
    private void exitClass() {
        if (!isEnd) {
            presenter.sendExitClass("" + mProgressBean.getId(), "" + trueTotal, "" + falseTotal, "" + voiceTimes, "" + (mAllViewedTime / 10 + tempSecond));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity_read_class_room_herizontal);
        // Order matters: getData starts the detail request, and its callback needs the views bound
        // by setupView. initRecord must run before any recording interaction writes to audioFile.
        init();
        getData();
        setupView();
        initRecord();
        AppMonitor.INSTANCE.registe(mAppMonitorObserver);
    }

    /**
     * Sets up the shared sound pool used for the right and wrong answer sounds, and asks for all
     * runtime permissions the recording and camera need.
     */
    private void init() {
        CommonSoundPoolManager.init(mContext);
        CheckPermissionsUtil mCheckPermissionsUtil = new CheckPermissionsUtil(this);
        mCheckPermissionsUtil.requestAllPermission(this);
    }

    /**
     * Reads the progress bean from the LESSON_INFO extra and requests the lesson detail by its id.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            mProgressBean = (WriteProgressBean) intent.getSerializableExtra(LESSON_INFO);
            presenter.requestLessonDetail("" + mProgressBean.getId());
        }
    }

    /**
     * Binds the fixed views and hides the grade panel until the video completes. It also registers
     * the video surface callback. The question grid and camera preview are not in this layout;
     * initCameraView adds them later.
     */
    protected void setupView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        ll_grade = findViewById(R.id.ll_grade);
        ll_grade.setVisibility(View.GONE);
        tv_spoken_time = findViewById(R.id.tv_spoken_time);
        tv_accuracy = findViewById(R.id.tv_accuracy);
        tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext();
            }
        });
        ivLoading = findViewById(R.id.iv_loading);
        rl_play_erea = findViewById(R.id.rl_play_erea);
        // Each touch on the play area toggles the exit button. Returning false leaves the event
        // unconsumed, so child views still receive it.
        rl_play_erea.setOnTouchListener((v, event) -> {
            if (tv_cancel.getVisibility() == View.VISIBLE) {
                hideControlView();
            } else {
                showControlView();
            }
            return false;
        });

        rl_record = findViewById(R.id.rl_record);
        gifRecord = findViewById(R.id.gif_record);
        iv_hint = findViewById(R.id.iv_hint);
        v_write = findViewById(R.id.v_write);
        // The handwriting pad draws in red with pen size 30 and is cleared each time it is shown
        // or hidden.
        v_write.setPenColor(Color.parseColor("#ff0000"));
        v_write.setPenRawSize(30);
        gifRecord.setImageResource(R.mipmap.write_record);
        gifWinner = findViewById(R.id.gif_winner);
        mProgressBeanSurfaceView = (SurfaceView) findViewById(R.id.sf_course_view);
        SurfaceHolder surfaceHolder = mProgressBeanSurfaceView.getHolder();
        // Keeps the screen on while the video surface is shown.
        surfaceHolder.addCallback(new VideoSurfaceCallBack());
        surfaceHolder.setKeepScreenOn(true);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    /**
     * Routes by transition type. "spelling" opens either the transition video or the chant screen,
     * depending on a global flag. Picture-book and course_ext open their own screens. For
     * "comprehensive_review" or any other value, nothing opens and the activity stays.
     */
    private void gotoNext() {
        if (mProgressBean != null) {
            if (mProgressBean.getTransitionType().equals("spelling")) {
                if(CommonConstant.isCartoonTransVisable){
                    mContext.startActivity(new Intent(mContext, WriteVideoTransitionHerizontalActivity.class)
                            .putExtra(WriteTransitionUtil.TYPE, WriteTransitionUtil.TRANSTION_CHANT)
                            .putExtra(WriteTransitionUtil.DATA, mProgressBean));
                }else{
                    mContext.startActivity(new Intent(mContext, WriteChantMainActivity.class)
                            .putExtra(LESSON_INFO, mProgressBean.getId()));
                }
                finish();
            } else if (mProgressBean.getTransitionType().equals("user_picture_book")) {
                presenter.gotoPicVideo(mProgressBean);
                finish();
            } else if (mProgressBean.getTransitionType().equals("course_ext")) {
                startActivity(new Intent(mContext, WriteReadPostExamActivity.class)
                        .putExtra(WriteReadPostExamActivity.READ_WRITE_ID, mProgressBean));
                finish();
            } else if (mProgressBean.getTransitionType().equals("comprehensive_review")) {
                // 无后续跳转
            }
        }
    }


    /**
     * A null detail leaves the status at CAN_NOT_PLAY, so the Timer never starts playback.
     * Otherwise the saved counters are restored, and playback is allowed only after
     * handleLesstionTime has set the seek position.
     */
    @Override
    public void requestLessonDetailSuccess(WriteLessonDetail lessonDetail) {
        if (lessonDetail == null) {
            mPlayStatus = "CAN_NOT_PLAY";
            ToastUtils.show("进入教室失败");
            cancelWaittingDialog();
        } else {
            mLessonDetail = lessonDetail;
            trueTotal = lessonDetail.getTrueTotal();
            falseTotal = mLessonDetail.getFalseTotal();
            tempSecond = mLessonDetail.getTotalTime();

            voiceTimes = mLessonDetail.getOpenMonth();
            // Right plus wrong answers include the points given for voice interactions, so those
            // are subtracted. For example, 5 right, 2 wrong and 3 voice gives 4.
            interactiveTimes = trueTotal + falseTotal - voiceTimes;

            // For example, 3 right and 1 wrong give 3 * 2 + 1 * 1 = 7 stars. tvStar is normally
            // still null here, and initCameraView writes the value later.
            star = trueTotal * winStar + falseTotal * failStar;
            Log.d("tagdd", "star:  " + star + "trueTotal  " + trueTotal + "  falseTotal" + falseTotal);
            if (tvStar != null) {
                tvStar.setText("" + star);
            }
            iv_hint.setVisibility(View.GONE);
            handleLesstionTime();
            mPlayStatus = "CAN_PLAY";
        }
    }

    @Override
    public void onNext() {
        finish();
    }

    /**
     * The guard keeps a single Timer. It first fires after 1 ms and then every 100 ms, so each
     * tick is one tenth of a second for mAllViewedTime and the hide countdown.
     */
    private void startTimer() {
        if (mTimer != null) {
            AppLog.d(TAG, "startTimer mTimer != null");
            return;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Setting START_PLAY right after posting means this start happens once. Later
                // ticks see a different status.
                if (mPlayStatus == "CAN_PLAY" && isSurfaceCreated) {
                    Message msg = new Message();
                    msg.what = START_PLAY;
                    mHandler.sendMessage(msg);
                    mPlayStatus = "START_PLAY";
                }
                // Interactions are checked only while the video is actually playing, using its
                // position in milliseconds.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    recordControl(mMediaPlayer.getCurrentPosition());
                }

                // The hide message is posted on every tick past 50 until hideControlView runs and
                // resets the count.
                if (tv_cancel.getVisibility() == View.VISIBLE) {
                    mHideControlViewTime++;
                    if (mHideControlViewTime > 50) {
                        Message msg = new Message();
                        msg.what = hideControlView;
                        mHandler.sendMessage(msg);
                    }
                }
                // Counts only after startMediaPlay has set the counter to 0.
                if (mAllViewedTime >= 0) {
                    mAllViewedTime++;
                }

            }
        }, 1, 100);
    }

    /**
     * Cancelling and clearing the field lets a later startTimer create a new Timer.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Reveals the answers when the answer time runs out without a choice. Every item is marked
     * selected so the adapter shows it, and the right ones are flagged. isSelected makes repeated
     * posts of the reveal message do nothing.
     */
    private void showselectAnswer() {
        if (isSelected) {
            return;
        }
        isSelected = true;

        if (rv_question == null) {
            return;
        }

        rv_question.setVisibility(View.VISIBLE);

        // chooseImage questions have two options; threeToOne and threeToTwo have three.
        int size;
        if (mLessonInteraction.getType().equals("chooseImage")) {
            size = 2;
        } else {
            size = 3;
        }

        // Answers are 1-based option numbers separated by commas. For example, "1,3" with three
        // options flags items 0 and 2. A "3" on a two-option question is ignored by the size
        // check.
        String[] answers = mLessonInteraction.getAnswer().split(",");
        List<InterActionRvBean> strArr = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            InterActionRvBean interActionRvBean = new InterActionRvBean();
            interActionRvBean.setSelect(true);
            interActionRvBean.setRight(false);
            strArr.add(interActionRvBean);
        }


        for (String answer : answers) {
            if (answer.equals("1")) {
                strArr.get(0).setRight(true);
            }
            if (answer.equals("2")) {
                strArr.get(1).setRight(true);
            }
            if (answer.equals("3")) {
                if (strArr.size() > 2) {
                    strArr.get(2).setRight(true);
                }

            }

        }

        // The grid gets one column per option, so all options sit in a single row.
        rv_question.setLayoutManager(new GridLayoutManager(mContext, strArr.size()));
        adapter.setNewData(strArr);
    }

    /**
     * Runs on the main thread once the player is prepared. After an error or refresh it resumes
     * from the watched time. Otherwise it starts from the seconds saved earlier, then starts
     * playback, hides the loading image and builds the question and camera overlay.
     */
    private void mediaPlayerPrepare() {
        if (isRefresh) {
            if (mProgressBeanSurface != null) {
                mMediaPlayer.setSurface(mProgressBeanSurface);
            }
            if (mPlayStatus == "PLAY_ERROR" || isRefresh) {
                // For example, tempSecond 30 and mAllViewedTime 125 give 30000 + 12000 = 42000 ms.
                // Because that is over 5000, playback resumes at 39000, replaying three seconds.
                mSeekPos = tempSecond * 1000 + (mAllViewedTime / 10) * 1000;
                isRefresh = false;
                if (mSeekPos > 5000) {
                    mSeekPos = mSeekPos - 3000;
                }
            }
            mMediaPlayer.seekTo(mSeekPos);//设置录播开始的时间

            if (mProgressBeanSurface != null) {
                mMediaPlayer.setSurface(mProgressBeanSurface);
            }
            mMediaPlayer.start();
            mMediaPlayer.setLooping(false);
            cancelWaittingDialog();
            mPlayStatus = "PLAYING";
            hideControlView();
            // After a refresh the overlay is built only once, so the current star view and
            // question grid survive a player reset.
            if (!isOpenCamera) {
                initCameraView();
                isOpenCamera = true;
            }
        } else {
            // With more than 60 seconds saved, playback seeks straight to that saved point.
            if (tempSecond > 60) {
                if (mProgressBeanSurface != null) {
                    mMediaPlayer.setSurface(mProgressBeanSurface);
                }
                mSeekPos = tempSecond * 1000;
                mMediaPlayer.seekTo(mSeekPos);//设置录播开始的时间
                if (mProgressBeanSurface != null) {
                    mMediaPlayer.setSurface(mProgressBeanSurface);
                }
                mMediaPlayer.start();
                mMediaPlayer.setLooping(false);
                cancelWaittingDialog();
                mPlayStatus = "PLAYING";
                hideControlView();
                initCameraView();
                isOpenCamera = true;
            } else {
                if (mProgressBeanSurface != null) {
                    mMediaPlayer.setSurface(mProgressBeanSurface);
                }
                // After an error, the time watched in this session is added to the saved seconds,
                // in the same way as the refresh branch.
                if (mPlayStatus == "PLAY_ERROR") {
                    mSeekPos = tempSecond * 1000 + (mAllViewedTime / 10) * 1000;
                }
                mMediaPlayer.seekTo(mSeekPos);//设置录播开始的时间
                if (mProgressBeanSurface != null) {
                    mMediaPlayer.setSurface(mProgressBeanSurface);
                }
                mMediaPlayer.start();
                mMediaPlayer.setLooping(false);
                cancelWaittingDialog();
                mPlayStatus = "PLAYING";
                hideControlView();
                initCameraView();
                isOpenCamera = true;
            }


        }


    }

    /**
     * Skips hiding until 85 ticks (8.5 s) after the question was shown. This keeps a late message
     * from an earlier interaction from closing a question that just opened.
     */
    private void hideQuestionLl() {
        if (mAllViewedTime < preActionTime + 85) {
            return;
        }
        if (rv_question == null) {
            AppLog.d(TAG, "hideQuestionLl rv_question == null");
            return;
        }
        iv_hint.setVisibility(View.GONE);
        rv_question.setVisibility(View.GONE);
        isSelected = false;
    }

    /**
     * Shows a new question with nothing selected and installs the click handling. It ignores a
     * request that comes within 80 ticks (8 s) of the last one, because the Timer can post the
     * show message on several ticks before the grid becomes visible.
     */
    private void showQuestionLl() {
        isSelected = false;
        if (rv_question == null) {
            return;
        }
        if (mAllViewedTime - preActionTime < 80) {
            return;
        }
        preActionTime = mAllViewedTime;
        rv_question.setVisibility(View.VISIBLE);
        isSelected = false;

        int size;
        if (mLessonInteraction.getType().equals("chooseImage")) {
            size = 2;
        } else {
            size = 3;
        }

        String[] answers = mLessonInteraction.getAnswer().split(",");
        List<InterActionRvBean> strArr = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            InterActionRvBean interActionRvBean = new InterActionRvBean();
            interActionRvBean.setSelect(false);
            interActionRvBean.setRight(false);
            strArr.add(interActionRvBean);
        }


        for (String answer : answers) {
            if (answer.equals("1")) {
                strArr.get(0).setRight(true);
            }
            if (answer.equals("2")) {
                strArr.get(1).setRight(true);
            }
            if (answer.equals("3")) {
                if (strArr.size() > 2) {
                    strArr.get(2).setRight(true);
                }

            }

        }

        rv_question.setLayoutManager(new GridLayoutManager(mContext, strArr.size()));
        // A new listener is installed for each question. It reads the right flags from the
        // adapter's current items, so it always judges the question now on screen.
        adapter.setOnItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isSelected) {
                    return;
                }
                // Clicks closer than 50 ticks (5 s) to the previous accepted click are ignored.
                if (mAllViewedTime < preClickTime + 50) {
                    return;
                }
                preClickTime = mAllViewedTime;


                List<InterActionRvBean> strArr = adapter.getData();
                strArr.get(position).setSelect(true);
                adapter.setNewData(strArr);

                // Scores once through setPoint, then shows a one-time right or wrong animation and
                // plays the matching sound. The animation is skipped while the activity is
                // finishing.
                boolean isRight = strArr.get(position).isRight();
                isSelected = true;
                if (isRight) {
                    gifWinner.setVisibility(View.VISIBLE);
                    setPoint(true);
                    if (!isFinishing()) {
                        ImageLoaderWrapper.loadOneTimeGif(mContext, R.drawable.write_answer_right, gifWinner, new ImageLoaderWrapper.GifListener() {
                            @Override
                            public void gifPlayComplete() {
                                gifWinner.setVisibility(View.INVISIBLE);
                            }
                        });
                    }

                    CommonSoundPoolManager.playRight();
                } else {
                    gifWinner.setVisibility(View.VISIBLE);
                    setPoint(false);
                    if (!isFinishing()) {
                        ImageLoaderWrapper.loadOneTimeGif(mContext, R.drawable.write_answer_error, gifWinner, new ImageLoaderWrapper.GifListener() {
                            @Override
                            public void gifPlayComplete() {
                                gifWinner.setVisibility(View.INVISIBLE);
                            }
                        });
                    }

                    CommonSoundPoolManager.playError();
                }
                interactiveTimes++;
            }
        });
        adapter.setNewData(strArr);
    }

    private void waitCourseStartView(int millisUntilFinishied) {
        long countDowntime = millisUntilFinishied / 60 / 1000 % 60;
        long Second = millisUntilFinishied / 1000 % 60;
    }

    /**
     * Resetting the tick count gives the exit button a fresh five-second timeout the next time it
     * is shown.
     */
    private void hideControlView() {
        tv_cancel.setVisibility(View.GONE);
        mHideControlViewTime = 0;
    }

    private void showControlView() {
        tv_cancel.setVisibility(View.VISIBLE);
        mHideControlViewTime = 0;
    }

    /**
     * Closes a recording interaction. If any loud buffer was heard, it awards one right point.
     * Clearing isRecording ends the RecordTask loop, and the idle icon is restored.
     */
    private void hideRecordView() {
        Log.d("tagdd", "record mmmmmmm");
        if (isOnVoiceInteractive) {
            setPoint(true);
        }
        isOnVoiceInteractive = false;
        if (!isFinishing()) {
            ImageLoaderWrapper.loadPicWithNoDefault(this, R.mipmap.write_record, gifRecord);
        }

        isRecording = false;
        status = false;
        rl_record.setVisibility(View.GONE);
    }

    /**
     * Starts a new capture task each time the recording view is shown. The task writes to
     * audioFile until hideRecordView clears isRecording.
     */
    private void showRecordView() {
        Log.d("tagdd", "record vvvvv");
        recorder = new RecordTask();
        recorder.execute();

        rl_record.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing the pad on both show and hide means each write interaction starts blank.
     */
    private void hideWriteView() {
        v_write.setVisibility(View.GONE);
        v_write.clear();
    }

    private void showWriteView() {
        v_write.setVisibility(View.VISIBLE);
        v_write.clear();
    }

    /**
     * isStartMedia and isEndMedia decide whether resetMediaplater may restart playback. isRefresh
     * makes the next prepare resume from the watched time. isOpenCamera keeps a refresh from
     * rebuilding the overlay.
     */
    boolean isEnd = false;
    boolean isOpenCamera = false;
    boolean isStartMedia = false;
    boolean isEndMedia = false;
    boolean isRefresh = false;
    /**
     * Each interaction is open from its startPoint up to startPoint plus this value, in
     * milliseconds.
     */
    private long answerTime = 8000;

    /**
     * Called from the Timer thread with the position in milliseconds. It compares that position
     * with each interaction's window and posts show or hide codes. It checks visibility first, so
     * a view already in the right state gets no message.
     */
    private void recordControl(int currentPlayPostion) {

        if (mLessonDetail == null || mLessonDetail.getLessonInteractionDtos() == null) {
            return;
        }
        // Holds the last code posted in this pass. A later expired interaction can use it to close
        // the recording view.
        int status = 0;
        for (WriteInteraction lessonInteraction : mLessonDetail.getLessonInteractionDtos()) {

            // With startPoint 20000, an interaction is past the window from 29001 ms on. Between
            // 28001 and 29000 its own type branch below handles the hide.
            if (currentPlayPostion > lessonInteraction.getStartPoint() + answerTime + 1000) {
                if (status == RECORD_GONE && rl_record.getVisibility() == View.VISIBLE) {
                    AppLog.d(TAG, "recordControl currentPlayPostion:" + currentPlayPostion);
                    AppLog.d(TAG, "recordControl currentPlayPostion > (lessonInteraction.startPoint+5000)");
                    Message msg = new Message();
                    msg.what = RECORD_GONE;
                    mHandler.sendMessage(msg);
                } else if (rv_question != null && rv_question.getVisibility() == View.VISIBLE) {
                    AppLog.d(TAG, "recordControl currentPlayPostion:" + currentPlayPostion);
                    AppLog.d(TAG, "recordControl status == CHOOSE_IMAGE_GONE && rv_question.getVisibility() == View.VISIBLE");
                    Message msg = new Message();
                    msg.what = CHOOSE_IMAGE_GONE;
                    mHandler.sendMessage(msg);
                }
                continue;
            }

            // Record window example: with startPoint 20000 the view is shown at 20001 to 28000 ms
            // and hidden from 28001 ms while still visible.
            if (lessonInteraction.getType().equals("record")) {
                if (rl_record.getVisibility() == View.GONE
                        && currentPlayPostion > lessonInteraction.startPoint
                        && currentPlayPostion <= (lessonInteraction.startPoint + answerTime)) {
                    AppLog.d(TAG, "recordControl write_record XX currentPlayPostion:" + currentPlayPostion);
                    AppLog.d(TAG, "recordControl write_record  rl_record.getVisibility() == View.GONE && currentPlayPostion > lessonInteraction.startPoint && currentPlayPostion <= (lessonInteraction.startPoint+5000)");

                    Message msg = new Message();
                    msg.what = RECORD_VISIBLE;
                    mHandler.sendMessage(msg);
                    status = RECORD_VISIBLE;
                } else if (rl_record.getVisibility() == View.VISIBLE
                        && currentPlayPostion > (lessonInteraction.startPoint + answerTime)) {
                    AppLog.d(TAG, "recordControl write_record XX currentPlayPostion:" + currentPlayPostion);
                    AppLog.d(TAG, "recordControl write_record rl_record.getVisibility() == View.VISIBLE && currentPlayPostion > (lessonInteraction.startPoint+5000)");
                    Message msg = new Message();
                    msg.what = RECORD_GONE;
                    mHandler.sendMessage(msg);
                    status = RECORD_GONE;
                }
            } else if (lessonInteraction.getType().equals("write")) {
                if (v_write.getVisibility() == View.GONE
                        && currentPlayPostion > lessonInteraction.startPoint
                        && currentPlayPostion <= (lessonInteraction.startPoint + answerTime)) {
                    AppLog.d(TAG, "recordControl write_record XX currentPlayPostion:" + currentPlayPostion);
                    AppLog.d(TAG, "recordControl write_record  v_write.getVisibility() == View.GONE " +
                            "&& currentPlayPostion > lessonInteraction.startPoint && currentPlayPostion <= (lessonInteraction.startPoint+5000)");

                    Message msg = new Message();
                    msg.what = WRITE_VISIBLE;
                    mHandler.sendMessage(msg);
                    status = WRITE_VISIBLE;
                } else if (v_write.getVisibility() == View.VISIBLE
                        && currentPlayPostion > (lessonInteraction.startPoint + answerTime)) {
                    Message msg = new Message();
                    msg.what = WRITE_GONE;
                    mHandler.sendMessage(msg);
                    status = WRITE_GONE;
                }
            } else if (lessonInteraction.type.equals("chooseImage") ||
                    lessonInteraction.type.equals("threeToOne") ||
                    lessonInteraction.type.equals("threeToTwo")) {
                // mLessonInteraction is set before the show message, so showQuestionLl and
                // showselectAnswer read this interaction's type and answers.
                if (rv_question != null && rv_question.getVisibility() == View.GONE
                        && currentPlayPostion > lessonInteraction.startPoint
                        && currentPlayPostion <= (lessonInteraction.startPoint + answerTime)) {
                    mLessonInteraction = lessonInteraction;
                    Message msg = new Message();
                    msg.what = CHOOSE_IMAGE_VISIBLE;
                    mHandler.sendMessage(msg);
                    status = CHOOSE_IMAGE_VISIBLE;
                } else if (!isSelected && rv_question != null
                        && rv_question.getVisibility() == View.VISIBLE
                        && (currentPlayPostion > (lessonInteraction.startPoint + answerTime - 1000))) {
                    Message msg = new Message();
                    msg.what = SHOW_IMAGE_SELECT_ANSWER;
                    mHandler.sendMessage(msg);
                } else if (rv_question != null
                        && rv_question.getVisibility() == View.VISIBLE
                        && currentPlayPostion > (lessonInteraction.startPoint + answerTime)) {
                    AppLog.d(TAG, "recordControl chooseImage rv_question.getVisibility() == View.VISIBLE && currentPlayPostion > (lessonInteraction.startPoint+5000");

                    Message msg = new Message();
                    msg.what = CHOOSE_IMAGE_GONE;
                    mHandler.sendMessage(msg);
                    status = CHOOSE_IMAGE_GONE;
                } else if (currentPlayPostion > lessonInteraction.startPoint + answerTime) {
                    AppLog.d(TAG, "recordControl chooseImage rv_question.getVisibility() == View.VISIBLE && currentPlayPostion > (lessonInteraction.startPoint+5000");
                    mLessonInteraction = lessonInteraction;
                    Message msg = new Message();
                    msg.what = CHOOSE_IMAGE_GONE;
                    mHandler.sendMessage(msg);
                    status = CHOOSE_IMAGE_GONE;
                }
            }
        }
    }

    /**
     * Captures microphone audio into audioFile on a background thread. It judges loudness for each
     * buffer to drive the voice score and the recording icon.
     */
    class RecordTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Void doInBackground(Void... params) {
            isRecording = true;
            DataOutputStream dos = null;
            AudioRecord record = null;
            try {
                // FileOutputStream truncates audioFile, so each task overwrites the last
                // recording. Samples are written as big-endian shorts by DataOutputStream.
                dos = new DataOutputStream(
                        new BufferedOutputStream(new FileOutputStream(audioFile)));
                // 得到缓冲区字节大小
                int bufferSize = AudioRecord.getMinBufferSize(frequence,
                        channelConfig, audioEncoding);
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, frequence,
                        channelConfig, audioEncoding, bufferSize);
                short[] buffer = new short[bufferSize];
                record.startRecording();
                int r = 0; // 存储录制进度
                while (isRecording) {
                    int bufferReadResult = record.read(buffer, 0, buffer.length);
                    int db = 0;
                    // 绝对值之和
                    for (int i = 0; i < bufferSize; i++) {
                        db += Math.abs(buffer[i]);
                    }

                    // 平均值（音量大小）
                    final int volume = db / bufferSize;
                    System.out.println("你的音量" + volume);

                    // Counters and icons are changed on the main thread. voiceTimes rises only
                    // once per interaction, because isOnVoiceInteractive stays set until
                    // hideRecordView.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (volume > SOUND_LEVEL) {
                                if (!status) {
                                    if (!isOnVoiceInteractive) {
                                        voiceTimes++;
                                        isOnVoiceInteractive = true;
                                    }
                                    if (!isFinishing()) {
                                        ImageLoaderWrapper.loadGif(WriteClassRoomHerizontalActivity.this, R.mipmap.write_record_wave, gifRecord);
                                    }
                                    status = true;
                                }
                            } else {
                                if (status) {
                                    if (!isFinishing()) {
                                        ImageLoaderWrapper.loadPicWithNoDefault(WriteClassRoomHerizontalActivity.this, R.mipmap.write_record, gifRecord);
                                    }
                                    status = false;
                                }
                            }
                        }
                    });
                    // Only the samples actually read are written to the file.
                    for (int i = 0; i < bufferReadResult; i++) {
                        dos.writeShort(buffer[i]);
                    }

                    publishProgress(r);
                    r++;
                }
                record.stop();
                Log.v("The DOS available:", "::" + audioFile.length());
                dos.close();
            } catch (Exception e) {
            } finally {
                if (record != null) {
                    record.release();
                }
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    @SuppressLint("StaticFieldLeak")
    class PlayTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            isPlaying = true;
            // 得到缓冲区字节大小
            int bufferSize = AudioTrack.getMinBufferSize(frequence,
                    channelConfig, audioEncoding);
            short[] buffer = new short[bufferSize / 4];
            try {
                DataInputStream dis = new DataInputStream(
                        new BufferedInputStream(new FileInputStream(audioFile)));
                // 注意第一个参数！！！！！
                // AudioManager.STREAM_MUSIC 音乐回放即媒体音量
                // AudioManager.STREAM_RING 铃声回放即铃声音量
                // AudioManager.STREAM_SYSTEM 系统声音
                // AudioManager.STREAM_VOICE_CALL 电话声音
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC,
                        frequence, channelConfig, audioEncoding,
                        bufferSize, AudioTrack.MODE_STREAM);
                track.play();
                while (isPlaying && dis.available() > 0) {
                    int i = 0;
                    while (dis.available() > 0 && i < buffer.length) {
                        buffer[i] = dis.readShort();
                        i++;
                    }
                    track.write(buffer, 0, buffer.length);
                }
                track.stop();
                dis.close();
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }

    /**
     * Creates or reuses the player, installs all listeners and starts asynchronous preparation.
     * The prepared callback then posts mediaPlayerPrepare, which seeks and starts. The viewed-time
     * counter starts at the first call and keeps counting across restarts.
     */
    protected void startMediaPlay() {
        if (mAllViewedTime < 0) {
            mAllViewedTime = 0;
        }
        AppLog.d(TAG, "startMediaPlay");
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            // 设置媒体准备播放监听
            mMediaPlayer.setOnPreparedListener(mp -> {
                AppLog.d(TAG, "mMediaPlayer onPrepared");
                Message msg = new Message();
                msg.what = mediaPlayerPrepare;
                mHandler.sendMessage(msg);
            });
            // 设置播放完成监听
            mMediaPlayer.setOnCompletionListener(mp -> {
                AppLog.d(TAG, "mMediaPlayer setOnCompletionListener");

                if (!mp.isPlaying() && mPlayStatus != "PLAY_ERROR") {
                    AppLog.d(TAG, "mMediaPlayer setOnCompletionListener !mp.isPlaying()");
                    mPlayStatus = "PLAY_COMPLETE";
                    isEndMedia = true;
                    showGrade();
                    isEnd = true;
                    presenter.endClass("" + mProgressBean.getId(), "" + trueTotal, "" + falseTotal, "" + voiceTimes, "" + (mAllViewedTime / 10 + tempSecond));
                    cancelWaittingDialog();
                }
            });

            // 设置媒体seek完成监听
            mMediaPlayer.setOnSeekCompleteListener(mp -> {
                AppLog.d(TAG, "mMediaPlayer setOnSeekCompleteListener");

            });
            // 设置播放错误监听
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                AppLog.d(TAG, "mMediaPlayer setOnErrorListener onError what:" + what + " extra:" + extra);
                mPlayStatus = "PLAY_ERROR";
                cancelWaittingDialog();
                if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                    resetMediaplater();
                }

                return false;
            });
            mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
                AppLog.d(TAG, "mMediaPlayer setOnInfoListener");
                return false;
            });
            // 注册媒体缓存监听
            mMediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
                AppLog.d(TAG, "mMediaPlayer onBufferingUpdate percent:" + percent);
            });
            // With an empty URL the method returns before prepareAsync, so playback never starts.
            String playUrl = getPlayUrl(mProgressBean);
            if (StringUtils.isEmpty(playUrl)) {
                AppLog.d(TAG, "startMediaPlay StringUtils.isEmpty(playUrl)");
                return;
            }
            AppLog.d(TAG, "startMediaPlay playUrl:" + playUrl);
            mMediaPlayer.setDataSource(this, Uri.parse(playUrl));
            mMediaPlayer.prepareAsync();
        } catch (IOException exception) {
            AppLog.d(TAG, "startMediaPlay IOException");
            exception.printStackTrace();
        }
    }

    /**
     * Reports progress, then shows the voice count and accuracy and starts the countdown to the
     * next screen. tvGoCountDown is bound here because it is used only by the grade panel.
     */
    private void showGrade() {
        exitClass();
        ll_grade.setVisibility(View.VISIBLE);
        tv_spoken_time.setText("" + voiceTimes);
        // Shows right answers as a percentage of all answers. For example, 3 right and 1 wrong
        // gives 75%. With no answers at all, 0.0 / 0 is NaN, which casts to 0, so it shows "0%".
        tv_accuracy.setText(((int) (((double) trueTotal / (trueTotal + falseTotal)) * 100)) + "%");
        tvGoCountDown = findViewById(R.id.tv_go_count_down);
        startCountDown();
    }

    /**
     * A new countdown is created each time. The listener is registered with 5 seconds before
     * reStart(5).
     */
    private void startCountDown() {
        mCountDownUtils = new CountDownUtils();
        startCountDownTime();
        mCountDownUtils.reStart(5);
    }

    private void startCountDownTime() {
        Log.d("tagdd", "start count down ");
        mCountDownUtils.startCountDownTimer(5, new CountDownUtils.ICountDownListener() {
            @Override
            public void onCountDownChanged(int count) {
                // Each second shows how many remain; at zero the next screen opens through
                // gotoNext.
                if (count > 0) {
                    tvGoCountDown.setText("（" + count + "s后自动进入下一环节）");
                } else {
                    gotoNext();
                }
            }
        });
    }

    private void stopCountDownTime() {
        mCountDownUtils.setCancel(true);
    }

    /**
     * Clearing the field lets resetMediaplater and the callbacks see that no player remains.
     */
    protected void stopMediaPlay() {
        AppLog.d(TAG, "stopMediaPlay");
        if (mMediaPlayer != null) {
            AppLog.d(TAG, "stopMediaPlay mMediaPlayer != null");
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Picture-book lessons play their own class URL; every other transition type plays the teacher
     * class URL.
     */
    private String getPlayUrl(WriteProgressBean progressBean) {
        if (progressBean.getTransitionType().equals("user_picture_book")) {
            return progressBean.getPictureBookClassUrl();
        }
        return progressBean.getTchClassUrl();
    }

    /**
     * Closing the camera and clearing the field make repeated calls harmless.
     */
    private void destroyCamera() {
        AppLog.d(TAG, "destroyCamera");
        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.closeCamera();
            mCameraSurfaceView = null;
        }
    }


    /**
     * Rebuilds the play area: the question grid fills the left part and the camera preview sits at
     * the bottom right. It also creates the adapter and star views that the answer and scoring
     * methods need.
     */
    private void initCameraView() {
        AppLog.d(TAG, "initCameraView");
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();
        AppLog.d(TAG, "initCameraView videoWidth:" + videoWidth + " videoHeight" + videoHeight);
        int width = mProgressBeanSurfaceView.getWidth();
        int height = mProgressBeanSurfaceView.getHeight();
        AppLog.d(TAG, "initCameraView width:" + width + " height" + height);
        // By default the camera takes a quarter of the width and half the height. For example, a
        // 1600x900 surface gives a 400x450 camera and a 1200x900 question area. Lessons "1", "6"
        // and "11" use 25.35% of the width instead.
        int cameraWidthOffset = width / 4;
        int cameraHeightOffset = height / 2;
        if (mProgressBean != null) {
            if (mProgressBean.getId().equals("1") ||
                    mProgressBean.getId().equals("6") || mProgressBean.getId().equals("11")) {
                cameraWidthOffset = (int) (width * 0.2535);
                cameraHeightOffset = (int) (height * 0.5);
            }
        }

        int questionWidth = width - cameraWidthOffset;

        // Clearing the area drops any earlier grid and preview, so each call starts from an empty
        // container.
        rl_play_erea.removeAllViews();

        View questionEreaView = LayoutInflater.from(this).inflate(R.layout.write_item_word_question_erea, rl_play_erea, false);
        rv_question = questionEreaView.findViewById(R.id.rv_question);
        adapter = new InteractionAdapter(mContext);
        rv_question.setAdapter(adapter);

        // Inserted at index 0 so the camera preview, added at index 1, sits above it.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(questionWidth, height);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rl_play_erea.addView(questionEreaView, 0, rlParams);

        rl_play_erea.post(new Runnable() {
            @Override
            public void run() {

            }
        });

        View studentView = LayoutInflater.from(this).inflate(R.layout.write_item_student_view, rl_play_erea, false);


        mCameraSurfaceView = (CameraSurfaceView) studentView.findViewById(R.id.sf_student_view);
        ivHeadframe = (ImageView) studentView.findViewById(R.id.iv_headframe);
        ivStar = (ImageView) studentView.findViewById(R.id.iv_star);
        tvStar = (TextView) studentView.findViewById(R.id.tv_star);
        // The star total restored in requestLessonDetailSuccess is shown as soon as the view
        // exists.
        tvStar.setText("" + star);
        Log.d("tagdd", "star2 :  " + star);
        mCameraSurfaceView.setDefaultCamera(false);
        // Placing the camera surface on top keeps the preview visible over the video surface.
        mCameraSurfaceView.setZOrderOnTop(true);
        mCameraSurfaceView.setZOrderMediaOverlay(true);
        mCameraSurfaceView.setCameraStateListener(new CameraSurfaceView.CameraStateListener() {
            @Override
            public void onCameraStateChange(CameraSurfaceView.CameraState paramCameraState) {
            }
        });

        RelativeLayout.LayoutParams studentViewLayoutParams = new RelativeLayout.LayoutParams(cameraWidthOffset, cameraHeightOffset);
        studentViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        studentViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_play_erea.addView(studentView, 1, studentViewLayoutParams);
    }


    private void showExitDialog() {
        finish();
    }

    /**
     * Updates the totals that are later reported, and adds 2 or 1 to the star score. It needs
     * ivStar and tvStar from initCameraView.
     */
    private void setPoint(boolean isRight) {
        ivStar.setVisibility(View.VISIBLE);
        if (isRight) {
            trueTotal++;
            star = star + winStar;
            tvStar.setText("" + star);

        } else {
            falseTotal++;
            star = star + failStar;
            tvStar.setText("" + star);

        }

    }

    /**
     * Hands the video surface to the player, and tells the Timer through isSurfaceCreated when
     * playback may begin.
     */
    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            if (surfaceHolder != null) {
                // The surface is stored so mediaPlayerPrepare can attach it to a player created
                // later.
                mProgressBeanSurface = surfaceHolder.getSurface();
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(mProgressBeanSurface);
                }
            }
            isSurfaceCreated = true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceChanged width:" + width + " height:" + height);
            isSurfaceCreated = true;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceDestroyed");

            isSurfaceCreated = false;
        }
    }

    /**
     * The first press of Back closes the activity; key repeats while it is held are passed to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses the video when the app goes to the background. On return it restarts the video only
     * if this observer paused it.
     */
    private AppMonitor.Observer mAppMonitorObserver = new AppMonitor.ObserverAdapter() {

        @Override
        public void onAppBackground() {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
            mBackground = true;
        }

        @Override
        public void onAppForeground() {
            if (mBackground) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.start();
                }
            }
            mBackground = false;
        }
    };
    private boolean mBackground = false;

    @Override
    public void handleEvent(EventBusCarrier carrier) {

    }

    /**
     * Shows the loading image until playback starts or an error occurs.
     */
    @Override
    public void showWaittingDialog() {
        ImageLoaderWrapper.loadPicWithNoDefault(mContext, R.drawable.write_loading_fire, ivLoading);
        ivLoading.setVisibility(View.VISIBLE);

    }

    @Override
    public void cancelWaittingDialog() {
        ivLoading.setVisibility(View.GONE);
    }

    /**
     * Restarts playback only if it began and has not completed. It hides the question grid, resets
     * the player, and sets isRefresh so the next prepare resumes from the watched time.
     */
    private void resetMediaplater() {
        if (isStartMedia) {
            if (!isEndMedia) {
                if (rv_question != null) {
                    rv_question.setVisibility(View.GONE);
                }
                if(mMediaPlayer!=null){
                    mMediaPlayer.pause();
                    mMediaPlayer.reset();
                }

                isRefresh = true;
                startMediaPlay();
            }
        }
    }
}
