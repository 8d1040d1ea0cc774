/*
 * Plays a lesson's review video in landscape, reading the video URL and lesson data from a
 * parcelable intent extra and showing a waiting dialog until the player reports prepared or an
 * error. When the video is prepared, the lesson id is passed to a VideoPresenter. When it ends,
 * the video either restarts (looping on) or shows an end panel with a five-second countdown that
 * moves on to the next activity. A DLNAView casts the same URL: local playback pauses when casting
 * starts and seeks to the reported position when it stops. Lifecycle callbacks pause or resume the
 * player, start and stop study-time recording, and release the player on destroy.
 */
package com.evrinix.module_listen.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.player.MiddleIconGSYVideoPlayer;
import com.ixvimex.commonsdk.base.statis.StatisticCode;
import com.ixvimex.commonsdk.base.utils.CountDownUtils;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.ViewUtilsKt;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.net.ListenStatisticUtil;
import com.evrinix.module_listen.presenter.VideoPresenter;
import com.evrinix.module_listen.view.VideoHeView;

import io.keyss.lib_dlna.DLNAView;
import io.keyss.lib_dlna.IDLNAViewStatusCallback;

import kotlin.jvm.functions.Function1;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Registered with ARouter under this path, so the activity can be opened by route as well as by
 * class.
 */
@Route(path = "/listen/sceneAnimation")
public class ListenVideoHorizontalActivity extends BaseHorizontalActivity implements View.OnClickListener, VideoHeView {
    private static final String TAG = "CJDH_Activity";
    /**
     * Lesson data from the intent; it stays null when the extra is absent, and the resume,
     * completion and next-step code all check for that.
     */
    private ListenModuleProgressBean mProgressBean;

    /**
     * Loop state kept by the activity; onAutoComplete and setCircle read this flag rather than
     * asking the player.
     */
    private boolean isLooping;
    private TextView tvReview;
    private TextView tvNext;
    private LinearLayout llEnd;
    private MiddleIconGSYVideoPlayer mPlayer;
    private TextView tvCountDown;
    private CountDownUtils mCountDownUtils;

    private String mCourseLessonId;

    /**
     * Built at construction with this activity as both context and view.
     */
    private final VideoPresenter mReviewControl = new VideoPresenter(this, this);
    private TextView tv_cancel;
    private TextView tv_recycle;
    private String mPlayUrl;
    /**
     * Set when the instance is created, so the 30-second check in onDestroy also counts the time
     * spent loading.
     */
    private final long startTime = System.currentTimeMillis();
    private DLNAView mDLNAView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupView must run before getData, because getData uses mDLNAView and startMediaPlay
        // needs mPlayer.
        setContentView(getLayoutResID());

        setupView();
        showWaitingDialog("正在加载内容...");

        init_play();
        getData();
    }

    @Override
    protected void onResume() {
        if (mPlayer != null) {
            // 恢复/继续本地播放
            mPlayer.getCurrentPlayer().onVideoResume(false);
        }
        super.onResume();
        // getData runs in onCreate, so the bean is already known by the first onResume.
        if (mProgressBean != null) {
            StudyTimeRecordUtil.startRecord(mProgressBean.courseLessonId, 2, 3);
        }
    }

    @Override
    protected void onPause() {
        stopMediaPlay();
        super.onPause();

        // Pairs with the startRecord call in onResume.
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
        // For example, closing after 45 seconds gives 45000 ms, which exceeds 30 * 1000 = 30000,
        // so the statistic is sent; closing after 20 seconds sends nothing.
        long duration = System.currentTimeMillis() - startTime;
        if (duration > 30 * 1000) {
            new ListenStatisticUtil().statistic(StatisticCode.SPELLING_CHILDREN_SONG_DAY_1_FREQUENCY, "");
        }
        playerRelease();
    }

    private void playerRelease() {
        if (mPlayer != null) {
            stopMediaPlay();
            // Release runs whether or not onPrepared has fired.
            mPlayer.release();
        }
    }

    /**
     * 播放视频
     */
    protected void startMediaPlay(String playUrl) {
        Log.d(TAG, "startMediaPlay, playUrl=" + playUrl);
        // An empty URL closes the waiting dialog here, because otherwise only onPrepared or
        // onPlayError closes it.
        if (StringUtils.isEmpty(playUrl)) {
            Log.e(TAG, "StringUtils.isEmpty(playUrl)");
            dismissWaitingDialog();
            return;
        }

        // Playback starts from the beginning; the waiting dialog stays up until a player callback
        // closes it.
        if (mPlayer != null) {
            mPlayer.setUp(playUrl, false, "");
            mPlayer.startPlayLogic();
        }
    }

    /**
     * Reuses an existing CountDownUtils instance if one exists, then counts down from 5 and
     * updates the label on each positive tick.
     */
    private void startCountDown() {
        if (mCountDownUtils == null) {
            mCountDownUtils = new CountDownUtils();
        }
        mCountDownUtils.startCountDownTimer(5, second -> {
            if (second > 0) {
                tvCountDown.setText("（" + second + "s后自动进入下一环节）");
            } else {
                // The instance is stopped and cleared before toNext so that toReview and onDestroy
                // find nothing left to stop.
                if (mCountDownUtils != null) {
                    mCountDownUtils.stop();
                    mCountDownUtils = null;
                }
                toNext();
            }
        });
    }

    /**
     * Hides the end panel and replays from the start. Cancelling the countdown stops it from
     * calling toNext while the replay runs.
     */
    private void toReview() {
        llEnd.setVisibility(View.GONE);
        if (mPlayer != null) {
            mPlayer.startPlayLogic();
        }
        if (mCountDownUtils != null) {
            mCountDownUtils.stop();
            mCountDownUtils = null;
        }

    }

    /**
     * Pauses the current player, which may be a different player instance from mPlayer, and keeps
     * the position so onResume can continue from it.
     */
    protected void stopMediaPlay() {
        Log.d(TAG, "stopMediaPlay, mPlayer=" + mPlayer);
        if (mPlayer != null) {
            mPlayer.getCurrentPlayer().onVideoPause();
        }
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
        mDLNAView = findViewById(R.id.dlna_view_listen_video_activity);
        mDLNAView.setStatusCallback(new IDLNAViewStatusCallback() {
            @Override
            public void onPlay() {
                // Local playback pauses while the video plays on the cast device.
                mPlayer.pause();
            }

            @Override
            public void onPosition(long longValue) {

            }

            @Override
            public void onStop(long position, boolean isPlaying) {
                try {
                    // The position reported by the cast device is multiplied by 1000 before
                    // seekTo, so 12 becomes 12000. Local playback then continues from there. A
                    // failure is logged and does not crash the activity.
                    mPlayer.seekTo(position * 1000L);
                    mPlayer.resume();
                } catch (Exception e) {
                    Log.w(TAG, "DLNA断联回来resume本地，seekTo错误", e);
                }
            }
        });

        // Both buttons are registered through antiShakeClick with an interval of 500, not through
        // the activity's onClick.
        ViewUtilsKt.antiShakeClick(tvNext, 500, new Function1<View, kotlin.Unit>() {
            @Override
            public kotlin.Unit invoke(View view) {
                toNext();
                return null;
            }
        });
        ViewUtilsKt.antiShakeClick(tvReview, 500, new Function1<View, kotlin.Unit>() {
            @Override
            public kotlin.Unit invoke(View view) {
                toReview();
                return null;
            }
        });
        mPlayer = findViewById(R.id.player_listen_video_activity);
        mPlayer.setTopContainer((ViewGroup) findViewById(R.id.ll_top_layout_listen_common_activity));
        mPlayer.setVideoAllCallBack(new GSYSampleCallBack() {

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);

                dismissWaitingDialog();
                // mCourseLessonId is assigned in getData just after startMediaPlay is called; this
                // check skips the presenter call while it is still empty.
                if (!StringUtils.isEmpty(mCourseLessonId)) {
                    mReviewControl.setReview(mCourseLessonId);
                }
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                Log.d(TAG, "onAutoComplete() called with: isLooping = [" + mPlayer.isLooping() + "], status=" + mPlayer.getCurrentState());
                // With looping on, the video restarts only if the player is really in the
                // auto-complete state. With looping off, the end panel and countdown appear.
                if (isLooping) {
                    // 6: 播放完成
                    if (mPlayer.getCurrentState() == MiddleIconGSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
                        mPlayer.startPlayLogic();
                    }
                } else {
                    setCompleteView();
                }
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                // On error the waiting dialog is closed and a toast asks the user to leave and try
                // again.
                dismissWaitingDialog();
                ToastUtils.show("播放错误，请退出重试！");
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_cancel) {
            showExitDialog();
        } else if(view.getId() == R.id.tv_recycle) {
            setCircle();
        }
    }

    /**
     * 打开 / 关闭单个循环
     */
    private void setCircle() {
        if (mPlayer == null) {
            return;
        }
        // Looping is set both on the current player and on the underlying IMediaPlayer. The
        // IMediaPlayer can be null before playback has created it, so it is set only when present.
        if (isLooping) {
            isLooping = false;
            mPlayer.getCurrentPlayer().setLooping(false);
            IMediaPlayer player = mPlayer.getGSYVideoManager().getPlayer().getMediaPlayer();
            if (player != null) {
                player.setLooping(false);
            }
            tv_recycle.setBackgroundResource(R.mipmap.video_circle);
            ToastUtils.show("循环已关闭");
        } else {
            isLooping = true;
            mPlayer.getCurrentPlayer().setLooping(true);
            IMediaPlayer player = mPlayer.getGSYVideoManager().getPlayer().getMediaPlayer();
            if (player != null) {
                player.setLooping(true);
            }
            tv_recycle.setBackgroundResource(R.mipmap.video_uncircle);
            // 5: 暂停, 6: 播放完成
            if (mPlayer.getCurrentState() == MiddleIconGSYVideoPlayer.CURRENT_STATE_PAUSE) {
                mPlayer.onVideoResume(false);
            } else if (mPlayer.getCurrentState() == MiddleIconGSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
                mPlayer.startPlayLogic();
            }
            ToastUtils.show("循环已打开");
        }
        Log.d(TAG, "setCircle() called isLooping=" + mPlayer.isLooping());
    }


    private void showExitDialog() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the activity; repeated events from a held key are
        // passed to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            // From API 33 (TIRAMISU) the typed getParcelableExtra overload is used; older versions
            // use the untyped one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mProgressBean = intent.getParcelableExtra("/listen/course/data", ListenModuleProgressBean.class);
            } else {
                mProgressBean = intent.getParcelableExtra("/listen/course/data");
            }
            // Playback and casting start only when the bean exists and has a non-empty reviewUrl;
            // otherwise only a toast is shown.
            if (mProgressBean != null && !StringUtils.isEmpty(mProgressBean.reviewUrl)) {
                Log.d(TAG, "getData mCourse.reviewUrl:" + mProgressBean.reviewUrl);
                mPlayUrl = mProgressBean.reviewUrl;
                startMediaPlay(mPlayUrl);
                // String concatenation turns the id into text, so an id of 42 becomes "42".
                mCourseLessonId = "" + mProgressBean.courseLessonId;

                mDLNAView.setVideoInfo(mProgressBean.reviewUrl, mProgressBean.courseLessonName);
            } else {
                ToastUtils.show("视频链接错误，请退出重试");

            }
        } else {
            ToastUtils.show("数据异常，请返回后重试！");
        }
    }

    private void toNext() {
        // The activity finishes first. When isAutoStart returns true, no activity is started here.
        // Otherwise the same bean is passed to ListenRetellStoryActivity under the same extra key
        // that getData reads.
        finish();
        if (mProgressBean != null) {
            if (ListenClassProgressNewConfig.isAutoStart(getIntent(), mProgressBean)) {
                return;
            }
            Intent intent = new Intent(this, ListenRetellStoryActivity.class);
            intent.putExtra("/listen/course/data", mProgressBean);
            startActivity(intent);
        }
    }

    private void setCompleteView() {
        // Without lesson data, nothing is shown when the video ends.
        if (mProgressBean != null) {
            llEnd.setVisibility(View.VISIBLE);
            startCountDown();
        }
    }

    private int getLayoutResID() {
        return R.layout.listen_activity_video_herizontal;
    }

    private void init_play() {
    }


    @Override
    public void setReviewSuccess() {

    }
}
