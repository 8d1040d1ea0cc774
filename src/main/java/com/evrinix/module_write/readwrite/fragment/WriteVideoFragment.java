/*
 * Shows a video item and reports it as finished once playback completes or fails. onCreate reads
 * the item and position from the arguments, initial checks them and the video URL, and setupView
 * finds the player and attaches callbacks. Playback starts only when an EXAMPLAYMUSIC event names
 * this position, and onPause or an EXAMFORVIDEORELEASE event pauses it. Completion and error both
 * post the same EXAMTONEXTPAGR event with right set to true and no question id, so the video is
 * never a graded answer.
 */
package com.evrinix.module_write.readwrite.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ixvimex.commonsdk.base.bean.AnsBean;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.player.BufferingViewGSYVideoPlayer;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.bean.ExamBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 观看视频题
 */

public class WriteVideoFragment extends WriteBaseFragment {
    private ExamBean examBean;
    private BufferingViewGSYVideoPlayer mPlayer;
    /**
     * This value stays -1 only when there were no arguments, because Bundle.getInt returns 0 for a
     * missing key.
     */
    private int position = -1;
    private boolean isPrepared;
    private String mPlayUrl;

    public WriteVideoFragment() {
        // This fragment inflates no view itself; the layout id goes to the base class constructor.
        super(R.layout.write_fragment_preview_herizontal);
    }

    public static WriteVideoFragment newInstance(ExamBean examBean, int pos) {
        WriteVideoFragment fragment = new WriteVideoFragment();
        Bundle b = new Bundle();
        b.putSerializable("examInfo", examBean);
        b.putInt("position", pos);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Relies on examBean and position from onCreate. Any failed check shows a toast and returns
     * before setupView, which leaves mPlayer null, so the start, pause and release methods all do
     * nothing.
     */
    @Override
    protected void initial(View view) {
        super.initial(view);
        if (examBean == null || position < 0) {
            ToastUtils.show("这道题数据异常，请返回重试");
            return;
        }

        if (examBean.getTitleContent() == null || TextUtils.isEmpty(examBean.getTitleContent().getUrl())) {
            ToastUtils.show("视频链接不正确，请返回重试");
            return;
        }

        // mPlayUrl is assigned only after the checks pass, and playMedia needs it to be non-empty
        // before it starts anything.
        mPlayUrl = examBean.getTitleContent().getUrl();
        setupView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            examBean = (ExamBean) getArguments().getSerializable("examInfo");
            position = getArguments().getInt("position");
        }
    }

    /**
     * A null mPlayer, for example after failed validation, skips the resume.
     */
    @Override
    public void onResume() {
        if (mPlayer != null) {
            mPlayer.getCurrentPlayer().onVideoResume(false);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        stopMediaPlay();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopMediaPlay();
        // The player is released and its reference dropped whether or not onPrepared has run.
        if (mPlayer != null) {
            isPrepared = false;
            mPlayer.getCurrentPlayer().release();
            mPlayer = null;
        }
    }

    /**
     * The true argument to setUp asks the player to cache while it plays; startPlayLogic then
     * begins loading and playback.
     */
    protected void startMediaPlay(String playUrl) {
        if (mPlayer == null) {
            return;
        }
        mPlayer.setUp(playUrl, true, "");
        mPlayer.startPlayLogic();
    }

    protected void stopMediaPlay() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.getCurrentPlayer().onVideoPause();
    }

    private void setupView(View view) {
        mPlayer = view.findViewById(R.id.player_write_video_fragment);
        if (mPlayer == null) {
            ToastUtils.show("本题数据异常，请返回重试");
            return;
        }
        // Only prepare, auto-complete and error are overridden; the sample callback keeps its
        // default behaviour for every other hook.
        mPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                isPrepared = true;
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                onEnd();
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                // A playback error still moves the exam on, so a broken video link never blocks
                // progress.
                ToastUtils.show("播放错误，进入下一题！");
                onEnd();
            }
        });
    }

    /**
     * right is always true and the question id is AnsBean.NONE, whichever callback ended the
     * video.
     */
    private void onEnd() {
        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(EventCode.EXAMTONEXTPAGR);
        AnsBean ansBean = new AnsBean();
        ansBean.setRight(true);
        ansBean.setQusId(AnsBean.NONE);
        carrier.setObject(ansBean);
        carrier.setObject(ansBean);
        EventBus.getDefault().post(carrier);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventBusCarrier eventBusCarrier) {
        Log.d(TAG, "小电视接收Event, carrier = " + eventBusCarrier);
        switch (eventBusCarrier.getEventType()) {
            case EventCode.EXAMFORVIDEORELEASE:
                stopMediaPlay();
                break;
            case EventCode.EXAMPLAYMUSIC:
                Integer integer = (Integer) eventBusCarrier.getObject();
                playMedia(integer);
                break;
        }
    }

    private void playMedia(Integer integer) {
        // The Integer payload is unboxed for the comparison with position. An empty mPlayUrl means
        // initial rejected the item, so nothing starts.
        if (integer == position && !TextUtils.isEmpty(mPlayUrl)) {
            startMediaPlay(mPlayUrl);
        }
    }
}
