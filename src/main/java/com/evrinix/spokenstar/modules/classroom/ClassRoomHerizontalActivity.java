/*
 * Runs one scheduled lesson video in landscape. It compares the current time with the lesson's
 * start and end times to choose one of three screens: a countdown, joining mid-lesson at the
 * elapsed offset, or an ended notice. A 100 ms Timer drives the rest from a background thread. It
 * counts down, starts playback once the lesson detail has loaded and the video surface exists, and
 * polls the playback position to show and hide the record panel and a two-choice question for each
 * interaction. It also auto-hides the exit control. All view changes are posted as Messages to
 * mHandler and run on the main thread. When the player is prepared it seeks, starts, builds the
 * camera and question overlays, and reports entry to ClassRoomControl.
 */
package com.evrinix.spokenstar.modules.classroom;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.AppLog;
import com.base.util.ToastUtils;
import com.flyco.animation.SlideEnter.SlideTopEnter;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.fenvilin.common.utils.dialog.CommonHerizontalDialog;
import com.fenvilin.common.utils.file.FileUtils;
import com.google.gson.Gson;
import com.evrinix.spokenstar.modules.ActivityResult;
import com.evrinix.spokenstar.Prefs;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;
import com.evrinix.spokenstar.modules.classroom.net.LessonDetail;
import com.evrinix.spokenstar.modules.classroom.net.LessonInteraction;
import com.evrinix.spokenstar.modules.course.Course;
import com.evrinix.spokenstar.modules.util.FilePathHelper;
import com.ixvimex.commonsdk.base.camera.CameraSurfaceView;
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the ClassRoomContract.View for ClassRoomControl, which returns the lesson detail through
 * requestLessonDetailSuccess. It also handles clicks on the exit control and the two answer areas.
 */
public class ClassRoomHerizontalActivity extends BaseHorizontalActivity implements ClassRoomContract.View, View.OnClickListener {

    private static String TAG = ClassRoomHerizontalActivity.class.getSimpleName();

    private RelativeLayout rl_play_erea;
    private RelativeLayout rl_record;
    private SurfaceView mCourseSurfaceView;
    private CameraSurfaceView mCameraSurfaceView;
    private TextView tv_no_start_play;
    private RelativeLayout rl_no_start_play;
    private TextView tv_course_end;
    private TextView tv_cancel;

    /**
     * Moves from CAN_NOT_PLAY to CAN_PLAY when the detail loads, then to START_PLAY when the timer
     * posts the start. It becomes PLAYING once prepared, and finally PLAY_COMPLETE or PLAY_ERROR.
     * The timer starts playback only from CAN_PLAY, so the start is requested once.
     */
    private PlayStatus mPlayStatus;

    private MediaPlayer mMediaPlayer;
    private Course mCourse;
    private LessonDetail mLessonDetail;

    private ClassRoomControl mClassRoomControl;
    /**
     * Millisecond offset into the video that equals the time already elapsed since lesson start.
     * It is set only when joining mid-lesson and stays 0 otherwise, so the seek in
     * mediaPlayerPrepare is then to the beginning.
     */
    private int mSeekPos;

    /**
     * Written by VideoSurfaceCallBack; the timer waits for this before posting START_PLAY.
     */
    private boolean isSurfaceCreated;
    private Timer mTimer;
    /**
     * Counts 100 ms timer ticks while the exit control is visible. Both show and hide reset it,
     * and a count above 50 (about 5 s) triggers the auto-hide.
     */
    private int mHideControlViewTime;
    private LinearLayout ll_question;
    private TextView tv_question_left;
    private TextView tv_question_right;
    /**
     * True once the current question has been tapped or its answer revealed. It blocks further
     * taps and the reveal, and both showing and hiding the question area reset it.
     */
    private boolean isSelected;
    private RelativeLayout rl_question_left_erea;
    private RelativeLayout rl_question_right_erea;
    /**
     * The chooseImage interaction currently on screen, set by recordControl. An answer of "1"
     * marks the left option correct, and any other value marks the right one correct when the
     * answer is revealed.
     */
    private LessonInteraction mLessonInteraction;

    /**
     * Message codes for mHandler. RECORD_GONE and CHOOSE_IMAGE_GONE also serve as values of the
     * local status in recordControl.
     */
    private static final int RECORD_VISIBLE = 3;
    private static final int RECORD_GONE = 4;
    private static final int CHOOSE_IMAGE_VISIBLE = 5;
    private static final int CHOOSE_IMAGE_GONE = 6;
    private static final int START_PLAY = 8;
    private static final int hideControlView = 9;
    private static final int waitCourseStart = 10;
    private static final int mediaPlayerPrepare = 11;
    private static final int hideNoStartPlay = 12;
    private static final int SHOW_IMAGE_SELECT_ANSWER = 13;


    /**
     * Created on the activity's thread, so the Timer thread and MediaPlayer callbacks reach the
     * views only through the messages handled here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case hideControlView:
                    hideControlView();
                    break;
                case START_PLAY:
                    startMediaPlay();
                    break;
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
                case waitCourseStart:
                    // arg1 holds the milliseconds still left before lesson start, as computed by
                    // the timer.
                    int timeDivider = msg.arg1;
                    waitCourseStartView(timeDivider);
                    break;
                case mediaPlayerPrepare:
                    mediaPlayerPrepare();
                    break;
                case SHOW_IMAGE_SELECT_ANSWER:
                    showselectAnswer();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_room_herizontal);
        // init must run before getData because getData uses mClassRoomControl. setupView must bind
        // the views before handleLesstionTime changes their visibility.
        init();
        getData();
        setupView();
        handleLesstionTime();
    }

    /**
     * The start and end times are compared with System.currentTimeMillis, so they are epoch
     * milliseconds. For example, with a lesson start 200 000 ms before now, the in-lesson branch
     * sets mSeekPos to 200000 and the video joins 200 s in. When the current time equals
     * lessonEndTime exactly, none of the branches runs.
     */
    private void handleLesstionTime() {
        long currentTimeMillis = System.currentTimeMillis();
        AppLog.d(TAG, "handleLesstionTime currentTimeMillis:" + currentTimeMillis);
        AppLog.d(TAG, "handleLesstionTime lessonStartTime:" + mCourse.lessonStartTime);
        AppLog.d(TAG, "handleLesstionTime lessonEndTime:" + mCourse.lessonEndTime);
        AppLog.d(TAG, "handleLesstionTime start divider:" + (currentTimeMillis - mCourse.lessonStartTime));
        AppLog.d(TAG, "handleLesstionTime endTime divider:" + (currentTimeMillis - mCourse.lessonEndTime));
        if (currentTimeMillis < mCourse.lessonStartTime) {//课程还未开始
            AppLog.d(TAG, "handleLesstionTime 课程还未开始（currentTimeMillis < mCourse.lessonStartTime）");
            hidePlayErea();
            startTimer();
        } else if (currentTimeMillis >= mCourse.lessonStartTime && currentTimeMillis < mCourse.lessonEndTime) {//课程中
            AppLog.d(TAG, "handleLesstionTime 课程中...（currentTimeMillis >= mCourse.lessonStartTime && currentTimeMillis < mCourse.lessonEndTime）");
            showPlayErea();
            mSeekPos = (int) (currentTimeMillis - mCourse.lessonStartTime);
            AppLog.d(TAG, "handleLesstionTime mSeekPos:" + mSeekPos);
            // The dialog stays up until mediaPlayerPrepare, an empty play path, a failed detail
            // load or a player error cancels it.
            showWaittingDialog("正在进入教室...");
            startTimer();
        } else if (currentTimeMillis > mCourse.lessonEndTime) {//课程已结束
            // No timer is started here, so an ended lesson never begins playback.
            showPlayErea();
            tv_course_end.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the countdown overlay instead of the video, for a lesson that has not started.
     */
    private void hidePlayErea() {
        tv_no_start_play.setVisibility(View.VISIBLE);
        rl_no_start_play.setVisibility(View.VISIBLE);
        tv_course_end.setVisibility(View.GONE);
    }

    private void showPlayErea() {
        tv_no_start_play.setVisibility(View.GONE);
        rl_no_start_play.setVisibility(View.GONE);
        tv_course_end.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, "onDestroy");
        // A timer tick already running when the Timer is cancelled still checks this status, so
        // resetting it first keeps that tick from posting START_PLAY.
        mPlayStatus = PlayStatus.CAN_NOT_PLAY;
        stopTimer();
        stopMediaPlay();
        destroyCamera();
    }


    /**
     * The permission request goes through CheckPermissionsUtil for this activity.
     */
    private void init() {
        mPlayStatus = PlayStatus.CAN_NOT_PLAY;
        mClassRoomControl = new ClassRoomControl(this);
        CheckPermissionsUtil mCheckPermissions = new CheckPermissionsUtil(this);
        mCheckPermissions.requestAllPermission(this);
    }

    /**
     * The Course must arrive under "course_info", because mCourse is dereferenced right after and
     * throughout the class. The detail request answers asynchronously in
     * requestLessonDetailSuccess.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            mCourse = (Course) intent.getSerializableExtra("course_info");
            Gson gson = new Gson();
            AppLog.d(TAG, "getData lessoon:" + gson.toJson(mCourse));
        }
        mClassRoomControl.requestLessonDetail(mCourse.lessonId);
    }


    protected void setupView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        tv_course_end = (TextView) findViewById(R.id.tv_course_end);

        rl_no_start_play = (RelativeLayout) findViewById(R.id.rl_no_start_play);
        tv_no_start_play = (TextView) findViewById(R.id.tv_no_start_play);

        rl_play_erea = (RelativeLayout) findViewById(R.id.rl_play_erea);
        // Each touch toggles the exit control. Returning false leaves the touch unconsumed for the
        // views below.
        rl_play_erea.setOnTouchListener((v, event) -> {
            if (tv_cancel.getVisibility() == View.VISIBLE) {
                hideControlView();
            } else {
                showControlView();
            }
            return false;
        });

        rl_record = (RelativeLayout) findViewById(R.id.rl_record);


        mCourseSurfaceView = (SurfaceView) findViewById(R.id.sf_course_view);
        // The callback keeps isSurfaceCreated current, and keep-screen-on holds the display awake
        // while the surface is shown.
        SurfaceHolder mSurfaceHolder = mCourseSurfaceView.getHolder();
        mSurfaceHolder.addCallback(new VideoSurfaceCallBack());
        mSurfaceHolder.setKeepScreenOn(true);
    }

    /**
     * The two answer areas are registered in initCameraView, and tv_cancel is registered in
     * setupView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_question_left_erea:
                selectLeftView();
                break;
            case R.id.rl_question_right_erea:
                selectRightView();
                break;
            case R.id.tv_cancel:
                showExitDialog();
                break;
        }
    }

    /**
     * The right option counts as correct only when the answer is "2". Only the first tap per
     * question is graded, and only the tapped option is marked.
     */
    private void selectRightView() {
        if (mLessonInteraction != null) {
            if(!isSelected){
                if ("2".equals(mLessonInteraction.answer)) {
                    AppLog.d(TAG, "selectRightView  corret");
                    tv_question_right.setBackgroundResource(R.mipmap.btn_corret);
                } else {
                    AppLog.d(TAG, "selectRightView  error");
                    tv_question_right.setBackgroundResource(R.mipmap.btn_error);
                }
                isSelected = true;
            }
        }
    }

    /**
     * Mirror of selectRightView for the left option, which counts as correct when the answer is
     * "1".
     */
    private void selectLeftView() {
        AppLog.d(TAG, "selectLeftView answer:");
        if (mLessonInteraction != null) {
            if(!isSelected){
                if ("1".equals(mLessonInteraction.answer)) {
                    AppLog.d(TAG, "selectLeftView  corret");
                    tv_question_left.setBackgroundResource(R.mipmap.btn_corret);
                } else {
                    AppLog.d(TAG, "selectLeftView  error");
                    tv_question_left.setBackgroundResource(R.mipmap.btn_error);
                }
                isSelected = true;
            }
        }
    }

    /**
     * Posted by recordControl 4 s into a question that is still unanswered. It marks both options
     * at once, so the user sees which one was right.
     */
    private void showselectAnswer() {
        AppLog.d(TAG, "showselectAnswer answer:" + mLessonInteraction.answer);
        if (mLessonInteraction != null) {
            if(!isSelected){
                if ("1".equals(mLessonInteraction.answer)) {
                    tv_question_left.setBackgroundResource(R.mipmap.btn_corret);
                    tv_question_right.setBackgroundResource(R.mipmap.btn_error);
                } else {
                    tv_question_left.setBackgroundResource(R.mipmap.btn_error);
                    tv_question_right.setBackgroundResource(R.mipmap.btn_corret);
                }
                isSelected = true;
            }
        }
    }

    /**
     * A null detail leaves playback blocked for good and clears the waiting dialog. A non-null
     * detail sets CAN_PLAY, and the next timer tick starts playback once the surface exists.
     */
    @Override
    public void requestLessonDetailSuccess(LessonDetail lessonDetail) {
        AppLog.d(TAG, "requestLessonDetailSuccess lessonDetail:" + new Gson().toJson(lessonDetail));
        if(lessonDetail == null){
            mPlayStatus = PlayStatus.CAN_NOT_PLAY;
            ToastUtils.show(this,"进入教室失败");
            cancelWaittingDialog();
        }else {
            mLessonDetail = lessonDetail;
            mPlayStatus = PlayStatus.CAN_PLAY;
        }
    }

    /**
     * This dialog has one button, which sets the class-room result code before finishing, so the
     * caller can tell the lesson ran to the end.
     */
    private void showClassCompleteDialog() {
        AppLog.d(TAG, "showClassCompleteDialog");
        CommonHerizontalDialog dialog = new CommonHerizontalDialog(this, CommonHerizontalDialog.DialogType.ONE);
        dialog.isTitleShow(true).widthScale(0.45f).title("课程已结束")
                .content("课程已经结束,请返回去预约下一个课程吧！").showAnim(new SlideTopEnter()).show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnBtnClickL(() -> {
            AppLog.d(TAG, "showClassCompleteDialog Onclick0");
            setResult(ActivityResult.ClassRoomHerizontalActivity_resultCode);
            finish();
        });
    }


    /**
     * Calling this again while the timer runs does nothing. Each tick after a 1 ms delay, every
     * 100 ms, does one of two things. Before the start it posts the remaining time. After the
     * start it posts the playback start once, passes the playing position to recordControl, and
     * counts toward the auto-hide of the exit control.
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
                long currentTimeMillis = System.currentTimeMillis();
                // A positive difference means the lesson has not begun yet, so the tick only
                // updates the countdown and returns.
                int timeDivider = (int) (mCourse.lessonStartTime - currentTimeMillis);
                if (timeDivider > 0) {
                    AppLog.d(TAG, "startTimer 课程还未开始, System.currentTimeMillis() >= mCourse.lessonStartTime ");
                    Message message = new Message();
                    message.what = waitCourseStart;
                    message.arg1 = timeDivider;
                    mHandler.sendMessage(message);
                    return;
                }
                if (rl_no_start_play.getVisibility() == View.VISIBLE) {
                    AppLog.d(TAG, "startTimer 课程还未开始, System.currentTimeMillis() >= mCourse.lessonStartTime ");
                    Message message = new Message();
                    message.what = hideNoStartPlay;
                    message.arg1 = timeDivider;
                    mHandler.sendMessage(message);
                }

                // The status moves to START_PLAY right after posting, so the next tick does not
                // post a second start before the player exists.
                if (mPlayStatus == PlayStatus.CAN_PLAY && isSurfaceCreated) {
                    Message message = new Message();
                    message.what = START_PLAY;
                    mHandler.sendMessage(message);
                    mPlayStatus = PlayStatus.START_PLAY;
                }
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    recordControl(mMediaPlayer.getCurrentPosition());
                }
                // The counter keeps rising until the posted hide runs on the main thread and
                // resets it. A hide may therefore be posted on more than one tick, and repeating
                // hideControlView changes nothing.
                if (tv_cancel.getVisibility() == View.VISIBLE) {
                    mHideControlViewTime++;
                    if (mHideControlViewTime > 50) {
                        Message message = new Message();
                        message.what = hideControlView;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }, 1, 100);
    }

    /**
     * Clearing the field lets a later startTimer create a fresh Timer.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Runs on the main thread after onPrepared. The surface is attached here because
     * surfaceCreated attaches it only to a player that is already playing. Setting PLAYING before
     * any later error makes the error listener treat that error as a playback error rather than a
     * failed start.
     */
    private void mediaPlayerPrepare() {
        AppLog.d(TAG, "mediaPlayerPrepare");
        long duration = mMediaPlayer.getDuration();
        AppLog.d(TAG, "mediaPlayerPrepare onPrepared duration:" + duration);
        AppLog.d(TAG, "mediaPlayerPrepare onPrepared mSeekPos:" + mSeekPos);
        mMediaPlayer.seekTo(mSeekPos);
        Surface surface = mCourseSurfaceView.getHolder().getSurface();
        if (surface.isValid()) {
            mMediaPlayer.setSurface(surface);
        }
        mMediaPlayer.start();
        mMediaPlayer.setLooping(false);
        cancelWaittingDialog();
        mPlayStatus = PlayStatus.PLAYING;
        hideControlView();
        // The overlays are built only now, so the question views stay null until playback starts.
        // The show and hide methods guard against that.
        initCameraView();
        mClassRoomControl.enterClassroom(mCourse.lessonId);
    }

    /**
     * The null guards cover ticks that come before initCameraView. The transparent backgrounds and
     * the cleared isSelected get the views ready for the next question.
     */
    private void hideQuestionLl() {
        AppLog.d(TAG, "hideQuestionLl");
        if (ll_question == null) {
            AppLog.d(TAG, "hideQuestionLl ll_question == null");
            return;
        }
        if (tv_question_left == null) {
            AppLog.d(TAG, "hideQuestionLl tv_question_left == null");
            return;
        }
        if (tv_question_right == null) {
            AppLog.d(TAG, "hideQuestionLl tv_question_left == null");
            return;
        }
        ll_question.setVisibility(View.GONE);
        tv_question_left.setBackgroundResource(R.color.transparent);
        tv_question_right.setBackgroundResource(R.color.transparent);
        isSelected = false;
    }

    /**
     * The views are cleared before the area becomes visible, so no mark from the previous question
     * shows.
     */
    private void showQuestionLl() {
        AppLog.d(TAG, "showQuestionLl");
        if (ll_question == null) {
            AppLog.d(TAG, "showQuestionLl ll_question == null");
            return;
        }
        if (tv_question_left == null) {
            AppLog.d(TAG, "showQuestionLl tv_question_left == null");
            return;
        }
        if (tv_question_right == null) {
            AppLog.d(TAG, "showQuestionLl tv_question_left == null");
            return;
        }
        tv_question_left.setBackgroundResource(R.color.transparent);
        tv_question_right.setBackgroundResource(R.color.transparent);
        ll_question.setVisibility(View.VISIBLE);
        isSelected = false;
    }


    private void waitCourseStartView(int timeDivider) {
        // Hours, minutes and seconds are shown, minutes and seconds each wrapping at 60. For
        // example, 125000 ms gives 0, 2 and 5, shown as "00:02:05".
        int hour = timeDivider / 1000 / 3600;
        int minute = timeDivider / 1000 / 60 % 60;
        int second = timeDivider / 1000 % 60;
        String minuteS = minute < 10 ? "0" + minute : "" + minute;
        String secondS = second < 10 ? "0" + second : "" + second;
        String hourS = hour < 10 ? "0" + hour : "" + hour;
        tv_no_start_play.setText(hourS + ":" + minuteS + ":" + secondS);
    }

    /**
     * Both methods reset the tick counter, so the auto-hide measures about 5 s from the latest
     * toggle.
     */
    private void hideControlView() {
        tv_cancel.setVisibility(View.GONE);
        mHideControlViewTime = 0;
    }

    private void showControlView() {
        tv_cancel.setVisibility(View.VISIBLE);
        mHideControlViewTime = 0;
    }

    private void hideRecordView() {
        rl_record.setVisibility(View.GONE);
    }

    private void showRecordView() {
        rl_record.setVisibility(View.VISIBLE);
    }

    /**
     * Called from the timer thread with the position in ms, and it changes views only by posting
     * messages. Each interaction owns a window from its startPoint s. For example, with s = 60000,
     * a question appears at 60100, is revealed at 64100 if no one has tapped, and is hidden at
     * 65100. Past 65500 only the first branch applies to that interaction.
     */
    private void recordControl(int currentPlayPostion) {
        if (mLessonDetail != null && mLessonDetail.lessonInteractionDtoList != null) {
            // Reset on every call, so it only carries what an earlier interaction in this same
            // pass decided.
            int status = 0;
            for (LessonInteraction lessonInteraction : mLessonDetail.lessonInteractionDtoList) {
                // Past the window plus a 500 ms margin, a panel is hidden only when an earlier
                // interaction in this pass set the matching GONE status.
                if (currentPlayPostion > (lessonInteraction.startPoint + 5000 + 500)) {
                    if (status == RECORD_GONE && rl_record.getVisibility() == View.VISIBLE) {
                        AppLog.d(TAG, "recordControl currentPlayPostion:" + currentPlayPostion);
                        AppLog.d(TAG, "recordControl currentPlayPostion > (lessonInteraction.startPoint+5000)");
                        Message message = new Message();
                        message.what = RECORD_GONE;
                        mHandler.sendMessage(message);
                    } else if (ll_question != null && ll_question.getVisibility() == View.VISIBLE && status == CHOOSE_IMAGE_GONE) {
                        AppLog.d(TAG, "recordControl currentPlayPostion:" + currentPlayPostion);
                        AppLog.d(TAG, "recordControl status == CHOOSE_IMAGE_GONE && ll_question.getVisibility() == View.VISIBLE");
                        Message message = new Message();
                        message.what = CHOOSE_IMAGE_GONE;
                        mHandler.sendMessage(message);
                    }
                } else if (lessonInteraction.type.equals("record")) {
                    if (rl_record.getVisibility() == View.GONE && currentPlayPostion > lessonInteraction.startPoint && currentPlayPostion <= (lessonInteraction.startPoint + 5000)) {
                        AppLog.d(TAG, "recordControl record XX currentPlayPostion:" + currentPlayPostion);
                        AppLog.d(TAG, "recordControl record  rl_record.getVisibility() == View.GONE && currentPlayPostion > lessonInteraction.startPoint && currentPlayPostion <= (lessonInteraction.startPoint+5000)");
                        Message message = new Message();
                        message.what = RECORD_VISIBLE;
                        mHandler.sendMessage(message);
                        status = RECORD_VISIBLE;
                    } else if (rl_record.getVisibility() == View.VISIBLE && currentPlayPostion > (lessonInteraction.startPoint + 5000)) {
                        AppLog.d(TAG, "recordControl record XX currentPlayPostion:" + currentPlayPostion);
                        AppLog.d(TAG, "recordControl record rl_record.getVisibility() == View.VISIBLE && currentPlayPostion > (lessonInteraction.startPoint+5000)");
                        Message message = new Message();
                        message.what = RECORD_GONE;
                        mHandler.sendMessage(message);
                        status = RECORD_GONE;
                    }
                } else if (lessonInteraction.type.equals("chooseImage")) {
                    if (ll_question != null && ll_question.getVisibility() == View.GONE && currentPlayPostion > lessonInteraction.startPoint
                            && currentPlayPostion <= (lessonInteraction.startPoint + 5000)) {
                        AppLog.d(TAG, "recordControl chooseImage XX currentPlayPostion:" + currentPlayPostion);
                        AppLog.d(TAG, "recordControl chooseImage ll_question.getVisibility() == View.GONE && currentPlayPostion > lessonInteraction.startPoint && currentPlayPostion <= (lessonInteraction.startPoint+5000)");
                        mLessonInteraction = lessonInteraction;
                        Message message = new Message();
                        message.what = CHOOSE_IMAGE_VISIBLE;
                        mHandler.sendMessage(message);
                        status = CHOOSE_IMAGE_VISIBLE;
                    } else if(!isSelected && ll_question != null && ll_question.getVisibility() == View.VISIBLE && currentPlayPostion > (lessonInteraction.startPoint + 4000)){
                        AppLog.d(TAG, "recordControl chooseImage ll_question.getVisibility() == View.VISIBLE && currentPlayPostion > (lessonInteraction.startPoint+4000");
                        Message message = new Message();
                        message.what = SHOW_IMAGE_SELECT_ANSWER;
                        mHandler.sendMessage(message);
                    }else if (ll_question != null && ll_question.getVisibility() == View.VISIBLE && currentPlayPostion > (lessonInteraction.startPoint + 5000)) {
                        AppLog.d(TAG, "recordControl chooseImage ll_question.getVisibility() == View.VISIBLE && currentPlayPostion > (lessonInteraction.startPoint+5000");
                        mLessonInteraction = lessonInteraction;
                        Message message = new Message();
                        message.what = CHOOSE_IMAGE_GONE;
                        mHandler.sendMessage(message);
                        status = CHOOSE_IMAGE_GONE;
                    }
                }
            }
        }
    }


    /**
     * Posted once by the timer. An empty path stops here with the status still at START_PLAY, so
     * the timer does not retry. Preparation is asynchronous, and onPrepared reaches
     * mediaPlayerPrepare through mHandler.
     */
    protected void startMediaPlay() {
        showPlayErea();
        AppLog.d(TAG, "startMediaPlay");
        try {
            String path = getPlayUrl(mCourse);
            if (StringUtils.isEmpty(path)) {
                cancelWaittingDialog();
                return;
            }
            mMediaPlayer = new MediaPlayer();
            AppLog.d(TAG, "startMediaPlay playUrl:" + path);
            mMediaPlayer.setDataSource(this, Uri.parse(path));
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(mp -> {
                AppLog.d(TAG, "mMediaPlayer onPrepared");
                Message message = new Message();
                message.what = mediaPlayerPrepare;
                mHandler.sendMessage(message);
            });
            // Playing to the end shows the ended dialog and reports completion for the lesson
            // through the controller.
            mMediaPlayer.setOnCompletionListener(mp -> {
                showClassCompleteDialog();
                AppLog.d(TAG, "mMediaPlayer setOnCompletionListener");
                mPlayStatus = PlayStatus.PLAY_COMPLETE;
                mClassRoomControl.sendCourseComplete(mCourse.lessonId);
                cancelWaittingDialog();
            });
            mMediaPlayer.setOnSeekCompleteListener(mp -> {
                int playPos = mp.getCurrentPosition();
                AppLog.d(TAG, "mMediaPlayer setOnSeekCompleteListener playPos:" + playPos);
            });
            // During playback, returning false makes MediaPlayer call the completion listener as
            // well, so the end dialog still appears. An error while still preparing is handled
            // here like a failed start, so the lesson is not reported as complete.
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                AppLog.d(TAG, "mMediaPlayer setOnErrorListener onError");
                boolean beforePlaying = mPlayStatus != PlayStatus.PLAYING;
                mPlayStatus = PlayStatus.PLAY_ERROR;
                cancelWaittingDialog();
                if (beforePlaying) {
                    ToastUtils.show(this, "进入教室失败");
                }
                return beforePlaying;
            });
        } catch (IOException e) {
            e.printStackTrace();
            mPlayStatus = PlayStatus.PLAY_ERROR;
            cancelWaittingDialog();
            ToastUtils.show(this, "进入教室失败");
        }
    }


    /**
     * Called from onDestroy after stopTimer.
     */
    protected void stopMediaPlay() {
        AppLog.d(TAG, "stopMediaPlay");
        // The player is stopped if it is playing, then released, and the field is cleared
        // afterwards.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                AppLog.d(TAG, "stopMediaPlay mMediaPlayer != null && mMediaPlayer.isPlaying()");
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Returns null for a missing course or an empty URL. If Prefs records the file name taken from
     * the URL as downloaded, the local copy under PATH_CHALLENGE_VIDEO is played. Otherwise the
     * remote URL is streamed.
     */
    private String getPlayUrl(Course course) {
        AppLog.d(TAG, "getPlayUrl");
        if (course == null || StringUtils.isEmpty(course.coursewareUrl)) {
            AppLog.d(TAG, "getPlayUrl mCourse == null || StringUtils.isEmpty(mCourse.coursewareUrl)");
            return null;
        }
        String name = FileUtils.getFileNameFromUrl(course.coursewareUrl);
        boolean courseFileExits = Prefs.getInstance().isCourseFileExits(name);
        String playUrl = course.coursewareUrl;
        if (courseFileExits) {
            playUrl = FilePathHelper.PATH_CHALLENGE_VIDEO + FileUtils.getFileNameFromUrl(course.coursewareUrl);
        }
        return playUrl;
    }

    /**
     * The surface can be recreated while the video plays, and in that case the new surface is
     * handed straight to the player. Before playback the surface is attached in mediaPlayerPrepare
     * instead.
     */
    private class VideoSurfaceCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceCreated");
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.setSurface(holder.getSurface());
            }
            isSurfaceCreated = true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceChanged width:" + width + " height:" + height);
            isSurfaceCreated = true;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "VideoSurfaceCallBack surfaceDestroyed");
            isSurfaceCreated = false;
        }
    }


    /**
     * Clearing the field makes a second call do nothing.
     */
    private void destroyCamera() {
        AppLog.d(TAG, "destroyCamera");
        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.closeCamera();
            mCameraSurfaceView = null;
        }
    }

    /**
     * Built once playback starts, and sized from the course surface; the video size is only
     * logged. The camera preview takes a quarter of the width and half the height at the bottom
     * right, and the question area fills the rest on the left. For example, a 1920x1080 surface
     * gives a 480x540 camera and a 1440x1080 question area.
     */
    private void initCameraView() {
        AppLog.d(TAG, "initCameraView");
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();
        AppLog.d(TAG, "initCameraView videoWidth:" + videoWidth + " videoHeight" + videoHeight);
        int width = mCourseSurfaceView.getWidth();
        int height = mCourseSurfaceView.getHeight();
        AppLog.d(TAG, "initCameraView width:" + width + " height" + height);
        int cameraViewWidth = width / 4;
        int cameraViewHeight = height /2;
        int selectViewWidth = width - cameraViewWidth;
        // Everything previously inside the play area is removed before the two overlays are added
        // at indexes 0 and 1.
        rl_play_erea.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);
        View cameraView = inflater.inflate(R.layout.item_student_view, rl_play_erea, false);
        mCameraSurfaceView = (CameraSurfaceView) cameraView.findViewById(R.id.sf_student_view);
        mCameraSurfaceView.setDefaultCamera(false);
        RelativeLayout.LayoutParams cameraViewLp = new RelativeLayout.LayoutParams(cameraViewWidth, cameraViewHeight);
        cameraViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cameraViewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_play_erea.addView(cameraView, 0, cameraViewLp);

        View questionView = inflater.inflate(R.layout.item_question_erea, rl_play_erea, false);
        ll_question = (LinearLayout) questionView.findViewById(R.id.ll_question);
        rl_question_left_erea = (RelativeLayout) ll_question.findViewById(R.id.rl_question_left_erea);
        rl_question_left_erea.setOnClickListener(this);
        tv_question_left = (TextView) ll_question.findViewById(R.id.tv_question_left);

        rl_question_right_erea = (RelativeLayout) ll_question.findViewById(R.id.rl_question_right_erea);
        rl_question_right_erea.setOnClickListener(this);
        tv_question_right = (TextView) ll_question.findViewById(R.id.tv_question_right);

        RelativeLayout.LayoutParams selectViewLp = new RelativeLayout.LayoutParams(selectViewWidth, height);
        selectViewLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rl_play_erea.addView(questionView, 1, selectViewLp);
        // Posted so that it runs after layout, when rl_play_erea reports a measured height.
        rl_play_erea.post(()->{
            setSelectViewLayout(tv_question_left);
            setSelectViewLayout(tv_question_right);
        });
    }

    /**
     * The bottom margin is a third of the play area's height minus half of dp_40. For example, a
     * height of 1080 with dp_40 at 120 px gives 360 - 60 = 300. setMargins also sets the left, top
     * and right margins to zero.
     */
    private void setSelectViewLayout(TextView questionView1) {
        int rl_play_erea_height = rl_play_erea.getHeight();
        AppLog.d(TAG, "setSelectViewLayout rl_play_erea_height:" + rl_play_erea_height);
        int bottomMargin = (int) (rl_play_erea_height/3 - getResources().getDimension(R.dimen.dp_40)/2);
        AppLog.d(TAG, "setSelectViewLayout bottomMargin:" + bottomMargin);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) questionView1.getLayoutParams();
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp1.bottomMargin = bottomMargin;
        lp1.setMargins(0,0,0,bottomMargin);
        questionView1.setLayoutParams(lp1);
    }

    /**
     * The first button has no listener and only closes the dialog. The second one finishes the
     * activity.
     */
    private void showExitDialog() {
        AppLog.d(TAG, "showExitDialog");
        CommonHerizontalDialog dialog = new CommonHerizontalDialog(this, CommonHerizontalDialog.DialogType.TWO);
        dialog.isTitleShow(true).widthScale(0.45f).title("退出教室").content("退出后课时将消耗掉，课程结束后不可进入教室，确定退出课堂吗？")
                .showAnim(new SlideTopEnter())
                .btnText("取消", "确定")
                .btnTextColor(getResources().getColor(R.color.black_333333), getResources().getColor(R.color.white)).show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnBtnClickL(null, () -> finish());
    }

    /**
     * Every Back event is consumed, and only the first, non-repeated press opens the exit dialog.
     * Holding Back therefore neither stacks dialogs nor leaves the class without confirmation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
