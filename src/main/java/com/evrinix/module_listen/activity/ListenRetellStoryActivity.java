/*
 * Shows a full-screen landscape page that plays the lesson video from the progress bean passed in
 * the Intent, with an optional front camera preview beside it. onCreate reads the bean and starts
 * playback, then binds the camera and the player callbacks. When the video ends, the page reports
 * the lesson to the server, shows an end panel and starts a five-step countdown. When the
 * countdown reaches zero, or the user taps Next, the page closes and the next stage opens; Review
 * hides the panel, replays the video and cancels the countdown.
 */
package com.evrinix.module_listen.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil;
import com.ixvimex.commonsdk.base.config.CommonPrefs;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.player.MiddleIconGSYVideoPlayer;
import com.ixvimex.commonsdk.base.retrofit.SilenceRequestExtKt;
import com.ixvimex.commonsdk.base.utils.CountDownUtils;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.net.ListenService;
import com.evrinix.module_listen.util.ListenFollowTeacherUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Opened through ARouter at this path, so callers need no direct class reference.
 */
@Route(path = "/listen/retellStory")
public class ListenRetellStoryActivity extends BaseHorizontalActivity {

    private static final String TAG = "ListenRetellStory";

    private MiddleIconGSYVideoPlayer mPlayer;
    /**
     * Set only in the player's onPrepared callback; onResume and stopMediaPlay check it so they
     * never resume or pause a player that has not loaded yet.
     */
    private boolean isPrepared;
    /**
     * Stays null when the Intent or its extra is missing; onResume, nextLogic and sendEnd check
     * for that.
     */
    private ListenModuleProgressBean mProgressBean;

    private LinearLayout llEnd;
    private TextView tvReview;
    private TextView tvNext;
    private TextView tvCountDown;
    /**
     * Created lazily by startCountDown and set back to null whenever it is stopped, so a later
     * start always gets a fresh instance.
     */
    private CountDownUtils mCountDownUtils;
    private AppCompatImageView ivLoading;//loading

    private PreviewView mPreviewView;
    /**
     * Kept as a field so the listener added in initCameraView can call get() on it after the
     * provider becomes ready.
     */
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;//摄像头的生命周期管理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before findView runs, because every lookup there depends on it.
        setContentView(R.layout.listen_activity_retell_story_herizontal);
        findView();
        // The loading image stays visible until the player reports prepared, completed or an
        // error.
        showWaitingDialog();
        init();
        // getData also starts playback, so playback is requested before setupView attaches the
        // player callbacks.
        getData();
        setupView();
    }

    private void findView() {
        findViewById(R.id.b_cancel_retell_story_activity).setOnClickListener(v -> finish());
        ivLoading = findViewById(R.id.iv_loading_retell_story_activity);
        mPreviewView = findViewById(R.id.preview_view_retell_story_activity);
        mPlayer = findViewById(R.id.player_retell_story_activity);
        llEnd = findViewById(R.id.ll_end_retell_story_activity);
        tvReview = findViewById(R.id.tv_review_retell_story_activity);
        tvNext = findViewById(R.id.tv_next_retell_story_activity);
        tvCountDown = findViewById(R.id.tv_count_retell_story_activity);
    }

    @Override
    protected void onResume() {
        // The player is resumed only after onPrepared has fired, so returning from the background
        // while still loading does nothing to it.
        if (isPrepared) {
            mPlayer.getCurrentPlayer().onVideoResume(false);
            mPlayer.onVideoResume();
        }
        super.onResume();
        if (mProgressBean != null) {
            //学习时长记录
            StudyTimeRecordUtil.startRecord(mProgressBean.courseLessonId, 2, 5);
        }
    }

    @Override
    protected void onPause() {
        stopMediaPlay();
        super.onPause();
        //学习时长记录
        StudyTimeRecordUtil.stopRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Stopping the countdown here keeps its callback from calling toNext on a destroyed page.
        if (mCountDownUtils != null) {
            mCountDownUtils.stop();
            mCountDownUtils = null;
        }
        playerRelease();
    }

    private void init() {
        // The permission request is not awaited; the camera is bound later regardless of whether
        // the user grants it.
        CheckPermissionsUtil checkPermissionsUtil = new CheckPermissionsUtil(this);
        checkPermissionsUtil.requestAllPermission(this);
    }

    /**
     * 获取intent传递的值
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent == null) {
            ToastUtils.show("数据异常，请返回重试！");
            return;
        }
        // From API 33 the typed getParcelableExtra overload is used; older versions use the
        // untyped call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mProgressBean = intent.getParcelableExtra("/listen/course/data",ListenModuleProgressBean.class);
        } else {
            mProgressBean = intent.getParcelableExtra("/listen/course/data");
        }
        // If the bean is missing, the page stays open with the loading image and no playback, and
        // the user must leave by hand.
        if (mProgressBean == null) {
            ToastUtils.show("课程数据异常，请返回重试！");
            return;
        }
        startMediaPlay();
    }

    protected void setupView() {
        initCameraView();
        initPlayer();
    }

    private void initPlayer() {
        mPlayer.setTopContainer(findViewById(R.id.layout_top_retell_story_activity));
        mPlayer.setBottomContainer(findViewById(R.id.layout_bottom_retell_story_activity));
        // All three callbacks hide the loading image, so it never stays up after the player has
        // given a result.
        mPlayer.setVideoAllCallBack(new GSYSampleCallBack() {

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                isPrepared = true;
                dismissWaitingDialog();
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                Log.d(TAG, "mMediaPlayer setOnCompletionListener " + "!mp.isPlaying()");
                // Natural completion is the only path that reports the lesson and starts the
                // auto-advance countdown.
                setCompleteView();
                dismissWaitingDialog();
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                dismissWaitingDialog();
                ToastUtils.show("播放错误，请退出重试！");
            }
        });
    }

    private void playerRelease() {
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    protected void startMediaPlay() {
        Log.d(TAG, "startMediaPlay " + "setUp:" + mProgressBean.nineGridUrl);
        // An empty or null URL stops here with a toast, so setUp is never called and the loading
        // image remains.
        if (StringUtils.isEmpty(mProgressBean.nineGridUrl)) {
            Log.w(TAG, "视频地址为空");
            ToastUtils.show("视频地址不正确，请返回重试！");
            return;
        }
        mPlayer.setUp(mProgressBean.nineGridUrl, true, "");
        mPlayer.startPlayLogic();
    }

    protected void stopMediaPlay() {
        // Pausing is skipped before preparation for the same reason as in onResume.
        if (isPrepared) {
            mPlayer.getCurrentPlayer().onVideoPause();
        }
    }

    //初始化相机，并绑定生命周期
    private void initCameraView() {
        // The camera preview is an opt-in preference; when it is off, the preview view is never
        // given a surface.
        if (!CommonPrefs.getInstance().isOpenClassCamera()) return;

        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main executor, so binding and the failure toast both happen on
        // the UI thread.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                bindPreview(cameraProvider);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("摄像头启动失败，请退出重试！");
            }
        }, ContextCompat.getMainExecutor(this));
    }


    void bindPreview(ProcessCameraProvider cameraProvider) {
        try {
            // Unbinding first clears use cases left from an earlier bind, so binding again does
            // not conflict with them.
            cameraProvider.unbindAll();

            Preview preview = new Preview.Builder().build();

            int cameraRotation = CommonPrefs.getInstance().getCameraRotation();
            // A negative stored rotation means no override, and CameraX keeps its default target
            // rotation.
            if (cameraRotation >= 0) {
                preview.setTargetRotation(cameraRotation);
            }

            preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());

            // Binding to this activity's lifecycle lets CameraX start and stop the camera with the
            // page. If the front camera cannot be bound, the back camera is tried; if that also
            // throws, the outer catch shows the failure toast.
            try {
                //试用前置摄像头
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_FRONT_CAMERA, preview);
            } catch (Exception e) {
                //试用后置摄像头
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("摄像头启动失败，请退出重试！");
        }
    }

    @Override
    public void showWaitingDialog() {
        ImageLoaderWrapper.loadPicWithNoDefault(mContext, R.drawable.listen_loading_fire, ivLoading);
        ivLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissWaitingDialog() {
        ivLoading.setVisibility(View.GONE);
    }

    private void setCompleteView() {
        sendEnd();

        // The click listeners are attached only here, so Next and Review cannot be used before the
        // video has finished.
        llEnd.setVisibility(View.VISIBLE);

        tvNext.setOnClickListener(v -> toNext());
        tvReview.setOnClickListener(v -> toReview());
        startCountDown();
    }

    private void startCountDown() {
        if (mCountDownUtils == null) {
            mCountDownUtils = new CountDownUtils();
        }
        // The callback receives the remaining count. While it is above zero, the label shows it,
        // for example "（3s后自动进入下一环节）". At zero the callback advances and discards the timer.
        mCountDownUtils.startCountDownTimer(5, progress -> {
            if (progress > 0) {
                tvCountDown.setText("（" + progress + "s后自动进入下一环节）");
            } else {
                toNext();
                if (mCountDownUtils != null) {
                    mCountDownUtils.stop();
                    mCountDownUtils = null;
                }
            }
        });
    }

    @Override
    public void handleEvent(EventBusCarrier event) {

    }

    /**
     * 回看
     */
    private void toReview() {
        // INVISIBLE hides the panel but keeps its layout space; a later completion makes it
        // visible again and starts a fresh countdown.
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
     * 关闭当前页并进入下一环节
     */
    private void toNext() {
        // finish only schedules the close, so nextLogic can still use this activity's Intent and
        // context to start the next stage.
        finish();
        nextLogic();
    }

    /**
     * 开启下一环节
     */
    private void nextLogic() {
        if (mProgressBean == null) {
            ToastUtils.show("进入下一关失败！请手动进入");
            return;
        }
        // When isAutoStart returns true, nothing more is done here; only a false result opens the
        // follow-the-teacher stage.
        if (ListenClassProgressNewConfig.isAutoStart(getIntent(), mProgressBean)) {
            return;
        } else {
            ListenFollowTeacherUtil.startListenFollowTeacherActivity(mContext, mProgressBean);
        }
    }

    private void sendEnd() {
        if (mProgressBean == null) return;
        // The JSON body is built by string concatenation and holds only the lesson id as a quoted
        // string value.
        String json = "{\"courseLessonId\":\"" + mProgressBean.courseLessonId + "\"}";
        MediaType JSON = MediaType.parse("application/json; charset=utf-8;");
        RequestBody requestBody = RequestBody.create(JSON, json);

        // Sent through silence, so nothing in this method waits for or reacts to the server's
        // answer.
        SilenceRequestExtKt.silence(ListenService.getService().startNineGrid(requestBody));
    }
}
