/*
 * Runs a paged listening exam. The presenter loads the questions, and successGetData builds the
 * pager, starts audio for the first page and starts the timer. Each answer event records the
 * result, shows right or wrong feedback, then moves on after two seconds. Audio is driven through
 * EventBus events keyed by page index. When the last page is passed, or the commit button is
 * tapped, the collected right and wrong question IDs go to the result screen and this activity
 * finishes.
 */
package com.evrinix.module_listen.exam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.sound.SingEngineManager;
import com.ixvimex.commonsdk.base.utils.CommonSoundPoolManager;
import com.ixvimex.commonsdk.base.utils.MediaPlayerUtil;
import com.ixvimex.commonsdk.base.weight.CursorProgressBar;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.exam.adapter.ListenExamFragmentPageAdapter;
import com.evrinix.module_listen.exam.bean.ListenAnsBean;
import com.evrinix.module_listen.exam.bean.ListenExamInfo;
import com.evrinix.module_listen.exam.presenter.ListenExamPresenter;
import com.evrinix.module_listen.exam.view.ListenExamView;
import com.evrinix.module_listen.exam.viewpager.ListenControlViewpger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class ListenExamActivity extends BaseHorizontalActivity implements ListenExamView {


    /**
     * Intent key naming the screen that opened the exam; its value is forwarded unchanged to the
     * result screen. FROM_MAIN and FROM_NEW are values defined for it.
     */
    public static final String FROM_ACT = "from_act";
    public static final String FROM_MAIN = "from_main";
    public static final String FROM_NEW = "from_new";

    private ListenExamFragmentPageAdapter mAdapter;
    ListenControlViewpger pagerExam;
    ImageView ivBack;
    TextView tvCommit;
    ListenExamPresenter presenter = new ListenExamPresenter(this, this);
    List<ListenExamInfo> examInfos;
    CursorProgressBar progress;
    RelativeLayout rlBg;
    /**
     * Page indexes of answered questions, split by correctness. toResult looks each one up in
     * examInfos to get its ID, so each must be a valid position in that list.
     */
    List<Integer> rightAns = new ArrayList<>();
    List<Integer> errorAns = new ArrayList<>();
    ImageView ivFeedback;
    ImageView ivFeedbackRight;
    ImageView ivFeedbackError;
    String fromact = FROM_MAIN;
    /**
     * Set before the delayed advance begins, and cleared on the UI thread when the advance runs.
     */
    boolean isToNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_activity_exam);
        findView();
        CommonSoundPoolManager.init(this);

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toResult();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ivBack.setVisibility(View.INVISIBLE);
        // The data request starts here. The pager and commit button are set up only when
        // successGetData is called.
        presenter.getExamData();
        progress.setProgress(0);
        // A missing extra makes fromact null, which toResult forwards as the text "null".
        fromact = getIntent().getStringExtra(FROM_ACT);
        // The sing engine started here is released in onDestroy together with the media player.
        SingEngineManager.Companion.get().init(ListenExamActivity.this);
    }

    /**
     * 初始化控件
     */
    private void findView() {
        pagerExam = (ListenControlViewpger) findViewById(R.id.pager_exam);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        progress = (CursorProgressBar) findViewById(R.id.progress);
        rlBg = (RelativeLayout) findViewById(R.id.rl_bg);
        ivFeedback = (ImageView) findViewById(R.id.iv_feedback);
        ivFeedbackRight = (ImageView) findViewById(R.id.iv_feedback_right);
        ivFeedbackError = (ImageView) findViewById(R.id.iv_feedback_error);
    }

    /**
     * 初始化exam的viewpager
     */
    private void initViewPager() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // With null data the pager stays empty, yet the timer still starts.
        if (examInfos != null) {
            mAdapter = new ListenExamFragmentPageAdapter(fragmentManager, examInfos);
            pagerExam.setAdapter(mAdapter);
            pagerExam.setCurrentItem(0);
            playMusicEv();	/* 播放第一题的音频 */
        }
        presenter.startTimer();
    }

    /**
     * 跳转到result页面
     */
    private void toResult() {
        // Each ID is followed by a comma. If rightAns holds pages 0 and 2 with IDs 12 and 15, the
        // result is "12,15,". An empty list gives an empty string.
        StringBuilder errorAssessId = new StringBuilder();
        for (Integer pageIndex : errorAns) {
            errorAssessId.append(examInfos.get(pageIndex).getId());
            errorAssessId.append(",");
        }
        StringBuilder correctAssessId = new StringBuilder();
        for (Integer pageIndex : rightAns) {
            correctAssessId.append(examInfos.get(pageIndex).getId());
            correctAssessId.append(",");
        }
        Intent intent = new Intent(this, ListenEntranceExamResultActivity.class);
        intent.putExtra(ListenEntranceExamResultActivity.TRUE_ACCESS, correctAssessId.toString());
        intent.putExtra(ListenEntranceExamResultActivity.FALSE_ACCESS, errorAssessId.toString());
        // The step sent is the index of the page shown at the moment of leaving, not a count of
        // answered questions.
        intent.putExtra(ListenEntranceExamResultActivity.NOW_STEPS, "" + pagerExam.getCurrentItem());
        intent.putExtra(FROM_ACT, "" + fromact);
        startActivity(intent);
        finish();
    }


    @Override
    public void handleEvent(EventBusCarrier ev) {
        if (ev.getEventType() == EventCode.EXAMTONEXTPAGR && !isToNext) {
            ListenAnsBean bean = (ListenAnsBean) ev.getObject();
            // Both feedback images are hidden first, so only the one chosen below is visible.
            ivFeedbackError.setVisibility(View.GONE);
            ivFeedbackRight.setVisibility(View.GONE);
            // An answer with the NONE question ID is neither recorded nor given feedback, but it
            // still advances the exam.
            if (bean.getQusId() != (ListenAnsBean.NONE)) {
                if (bean.isRight()) {
                    rightAns.add(bean.getQusId());
                } else {
                    errorAns.add(bean.getQusId());
                }
                // The feedback image follows isAnimationRight, which is read separately from
                // isRight, the flag that decides the list.
                if (bean.isAnimationRight()) {
                    ivFeedbackRight.setVisibility(View.VISIBLE);
                } else {
                    ivFeedbackError.setVisibility(View.VISIBLE);
                }
            }
            // Sleeps off the UI thread; toNext posts back to it. Answer events that arrive before
            // then are ignored.
            isToNext = true;
            new Thread(() -> {
                //线程等待。两秒之后跳转到下一个题
                SystemClock.sleep(2000);
                toNext();
            }).start();

        }
    }

    /**
     * 去下一个
     */
    public void toNext() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isToNext = false;
                // The result screen may already have been opened by the commit button.
                if (isFinishing()) {
                    return;
                }
                // Audio must be stopped before the page change and started after it, because
                // playMusicEv sends the index of the current page.
                if (pagerExam.getCurrentItem() != examInfos.size() - 1) {
                    endMediaEv();	    /* 停止音频播放 */
                    pagerExam.setCurrentItem(pagerExam.getCurrentItem() + 1);
                    playMusicEv();	    /* 播放当前题的音频 */
                } else {
                    toResult();
                }
                // Progress is the share of the list before the current page: with 10 questions,
                // moving to page 3 gives 3 / 10 * 100 = 30.
                progress.setProgress((int) ((double) pagerExam.getCurrentItem() / examInfos.size() * 100f));
            }
        });

    }

    /**
     * 发送音频停止的事件
     */
    private void endMediaEv() {
        EventBusCarrier ev = new EventBusCarrier();
        ev.setEventType(EventCode.EXAMFORVIDEORELEASE);
        ev.setObject("我是TwoActivity发布的事件");
        EventBus.getDefault().post(ev);
    }

    /**
     * 发送音频播放的事件
     */
    private void playMusicEv() {
        EventBusCarrier ev = new EventBusCarrier();
        ev.setEventType(EventCode.EXAMPLAYMUSIC);
        // The event carries the page index of the question now shown.
        ev.setObject(pagerExam.getCurrentItem());
        EventBus.getDefault().post(ev);
    }


    @Override
    public void updateTime(int millisUntilFinished) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    @Override
    public void successGetData(List<ListenExamInfo> data) {
        examInfos = data;
        initViewPager();

        tvCommit.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the media player and the sing engine used during the exam.
        MediaPlayerUtil.release();
        SingEngineManager.Companion.get().release();
    }

    // 捕获返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        return super.onKeyDown(keyCode, event);
    }
}
