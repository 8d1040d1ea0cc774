/*
 * Runs a timed reading quiz for one lesson. onCreate reads the progress bean from the intent and
 * asks the presenter for questions, which come back through successGetData and fill a pager of
 * question pages. Pages report answers by EventBus to handleEvent, which records them and advances
 * through toNext. The last page, or the commit button, leads to toResult, which reports the
 * right-answer count and opens InitiationReadFinishHintAct. In the other direction the activity
 * posts EventBus events that tell pages to play audio, release media, or react to a leftward
 * swipe.
 */
package com.evrinix.module_initiation.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.bean.AnsBean;
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil;
import com.ixvimex.commonsdk.base.coroutine_net.common.gson.StringUtils;
import com.ixvimex.commonsdk.base.dialog.CommonDialog;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.sound.SingEngineManager;
import com.ixvimex.commonsdk.base.utils.CommonSoundPoolManager;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.ixvimex.commonsdk.base.weight.ControlViewpger;
import com.evrinix.module_initiation.R;
import com.evrinix.module_initiation.adapter.InitiationExamFragmentPageCartoonAdapter;
import com.evrinix.module_initiation.bean.InitiationExamInfo;
import com.evrinix.module_initiation.bean.InitiationProgressBean;
import com.evrinix.module_initiation.presenter.InitiationReadExamPresenter;
import com.evrinix.module_initiation.view.InitiationExamInitationReadView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class InitiationReadExamActivity extends BaseHorizontalActivity implements InitiationExamInitationReadView {
    private static final String TAG = "InitiationReadExamActivity";
    /**
     * Latest elapsed-seconds value pushed by the presenter through updateTime, always written on
     * the UI thread.
     */
    int second = 0;
    InitiationReadExamPresenter presenter = new InitiationReadExamPresenter(this, this);
    /**
     * Both lists hold qusId values that toRealResult uses as positions into examInfos; nothing
     * filters repeats, so a page answered twice is counted twice.
     */
    List<Integer> rightAns = new ArrayList<>();
    List<Integer> errorAns = new ArrayList<>();
    List<InitiationExamInfo> examInfos;
    /**
     * ifGifPlaying stays true while the success animation is on screen and blocks a second start
     * until it is hidden.
     */
    GifDrawable gifDrawable;
    boolean ifGifPlaying = false;
    private InitiationProgressBean mProgressBean;
    private InitiationExamFragmentPageCartoonAdapter mAdapter;
    ControlViewpger pagerExam;
    ImageView ivBack;
    ImageView ivCommit;
    ImageView ivFeedback;
    TextView tvProgress;
    GifImageView gifIv;

    /**
     * Recycles the bitmap behind a BitmapDrawable; it does nothing for a null view, a non-bitmap
     * drawable or an already recycled bitmap, and the view must not draw that bitmap afterwards.
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) return;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initiation_activity_initation_exam);
        findView();
        ivCommit.setOnClickListener(v -> toResult());
        ivBack.setOnClickListener(v -> doFinish());

        // The cast holds because findView has just set gifIv to a GIF resource; the view stays
        // hidden until a right answer arrives.
        gifDrawable = (GifDrawable) gifIv.getDrawable();
        gifIv.setVisibility(View.GONE);
        Intent intent = getIntent();
        // Returning here leaves mProgressBean null, so no data is loaded and onResume skips
        // study-time recording.
        if (intent == null) {
            ToastUtils.show("数据异常，请返回重试");
            return;
        }
        CheckPermissionsUtil checkPermissionsUtil = new CheckPermissionsUtil(this);
        checkPermissionsUtil.requestAllPermission(this);

        mProgressBean = (InitiationProgressBean) intent.getSerializableExtra(InitiationProgressAct.INITATIONDATA);
        if (mProgressBean == null) {
            ToastUtils.show("数据异常，请返回重试");
            return;
        }
        // The sound engines are set up before questions are requested, so they are ready before
        // any page can post an answer event; onDestroy releases SingEngineManager.
        SingEngineManager.Companion.get().init(this);
        CommonSoundPoolManager.init(this);
        // The questions come back asynchronously through successGetData.
        presenter.getExamData(mProgressBean.courseLessonId, "enlightenRead");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mProgressBean != null) {
            // Recording runs only while the screen is in the foreground and pairs with stopRecord
            // in onPause.
            StudyTimeRecordUtil.startRecord(StringUtils.toLongOrNull(mProgressBean.courseLessonId), 1, 13);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StudyTimeRecordUtil.stopRecord();
    }

    private void findView() {
        pagerExam = findViewById(R.id.pager_exam);
        ivBack = findViewById(R.id.iv_back);
        ivCommit = findViewById(R.id.iv_commit);
        ivFeedback = findViewById(R.id.iv_feedback);
        tvProgress = findViewById(R.id.tv_progress);
        gifIv = findViewById(R.id.gif_iv);
        // Set here so onCreate can read the drawable back as a GifDrawable.
        gifIv.setImageResource(R.drawable.initiation_grade_perfect);
    }

    private void doFinish() {
        new CommonDialog(InitiationReadExamActivity.this, CommonDialog.DialogType.TWO)
                .isTitleShow(true)
                .isCloseShow(true)
                .title("退出测试")
                .content("您当前正在进行测试，请确认是否要退出（退出不保留当前进度）")
                .btnText("取消", "确定")
                .setOnBtnClickL(null, () -> finish()).show();
    }

    /**
     * Builds the pager and shows "1/N". If examInfos is null the pager stays empty and mAdapter
     * stays null, so toResult does nothing, but the timer and preview request still start.
     */
    private void initViewPager() {
        FragmentManager fm = getSupportFragmentManager();
        if (examInfos != null) {
            for (int i = 0; i < examInfos.size(); i++) {
                Log.d("tagdd", "examInfo:" + i + "  " + examInfos.get(i).toString());
            }
            tvProgress.setText("1/" + examInfos.size());
            mAdapter = new InitiationExamFragmentPageCartoonAdapter(fm, examInfos);
            pagerExam.setAdapter(mAdapter);
            pagerExam.setCurrentItem(0);
            pagerExam.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                // Every page change, whether by swipe or by toNext, tells pages to stop media and
                // recording and passes the new position.
                @Override
                public void onPageSelected(int i) {

                    Log.d("InitiationReadExamActivity", "onPageSelected position=" + i);
                    EventBusCarrier carrier = new EventBusCarrier();
                    carrier.setEventType(EventCode.STOP_MEDIA_AND_RECORDING);
                    carrier.setObject(i);
                    EventBus.getDefault().post(carrier);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // Starts audio for the first page, since onPageSelected does not fire for the initial
            // item.
            playMusicEv();
        }
        presenter.startTimer();
        presenter.requestPreviewCourse(mProgressBean.courseLessonId);
    }

    private void toResult() {
        // On the last page, submit without asking. Otherwise show how many remain: with 10 pages
        // on index 6, the dialog says 4.
        if (mAdapter == null) {
            return;
        }
        // For example, with 5 pages on index 4, 4 <= 4, so it submits directly.
        if (mAdapter.getCount() - 1 <= pagerExam.getCurrentItem()) {
            toRealResult();
            return;
        }
        CommonDialog commonDialog = new CommonDialog(this, CommonDialog.DialogType.TWO);
        commonDialog.isTitleShow(true).isCloseShow(true).title("提交练习").content("您还有" +
                (mAdapter.getCount() - pagerExam.getCurrentItem()) + "道题没有做完"
                + "，现在交卷可能会影响您的成绩，确定要提交？").btnText("取消", "确定").show();
        // The dialog can only be dismissed with its buttons; only "确定" goes on to toRealResult.
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setOnBtnClickL(null, () -> {
            toRealResult();
        });
    }

    /**
     * Turns the recorded indices into comma-terminated id strings (indices 0 and 2 give
     * "id0,id2,"). It then opens the finish hint with the same progress bean and finishes, so Back
     * does not return to the quiz.
     */
    private void toRealResult() {
        StringBuilder sbErrorAns = new StringBuilder();
        for (Integer integer : errorAns) {
            sbErrorAns.append(examInfos.get(integer).getId()).append(",");
        }
        StringBuilder sbRightAns = new StringBuilder();
        for (Integer integer : rightAns) {
            sbRightAns.append(examInfos.get(integer).getId()).append(",");
        }
        // Reports the number of questions answered right.
        presenter.requestEndTask(mProgressBean.courseLessonId, InitiationProgressBean.WAIT_READ,String.valueOf(rightAns.size()),null,null);
        startActivity(new Intent(mContext, InitiationReadFinishHintAct.class).putExtra(InitiationProgressAct.INITATIONDATA, mProgressBean));
        finish();
    }

    /**
     * EXAMTONEXTPAGR records the answer and advances. INITATIONHINTPLAYANSWER only gives feedback
     * and records nothing. A qusId equal to AnsBean.NONE records nothing, yet EXAMTONEXTPAGR still
     * advances.
     */
    @Override
    public void handleEvent(EventBusCarrier eventBusCarrier) {
        Log.d("WQF", "handleEvent carrierType=" + eventBusCarrier.getEventType());
        if (eventBusCarrier.getEventType() == EventCode.EXAMTONEXTPAGR) {
            AnsBean ansBean = (AnsBean) eventBusCarrier.getObject();
            if (ansBean.getQusId() != AnsBean.NONE) {
                if (ansBean.isRight())
                    rightAns.add(ansBean.getQusId());
                else
                    errorAns.add(ansBean.getQusId());
            }
            toNext();
        } else if (eventBusCarrier.getEventType() == EventCode.INITATIONHINTPLAYANSWER) {
            AnsBean ansBean = (AnsBean) eventBusCarrier.getObject();
            if (ansBean.getQusId() != AnsBean.NONE) {
                if (ansBean.isRight()) {
                    if(!ifGifPlaying) {
                        // Resetting and stopping before showing the view keeps it from flashing a
                        // later frame; the second reset and start then play from the beginning.
                        gifDrawable.reset();
                        gifDrawable.stop();
                        gifIv.setVisibility(View.VISIBLE);

                        ifGifPlaying = true;
                        gifDrawable.reset();
                        gifDrawable.start();
                        // hide the animation again once it has played
                        new Thread(() -> {
                            try {
                                Thread.sleep(2200);
                                runOnUiThread(() -> {
                                    ifGifPlaying = false;
                                    gifIv.setVisibility(View.GONE);

                                });
                            } catch (InterruptedException interruptedException) {
                                interruptedException.printStackTrace();
                            }
                        }).start();
                        // The sound sits inside the flag check, so a right answer given during the
                        // animation is silent.
                        CommonSoundPoolManager.playRight();
                        Log.d("tagdd", "into playStevePerfect end ");
                    }
                } else {
                    CommonSoundPoolManager.playTestError();

                }
            }
        }
    }

    /**
     * Wrapped in runOnUiThread because the events may arrive off the main thread. With 5 questions
     * on index 1, the counter shows "3/5" and the pager moves to index 2. endMediaEv runs before
     * the move and playMusicEv after, so the play event carries the new index. On the last page it
     * goes to toResult, which then submits directly.
     */
    public void toNext() {
        runOnUiThread(() -> {
            if (pagerExam.getCurrentItem() != (examInfos.size() - 1)) {
                tvProgress.setText((pagerExam.getCurrentItem() + 2) + "/" + examInfos.size());
                endMediaEv();
                pagerExam.setCurrentItem(pagerExam.getCurrentItem() + 1);
                playMusicEv();
            } else {
                toResult();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isUp = false;
                lastX = ev.getX();
                Log.d("tagdd", "laxt X in down  :" + lastX);
                break;
            case MotionEvent.ACTION_UP:
                if (lastX - ev.getX() > 200) {
                    sendMovRight();
                }
                isUp = true;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private float lastX;
    private boolean isUp = true;

    /**
     * Receivers are told apart by event type; the string payload is only a label.
     */
    private void endMediaEv() {
        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(EventCode.EXAMFORVIDEORELEASE);
        carrier.setObject("我是TwoActivity发布的事件");
        EventBus.getDefault().post(carrier);
    }

    /**
     * Carries the current page index, so it must be posted after any page change.
     */
    private void playMusicEv() {
        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(EventCode.EXAMPLAYMUSIC);
        carrier.setObject(pagerExam.getCurrentItem());
        EventBus.getDefault().post(carrier);
    }

    /**
     * Carries the page that was showing when the swipe ended.
     */
    private void sendMovRight() {
        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(EventCode.INITATIONMOVERIGHT);
        carrier.setObject(pagerExam.getCurrentItem());
        EventBus.getDefault().post(carrier);
    }

    @Override
    public void updateTime(int second) {
        // Presenter callback, moved onto the UI thread before the field is written.
        runOnUiThread(() -> this.second = second);
    }

    @Override
    public void successGetData(List<InitiationExamInfo> examInfos) {
        // Stored before initViewPager, which reads examInfos to build the adapter.
        this.examInfos = examInfos;
        initViewPager();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the engine set up in onCreate.
        SingEngineManager.Companion.get().release();
    }
}
