/*
 * A horizontal chant follow-along screen: it loads exam items through the presenter, keeps only
 * the first and last, and shows them as pages in a pager. On each page it plays a prompt (an audio
 * URL, or a video page told to play over EventBus), then records the learner's voice into one file
 * per page. A timer thread stops each recording, uploads it and moves on. Paging, recording and
 * uploads all key off curIndex and the pager's current item. After the last upload the presenter
 * reports status, and showEnd offers a replay, a report or a result screen.
 */
package com.evrinix.module_write.readwrite.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil;
import com.ixvimex.commonsdk.base.coroutine_net.common.gson.StringUtils;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.utils.AudioRecordConfig;
import com.ixvimex.commonsdk.base.utils.AudioRecordResult;
import com.ixvimex.commonsdk.base.utils.AudioRecorderExtKt;
import com.ixvimex.commonsdk.base.utils.MediaPlayerUtil;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.adapter.ChantFragmentPageAdapter;
import com.evrinix.module_write.readwrite.bean.ExamBean;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.presenter.ChantFollowPresenter;
import com.evrinix.module_write.readwrite.util.WriteTransitionUtil;
import com.evrinix.module_write.readwrite.view.ChantView;
import com.evrinix.module_write.readwrite.weight.NoScrollViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements ChantView so the presenter can deliver data (successGetData), upload outcomes
 * (successUpload, failedUpload) and the end state (showEnd).
 */
public class WriteChantFollowUpWithVideoRecordingAct extends BaseHorizontalActivity implements ChantView {
    NoScrollViewPager mPager;
    ChantFragmentPageAdapter hcPageAdapter;
    //传的数据
    List<ExamBean> data;
    ImageView ivStart;
    TextView tvSentence;
    ImageView ivRecord;
    ImageView ivReplay;
    RelativeLayout rlContent;
    TextView tvCurrent;
    TextView tvMode;
    ImageView ivBack;
    ImageView ivMic;
    LinearLayout llRecord;
    ImageView ivSing;
    TextView tvResult;
    TextView tvReport;
    TextView tvAgain;
    RelativeLayout rlEnd;
    /**
     * Direction codes produced by the fling listener and consumed by doResult; only LEFT leads to
     * any action.
     */
    final int RIGHT = 0, LEFT = 1;
    private GestureDetector gestureDetector;
    int curIndex = 0;
    /**
     * Tracks whether the pager settled during the current gesture: DRAGGING clears it, SETTLING
     * sets it, IDLE reads it and then sets it again.
     */
    boolean isScrolled = false;

    /**
     * Compared with equals in toNext and setMode, so only the string content matters.
     */
    String MODE_AUTO = "MODEAUTO";
    String MODE_MANUAL = "MODEMANUAL";

    //默认录制时长 5s 毫秒
    long recordTime = 5000;
    ChantFollowPresenter presenter = new ChantFollowPresenter(this, this);
    String readWriteId;
    /**
     * Incremented once for each recording that starts successfully.
     */
    int recordNum = 0;
    private MediaRecorder mediaRecorder;
    //录制的文件
    private List<File> recordFiles;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Latest auto-stop timer; toRecord interrupts it before making a new one, and onDestroy
     * interrupts it too.
     */
    private Thread recordTimer;

    /**
     * 主界面传来领取的参数
     */
    public static final String READ_WRITE_ID = "lesson_info";

    /**
     * Starts as MODE_AUTO, but onCreate calls setMode once, so the screen actually opens in manual
     * mode.
     */
    private String playMode = MODE_AUTO;
    //媒体
    private MediaPlayer player = new MediaPlayer();


    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only the horizontal distance between the fling's start and end counts. A rightward
            // fling of 120px gives x = 120 and RIGHT; any leftward fling gives LEFT; x = 0 does
            // nothing but still consumes the event.
            float x = e2.getX() - e1.getX();
            if (x > 0) {
                doResult(RIGHT);
            } else if (x < 0) {
                doResult(LEFT);
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity_chant_follow_up);
        findView();
        requestPermission();
        setFullScene();

        getData();
        // Toggles playMode, so after this call it is MODE_MANUAL and the label reads the manual
        // text.
        setMode();

        gestureDetector = new GestureDetector(this, onGestureListener);
        setClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A numeric id starts a new study-time record; a missing or non-numeric id only changes
        // the stage of the last record. onPause stops it again, so it runs only while the screen
        // is in the foreground.
        Long id = StringUtils.toLongOrNull(readWriteId);
        if (id != null) {
            StudyTimeRecordUtil.startRecord(id, 3, 34);
        } else {
            StudyTimeRecordUtil.changeStageLastRecord(34);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StudyTimeRecordUtil.stopRecord();
    }

    private void findView() {
        mPager = findViewById(R.id.vp1);
        ivStart = (ImageView) findViewById(R.id.iv_start);
        tvSentence = (TextView) findViewById(R.id.tv_sentence);
        ivRecord = (ImageView) findViewById(R.id.iv_record);
        ivReplay = (ImageView) findViewById(R.id.iv_replay);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        tvCurrent = (TextView) findViewById(R.id.tv_current);
        tvMode = (TextView) findViewById(R.id.tv_mode);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivMic = (ImageView) findViewById(R.id.iv_mic);
        llRecord = (LinearLayout) findViewById(R.id.ll_record);
        ivSing = (ImageView) findViewById(R.id.iv_sing);

        tvResult = (TextView) findViewById(R.id.tv_result);
        tvReport = (TextView) findViewById(R.id.tv_report);
        tvAgain = (TextView) findViewById(R.id.tv_again);

        rlEnd = (RelativeLayout) findViewById(R.id.rl_end);
    }

    //请求权限
    private void requestPermission() {
        CheckPermissionsUtil tempuitl = new CheckPermissionsUtil(this);
        tempuitl.requestAllPermission(this);
    }

    private void getData() {
        readWriteId = getIntent().getStringExtra(READ_WRITE_ID);
        presenter.getExamData(readWriteId);
    }

    /**
     * Prepares one output file per kept item in the app's external music directory, removing files
     * left by an earlier round. With two kept items the list holds write_record0kk.mp3 and
     * write_record1kk.mp3, indexed the same way as data and the pager.
     */
    private void initRecord() {
        if (data == null) {
            ToastUtils.show("数据异常，请返回重试");
            return;
        }
        File musicDir = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), "ChantFollow");
        if (!musicDir.exists()) {
            musicDir.mkdirs();
        }
        // 如果已存在文件，删除它
        try {
            // Clears old recordings so playRecording cannot replay a file from a previous round
            // before a new one is made.
            deleteFile(musicDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recordFiles = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            File recordFile = new File(musicDir, "write_record" + i + "kk.mp3");
            recordFiles.add(recordFile);
        }
        Log.d(TAG, "initRecord() recordFiles=" + recordFiles);
    }

    // 只删除文件，保留目录本身
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteFile(child);
                }
            }
        } else if (file.exists()) {
            file.delete();
        }
    }

    protected void setFullScene() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Hides the navigation bar in immersive mode by setting the flags on the window
        // attributes.
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(lp);
    }


    /**
     * Builds the pager for the current data and installs a fresh page listener; it runs on first
     * load and again on each replay from the end screen. It needs data to be non-empty, so the
     * early return leaves the pager empty if the presenter returned fewer than two items.
     */
    void initRv() {
        if (data == null || data.isEmpty()) {
            ToastUtils.show("数据异常，请返回重试");
            return;
        }
        tvCurrent.setText((curIndex + 1) + "/" + data.size());

        FragmentManager fm = getSupportFragmentManager();
        if (data != null) {
            hcPageAdapter = new ChantFragmentPageAdapter(fm, data);
            mPager.setAdapter(hcPageAdapter);
            // Always starts at page 0, which matches the replay path where curIndex is reset to 0
            // before this call.
            mPager.setCurrentItem(0);
        }


        // Called again on each "again" round, so the previous listener is removed first.
        if (pageChangeListener != null) {
            mPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                curIndex = i;
                tvCurrent.setText((curIndex + 1) + "/" + data.size());
                tvSentence.setText(data.get(curIndex).getDescription());
                playQus();
                endMediaEv();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // A drag that ends without settling means the user swiped at an edge. On the last
                // page that calls toNext, so a swipe on the final page stops the current
                // recording.
                switch (i) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        isScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // 在最后一页且未发生滑动时进入下一步
                        if (mPager.getCurrentItem() == mPager.getAdapter().getCount() - 1 && !isScrolled) {
                            toNext();
                        }
                        isScrolled = true;
                        break;
                }
            }
        };
        mPager.addOnPageChangeListener(pageChangeListener);

        // Video pages show no sentence and skip playQus here.
        if (data.get(curIndex).getType().equals("video")) {
            //视频的跟读内容就是视频 不需要说云朵说了什么啥的
            tvSentence.setText("");
            return;
        }
        playQus();
        tvSentence.setText(data.get(curIndex).getDescription());
    }

    private void startRecording() {
        // A new recorder is created for each start; stopRecording and failures release it and set
        // the field to null.
        mediaRecorder = new MediaRecorder();

        File musicFile = recordFiles.get(curIndex);
        AudioRecordResult result = AudioRecorderExtKt.startStandardRecording(
                mediaRecorder,
                musicFile,
                AudioRecordConfig.Companion.getVOICE() // 使用标准配置
        );

        // On failure the recorder is released immediately, so the mediaRecorder null check in
        // stopRecording turns a later stop into a no-op.
        if (result instanceof AudioRecordResult.Success) {
            recordNum++;
            Log.d(TAG, "录音开始成功");
        } else if (result instanceof AudioRecordResult.Failure) {
            AudioRecordResult.Failure failure = (AudioRecordResult.Failure) result;
            Log.e(TAG, "录音启动失败: " + failure.getError());
            ToastUtils.show("录音启动失败");
            // 清理资源
            if (mediaRecorder != null) {
                AudioRecorderExtKt.releaseSafely(mediaRecorder);
                mediaRecorder = null;
            }
        }
    }

    private void stopRecording() {
        ExamBean examBean = data.get(curIndex);
        File musicFile = recordFiles.get(curIndex);
        // Worked case: with two items, curIndex 1 makes isLastItem true, so the waiting dialog
        // appears only for the final page's upload.
        boolean isLastItem = curIndex + 1 == data.size();
        Log.d(TAG, "stopRecording() called, file=" + musicFile + ", examBean=" + examBean + ", isLastItem=" + isLastItem);

        // Returning early when no recorder is active makes repeated stop calls, from the timer,
        // toNext and page changes, do nothing after the first.
        if (musicFile == null || mediaRecorder == null) return;

        boolean success = AudioRecorderExtKt.stopAndRelease(mediaRecorder);
        mediaRecorder = null;

        if (success && musicFile.exists()) {
            // Items with subject content upload under the first subject entry's file id; other
            // items fall back to the title content's file id. If neither exists, the recording is
            // kept but not uploaded.
            if (examBean.getSubjectContent() != null) {
                if (curIndex == data.size() - 1) {
                    if (isLastItem) {
                        showWaitingDialog("视频上传中，请稍等");
                    }
                    // The indexed overload is used for the last item so successUpload receives
                    // that index and can trigger sendStatus.
                    presenter.handleUpload(curIndex, examBean.getSubjectContent().get(0).getFileId(), musicFile.getPath());
                } else {
                    if (isLastItem) {
                        showWaitingDialog("视频上传中，请稍等");
                    }
                    // This overload carries no index.
                    presenter.handleUpload(examBean.getSubjectContent().get(0).getFileId(), musicFile.getPath());
                }
            } else if (examBean.getTitleContent() != null) {
                if (isLastItem) {
                    showWaitingDialog("视频上传中，请稍等");
                }
                presenter.handleUpload(curIndex, examBean.getTitleContent().getFileId(), musicFile.getPath());
            }
        } else {
            Log.e(TAG, "录音停止失败或文件不存在");
        }
    }


    private void playRecording() {
        // Plays only if this page's recording exists.
        if (recordFiles.get(curIndex).exists()) {
            MediaPlayerUtil.getInstance().playFromNet(mContext, recordFiles.get(curIndex).getPath());
        }
    }

    private void playQus() {
        try {
            // The type is read from the pager's current item, while the audio URL further down
            // uses curIndex; onPageSelected sets both to the same page.
            if (data.get(mPager.getCurrentItem()).getType().equals("video")) {
                playMusicEv();
                // Video pages start recording at once, except page 0, which only posts the play
                // event.
                if (mPager.getCurrentItem() != 0) {
                    toRecord();
                }
            } else {
                // reset clears the previous prompt so setDataSource can be called again on the
                // same player.
                player.reset();
                player.setLooping(false);
                ivStart.setImageResource(R.mipmap.write_zanting);
                // Prepares the URL in the background and starts once ready. When the prompt
                // finishes, recording starts.
                player.setDataSource(data.get(curIndex).getTitleContent().getUrl());
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                // Preparation runs asynchronously; the prepared listener starts playback and the
                // completion listener starts recording. Any exception while setting up, such as a
                // missing title content, skips the prompt and starts recording directly.
                player.prepareAsync();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        toRecord();
                    }
                });
            }
        } catch (Exception e) {
            toRecord();
        }
    }

    private void playMusicEv() {
        // Carries the current page index so the receiver knows which page's media to play.
        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(EventCode.EXAMPLAYMUSIC);
        carrier.setObject(mPager.getCurrentItem());
        EventBus.getDefault().post(carrier);
    }

    //结束跟唱主界面
    private void endChantMain() {
        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(EventCode.CHANTENDMAIN);
        carrier.setObject("end");
        EventBus.getDefault().post(carrier);
    }

    /**
     * 去结果界面
     */
    private void chantToResult() {
        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(EventCode.CHANTTORESULT);
        carrier.setObject("end");
        EventBus.getDefault().post(carrier);
    }

    private void toRecord() {
        // Stops the prompt so it is not played into the new recording.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        startRecording();
        ivStart.setImageResource(R.drawable.common_ic_anim_yellow_play);
        // Page 0 records without a timer; its recording ends when toNext or a page change stops
        // it.
        if (mPager.getCurrentItem() == 0) return;
        if (mPager.getCurrentItem() == data.size() - 1) {
            if (data.get(data.size() - 1).getType().equals("video")) {
                // On a last page of type video the timer length becomes 90 * 10000 = 900000 ms.
                // recordTime is not reset afterwards, so later timers in this activity keep that
                // value.
                recordTime = 90 * 10000;
            }
        }
        // Timer thread: after recordTime it stops the recording, restores the buttons and advances
        // on the UI thread. Each call to toRecord replaces the previous timer.
        if (recordTimer != null) {
            recordTimer.interrupt();
        }
        recordTimer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt during the sleep throws InterruptedException, which is caught
                    // below, so a replaced or destroyed timer never runs the UI block.
                    Thread.sleep(recordTime);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread because it touches views and the pager; it
                            // stops and uploads the recording, shows the record and replay buttons
                            // again, and advances.
                            stopRecording();
                            ivRecord.setVisibility(View.VISIBLE);
                            ivReplay.setVisibility(View.VISIBLE);
                            ivMic.setVisibility(View.GONE);
                            //开始下一条题目
                            toNext();
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        recordTimer.start();

        // While recording, the record and replay buttons are hidden and the microphone icon is
        // shown.
        ivRecord.setVisibility(View.GONE);
        ivReplay.setVisibility(View.GONE);
        ivMic.setVisibility(View.VISIBLE);

    }

    /**
     * 通知结束当前媒体播放
     */
    private void endMediaEv() {
        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(EventCode.EXAMFORVIDEORELEASE);
        carrier.setObject("我是TwoActivity发布的事件");
        EventBus.getDefault().post(carrier);
    }

    /**
     * 继续播放
     */
    private void playQusByPause() {
        try {
            player.start();
            ivStart.setImageResource(R.mipmap.write_zanting);
            // Replaces the completion listener with an empty one, so a prompt resumed after a
            // pause no longer starts recording when it ends.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        } catch (Exception e) {
        }
    }

    //暂停播放
    private void pauseQus() {
        // Only acts while playing, so tapping during preparation or after completion falls through
        // to playQusByPause instead.
        if (player.isPlaying()) {
            player.pause();
            ivStart.setImageResource(R.drawable.common_ic_anim_yellow_play);
        }
    }

    @Override
    public void handleEvent(EventBusCarrier carrier) {
        // A finished video is treated like the end of a recording: stop, upload and advance as
        // toNext decides.
        switch (carrier.getEventType()) {
            case EventCode.CHANTVIDEOEND:
                toNext();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Routes every touch the activity receives through the gesture detector so flings reach
        // doResult.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Only LEFT is handled: it advances one page unless the current page is a video, so video
     * pages cannot be skipped by flinging.
     */
    public void doResult(int action) {

        switch (action) {
            case LEFT://向左滑动
                if (data != null && data.get(mPager.getCurrentItem()).getType().equals("video")) {
                    return;
                }
                toRealNext();
                break;
        }
    }

    /**
     * Advances one page regardless of playMode and does nothing on the last page; the recording is
     * not stopped here, the page change handles that through playQus and stopRecording.
     */
    private void toRealNext() {
        endMediaEv();
        if (data == null) {
            ToastUtils.show("数据异常，请返回重试");
            return;
        }
        if (mPager.getCurrentItem() < data.size() - 1) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        }
    }

    private void toNext() {
        endMediaEv();
        stopRecording();
        // Page 0 always advances to the next page, whatever the mode.
        if (mPager.getCurrentItem() == 0) {
            if (mPager.getCurrentItem() < data.size() - 1) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            }
            return;
        }
        // In manual mode, pages after the first stay put after a recording ends; the user must
        // fling or swipe.
        if (playMode.equals(MODE_MANUAL)) return;

        if (mPager.getCurrentItem() < data.size() - 1) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        }
    }

    private void setMode() {
        if (playMode.equals(MODE_AUTO)) {
            playMode = MODE_MANUAL;
            tvMode.setText("手动");
        } else {
            playMode = MODE_AUTO;
            tvMode.setText("自动");
        }
    }

    public void setClick() {
        ivStart.setOnClickListener(v -> {
            // release() sets player to null in onDestroy, so taps after that are ignored.
            if (player == null) return;
            if (player.isPlaying()) {
                pauseQus();
            } else {
                playQusByPause();
            }
        });

        ivRecord.setOnClickListener(v -> {
            toRecord();
        });

        ivReplay.setOnClickListener(v -> {
            playRecording();
        });

        ivBack.setOnClickListener(v -> {
            finish();
        });

        tvMode.setOnClickListener(v -> {
            setMode();
        });
    }

    @Override
    public void successGetData(List<ExamBean> data1) {
        // Only the first and last items are kept, for example five items become [item 0, item 4];
        // fewer than two leaves data unset and the toasts in initRecord and initRv fire. The first
        // kept item is flagged to show a seek bar.
        if (data1.size() >= 2) {
            this.data = new ArrayList<>();
            data.add(data1.get(0));
            data.add(data1.get(data1.size() - 1));
            data.get(0).setNeedShowSeekbar(true);
        }
        initRecord();
        initRv();
    }

    @Override
    public void showEnd(WriteProgressBean writeProgressBean) {
        ivBack.setVisibility(View.GONE);
        mPager.setVisibility(View.GONE);
        tvCurrent.setVisibility(View.GONE);
        tvMode.setVisibility(View.GONE);
        llRecord.setVisibility(View.GONE);
        rlEnd.setVisibility(View.VISIBLE);

        // Replay resets curIndex before initRecord and initRv so the files and pager start from
        // page 0. The record, replay and mic icons are hidden until the first prompt calls
        // toRecord.
        tvAgain.setOnClickListener(v -> {
            //下一轮
            curIndex = 0;
            initRecord();
            initRv();
            rlEnd.setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);
            mPager.setVisibility(View.VISIBLE);
            tvCurrent.setVisibility(View.VISIBLE);
            tvMode.setVisibility(View.VISIBLE);
            llRecord.setVisibility(View.VISIBLE);
            ivRecord.setVisibility(View.GONE);
            ivReplay.setVisibility(View.GONE);
            ivMic.setVisibility(View.GONE);

        });
        // Without progress data only the replay option stays visible.
        if (writeProgressBean == null) {
            tvReport.setVisibility(View.GONE);
            tvResult.setVisibility(View.GONE);
        } else {
            tvReport.setVisibility(View.VISIBLE);
            tvReport.setOnClickListener(v -> {
                if (data == null) return;
                writeProgressBean.setId(readWriteId);

                // A global flag chooses between a transition screen and the post-exam screen; both
                // receive the progress bean with the id set. The chant main screen is then told to
                // end.
                if (CommonConstant.isCartoonTransVisable) {
                    startActivity(new Intent(mContext, WriteVideoTransitionHerizontalActivity.class)
                            .putExtra(WriteTransitionUtil.TYPE, WriteTransitionUtil.TRANSTION_PRACTICE)
                            .putExtra(WriteTransitionUtil.DATA, writeProgressBean));
                } else {
                    startActivity(new Intent(mContext, WriteReadPostExamActivity.class).putExtra(WriteReadPostExamActivity.READ_WRITE_PROGRESS_DATA, writeProgressBean));
                }
                endChantMain();
                finish();
            });

            tvResult.setVisibility(View.VISIBLE);
            tvResult.setOnClickListener(v -> {
                // Opens the result screen for this batch number and signals the main screen before
                // finishing.
                startActivity(new Intent(mContext, WriteReadShowAct.class).putExtra(WriteReadShowAct.BATCH_NUM, writeProgressBean.getBatchNum()));
                chantToResult();
                finish();
            });
        }

    }

    @Override
    public void successUpload(int index) {
        dismissWaitingDialog();
        // Only the last item's upload passes its index (see stopRecording), so this is where the
        // status for the whole set is sent.
        if (index == data.size() - 1) {
            presenter.sendStatus(readWriteId);
        }
    }

    @Override
    public void failedUpload() {
        dismissWaitingDialog();
        ToastUtils.show("作品上传失败");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting the timer keeps it from calling back into views after destruction.
        if (recordTimer != null) {
            recordTimer.interrupt();
        }
        if (mediaRecorder != null) {
            AudioRecorderExtKt.releaseSafely(mediaRecorder);
            mediaRecorder = null;
        }
        // Releases the prompt player last and sets the field to null for the click handler's
        // check.
        release();
    }

    public void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }
}
