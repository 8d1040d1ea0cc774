/*
 * Runs a timed, live-style video lesson in landscape. It loads lesson details through the
 * presenter and uses the wall clock to decide whether the lesson has not started, is in progress
 * or is over, then plays the courseware video with a camera preview and timed quiz overlays.
 * Control passes from onCreate through initIntentData to the presenter, back into
 * requestLessonDetailSuccess, then to handleLesstionTime, which starts a 100 ms Timer. That timer
 * posts START_PLAY to mHandler, startMediaPlay sets up the player, and the player's onPrepared
 * callback posts mediaPlayerPrepare, which seeks and starts playback. During play, each tick
 * matches the position against the lesson's interaction points to show or hide the recording and
 * picture-choice overlays, and the answer, voice and star counters plus the viewed-time ticks are
 * reported when play ends and when the activity is destroyed.
 */
package com.evrinix.module_listen.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.camera.CameraSurfaceView;
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil;
import com.ixvimex.commonsdk.base.dialog.CommonHerizontalDialog;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.player.MiddleIconGSYVideoPlayer;
import com.ixvimex.commonsdk.base.utils.CommonSoundPoolManager;
import com.ixvimex.commonsdk.base.utils.FilePathHelper;
import com.ixvimex.commonsdk.base.utils.FileUtils;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.bean.ListenLessonDetail;
import com.evrinix.module_listen.bean.ListenLessonInteraction;
import com.evrinix.module_listen.bean.ListenModuleProgressBean;
import com.evrinix.module_listen.exam.activity.ListenPostExamActivity;
import com.evrinix.module_listen.feedback.ListenFeedbackDialog;
import com.evrinix.module_listen.presenter.ClassroomPresenter;
import com.evrinix.module_listen.presenter.PointInfoSetUtil;
import com.evrinix.module_listen.view.ClassroomView;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the ClassroomView the presenter calls back. The presenter delivers lesson details
 * through requestLessonDetailSuccess and drives the loading image through showWaitingDialog and
 * dismissWaitingDialog.
 */
public class ListenPadClassRoomHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener, ClassroomView {

    private static final String TAG = "AI_Classroom_Activity";

    boolean status = false;

    /**
     * Counts recording prompts. It starts from the server's openMouthFrequency, rises in
     * showRecordView and is reported as the voice count.
     */
    int voiceTimes = 0;
    boolean isOnVoiceInteractive = false;

    /**
     * Right and wrong answer counts. Both start from the server's totals and rise in setPoint, and
     * a finished recording prompt also adds to trueTotal through hideRecordView.
     */
    int trueTotal = 0;
    int falseTotal = 0;
    /**
     * star is the shown reward total. winStar is added per right answer and failStar per wrong
     * one; the defaults of 2 and 1 are replaced in init when global settings supply values.
     */
    int star = 0;
    int winStar = 2;
    int failStar = 1;
    /**
     * Counts picture answers only. It starts as total answers minus voiceTimes, because each
     * finished voice prompt was also counted in trueTotal.
     */
    int interactiveTimes = 0;

    boolean isEnd = false;

    /**
     * isOpenCamera is read only in the refresh branch of mediaPlayerPrepare, so a reset does not
     * rebuild the camera view. isStartMedia and isEndMedia together limit resetPlayer to the span
     * between the first START_PLAY and completion. isRefresh tells the next mediaPlayerPrepare
     * that the preparation came from a reset.
     */
    boolean isOpenCamera = false;
    boolean isStartMedia = false;
    boolean isEndMedia = false;
    boolean isRefresh = false;
    /**
     * Built during field initialisation, with this activity passed as both arguments.
     */
    private ClassroomPresenter mClassRoomControl = new ClassroomPresenter(this, this);

    private RelativeLayout mPlayAreaContent;
    private TextView tv_cancel;
    private LinearLayout ll_grade;
    private ImageView iv_practice;
    private ImageView iv_feedback;

    /**
     * Message codes handled by mHandler. The timer thread and the player callback post these so
     * that view changes run on the handler's thread.
     */
    private static final int RECORD_VISIBLE = 3;
    private static final int RECORD_GONE = 4;
    private static final int CHOOSE_IMAGE_VISIBLE = 5;
    private static final int CHOOSE_IMAGE_GONE = 6;
    private static final int START_PLAY = 8;
    private static final int waitCourseStart = 10;
    private static final int mediaPlayerPrepare = 11;
    private static final int hideNoStartPlay = 12;
    private static final int SHOW_IMAGE_SELECT_ANSWER = 13;

    private TextView tv_course_end;

    private MiddleIconGSYVideoPlayer mPlayer;

    /**
     * Playback state held as a string. It is "CAN_NOT_PLAY" until details arrive, "CAN_PLAY" after
     * that, "START_PLAY" once the timer has posted the start, and "PLAYING" after
     * mediaPlayerPrepare. Every comparison uses string equality, so the spelling must match
     * exactly.
     */
    private String mPlayStatus = "CAN_NOT_PLAY";
    private ListenLessonDetail mListenLessonDetail;
    private RelativeLayout rl_record;
    private ImageView gifRecord;
    private boolean isRecording = true;//视频正在录制
    private int frequence = 16000;
    private int SOUND_LEVEL = 600;
    private Timer mTimer;
    private ImageView gifWinner;

    private LinearLayout ll_question;
    private RelativeLayout rl_question_left_erea;
    private TextView tv_question_left;
    private RelativeLayout rl_question_right_erea;
    private TextView tv_question_right;
    /**
     * The picture question currently judged by taps. An answer of "1" means the left choice is
     * correct and "2" means the right choice is.
     */
    private ListenLessonInteraction mLessonInteraction;

    /**
     * Counts 100 ms timer ticks, so dividing by 10 gives seconds. It stays at -1 until
     * startMediaPlay sets it to 0, and the timer adds to it only once it is 0 or more. Example:
     * 1234 ticks is 123 seconds.
     */
    private int mAllViewedTime = -1;
    /**
     * Position in milliseconds that mediaPlayerPrepare seeks to.
     */
    private int mSeekPos;
    /**
     * Seconds already spent in this lesson on earlier visits, taken from the server's
     * totalInClassTime. It is added to the seconds watched in this visit when progress is
     * reported.
     */
    private int tempSecond = 0;
    private int stopTimeCon = 1;
    private TextView tv_annswer_time;
    private TextView tv_spoken_time;
    private TextView tv_viewed_time;
    private TextView tv_lesson;
    private TextView tv_word;
    private TextView tv_sentence;
    private TextView tv_practice;
    private ListenModuleProgressBean mCourse;
    private ImageView ivHeadframe;
    private ImageView ivStar;
    private TextView tvStar;
    private CameraSurfaceView mCameraSurfaceView;
    private View studentView;
    private TextView tvReset;

    private AppCompatImageView ivLoading;

    /**
     * How long, in milliseconds, each interaction stays open after its startPoint. It is 5000, or
     * 8000 for the "erupt" module.
     */
    private long answerTime = 5000;
    /**
     * Becomes true once the current picture question is answered or its answer is revealed, which
     * blocks further taps. showQuestionLl and hideQuestionLl clear it.
     */
    private boolean isSelected;

    /**
     * Static, so every instance of this activity shares the value. A value of "2" skips the
     * enterClassroom calls, and the value is passed along in both progress reports.
     */
    private static String viewType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sound pool must be ready before any answer plays the right or wrong sound.
        CommonSoundPoolManager.init(mContext);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.listen_pad_activity_class_room_herizontal);

        // The order matters. findView must run before showWaitingDialog because that method uses
        // ivLoading. The player callbacks must be installed in setupView before initIntentData
        // starts the request whose result can lead to playback.
        findView();

        showWaitingDialog();//显示loading

        init();

        setupView();

        initIntentData();
        // Posts DISMISS_LOADING_DIALOG on the default EventBus for any subscriber.
        EventBus.getDefault().post(EventBusCarrier.create(EventCode.DISMISS_LOADING_DIALOG));
    }

    @Override
    protected void onResume() {
        // Resuming is attempted only after onPrepared has set isPrepared. Both the current player
        // and the wrapper are resumed.
        if (isPrepared) {
            mPlayer.getCurrentPlayer().onVideoResume(false);
            mPlayer.onVideoResume();
        }
        super.onResume();
        // mCourse is set during onCreate, so study-time recording begins at the first resume
        // unless the intent carried no course data.
        if (mCourse != null) {
            //开始记录时间
            StudyTimeRecordUtil.startRecord(mCourse.courseLessonId, 1, 1);
        }
    }

    @Override
    protected void onPause() {
        // Pauses the video, and stopRecord closes the study-time record opened in onResume.
        stopMediaPlay();
        super.onPause();
        //结束记录时间
        StudyTimeRecordUtil.stopRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Reports progress whenever mCourse is set, then stops the timer, closes the camera and
        // releases the player.
        exitClass();
        stopTimer();
        destroyCamera();
        playerRelease();
    }

    private void findView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        ll_grade = findViewById(R.id.ll_grade);
        // The grade panel stays hidden until showGrade runs at the end of the video.
        ll_grade.setVisibility(View.GONE);

        iv_practice = findViewById(R.id.iv_practice);
        iv_practice.setImageResource(R.mipmap.listen_go_exercise);
        iv_feedback = findViewById(R.id.iv_feedback);
        // Each tap builds a new feedback dialog.
        iv_feedback.setOnClickListener(view -> new ListenFeedbackDialog(mContext).show());

        tv_annswer_time = findViewById(R.id.tv_annswer_time);
        tv_spoken_time = findViewById(R.id.tv_spoken_time);
        tv_viewed_time = findViewById(R.id.tv_viewed_time);

        tv_lesson = findViewById(R.id.tv_lesson);
        tv_word = findViewById(R.id.tv_word);
        tv_sentence = findViewById(R.id.tv_sentence);
        tv_practice = findViewById(R.id.tv_practice);

        ivLoading = findViewById(R.id.iv_loading_ai_classroom_activity);

        tv_course_end = findViewById(R.id.tv_course_end);//播放结束
        mPlayAreaContent = findViewById(R.id.rl_play_area_ai_classroom_act);

        mPlayer = findViewById(R.id.player_ai_classroom_activity);

        rl_record = findViewById(R.id.rl_record);
        // The recording overlay stays hidden until a "record" interaction becomes active in
        // recordControl.
        rl_record.setVisibility(View.GONE);
        gifRecord = findViewById(R.id.gif_record);
        gifRecord.setImageResource(R.mipmap.record);
        gifRecord.setVisibility(View.VISIBLE);
        ImageLoaderWrapper.loadPicWithNoDefault(this, R.mipmap.record_wave, gifRecord);
        gifWinner = findViewById(R.id.gif_winner);
        tvReset = findViewById(R.id.tv_reset);
        // tvReset restarts the video at the live lesson position through resetPlayer.
        tvReset.setOnClickListener(view -> resetPlayer());
    }

    protected void setupView() {
        initPlayer();
    }

    /**
     * Set in onPrepared, and it guards onResume and stopMediaPlay so neither touches a player that
     * has not been prepared.
     */
    private boolean isPrepared;

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Turns off starting as soon as the player is prepared, so mediaPlayerPrepare can seek
        // first and then call startAfterPrepared itself.
        mPlayer.setStartAfterPrepared(false);

        mPlayer.setTopContainer((ViewGroup) findViewById(R.id.layout_top_button_ai_classroom_activity));
        mPlayer.setBottomContainer((ViewGroup) findViewById(R.id.layout_bottom_ai_classroom_activity));
        mPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                Log.d(TAG, "onPrepared() called with: url = [" + url + "]");
                isPrepared = true;
                dismissWaitingDialog();//关闭loading
                //播放器准备好
                Message msg = new Message();
                // Hands the seek-and-start logic to mHandler instead of running it inside the
                // player callback.
                msg.what = ListenPadClassRoomHerizontalActivity.mediaPlayerPrepare;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                Log.d(TAG, "onAutoComplete() called with: url = [" + url + "]");
                // Natural end of the video. It shows the grade panel, which sets isEndMedia, and
                // sends the completion report. Viewed seconds are ticks/10 plus tempSecond: 1234
                // ticks and tempSecond 60 give "183".
                showGrade();
                mClassRoomControl.sendCourseComplete("" + mCourse.courseLessonId,
                        "" + ((mAllViewedTime / 10) + tempSecond),
                        "" + trueTotal,  //做对数量
                        "" + falseTotal, //做错数量
                        "" + voiceTimes,
                        viewType);//模块跳转方式

                //完成课程时,调整接口上传积分
                mClassRoomControl.getPoint(trueTotal, falseTotal,
                        mCourse.lessonId + "",
                        "" + mCourse.courseLessonId);
                dismissWaitingDialog();
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                Log.d(TAG, "onPlayError() called with: url = [" + url + "]");
                // Hides the loading image and shows a toast. Playback is not retried here, but
                // tvReset can restart it.
                onError();
                ToastUtils.show("播放错误，请退出重试！");
            }
        });
    }

    /***
     * 以首次进入的系统时间为标准，
     * 计算当前时间 - 开始时间 ，得到的毫秒数即为视频进度
     */
    private void handleLesstionTime() {
        long currentTimeMillis = System.currentTimeMillis();
        Log.d(TAG, "handleLesstionTime currentTimeMillis:" + currentTimeMillis);
        Log.d(TAG, "handleLesstionTime lessonStartTime:" + mCourse.lessonStartTime);
        Log.d(TAG, "handleLesstionTime lessonEndTime:" + mCourse.lessonEndTime);

        Log.d(TAG, "handleLesstionTime start divider:" + (currentTimeMillis - mCourse.lessonStartTime));
        Log.d(TAG, "handleLesstionTime endTime divider:" + (currentTimeMillis - mCourse.lessonEndTime));

        Log.d(TAG, "当前课程：" + mCourse.courseModuleCode);

        /*
         * 先判断开课时间
         * 再判断开课进度
         */
        if (currentTimeMillis < mCourse.lessonStartTime) {
            Log.d(TAG, "handleLesstionTime 课程还未开始（currentTimeMillis < mCourse.lessonStartTime）");
            /*===========================课程还未开始================================*/
            hidePlayErea();
            startTimer();
        } else if (currentTimeMillis >= mCourse.lessonStartTime && currentTimeMillis < mCourse.lessonEndTime) {
            Log.d(TAG, "handleLesstionTime 课程中...（currentTimeMillis >= mCourse.lessonStartTime && currentTimeMillis < mCourse.lessonEndTime）");
            /*===========================课程开课中================================*/
            showPlayArea();
            mSeekPos = (int) (currentTimeMillis - mCourse.lessonStartTime);
            Log.d(TAG, "handleLesstionTime mSeekPos:" + mSeekPos);
            startTimer();
        } else if (currentTimeMillis > mCourse.lessonEndTime) {
            /*===========================课程已结束================================*/
            showPlayArea();
            tv_course_end.setVisibility(View.VISIBLE);//播放结束
        }
    }

    //隐藏播放区域
    private void hidePlayErea() {
        //播放结束
        tv_course_end.setVisibility(View.GONE);
    }

    //显示播放区域
    private void showPlayArea() {
        //播放结束
        tv_course_end.setVisibility(View.GONE);
    }


    /**
     * 中途退出教室
     */
    private void exitClass() {
        // Without course data there is no lesson id to report against.
        if (mCourse == null) {
            return;
        }
        // Reports progress when leaving early, with elapsed seconds worked out the same way as in
        // the completion report.
        mClassRoomControl.sendExitClass("" + mCourse.courseLessonId,
                "" + ((mAllViewedTime / 10) + tempSecond),
                "" + trueTotal, //做对数量
                "" + falseTotal, //做错数量
                "" + voiceTimes,
                viewType);//模块跳转方式
    }

    /**
     * 初始化初始数据
     */
    private void init() {
        // Requests permissions through CheckPermissionsUtil, then replaces the star rewards with
        // values from the global settings when those settings and values are present.
        new CheckPermissionsUtil(this).requestAllPermission(this);
        if (CommonConstant.mallSetting != null) {
            if (CommonConstant.mallSetting.getPracticeFalse() != null) {
                failStar = CommonConstant.mallSetting.getPracticeFalse();
            }
            if (CommonConstant.mallSetting.getPracticeTrue() != null) {
                winStar = CommonConstant.mallSetting.getPracticeTrue();
            }
        }
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            ToastUtils.show("数据异常，请返回重试");
            return;
        }

        // API 33 and later use the typed getParcelableExtra overload; older releases use the
        // untyped one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mCourse = intent.getParcelableExtra("/listen/course/data", ListenModuleProgressBean.class);
        } else {
            mCourse = intent.getParcelableExtra("/listen/course/data");
        }

        // If this returns, no request is sent and the loading image stays visible.
        if (mCourse == null) {
            ToastUtils.show("课程数据异常，请返回重试！");
            return;
        }

        viewType = intent.getStringExtra("/listen/old/viewtype");

        //先接口获取数据,再走实际回调
        mClassRoomControl.requestLessonDetail(String.valueOf(mCourse.courseLessonId), viewType);
    }

    /**
     * 重置播放器,从某个时间点重新播放
     */
    private void resetPlayer() {
        // Works only after playback started and before the video completed. It hides any open
        // question and releases the player. isRefresh then makes mediaPlayerPrepare recompute the
        // seek position from the wall clock instead of reusing mSeekPos.
        if (isStartMedia && !isEndMedia) {
            if (null != ll_question) {
                ll_question.setVisibility(View.GONE);
            }
            playerRelease();
            isRefresh = true;
            startMediaPlay();
        }
    }

    private void playerRelease() {
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    private void onError() {
        dismissWaitingDialog();
    }

    /**
     * 暂停播放器
     */
    protected void stopMediaPlay() {
        // Pausing is skipped until the player is prepared.
        if (isPrepared) {
            mPlayer.getCurrentPlayer().onVideoPause();
        }
    }

    @Override
    public void onClick(View view) {
        // The two question areas only exist after initCameraView, which registers this activity as
        // their click listener.
        if (view.getId() == R.id.tv_cancel) {
            showExitDialog();
        } else if (view.getId() == R.id.rl_question_left_erea) {
            selectLeftView();
        } else if (view.getId() == R.id.rl_question_right_erea) {
            selectRightView();
        }
    }

    /**
     * 右侧
     */
    private void selectRightView() {
        // The right-hand choice is correct when answer is "2". isSelected allows one answer per
        // question. setPoint updates the counts and stars, the result animation plays once and
        // then hides gifWinner, and it is loaded only while the activity is not finishing.
        // interactiveTimes counts each picture answer.
        if (mLessonInteraction != null && !isSelected) {
            if ("2".equals(mLessonInteraction.answer)) {
                Log.d(TAG, "selectRightView  corret");
                tv_question_right.setBackgroundResource(R.mipmap.listen_btn_corret);
                gifWinner.setVisibility(View.VISIBLE);
                setPoint(true);
                if (!isFinishing()) {
                    ImageLoaderWrapper.loadOneTimeGif(this, R.drawable.listen_answer_right, gifWinner, () ->
                            gifWinner.setVisibility(View.INVISIBLE));
                }
                CommonSoundPoolManager.playRight();
            } else {
                Log.d(TAG, "selectRightView  error");
                tv_question_right.setBackgroundResource(R.mipmap.listen_btn_error);
                gifWinner.setVisibility(View.VISIBLE);
                setPoint(false);
                if (!isFinishing()) {
                    ImageLoaderWrapper.loadOneTimeGif(this, R.drawable.listen_answer_error, gifWinner, () ->
                            gifWinner.setVisibility(View.INVISIBLE));
                }
                CommonSoundPoolManager.playError();
            }
            interactiveTimes++;
            isSelected = true;
        }
    }

    /**
     * 左侧
     */
    private void selectLeftView() {
        // Mirrors selectRightView for the left-hand choice, which is correct when answer is "1".
        Log.d(TAG, "selectLeftView answer:");
        if (mLessonInteraction != null && !isSelected) {
            if ("1".equals(mLessonInteraction.answer)) {
                Log.d(TAG, "selectLeftView  corret");
                tv_question_left.setBackgroundResource(R.mipmap.listen_btn_corret);
                gifWinner.setVisibility(View.VISIBLE);
                setPoint(true);
                if (!isFinishing()) {
                    ImageLoaderWrapper.loadOneTimeGif(this, R.drawable.listen_answer_right, gifWinner, () ->
                            gifWinner.setVisibility(View.INVISIBLE));
                }
                CommonSoundPoolManager.playRight();
            } else {
                Log.d(TAG, "selectLeftView  error");
                tv_question_left.setBackgroundResource(R.mipmap.listen_btn_error);
                gifWinner.setVisibility(View.VISIBLE);
                setPoint(false);
                if (!isFinishing()) {
                    ImageLoaderWrapper.loadOneTimeGif(this, R.drawable.listen_listen_answer_error, gifWinner, () ->
                            gifWinner.setVisibility(View.INVISIBLE));
                }
                CommonSoundPoolManager.playError();
            }
            interactiveTimes++;
            isSelected = true;
        }
    }

    /**
     * 展示选答案
     */
    private void showselectAnswer() {
        // recordControl calls this one second before an unanswered question closes. It marks the
        // correct side and the wrong side and sets isSelected so later taps are ignored. No points
        // are added.
        Log.d(TAG, "showselectAnswer answer:" + mLessonInteraction.answer);
        if (mLessonInteraction != null && !isSelected) {
            if ("1".equals(mLessonInteraction.answer)) {
                tv_question_left.setBackgroundResource(R.mipmap.listen_btn_corret);
                tv_question_right.setBackgroundResource(R.mipmap.listen_btn_error);
            } else {
                tv_question_left.setBackgroundResource(R.mipmap.listen_btn_error);
                tv_question_right.setBackgroundResource(R.mipmap.listen_btn_corret);
            }
            isSelected = true;
        }
    }

    @Override
    public void requestLessonDetailSuccess(ListenLessonDetail detail) {
        // With no detail, mPlayStatus stays "CAN_NOT_PLAY" and no timer is started, so playback
        // never begins.
        if (null == detail) {
            mPlayStatus = "CAN_NOT_PLAY";
            ToastUtils.show("进入教室失败");
            dismissWaitingDialog();
            return;
        }

        mListenLessonDetail = detail;
        // Copies the server's times and lesson id into mCourse. handleLesstionTime,
        // mediaPlayerPrepare, the progress reports and gotoPractice all read them from there.
        mCourse.lessonStartTime = mListenLessonDetail.lessonStartTime;
        mCourse.lessonEndTime = mListenLessonDetail.lessonEndTime;
        mCourse.lessonId = mListenLessonDetail.lessonId;

        trueTotal = mListenLessonDetail.trueTotal;
        falseTotal = mListenLessonDetail.falseTotal;
        tempSecond = mListenLessonDetail.totalInClassTime;
        voiceTimes = mListenLessonDetail.openMouthFrequency;
        // Voice prompts are also counted in trueTotal, so they are subtracted. Example: trueTotal
        // 5, falseTotal 2 and voiceTimes 3 give 4 picture answers.
        interactiveTimes = (trueTotal + falseTotal) - voiceTimes;

        // Rebuilds the star total from the restored counts. Example: 5 right and 2 wrong with the
        // defaults 2 and 1 give 12.
        star = trueTotal * winStar + falseTotal * failStar;

        if ("erupt".equals(mCourse.courseModuleCode)){
            answerTime = 8000;
        } else {
            answerTime = 5000;
        }

        // Must be set before handleLesstionTime starts the timer, because the first tick reads it
        // to decide whether to post START_PLAY.
        mPlayStatus = "CAN_PLAY";
        handleLesstionTime();
    }

    /**
     * 展示成绩面板
     */
    private void showGrade() {
        // Setting isEndMedia stops resetPlayer from restarting a finished video.
        isEndMedia = true;
        ll_grade.setVisibility(View.VISIBLE);
        tv_spoken_time.setText("" + voiceTimes);
        // Minutes are floored separately for each part. 1234 ticks give 1234/10/60 = 2, tempSecond
        // 150 gives 2, and the panel shows 4.
        tv_viewed_time.setText("" + (mAllViewedTime / 10 / 60 + tempSecond / 60));//分钟数
        tv_annswer_time.setText("" + interactiveTimes);

        if (mListenLessonDetail.courseLessonName != null) {
            tv_lesson.setText(mListenLessonDetail.courseLessonName);//课程
        }
        if (mListenLessonDetail.word != null) {
            tv_word.setText(mListenLessonDetail.word);//单词
        }
        if (mListenLessonDetail.sentencePattern != null) {
            tv_sentence.setText(mListenLessonDetail.sentencePattern);//句式
        }
        // The practice buttons get click handlers only here, once the video has completed.
        tv_practice.setOnClickListener(view -> gotoPractice(mCourse));
        isEnd = true;
        iv_practice.setOnClickListener(view -> gotoPractice(mCourse));
    }

    /**
     * Opens the post-lesson exam with mCourse, which by now holds the server's times and lessonId,
     * then closes this screen.
     */
    private void gotoPractice(ListenModuleProgressBean bean) {
        Intent intent = new Intent(mContext, ListenPostExamActivity.class);
        intent.putExtra("/listen/course/data", bean);
        mContext.startActivity(intent);
        finish();
    }

    /**
     * Only one timer runs at a time. The task first runs after 1 ms and then every 100 ms on the
     * Timer's own thread.
     */
    private void startTimer() {
        if (mTimer != null) {
            Log.d(TAG, "startTimer mTimer != null");
            return;
        }

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task cancels its own timer once the activity is destroyed or finishing.
                if (!isDestroyed() && !ListenPadClassRoomHerizontalActivity.this.isFinishing()) {
                    if (mPlayStatus.equals("CAN_PLAY")) {
                        Message msg = new Message();
                        msg.what = START_PLAY;
                        mHandler.sendMessage(msg);

                        // Changing the state after posting makes sure START_PLAY is posted only
                        // once for each "CAN_PLAY".
                        mPlayStatus = "START_PLAY";
                    }

                    if (mPlayer != null && mPlayer.isInPlayingState()) {
                        // Passes the current play position in milliseconds. This call runs on the
                        // timer thread.
                        recordControl(mPlayer.getCurrentPositionWhenPlaying());
                    }


                    /*********计时********/
                    if (mAllViewedTime >= 0) {
                        mAllViewedTime++;
                    }
                } else {
                    stopTimer();
                }

            }
        }, 1, 100);
    }

    /**
     * Synchronized because both the timer thread and onDestroy call it. Setting the field to null
     * lets startTimer create a new timer later.
     */
    private synchronized void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Runs once the player is prepared and chooses where to start. A reset seeks to the live
     * lesson position. A new user with more than 60 earlier seconds is asked whether to restart or
     * continue. Other new users start at 0. Everyone else starts at mSeekPos from
     * handleLesstionTime. Each path starts playback, builds the camera view and, unless viewType
     * is "2", calls enterClassroom.
     */
    private void mediaPlayerPrepare() {
        Log.d(TAG, "mediaPlayerPrepare() called");
        if (isRefresh) {
            Log.d(TAG, "mediaPlayerPrepare");
            if (Objects.equals(mPlayStatus, "PLAY_ERROR") || isRefresh) {
                // Recomputes the live position and steps back 3 seconds once more than 5 seconds
                // have passed. 120000 becomes 117000, while 4000 stays 4000.
                mSeekPos = (int) (System.currentTimeMillis() - mCourse.lessonStartTime);
                if (mSeekPos > 5000) {
                    mSeekPos = mSeekPos - 3000;
                }
                isRefresh = false;
            }

            mPlayer.seekTo(mSeekPos);
            stopTimeCon = 1;
            //设置 准备完成就开始播放
            mPlayer.startAfterPrepared();
            dismissWaitingDialog();
            mPlayStatus = "PLAYING";
            if (!isOpenCamera) {
                // The camera view is built only once across resets.
                initCameraView();
                isOpenCamera = true;
            }

            if (!"2".equals(viewType)) {
                mClassRoomControl.enterClassroom("" + mCourse.lessonId);
            }
        } else {
            if (CommonConstant.userSetting.isNewUser) {
                // The dialog is shown only when the earlier visits add up to more than a minute.
                if (tempSecond > 60) {
                    dismissWaitingDialog();
                    if (!viewType.equals("2")) {
                        mClassRoomControl.enterClassroom("" + mCourse.lessonId);
                    }
                    Log.d(TAG, "showExitDialog");
                    CommonHerizontalDialog dialog = new CommonHerizontalDialog(this, CommonHerizontalDialog.DialogType.TWO);
                    dialog.isTitleShow(true)
                            .title("退出教室")
                            .content("系统检测到您中途中断了课程，是否继续上课？")
                            .btnText("从头开始", "继续上课");
                    dialog.setCanceledOnTouchOutside(false);
                    // The left button restarts from 0 and clears tempSecond so earlier time is not
                    // reported again. The right button continues from tempSecond*1000, so 90 gives
                    // 90000 ms. Both build the camera view and hide the system UI again after the
                    // dialog.
                    dialog.setOnBtnClickL(() -> {
                        Log.d(TAG, "left--" + tempSecond);
                        mPlayer.seekTo(0);
                        tempSecond = 0;
                        mPlayer.startAfterPrepared();
                        mPlayStatus = "PLAYING";
                        initCameraView();
                        hideSystemUI(getWindow().getDecorView());
                    }, () -> {
                        Log.d(TAG, "right_--" + tempSecond);
                        mSeekPos = tempSecond * 1000;
                        mPlayer.seekTo(mSeekPos);
                        mPlayer.startAfterPrepared();
                        mPlayStatus = "PLAYING";
                        initCameraView();
                        hideSystemUI(getWindow().getDecorView());
                    });
                    dialog.show();
                } else {
                    if (Objects.equals(mPlayStatus, "PLAY_ERROR")) {
                        mSeekPos = (int) (System.currentTimeMillis() - mCourse.lessonStartTime);
                    }
                    mPlayer.seekTo(0);
                    //设置 准备完成就开始播放
                    mPlayer.startAfterPrepared();
                    dismissWaitingDialog();
                    mPlayStatus = "PLAYING";
                    initCameraView();
                    if (!viewType.equals("2")) {
                        mClassRoomControl.enterClassroom("" + mCourse.lessonId);
                    }
                }
            } else {
                if (Objects.equals(mPlayStatus, "PLAY_ERROR")) {
                    mSeekPos = (int) (System.currentTimeMillis() - mCourse.lessonStartTime);
                }

                // mSeekPos was set to the elapsed lesson time in handleLesstionTime.
                mPlayer.seekTo(mSeekPos);
                //设置 准备完成就开始播放
                mPlayer.startAfterPrepared();
                dismissWaitingDialog();
                mPlayStatus = "PLAYING";
                initCameraView();
                if (!viewType.equals("2")) {
                    mClassRoomControl.enterClassroom("" + mCourse.lessonId);
                }
            }
        }
    }

    /**
     * The overlay views exist only after initCameraView, so each missing view ends the method
     * early. Clearing the backgrounds and isSelected readies the overlay for the next question.
     */
    private void hideQuestionLl() {
        Log.d(TAG, "hideQuestionLl");
        if (ll_question == null) {
            Log.d(TAG, "hideQuestionLl ll_question == null");
            return;
        }
        if (tv_question_left == null) {
            Log.d(TAG, "hideQuestionLl tv_question_left == null");
            return;
        }
        if (tv_question_right == null) {
            Log.d(TAG, "hideQuestionLl tv_question_left == null");
            return;
        }
        ll_question.setVisibility(View.GONE);
        tv_question_left.setBackgroundResource(R.color.transparent);
        tv_question_right.setBackgroundResource(R.color.transparent);
        isSelected = false;
    }

    /**
     * The result backgrounds are cleared before showing so the last question's marks do not carry
     * over.
     */
    private void showQuestionLl() {
        Log.d(TAG, "showQuestionLl");
        if (ll_question == null) {
            Log.d(TAG, "showQuestionLl ll_question == null");
            return;
        }
        if (tv_question_left == null) {
            Log.d(TAG, "showQuestionLl tv_question_left == null");
            return;
        }
        if (tv_question_right == null) {
            Log.d(TAG, "showQuestionLl tv_question_left == null");
            return;
        }
        tv_question_left.setBackgroundResource(R.color.transparent);
        tv_question_right.setBackgroundResource(R.color.transparent);
        ll_question.setVisibility(View.VISIBLE);
        isSelected = false;
    }

    /**
     * 开课倒计时
     *
     * @param courseWindowTimeMillis 当前时间与开课时间的时间差
     */
    private void waitCourseStartView(int courseWindowTimeMillis) {
        // Splits milliseconds into minutes within the hour and seconds, then pads them to two
        // digits. 125000 gives "02" and "05".
        int minute = (courseWindowTimeMillis / (60 * 1000)) % 60;
        int second = (courseWindowTimeMillis / 1000) % 60;
        String minuteText = minute < 10 ? "0" + minute : "" + minute;
        String secondText = second < 10 ? "0" + second : "" + second;
    }

    /**
     * Ending a recording prompt always counts as a correct answer and adds winStar.
     */
    private void hideRecordView() {
        isOnVoiceInteractive = false;
        setPoint(true);
        status = false;
        rl_record.setVisibility(View.GONE);
    }

    private void showRecordView() {
        rl_record.setVisibility(View.VISIBLE);
        // Counts each time a recording prompt is shown.
        voiceTimes++;
    }

    /**
     * Runs on every timer tick against all interactions and posts messages instead of touching
     * views, which the handler changes later. The local status holds the last code set earlier in
     * the same pass. Example with answerTime 5000 and startPoint 60000: the recording shows after
     * 60000 up to 65000, and RECORD_GONE is posted past 65000 while it is visible. Visibility is
     * read before the handler acts, so the same message can be posted on more than one tick.
     */
    private void recordControl(long playTime) {
        //根据当前播放进度和各交互的时间点进行匹配，控制录音和选图交互的显示与隐藏
        if (mListenLessonDetail == null) {
            return;
        }

        if (mListenLessonDetail.lessonInteractionDtoList == null) {
            return;
        }

        int status = 0;
        for (ListenLessonInteraction interaction : mListenLessonDetail.lessonInteractionDtoList) {
            // Past the window plus a 500 ms margin. Here a message is posted only when an earlier
            // interaction in this same pass set status to a hide code.
            if (playTime > interaction.startPoint + answerTime + 500) {
                if (status == RECORD_GONE && rl_record.getVisibility() == View.VISIBLE) {
                    Message msg = new Message();
                    msg.what = RECORD_GONE;
                    mHandler.sendMessage(msg);
                } else if (null != ll_question && ll_question.getVisibility() == View.VISIBLE && status == CHOOSE_IMAGE_GONE) {
                    Message msg = new Message();
                    msg.what = CHOOSE_IMAGE_GONE;
                    mHandler.sendMessage(msg);
                }
            } else if (interaction.type.equals("record")) {//如果是录音
                if (rl_record.getVisibility() == View.GONE && playTime > interaction.startPoint && playTime <= interaction.startPoint + answerTime) {
                    //判断是否到录音指点
                    Message msg = new Message();
                    msg.what = RECORD_VISIBLE;
                    status = RECORD_VISIBLE;
                    mHandler.sendMessage(msg);
                } else if (rl_record.getVisibility() == View.VISIBLE && playTime > interaction.startPoint + answerTime) {
                    Message msg = new Message();
                    msg.what = RECORD_GONE;
                    status = RECORD_GONE;
                    mHandler.sendMessage(msg);
                }
            } else if (interaction.type.equals("chooseImage")) {
                //如果是选择图片
                if (null != ll_question && ll_question.getVisibility() == View.GONE && playTime > interaction.startPoint &&
                        playTime <= interaction.startPoint + answerTime) {
                    // Stores the question before posting the show message, so taps are judged
                    // against it.
                    mLessonInteraction = interaction;

                    Message msg = new Message();
                    msg.what = CHOOSE_IMAGE_VISIBLE;
                    status = CHOOSE_IMAGE_VISIBLE;
                    mHandler.sendMessage(msg);
                } else if (!isSelected && null != ll_question && ll_question.getVisibility() == View.VISIBLE && playTime > interaction.startPoint + answerTime - 1000) {
                    Message msg = new Message();
                    msg.what = SHOW_IMAGE_SELECT_ANSWER;
                    mHandler.sendMessage(msg);
                } else if (null != ll_question && ll_question.getVisibility() == View.VISIBLE && playTime > interaction.startPoint + answerTime) {
                    mLessonInteraction = interaction;

                    Message msg = new Message();
                    msg.what = CHOOSE_IMAGE_GONE;
                    status = CHOOSE_IMAGE_GONE;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }


    /**
     * Called for START_PLAY and from resetPlayer. mAllViewedTime is set to 0 only on the first
     * call, so a reset keeps the ticks already counted.
     */
    protected void startMediaPlay() {
        Log.d(TAG, "startMediaPlay AI课 开始上课, mAllViewedTime=" + mAllViewedTime);

        showPlayArea();
        /********************************获取播放视频资源****************************************/
        if (mAllViewedTime < 0) {//小于0才需要重新计时
            mAllViewedTime = 0;
        }

        // mListenLessonDetail is set before any START_PLAY, because the timer posts it only after
        // requestLessonDetailSuccess sets "CAN_PLAY".
        String coursewareUrl = mListenLessonDetail.coursewareUrl;

        if (StringUtils.isEmpty(coursewareUrl)) {
            Log.d(TAG, "startMediaPlay AI课 StringUtils.isEmpty, url=" + coursewareUrl);
            onError();
            ToastUtils.show("数据错误，请重试！");
            return;
        }
        Log.d(TAG, "startMediaPlay AI课 setUp:" + coursewareUrl);

        mPlayer.setUp(coursewareUrl, true, "");
        // Starts loading. Since starting after preparation is turned off, playback waits until
        // mediaPlayerPrepare calls startAfterPrepared.
        mPlayer.startPlayLogic();
    }


    /**
     * 根据地址删除文件
     *
     * @param courseUrl
     */
    private void removeCourseFile(String courseUrl) {
        // Deletes the file named after the last part of the URL under the challenge video path.
        Log.d(TAG, "removeCourseFile courseUrl:" + courseUrl);
        if (StringUtils.isEmpty(courseUrl)) {
            Log.d(TAG, "removeCourseFile StringUtils.isEmpty(courseUrl)");
            return;
        }
        FileUtils.deleteFile(FilePathHelper.PATH_CHALLENGE_VIDEO + FileUtils.getFileNameFromUrl(courseUrl));
    }

    private void destroyCamera() {
        Log.d(TAG, "destroyCamera");
        // Closes the camera and clears the reference so a second call does nothing.
        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.closeCamera();
            mCameraSurfaceView = null;
        }
    }

    /**
     * Splits the play area into a question overlay on the left and a camera preview at the bottom
     * right. With a 1200x800 player the camera is 300x400 and the question area is 900 wide.
     */
    private void initCameraView() {
        int playerWidth = mPlayer.getWidth();
        int playerHeight = mPlayer.getHeight();
        Log.i(TAG, "initCameraView mPlayer-width: " + playerWidth + ", mPlayer-height: " + playerHeight);
        int cameraWidth = playerWidth / 4;
        int cameraHeight = playerHeight / 2;
        if (null != mListenLessonDetail) {
            // 个别课程的摄像头区域使用单独的比例
            if (mListenLessonDetail.courseLessonId == 164 || mListenLessonDetail.courseLessonId == 480) {
                cameraWidth = (int) (playerWidth * 0.256);
                cameraHeight = (int) (playerHeight * 0.487);
            }
        }
        int questionWidth = playerWidth - cameraWidth;
        // Removing every child first means repeated calls replace the overlays. The question view
        // goes in at index 0 and the camera at index 1.
        mPlayAreaContent.removeAllViews();
        View questionElement = LayoutInflater.from(ListenPadClassRoomHerizontalActivity.this)
                .inflate(R.layout.listen_pad_item_question_erea, mPlayAreaContent, false);
        ll_question = questionElement.findViewById(R.id.ll_question);
        rl_question_left_erea = ll_question.findViewById(R.id.rl_question_left_erea);
        rl_question_left_erea.setOnClickListener(this);
        tv_question_left = ll_question.findViewById(R.id.tv_question_left);
        rl_question_right_erea = ll_question.findViewById(R.id.rl_question_right_erea);
        rl_question_right_erea.setOnClickListener(this);
        tv_question_right = ll_question.findViewById(R.id.tv_question_right);
        RelativeLayout.LayoutParams questionParams = new RelativeLayout.LayoutParams(questionWidth, playerHeight);
        //将控件对齐到 左侧
        questionParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mPlayAreaContent.addView(questionElement, 0, questionParams);
        // Posted so that the play area has been laid out and has a height before the choices are
        // placed.
        mPlayAreaContent.post(() -> {
            setSelectViewLayout(tv_question_left);
            setSelectViewLayout(tv_question_right);
        });

        Log.i(TAG, "当前课程：" + mCourse.courseModuleCode);
        // The camera preview is added for every module except "like_primary". For that module
        // tvStar stays unset on a first call, so the star count is not shown.
        if (!"like_primary".equals(mCourse.courseModuleCode)) {
            View cameraElement = LayoutInflater.from(ListenPadClassRoomHerizontalActivity.this)
                    .inflate(R.layout.listen_item_student_view, mPlayAreaContent, false);
            studentView = cameraElement;
            mCameraSurfaceView = cameraElement.findViewById(R.id.sf_student_view);
            ivHeadframe = cameraElement.findViewById(R.id.iv_headframe);
            ivStar = cameraElement.findViewById(R.id.iv_star);
            tvStar = cameraElement.findViewById(R.id.tv_star);
            setStarNumber();
            // The head frame image loads only when a video border is configured and has an icon
            // file.
            if (PointInfoSetUtil.pointInfoSet != null && PointInfoSetUtil.pointInfoSet.getVideoBorderPid() != 0
                    && PointInfoSetUtil.pointInfoSet.getVideoBorder() != null) {
                if (PointInfoSetUtil.pointInfoSet.getVideoBorder().getIconImageFile() != null) {
                    ImageLoaderWrapper.loadPicWithNoDefault(mContext, PointInfoSetUtil.pointInfoSet.getVideoBorder().getIconImageFile().getAssembledUrl(), ivHeadframe);
                }
            }
            mCameraSurfaceView.setDefaultCamera(false);
            // Keeps the preview surface above the video surface.
            mCameraSurfaceView.setZOrderOnTop(true);//防止其他布局覆盖到顶部
            mCameraSurfaceView.setZOrderMediaOverlay(true);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cameraWidth, cameraHeight);
            //对齐到底部
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            //将控件对齐到 右侧
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mPlayAreaContent.addView(cameraElement, 1, params);
        }
    }

    /**
     * Places a choice at the horizontal centre, raised from the bottom. The margin is a third of
     * the play-area height minus half of dp_40. A height of 800 with dp_40 at 80 px gives 266 - 40
     * = 226.
     */
    private void setSelectViewLayout(TextView tvSelect) {
        // 底部边距为播放区域高度的1/3减去dp_40的一半
        int height = mPlayAreaContent.getHeight();
        Log.d(TAG, "setSelectViewLayout rl_play_erea_height:" + height);
        int bottomMargin = (int) ((height / 3) - (getResources().getDimension(R.dimen.dp_40) / 2));
        Log.d(TAG, "setSelectViewLayout bottomMargin:" + bottomMargin);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvSelect.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = bottomMargin;
        // setMargins also sets the other three margins to 0.
        params.setMargins(0, 0, 0, bottomMargin);
        tvSelect.setLayoutParams(params);
    }

    /**
     * 退出教室
     */
    private void showExitDialog() {
        // Closes at once without asking. onDestroy then sends the exit report.
        finish();
    }


    /**
     * Shows the star icon on the first point, then adds to the counts. A right answer adds winStar
     * and a wrong one adds failStar, so 12 stars plus a right answer at the default 2 gives 13.
     */
    @SuppressLint("DefaultLocale")
    private void setPoint(boolean isRight) {
        if (ivStar != null && ivStar.getVisibility() != View.VISIBLE) {
            ivStar.setVisibility(View.VISIBLE);
        }
        if (isRight) {
            trueTotal++;
            star = star + winStar;
            setStarNumber();
        } else {
            falseTotal++;
            star = star + failStar;
            setStarNumber();
        }
    }

    private void setStarNumber() {
        if (tvStar != null) {
            tvStar.setText(String.valueOf(star));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press closes through showExitDialog. Repeated key events go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            showExitDialog();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 展示LoadingDialog
     */
    @Override
    public void showWaitingDialog() {
        // Shows the loading animation, which is loaded into ivLoading through the image loader.
        ImageLoaderWrapper.loadPicWithNoDefault(mContext, R.drawable.listen_loading_fire, ivLoading);
        ivLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭Loading Dialog
     */
    @Override
    public void dismissWaitingDialog() {
        ivLoading.setVisibility(View.GONE);
    }

    //事件处理
    @SuppressLint("HandlerLeak")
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
                case CHOOSE_IMAGE_VISIBLE:
                    showQuestionLl();
                    break;
                case CHOOSE_IMAGE_GONE:
                    hideQuestionLl();
                    break;
                case START_PLAY:
                    isStartMedia = true;
                    //启动播放
                    startMediaPlay();
                    break;
                case waitCourseStart:
                    waitCourseStartView(msg.arg1);
                    break;
                case mediaPlayerPrepare:
                    mediaPlayerPrepare();
                    break;
                case SHOW_IMAGE_SELECT_ANSWER:
                    showselectAnswer();
                    break;
                default:
                    break;
            }
        }
    };
}
