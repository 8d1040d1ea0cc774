/*
 * Plays a lesson's preview video in landscape and then hands off to the next lesson step. onCreate
 * reads the progress bean from the intent, reports the preview start, plays previewUrl and gives
 * the same URL to the DLNA cast view. When playback finishes without looping, an end panel appears
 * and a 5-second countdown calls toNext. toNext asks PreviewPresenter to start the class, and the
 * presenter answers through getLessonData, which closes this screen and may open the AI classroom.
 */
package com.evrinix.module_listen.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.BaseHorizontalPlayerActivity;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.retrofit.SilenceRequestExtKt;
import com.ixvimex.commonsdk.base.statis.StatisticCode;
import com.ixvimex.commonsdk.base.utils.CountDownUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.ViewUtilsKt;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.ixvimex.commonsdk.base.player.BufferingViewGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.bean.ListenCourse;
import com.evrinix.module_listen.bean.ListenLessonDetail;
import com.evrinix.module_listen.net.ListenService;
import com.evrinix.module_listen.net.ListenStatisticUtil;
import com.evrinix.module_listen.presenter.PreviewPresenter;
import com.evrinix.module_listen.view.PreviewView;

import io.keyss.lib_dlna.DLNAView;
import io.keyss.lib_dlna.IDLNAViewStatusCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@Route(path = "/listen/music")
public class ListenPreviewHorizontalActivity extends BaseHorizontalPlayerActivity implements View.OnClickListener,PreviewView {
    /**
     * Created in the constructor with this as both arguments. The activity therefore serves as the
     * presenter's context and as its PreviewView, and getLessonData receives the reply.
     */
    private final PreviewPresenter previewPresenter;

    private DLNAView mDLNAView;

    private TextView tvReview, tvNext;

    private LinearLayout llEnd;
    private CountDownUtils mCountDownUtils;
    private TextView tvCountDown;

    private ListenModuleProgressBean mProgressBean;

    private static final String TAG = "ZTEG_Activity";

    private TextView tv_cancel;
    private TextView tv_recycle;

    public ListenPreviewHorizontalActivity() {
        previewPresenter = new PreviewPresenter(this,this);
    }

    @Override
    public int getPlayerId() {
        return R.id.player_listen_preview_activity;
    }

    @Override
    public int getTopContainer() {
        return R.id.ll_top_layout_listen_common_activity;
    }

    /**
     * Set when the instance is constructed. onDestroy compares against it: a stay of 45 s sends
     * the statistic, while a stay of 20 s does not.
     */
    private final long startTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        setupView();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mProgressBean != null) {
            StudyTimeRecordUtil.startRecord(mProgressBean.courseLessonId, 2, 0);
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
        if (mCountDownUtils != null) {
            mCountDownUtils.stop();
            mCountDownUtils = null;
        }

        // 30 * 1000 is 30 seconds in milliseconds.
        if (System.currentTimeMillis() - startTime > 30 * 1000) {
            new ListenStatisticUtil().statistic(StatisticCode.SPELLING_CHILDREN_SONG_DAY_1_FREQUENCY, "");
        }
    }

    /**
     * Starts as the first-class type; setCompleteView may switch it to review before toNext and
     * getLessonData send it on.
     */
    String viewType = ListenCourse.TOCLASSFFIRST;//课堂类型

    @Override
    public void getLessonData(ListenLessonDetail info) {
        // The screen closes in every case. A new classroom screen is opened only when isAutoStart
        // is false, and REORDER_TO_FRONT brings an existing instance forward instead of stacking
        // another.
        finish();
        if (ListenClassProgressNewConfig.isAutoStart(getIntent(),mProgressBean)) {
            return;
        }
        Intent intent = new Intent(this, ListenAiClassroomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("/listen/course/data", mProgressBean);
        intent.putExtra("/listen/old/viewtype", viewType);
        startActivity(intent);
    }

    /**
     * 预览倒计时
     */
    private void startCountDown() {
        if (mCountDownUtils == null) {
            mCountDownUtils = new CountDownUtils();
        }
        // The callback receives the seconds left. From 5 down to 1 the label is updated; at 0 the
        // timer is stopped and cleared before toNext runs, so it cannot fire again.
        mCountDownUtils.startCountDownTimer(5, time -> {
            if (time > 0) {
                tvCountDown.setText("（" + time + "s后自动进入下一环节）");
            } else {
                if (mCountDownUtils != null) {
                    mCountDownUtils.stop();
                    mCountDownUtils = null;
                }

                toNext();
            }
        });
    }

    private void toReview() {
        // The countdown is cancelled first, otherwise it would still jump to the next step while
        // the preview replays.
        if (mCountDownUtils != null) {
            mCountDownUtils.stop();
            mCountDownUtils = null;
        }
        llEnd.setVisibility(View.GONE);
        startVideoPlay();
    }

    private void setupView() {
        tvReview = findViewById(R.id.tv_review);
        tvNext = findViewById(R.id.tv_next);
        llEnd = findViewById(R.id.ll_end);
        tvCountDown = findViewById(R.id.tv_count);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_recycle = findViewById(R.id.tv_recycle);
        tv_recycle.setOnClickListener(this);

        mDLNAView = (DLNAView) findViewById(R.id.dlna_view_listen_preview_activity);
        // Casting starts by pausing local playback. When casting stops, the reported progress in
        // seconds is multiplied by 1000 for the millisecond seek (for example 42 s becomes 42000),
        // and local play resumes from there.
        mDLNAView.setStatusCallback(new IDLNAViewStatusCallback() {
            @Override
            public void onPlay() {
                pauseVideo();
            }

            @Override
            public void onStop(long progress, boolean ended) {
                videoSeekTo(progress * 1000);
                resumeVideo();
            }

            @Override
            public void onPosition(long l) {

            }
        });
        ViewUtilsKt.antiShakeClick(tvNext, 500, click -> {
            toNext();
            return null;
        });
        ViewUtilsKt.antiShakeClick(tvReview, 500, click -> {
            toReview();
            return null;
        });

        setVideoAllCallBack(new GSYSampleCallBack() {

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                // The loading dialog opened in getData stays up until the first frame is ready.
                dismissWaitingDialog();
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                // With looping on, the video restarts only once the player is really in the
                // auto-complete state. With looping off, the end panel and countdown are shown.
                if (isVideoLooping()) {
                    // 6: 播放完成
                    if (getPlayer().getCurrentState() == BufferingViewGSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
                        startVideoPlay();
                    }
                } else {
                    setCompleteView();
                }
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                ToastUtils.show("播放错误，请退出重试！");
            }

        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            finish();
        } else if (v.getId() == R.id.tv_recycle){
            setCircle();
        }
    }


//切换循环播放
    private void setCircle() {
        // Switching looping on takes effect at once: a paused player resumes and a finished one
        // restarts.
        if (isVideoLooping()){
            setVideoLooping(false);
            tv_recycle.setBackgroundResource(R.mipmap.video_circle);
            ToastUtils.show("循环已关闭");

        }else {
            setVideoLooping(true);
            tv_recycle.setBackgroundResource(R.mipmap.video_uncircle);
            // 5: 暂停，6: 播放完成
            if (getPlayer().getCurrentState() == BufferingViewGSYVideoPlayer.CURRENT_STATE_PAUSE) {
                resumeVideo();
            }else if (getPlayer().getCurrentState() == BufferingViewGSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE){
                startVideoPlay();
            }
            ToastUtils.show("循环已打开");
        }
    }


    private void getData() {
        // Every early return below shows the error dialog. Otherwise the loading dialog is closed
        // later in onPrepared.
        showWaitingDialog("正在加载内容...");

        Intent intent = getIntent();
        if (intent == null) {
            showStartPlayErrorDialog();
            return;
        }
        // API 33 and later use the typed getParcelableExtra overload; older releases only have the
        // untyped one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mProgressBean = intent.getParcelableExtra("/listen/course/data", ListenModuleProgressBean.class);
        } else {
            mProgressBean = intent.getParcelableExtra("/listen/course/data");
        }
        if (mProgressBean == null || TextUtils.isEmpty(mProgressBean.previewUrl)) {
            showStartPlayErrorDialog();
            return;
        }

        // The preview start is reported before playback begins.
        startPreview();
        Log.d(TAG, "主题儿歌  PreviewUrl=" + mProgressBean.previewUrl);
        startVideoPlay(mProgressBean.previewUrl);
        mDLNAView.setVideoInfo(mProgressBean.previewUrl, mProgressBean.courseLessonName);
    }

    private void startPreview() {
        // The JSON is built by hand with the id quoted, for example {"courseLessonId":"123"}. It
        // is sent through silence, so the response is not handled here.
        String time = "{\"courseLessonId\":\"" + mProgressBean.courseLessonId + "\"}";
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8;");
        RequestBody body = RequestBody.create(mediaType, time);

        SilenceRequestExtKt.silence(ListenService.getService().startPreview(body));
    }

    /**
     * 跳转下一环节
     */
    private void toNext() {
        // Does nothing without a progress bean. Otherwise the id and the current viewType go to
        // the presenter, which answers through getLessonData.
        if (mProgressBean != null) {
            previewPresenter.startClass(String.valueOf(mProgressBean.courseLessonId),viewType);
        }
    }

    private void setCompleteView() {
        llEnd.setVisibility(View.VISIBLE);
        if (mProgressBean != null) {
            // Review mode is chosen only when reminisce and isPassHour are both 0 and the status
            // is "finish". A status of "inclass" shows the in-class label, and every other status
            // ends up showing "NEXT" because of the last assignment.
            if (mProgressBean.reminisce == 0 && mProgressBean.isPassHour == 0 && "finish".equals(mProgressBean.courseLessonClassStatus)) {
                viewType = ListenCourse.TOCLASSREVIEW;
                tvNext.setText("可回看一次");
            } else {
                viewType = ListenCourse.TOCLASSFFIRST;
                if ("inclass".equals(mProgressBean.courseLessonClassStatus)) {
                    tvNext.setText("上课中");
                } else {
                    if (CommonConstant.userSetting!=null) {

                        if (CommonConstant.userSetting!=null?CommonConstant.userSetting.isNewUser:false){

                            tvNext.setText("NEXT");
                        }else {
                            tvNext.setText( "NEXT");
                        }
                    }
                    tvNext.setText("NEXT");
                }
            }
        }
        // The countdown starts even when mProgressBean is null. In that case toNext does nothing
        // when it reaches 0.
        startCountDown();
    }

    private int getLayoutResID() {
        return R.layout.listen_activity_preview_herizontal;
    }
}
