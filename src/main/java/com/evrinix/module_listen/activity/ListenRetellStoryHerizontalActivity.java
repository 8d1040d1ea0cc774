/*
 * Plays a lesson video, overlays a camera preview of the student once playback is prepared, and on
 * completion offers a replay or a move to the next step. onCreate reads the course from the
 * intent, starts playback and posts the lesson id to the server, then wires the player callbacks.
 * onPrepared hands off through mHandler to mediaPlayerPrepare, which seeks, starts playback and
 * builds the camera overlay. mPlayStatus tracks the playback state across these callbacks.
 * mCountDownUtils drives a five-second auto-advance and is shared by completion, replay and
 * teardown, each of which stops and nulls it.
 */
package com.evrinix.module_listen.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.player.MiddleIconGSYVideoPlayer;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.utils.CountDownUtils;
import com.ixvimex.commonsdk.base.utils.FilePathHelper;
import com.ixvimex.commonsdk.base.utils.FileUtils;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.bean.ListenModuleProgressBean;
import com.evrinix.module_listen.net.ListenService;
import com.evrinix.module_listen.util.ListenFollowTeacherUtil;
import com.evrinix.module_listen.widget.CameraSurfaceView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ListenRetellStoryHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener {

    private static final String TAG = "ListenRetellStory";

    /**
     * Position passed to seekTo when playback is prepared; it stays 0 unless the player reported
     * an error first.
     */
    private int mSeekPos;
    /**
     * Playback state, one of CAN_NOT_PLAY, CAN_PLAY, PLAYING, PLAY_COMPLETE or PLAY_ERROR; only
     * mediaPlayerPrepare reads it, to decide whether to seek to the live offset.
     */
    private String mPlayStatus = "CAN_NOT_PLAY";

    /**
     * Course taken from the intent; it stays null when the extra is absent, and several later
     * steps check for that before using it.
     */
    private ListenModuleProgressBean mCourse;

    private static final int START_PLAY = 8;

    private static final int RECORD_VISIBLE = 3;
    private static final int RECORD_GONE = 4;
    private static final int CHOOSE_IMAGE_VISIBLE = 5;
    private static final int CHOOSE_IMAGE_GONE = 6;
    private static final int mediaPlayerPrepare = 11;
    private static final int hideNoStartPlay = 12;
    private static final int SHOW_IMAGE_SELECT_ANSWER = 13;

    private MiddleIconGSYVideoPlayer mPlayer;

    /**
     * Bound to the main thread's looper, since the activity is constructed there, so queued work
     * runs on the UI thread; playerRelease clears whatever is still queued.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case mediaPlayerPrepare:
                    mediaPlayerPrepare();
                    break;
                case START_PLAY:
                    startMediaPlay();
                    break;
            }
        }
    };
    private TextView tvReview;
    private TextView tvNext;
    private TextView tvCountDown;
    private CountDownUtils mCountDownUtils;
    private LinearLayout llEnd;
    private AppCompatImageView ivLoading;
    private RelativeLayout rl_play_area;
    private CameraSurfaceView mCameraSurfaceView;
    private boolean isPrepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listen_activity_retell_story_herizontal);

        findView();

        // The loading image stays visible until the player reports prepared, completion or an
        // error.
        showWaitingDialog();

        init();

        // getData starts playback and sends the lesson-id request; setupView, which attaches the
        // player callbacks and the cancel button, runs after it.
        getData();

        setupView();
    }


    private void findView() {
        tvReview = findViewById(R.id.tv_review);
        tvNext = findViewById(R.id.tv_next);
        tvCountDown = findViewById(R.id.tv_count);
        llEnd = findViewById(R.id.ll_end);
        ivLoading = findViewById(R.id.iv_loading_retell_story_activity);
        rl_play_area = this.findViewById(R.id.rl_play_area_retell_story_activity);
        mPlayer = this.findViewById(R.id.player_retell_story_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCourse != null) {
            // Study time is recorded only while the screen is in the foreground, because onPause
            // stops it; the null check covers a launch whose intent carried no course.
            StudyTimeRecordUtil.startRecord(mCourse.courseLessonId, 1, 5);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StudyTimeRecordUtil.stopRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy");
        // Teardown runs in this order: status reset, countdown stopped so it cannot call toNext on
        // a destroyed screen, player released, camera closed.
        mPlayStatus = "CAN_NOT_PLAY";

        if (mCountDownUtils != null) {
            mCountDownUtils.stop();
            mCountDownUtils = null;
        }

        playerRelease();

        // 销毁相机
        destroyCamera();
    }

    private void init() {
        CheckPermissionsUtil checkPermissionsUtil = new CheckPermissionsUtil(this);
        checkPermissionsUtil.requestAllPermission(this);
    }

    private void getData() {
        Intent data = getIntent();
        // Each failed check below shows a toast and returns, leaving mPlayStatus at CAN_NOT_PLAY,
        // starting no playback and sending no request.
        if (data == null) {
            ToastUtils.show("数据异常，请返回重试！");
            return;
        }
        // From API 33 the typed getParcelableExtra overload is used; older releases fall back to
        // the untyped one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mCourse = data.getParcelableExtra("/listen/course/data", ListenModuleProgressBean.class);
        } else {
            mCourse = data.getParcelableExtra("/listen/course/data");
        }
        if (mCourse == null) {
            ToastUtils.show("课程数据异常，请返回重试！");
            return;
        }
        if (StringUtils.isEmpty(mCourse.nineGridUrl)) {
            ToastUtils.show("视频数据异常，请返回重试！");
            return;
        }
        // Only a course with a non-empty nineGridUrl reaches this point.
        mPlayStatus = "CAN_PLAY";
        startMediaPlay();

        // 上传接口
        new MPresenter().sendEnd(String.valueOf(mCourse.courseLessonId));
    }

    /**
     * JSON body for the lesson request; Gson serialises the field by its name, so lesson 482
     * becomes {"courseLessonId":"482"}.
     */
    static class Info {
        public Info(String courseLessonId) {
            this.courseLessonId = courseLessonId;
        }
        String courseLessonId;
    }

    static class MPresenter extends AbsPresenter {
        /**
         * Posts the lesson id as a JSON body to startNineGrid, ignores the response and only logs
         * an error. It is called once when playback starts in getData and again on completion in
         * setCompleteView.
         */
        private void sendEnd(String courseLessonId) {
            Info info = new Info(courseLessonId);
            String s = new Gson().toJson(info);
            MediaType jsonType = MediaType.parse("application/json; charset=utf-8;");
            RequestBody body = RequestBody.create(jsonType, s);
            addSubscription(ListenService.getService().startNineGrid(body),
                    new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                        @Override
                        public void onMyError() {
                            Log.d("tagdd", "onMyError");
                        }

                        @Override
                        public void onEnd() {
                        }

                        @Override
                        public void onMyNext(AbsDataOnlyPost next) {
                        }
                    });
        }
    }

    /**
     * 控件初始化
     */
    protected void setupView() {
        findViewById(R.id.b_cancel_retell_story_activity).setOnClickListener(this);

        initPlayer();
    }

    private void initPlayer() {

        // Auto-start after prepare is off, so mediaPlayerPrepare can seek first and then start
        // playback explicitly.
        mPlayer.setStartAfterPrepared(false);

        mPlayer.setTopContainer((ViewGroup) this.findViewById(R.id.layout_top_retell_story_activity));

        mPlayer.setBottomContainer((ViewGroup) this.findViewById(R.id.layout_bottom_retell_story_activity));

        mPlayer.setVideoAllCallBack(new GSYSampleCallBack() {

            // Runs once the video is ready: it hides the loading image and queues
            // mediaPlayerPrepare on mHandler.
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);

                isPrepared = true;

                dismissWaitingDialog();

                Message msg = new Message();
                msg.what = mediaPlayerPrepare;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                // At the natural end of the video, records PLAY_COMPLETE and shows the end panel
                // with its countdown.
                super.onAutoComplete(url, objects);

                Log.d(TAG, "mMediaPlayer setOnCompletionListener !mp.isPlaying()");

                mPlayStatus = "PLAY_COMPLETE";

                setCompleteView();

                dismissWaitingDialog();
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                // The PLAY_ERROR status is what makes a later prepare seek to the live offset in
                // mediaPlayerPrepare.
                mPlayStatus = "PLAY_ERROR";

                dismissWaitingDialog();
                ToastUtils.show("播放错误，请退出重试！");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // All three ids close the screen.
        if (view.getId() == R.id.b_cancel_retell_story_activity) {
            finish();
        } else if (view.getId() == R.id.rl_question_left_erea) {
            // 左侧
            finish();
        } else if (view.getId() == R.id.rl_question_right_erea) {
            // 右侧
            finish();
        }
    }

    private void mediaPlayerPrepare() {

        Log.d(TAG, "mediaPlayerPrepare");

        // After an error, playback resumes at the time elapsed since lessonStartTime: a lesson
        // that started 90000 ms ago seeks to 90000. Otherwise mSeekPos is still 0 and the video
        // starts from the beginning.
        if ("PLAY_ERROR".equals(mPlayStatus)) {
            mSeekPos = (int) (System.currentTimeMillis() - mCourse.lessonStartTime);
        }

        mPlayer.seekTo(mSeekPos);

        //开始后播放
        mPlayer.startAfterPrepared();

        dismissWaitingDialog();

        mPlayStatus = "PLAYING";

        // The overlay reads the player's current width and height, so it is built here after
        // prepare rather than in setupView.
        initCameraView();
    }

    private void playerRelease() {
        if (mPlayer != null) {
            stopMediaPlay();
            // The player is paused and released in every case, even while it is still preparing.
            mHandler.removeCallbacksAndMessages(null);
            mPlayer.release();
        }
    }

    protected void startMediaPlay() {

        // getData calls this only after checking mCourse and its URL.
        String url = getPlayUrl(mCourse.nineGridUrl);
        Log.d(TAG, "startMediaPlay setUp:" + url);

        if (StringUtils.isEmpty(url)) {
            Log.w(TAG, "startMediaPlay StringUtils.isEmpty(playUrl)视频地址不正确");
            ToastUtils.show("视频地址不正确，请返回重试！");
            return;
        }

        // The true flag tells the player to cache while playing; the empty string is the title.
        mPlayer.setUp(url, true, "");

        mPlayer.startPlayLogic();
    }

    protected void stopMediaPlay() {

        Log.d(TAG, "stopMediaPlay");

        mPlayer.onVideoPause();
    }

    /**
     * Returns the course URL unchanged, or null when it is empty so that startMediaPlay rejects
     * it.
     */
    private String getPlayUrl(String courseUrl) {
        Log.d(TAG, "getPlayUrl courseUrl:" + courseUrl);
        if (StringUtils.isEmpty(courseUrl)) {
            Log.d(TAG, "getPlayUrl StringUtils.isEmpty(courseUrl)");
            return null;
        }

        return courseUrl;
    }

    private void removeCourseFile(String courseUrl) {
        Log.d(TAG, "removeCourseFile courseUrl:" + courseUrl);
        if (StringUtils.isEmpty(courseUrl)) {
            Log.d(TAG, "removeCourseFile StringUtils.isEmpty(courseUrl)");
            return;
        }

        FileUtils.deleteFile(FilePathHelper.PATH_CHALLENGE_VIDEO + FileUtils.getFileNameFromUrl(courseUrl));
    }

    private void destroyCamera() {
        Log.d(TAG, "destroyCamera");
        // Nulling the field after closing keeps a repeated call from closing the camera a second
        // time.
        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.closeCamera();
            mCameraSurfaceView = null;
        }
    }

    private void initCameraView() {

        // For a 1280 x 720 player, most lessons get a 320 x 360 camera and a text area 960 wide.
        // Lesson 482 gets 327 x 350 (1280 * 0.256 and 720 * 0.487, truncated) and a text area 953
        // wide.
        int playerWidth = mPlayer.getWidth();
        int playerHeight = mPlayer.getHeight();

        Log.i(TAG, "initCameraView mPlayer-width: " + playerWidth + ", mPlayer-height: " + playerHeight);

        int cameraWidth;
        int cameraHeight;

        if (mCourse != null) {
            if (mCourse.courseLessonId == 482) {
                // 调整画中画占比
                cameraWidth = (int) (playerWidth * 0.256);
                cameraHeight = (int) (playerHeight * 0.487);
            } else {
                cameraWidth = playerWidth / 4;
                cameraHeight = playerHeight / 2;
            }
        } else {
            cameraWidth = playerWidth / 4;
            cameraHeight = playerHeight / 2;
        }

        int textWidth = playerWidth - cameraWidth;

        // Clearing first means a replay, which prepares again, rebuilds the two children instead
        // of stacking new ones.
        rl_play_area.removeAllViews();

        View allTextView = LayoutInflater.from(this).inflate(R.layout.listen_item_question_area, rl_play_area, false);

        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(textWidth, playerHeight);
        textLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The text area sits at index 0 on the left with the full player height; the camera is
        // added at index 1, pinned to the bottom-right corner.
        rl_play_area.addView(allTextView, 0, textLp);

        View videoView = LayoutInflater.from(this).inflate(R.layout.listen_item_student_view_camera_only, rl_play_area, false);

        mCameraSurfaceView = videoView.findViewById(R.id.sf_student_view);

        mCameraSurfaceView.setDefaultCamera(false);
        // Both z-order calls put the camera surface above the video surface, so it stays visible
        // over playback.
        mCameraSurfaceView.setZOrderOnTop(true);
        mCameraSurfaceView.setZOrderMediaOverlay(true);

        RelativeLayout.LayoutParams cameraLp = new RelativeLayout.LayoutParams(cameraWidth, cameraHeight);
        cameraLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cameraLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_play_area.addView(videoView, 1, cameraLp);
    }

    @Override
    public void showWaitingDialog() {
        // Loads the loading drawable into the image view each time it is shown.
        ImageLoaderWrapper.loadPicWithNoDefault(mContext, R.drawable.listen_loading_fire, ivLoading);
        ivLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissWaitingDialog() {
        // Only hides the image view, so repeated calls are harmless; prepare, completion and error
        // all call it.
        ivLoading.setVisibility(View.GONE);
    }

    @Override
    public void handleEvent(EventBusCarrier carrier) {

    }

    private void setCompleteView() {
        // Without a course, nothing is shown and no countdown starts, so the screen stays on the
        // finished video.
        if (mCourse != null) {
            // 上传接口
            new MPresenter().sendEnd(String.valueOf(mCourse.courseLessonId));

            llEnd.setVisibility(View.VISIBLE);
            tvNext.setOnClickListener((v) -> toNext());
            tvReview.setOnClickListener((v) -> toReview());
            startCountDown();
        }
    }

    private void startCountDown() {
        // An existing timer instance is reused; toReview, the countdown's own end and onDestroy
        // stop it and null it.
        if (mCountDownUtils == null) {
            mCountDownUtils = new CountDownUtils();
        }
        mCountDownUtils.startCountDownTimer(5, new CountDownUtils.ICountDownListener() {
            @Override
            public void onCountDownChanged(int time) {
                // Counts down from 5 and updates the hint for each positive value. At 0 it goes to
                // the next step and drops the timer, so onDestroy finds nothing to stop.
                if (time > 0) {
                    tvCountDown.setText("（" + time + "s后自动进入下一环节）");
                } else {
                    // 直接请求下一环节
                    toNext();
                    if (mCountDownUtils != null) {
                        mCountDownUtils.stop();
                        mCountDownUtils = null;
                    }
                }
            }
        });
    }

    /**
     * 重看，重新播放视频
     */
    private void toReview() {
        // Hides the end panel while keeping its space, restarts the same URL and cancels the
        // auto-advance; the next completion shows the panel again and starts a fresh countdown.
        llEnd.setVisibility(View.INVISIBLE);
        if (mPlayer != null) {
            mPlayer.startPlayLogic();
        }
        if (mCountDownUtils != null) {
            mCountDownUtils.stop();
            mCountDownUtils = null;
        }
    }

    /**
     * 下一环节，直接跳转到跟我学
     */
    private void toNext() {
        // Opens the follow-teacher step with the same course; this screen closes whether or not a
        // course is present.
        if (mCourse != null) {
            ListenFollowTeacherUtil.startListenFollowTeacherActivity(mContext, mCourse);
        } else {
            ToastUtils.show("数据异常，请重试！");
        }
        finish();
    }
}
