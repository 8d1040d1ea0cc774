/*
 * Plays one lesson's courseware video, received as an InitiationProgressBean in the intent, and
 * supports casting through a DLNAView. onCreate shows a waiting dialog, wires buttons and player
 * callbacks, then getData starts playback and reports the lesson start through MyPresenter. Player
 * callbacks close the dialog when ready, show the end panel and report completion when playback
 * finishes, and pick an error toast from isPrepared. onResume and onPause pair resuming with
 * study-time recording and pausing with stopping it; onDestroy releases the player. Cancel and the
 * back key ask before finishing, and Next moves to the reading exam with the same bean.
 */
package com.evrinix.module_initiation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.coroutine_net.common.gson.StringUtils;
import com.ixvimex.commonsdk.base.dialog.CommonDialog;
import com.ixvimex.commonsdk.base.player.MiddleIconGSYVideoPlayer;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.evrinix.module_initiation.R;
import com.evrinix.module_initiation.bean.InitiationProgressBean;
import com.evrinix.module_initiation.net.InitiationService;

import io.keyss.lib_dlna.DLNAView;
import io.keyss.lib_dlna.IDLNAViewStatusCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 课程播放页面
 */
public class InitiationPlayAct extends BaseHorizontalActivity {

    private static final String TAG = "InitiationPlayAct";
    private MiddleIconGSYVideoPlayer mPlayer;
    private String mPlayUrl;
    /**
     * Set only once the player reports onPrepared. It selects the error message shown.
     */
    private boolean isPrepared;//媒体是否准备好
    /**
     * Null until getData reads the intent; onResume checks it before recording.
     */
    private InitiationProgressBean mProgressBean;

    private TextView tvReview, tvNext, tv_cancel;
    private LinearLayout llEnd;
    private DLNAView mDLNAView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initiation_activity_initation_play_herizontal);
        findView();
        // The dialog is dismissed in onPrepared or onPlayError. If the intent data is missing it stays up
        // alongside the failure toast.
        showWaitingDialog("正在加载上课内容...");
        setupView();
        getData();
    }

    private void findView() {
        tvReview = findViewById(R.id.tv_review);
        tvNext = findViewById(R.id.tv_next);
        llEnd = findViewById(R.id.ll_end);
        tv_cancel = findViewById(R.id.tv_cancel);
        mPlayer = findViewById(R.id.player_initiation_play_activity);
        mDLNAView = findViewById(R.id.dlna_view_initiation_play_activity);
        mDLNAView.setStatusCallback(new IDLNAViewStatusCallback() {

            @Override
            public void onPlay() {
                // When casting starts playing, the local player pauses so only one device plays.
                mPlayer.pause();
            }

            @Override
            public void onStop(long seek, boolean orientation) {
                try {
                    // The seek value is multiplied by 1000 before seekTo, so 95 becomes 95000; any
                    // failure to seek or resume is only logged.
                    mPlayer.seekTo(seek * 1000);
                    mPlayer.resume();
                } catch (Exception e) {
                    Log.w(TAG, "DLNA断联回来resume本地，seekTo错误", e);
                }
            }

            @Override
            public void onPosition(long position) {

            }
        });
    }

    private void setupView() {
        tv_cancel.setOnClickListener(view -> {
            showExitDialog();
        });
        tvNext.setOnClickListener(view -> {
            toNext();
        });
        tvReview.setOnClickListener(view -> {
            toReview();
        });
        // Passes the layout's top bar to the player.
        mPlayer.setTopContainer((ViewGroup) findViewById(R.id.ll_top_layout_listen_initiation_play_activity));
        mPlayer.setVideoAllCallBack(new GSYSampleCallBack(){
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                isPrepared = true;
                dismissWaitingDialog();
            }

            /**
             * 播放完时显示的界面
             */
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                setCompleteView();
            }
            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                dismissWaitingDialog();
                if (isPrepared) {
                    ToastUtils.show("播放错误，请尝试清空缓存后重试～");
                } else {
                    ToastUtils.show("播放错误，请退出重试～");
                }
            }
        });
    }

    private void getData() {
        Intent intent = getIntent();
        // On either early return, no URL is set, nothing plays and the waiting dialog stays open.
        if (intent == null) {
            ToastUtils.show("获取课程数据失败，请退出重试～");
            return;
        }
        mProgressBean = (InitiationProgressBean) intent.getSerializableExtra(InitiationProgressAct.INITATIONDATA);
        if (mProgressBean == null) {
            ToastUtils.show("获取课程数据失败，请退出重试～");
            return;
        }
        //开始播放内容
        mPlayUrl = mProgressBean.coursewareFile.getAssembledUrl();
        startMediaPlay(mPlayUrl);
        // 设置投屏信息
        mDLNAView.setVideoInfo(mPlayUrl, mProgressBean.courseLessonName);

        // 上报开始学习
        new MyPresenter().requestPreviewCourse(mProgressBean.courseLessonId + "");
    }

    @Override
    protected boolean needRequestPermission() {
        return false;
    }

    @Override
    protected void onResume() {
        mPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        // Recording starts only when the bean loaded, so a failed intent records no study time.
        if (mProgressBean != null) {
            StudyTimeRecordUtil.startRecord(StringUtils.toLongOrNull(mProgressBean.courseLessonId), 1, 12);
        }
    }

    @Override
    protected void onPause() {
        stopMediaPlay();
        super.onPause();

        // Recording stops on every pause, matching the start in onResume.
        StudyTimeRecordUtil.stopRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        stopMediaPlay();
        // The player is released and cleared whether or not it had become prepared.
        isPrepared = false;
        // mPlayer is nulled after release; no later code in this class may use it.
        mPlayer.getCurrentPlayer().release();
        mPlayer = null;
    }


    /**
     * 设置播放完成后的引导页面
     */
    private void setCompleteView() {
        llEnd.setVisibility(View.VISIBLE);
        //请求接口
        new MyPresenter().requestEndTask(mProgressBean.courseLessonId, InitiationProgressBean.WAIT_LOOK, "");
    }

    /**
     * 重新播放视频
     */
    private void toReview() {
        // Hides the end panel and restarts the already set-up video.
        llEnd.setVisibility(View.INVISIBLE);
        mPlayer.startPlayLogic();
    }

    /**
     * 到下一步朗读页面
     */
    private void toNext() {
        // The same bean is forwarded, and finish removes this screen from the back stack.
        startActivity(new Intent(mContext, InitiationReadExamActivity.class)
                .putExtra(InitiationProgressAct.INITATIONDATA, mProgressBean));
        finish();
    }

    /**
     * 播放资源
     */
    protected void startMediaPlay(String url) {
        mPlayer.setUp(url, true, "");
        mPlayer.startPlayLogic();
    }

    /**
     * 暂停媒体资源播放
     */
    protected void stopMediaPlay() {
        mPlayer.getCurrentPlayer().onVideoPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press (repeat count 0) is caught; returning true consumes it so the
        // default back action does not finish the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void showExitDialog() {
        Log.d(TAG, "showExitDialog");
        // Only the confirm button has an action: it finishes the activity.
        new CommonDialog(InitiationPlayAct.this, CommonDialog.DialogType.TWO)
                .isTitleShow(true)
                .title("退出播放")
                .content("视频正在播放,您确定退出？")
                .btnText("取消", "确定")
                .setOnBtnClickL(null,
                        () -> finish())
                .show();
    }
    /**
     * Builds JSON bodies with Gson from the small field holder classes below, and subscribes the
     * service calls through AbsPresenter's addSubscription.
     */
    public static class MyPresenter extends AbsPresenter {

        public void requestPreviewCourse(String courseLessonId) {

            // Gson names JSON keys after the fields, so id "42" is sent as
            // {"courseLessonId":"42"}.
            Info info = new Info(courseLessonId);

            String s = new Gson().toJson(info);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), s);
            addSubscription(InitiationService.getService().startEnlighten(body),
                    new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                        @Override
                        public void onMyNext(AbsDataOnlyPost absDataOnlyPost) {

                        }

                        @Override
                        public void onMyError() {
                            Log.d("tagdd", "onMyError");
                        }

                        @Override
                        public void onEnd() {

                        }
                    });
        }

        /**
         * 上报视频已看完
         */
        public void requestEndTask(String id, String status, String num) {

            // Serialized as {"courseLessonId":…,"status":…,"num":…}; an empty num is still sent as
            // "".
            EndInfo info = new EndInfo(id, status, num);

            String s = new Gson().toJson(info);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), s);

            addSubscription(InitiationService.getService().finishEnlighten(body),
                    new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                        @Override
                        public void onMyNext(AbsDataOnlyPost absDataOnlyPost) {
                        }

                        @Override
                        public void onMyError() {
                            Log.d("tagdd", "onMyError");
                        }

                        @Override
                        public void onEnd() {

                        }
                    });
        }

        public class Info {
            String courseLessonId;

            public Info(String courseLessonId) {
                this.courseLessonId = courseLessonId;
            }
        }

        class EndInfo {
            String courseLessonId;
            String status;
            String num;

            public EndInfo(String courseLessonId, String status, String num) {
                this.courseLessonId = courseLessonId;
                this.status = status;
                this.num = num;
            }
        }
    }


}
