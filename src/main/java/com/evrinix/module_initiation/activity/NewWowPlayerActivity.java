/*
 * Plays one stage of a lesson from the InitiationProgressBean passed in the intent: stage 1 plays
 * the previewFile URL and stage 2 the coursewareFile URL. Before playback it posts startEnlighten.
 * When playback completes it posts finishEnlighten with the stage and shows an end panel, whose
 * Next button goes on to stage 2, opens the exam screen after stage 2, or closes. A DLNA view can
 * cast the same URL; local playback pauses while casting and seeks back when casting stops. Study
 * time is recorded between onResume and onPause, and both Back and cancel ask before leaving.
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
 * 新版启蒙--听儿歌/看动画播放页
 */
public class NewWowPlayerActivity extends BaseHorizontalActivity {
    private static final String TAG = "NewWowPlayerActivity";

    private TextView tvReview;
    private TextView tvNext;

    private LinearLayout llEnd;
    /**
     * Player view, released and nulled in onDestroy.
     */
    private MiddleIconGSYVideoPlayer mPlayer;
    /**
     * Casting view, given the same URL and the lesson name as the local player.
     */
    private DLNAView mDLNAView;
    /**
     * URL of the current stage, chosen in getData.
     */
    private String mPlayUrl;
    /**
     * Lesson progress from the intent; toNext raises its wowStage in place, and wowStage also sets
     * the study-time code and the finish request's status.
     */
    private InitiationProgressBean mProgressBean;
    private TextView tv_cancel;
    public NewWowPlayerActivity() {
    }

    /**
     * Set on the first onPrepared. It picks the error toast text.
     */
    private boolean isPrepared;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initiation_activity_initation_play_herizontal);
        findView();
        // The dialog is dismissed by onPrepared, by onPlayError, or by getData when the intent or bean is missing.
        showWaitingDialog("正在加载上课内容...");
        setupView();
        getData();
    }

    private void findView() {
        tvReview = (TextView) findViewById(R.id.tv_review);
        tvNext = (TextView) findViewById(R.id.tv_next);
        llEnd = (LinearLayout) findViewById(R.id.ll_end);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        mPlayer = findViewById(R.id.player_initiation_play_activity);
        mDLNAView = findViewById(R.id.dlna_view_initiation_play_activity);
        // Keeps local playback in step with casting.
        mDLNAView.setStatusCallback(new IDLNAViewStatusCallback() {
            @Override
            public void onPlay() {
                // 投屏播放时暂停本地播放
                mPlayer.pause();
            }

            @Override
            public void onStop(long position, boolean isDLNAStartedForTheFirstTime) {
                try {
                    // The cast position is scaled by 1000 before seeking, e.g. 12 becomes 12000;
                    // if the seek or resume throws, the error is only logged.
                    mPlayer.seekTo(position * 1000);
                    mPlayer.resume();
                } catch (Exception e) {
                    Log.w(TAG, "DLNA断联回来resume本地，seekTo错误", e);
                }
            }

            @Override
            public void onPosition(long l) {

            }
        });
    }

    private void setupView() {

        tv_cancel.setOnClickListener(view -> {
            showExitDialog();
        });
        //点击下一关
        tvNext.setOnClickListener(view -> {
            toNext();
        });
        //点击复习
        tvReview.setOnClickListener(view -> {
            toReview();

        });
        //增加title
        mPlayer.setTopContainer((ViewGroup) findViewById(R.id.ll_top_layout_listen_initiation_play_activity));
        //设置播放过程中的回调
        mPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            // The first successful prepare closes the loading dialog and switches later error
            // toasts to the cache message.
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                isPrepared = true;
                dismissWaitingDialog();
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                setCompleteView();
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                dismissWaitingDialog();
                // Before any prepare the user is told to exit and retry; after one, to clear the
                // cache and retry.
                if (isPrepared) {
                    ToastUtils.show("播放错误，请尝试清空缓存后重试！");
                } else {
                    ToastUtils.show("播放错误，请退出重试！");
                }
            }
        });
    }


    /**
     * Picks the URL for the current wowStage and starts playback; toNext runs it again for stage
     * 2.
     */
    private void getData() {
        Intent intent = getIntent();
        // A missing intent or bean leaves the screen open with a toast, while a bad stage or a
        // missing file closes it.
        if (intent == null) {
            dismissWaitingDialog();
            ToastUtils.show("获取数据失败，请退出重试！");
            return;
        }

        mProgressBean = (InitiationProgressBean) intent.getSerializableExtra(InitiationProgressAct.INITATIONDATA);
        if (mProgressBean == null) {
            dismissWaitingDialog();
            ToastUtils.show("获取数据失败，请退出重试！");
            return;
        }

        // Only stages 1 and 2 can play; any other value, e.g. 3, shows the stage number in the
        // toast and finishes.
        if (mProgressBean.wowStage == 1) {//wow是1就听儿歌
            if (mProgressBean.previewFile == null) {
                ToastUtils.show("获取听儿歌失败，请退出重试！");
                finish();
                return;
            }
            mPlayUrl = mProgressBean.previewFile.getAssembledUrl();
        } else if (mProgressBean.wowStage == 2) {//2就看动画
            if (mProgressBean.coursewareFile == null) {
                ToastUtils.show("获取看动画失败，请退出重试！");
                finish();
                return;
            }
            mPlayUrl = mProgressBean.coursewareFile.getAssembledUrl();
        } else {
            ToastUtils.show("获取数据(" + mProgressBean.wowStage + ")失败，请退出重试！");
            finish();
            return;
        }

        // Playback starts first; the start request that follows runs in the background and only
        // logs its errors.
        startMediaPlay(mPlayUrl);
        // 设置DLNA数据，分别设置视频地址和标题
        mDLNAView.setVideoInfo(mPlayUrl, mProgressBean.courseLessonName);

        // 开始播放请求启蒙之前，预请求
        new MyPresenter().requestPreviewCourse(mProgressBean.courseLessonId + "");
    }

    @Override
    protected void onResume() {
        // Local playback resumes before super.onResume, then study-time recording starts.
        mPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        if (mProgressBean == null) {
            return;
        }
        // A lesson id that isn't a number skips recording, and a null bean has already returned
        // above.
        Long courseLessonId = StringUtils.toLongOrNull(mProgressBean.courseLessonId);
        if (courseLessonId != null) {
            // 阶段1记为61，其余记为62
            StudyTimeRecordUtil.startRecord(courseLessonId, 1,
                    mProgressBean.wowStage == 1 ? 61 : 62);
        }
    }

    @Override
    protected void onPause() {
        // Playback pauses before super.onPause, and recording stops after it.
        stopMediaPlay();
        super.onPause();
        StudyTimeRecordUtil.stopRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Playback is paused before the player is released.
        stopMediaPlay();
        // The player is released and nulled whether or not it ever prepared.
        if (mPlayer != null) {
            isPrepared = false;
            mPlayer.getCurrentPlayer().release();
            mPlayer = null;
        }
    }

    /**
     * 播放完
     */
    private void setCompleteView() {
        // Shows the end panel, then reports the finished stage, e.g. wowStage 2 sends status "2"
        // with an empty num.
        llEnd.setVisibility(View.VISIBLE);

        // 开始播放请求结束课程
        new MyPresenter().requestEndTask(mProgressBean.courseLessonId, mProgressBean.wowStage + "", "");


    }

    private void toReview() {
        llEnd.setVisibility(View.GONE);
        // Replays the same URL from the start with the panel hidden.
        mPlayer.startPlayLogic();
    }

    private void toNext(){
        // The stage advances on the shared bean: 1 → 2 reloads with coursewareFile, 2 → 3 hands
        // the bean to the exam screen, and any other result closes.
        mProgressBean.wowStage++;
        if (mProgressBean.wowStage == 2){
            llEnd.setVisibility(View.GONE);
            getData();
        }else if (mProgressBean.wowStage == 3){
            startActivity(new Intent(mContext,InitiationPlayExamActivity.class)
                    .putExtra(InitiationProgressAct.INITATIONDATA,mProgressBean));
            finish();
        }else{
            finish();
        }
    }

    /**
     * 根据url开始播放
     */
    protected void startMediaPlay(String url) {
        // setUp takes the URL, GSY's cache-while-playing flag and an empty title; startPlayLogic
        // then begins loading, and onPrepared later closes the dialog.
        mPlayer.setUp(url, true, "");
        mPlayer.startPlayLogic();
    }

    protected void stopMediaPlay() {
        // Pauses rather than releases, so onResume can continue playback; release happens only in
        // onDestroy.
        mPlayer.getCurrentPlayer().onVideoPause();
    }

    /**
     * 弹出退出dialog
     */
    private void showExitDialog() {
        Log.d(TAG, "showExitDialog");
        // Two-button dialog in which only the confirm button has an action, finishing the
        // activity.
        CommonDialog dialog = new CommonDialog(this, CommonDialog.DialogType.TWO);
        dialog.isTitleShow(true).title("退出播放").content("视频正在播放,您确定退出？").btnText("取消", "确定").show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnBtnClickL(null, () -> {
            NewWowPlayerActivity.this.finish();
        });
        // Any dismissal hides the system UI again.
        dialog.setOnDismissListener(dialog1 -> hideSystemUI(getWindow().getDecorView()));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back event opens the exit dialog and is consumed; repeats of a held key and
        // all other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    // -------------------- 网络请求 --------------------

    /**
     * Presenter
     */
    public static class MyPresenter extends AbsPresenter {


        /**
         * Body of the start request; Gson writes its one field as the JSON object sent.
         */
        public class Info {
            String courseLessonId;

            public Info(String courseLessonId) {
                this.courseLessonId = courseLessonId;
            }
        }

        /**
         * 上课前预请求
         */
        public void requestPreviewCourse(String courseLessonId) {
            Info info = new Info(courseLessonId);
            Gson gson = new Gson();
            String para = gson.toJson(info);
            MediaType json = MediaType.parse("application/json; charset=utf-8;");
            RequestBody body = RequestBody.create(json, para);
            // The body is posted as JSON; a success result is ignored and an error is only logged.
            addSubscription(InitiationService.getService().startEnlighten(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                @Override
                public void onMyError() {
                    Log.d("tagdd", "onMyError");
                }

                @Override
                public void onEnd() {

                }

                @Override
                public void onMyNext(AbsDataOnlyPost absDataOnlyPost) {

                }
            });
        }

        /**
         * Body of the finish request; status carries the stage number and num is sent as given.
         */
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

        /**
         * 播放完结束课程
         * status 1：听儿歌  2：看动画
         */
        public void requestEndTask(String courseLessonId, String status, String num) {
            EndInfo info = new EndInfo(courseLessonId, status, num);
            Gson gson = new Gson();
            String para = gson.toJson(info);
            MediaType json = MediaType.parse("application/json; charset=utf-8;");
            RequestBody body = RequestBody.create(json, para);
            // Posted the same way as the start request, to finishEnlighten, with its result
            // likewise ignored.
            addSubscription(InitiationService.getService().finishEnlighten(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                @Override
                public void onMyError() {
                    Log.d("tagdd", "onMyError");
                }

                @Override
                public void onEnd() {

                }

                @Override
                public void onMyNext(AbsDataOnlyPost absDataOnlyPost) {

                }
            });
        }


    }


}
