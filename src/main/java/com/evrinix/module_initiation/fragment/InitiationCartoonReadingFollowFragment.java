/*
 * Runs one follow-reading question at a given page position: it plays the question audio, and when
 * playback ends without error it starts a speech evaluation of the description text. Results come
 * back through the SingEngineLifecycles callbacks, which update the score and highlighted text,
 * play the answer audio and may end the page. The host talks to the fragment over EventBus.
 * Incoming play, move-right and stop events are filtered by position. Outgoing events enable
 * swiping, report a grade or ask for the next page. score, attemptCount and isToEnd are shared by
 * these paths. onCreate must read the arguments before onCreateView, because initView and initRv
 * read examInfo.
 */
package com.evrinix.module_initiation.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ViewUtils;
import com.constraint.ResultBody;
import com.ixvimex.commonsdk.base.BaseFragment;
import com.ixvimex.commonsdk.base.bean.AnsBean;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.sound.ParseDataHelperKt;
import com.ixvimex.commonsdk.base.sound.SingEngineLifecycles;
import com.ixvimex.commonsdk.base.sound.SingEngineManager;
import com.ixvimex.commonsdk.base.sound.bean.BaseResultModel;
import com.ixvimex.commonsdk.base.utils.AntiShake;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.SingleInsMpAudioUtil;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_initiation.R;
import com.evrinix.module_initiation.adapter.InitiationSmartTalkQusAdapter;
import com.evrinix.module_initiation.bean.InitiationExamInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 跟读题目（内部音频播放完成，再启动评测）
 */
public class InitiationCartoonReadingFollowFragment extends BaseFragment implements SingEngineLifecycles {

    RecyclerView rvQues;
    ImageView ivVoice, ivQusVoice, ivPlay, ivRecordingVoice, ivMaggie, ivLink;
    TextView tvOverall, tvIntegrity, tvMissing, tvRepeat, tvAccuracy, tvContinuity, tvIntonation, tvFluency, tvSpeed, tvPause, tvQues;

    LinearLayout baseLayout;
    InitiationExamInfo examInfo;
    int position;


    /**
     * Stores examInfo and position in the arguments, so they survive fragment re-creation;
     * onCreate reads them back under the same keys.
     */
    public static InitiationCartoonReadingFollowFragment newInstance(InitiationExamInfo examInfo, int position) {
        Log.d("tagdd", "启蒙 跟读题目 into follew");
        InitiationCartoonReadingFollowFragment fragment = new InitiationCartoonReadingFollowFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("examInfo", examInfo);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflate, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflate.inflate(R.layout.initiation_fragment_cartoon_follow_reading, null);
        // Registration here is paired with unregister in onDestroyView, so events are handled only
        // while the view exists.
        EventBus.getDefault().register(this);
        findView(view);
        initView();
        initRv();
        return view;
    }

    RelativeLayout rlBg, rl_left;
    TextView tvScore;

    private void findView(View view) {
        rvQues = view.findViewById(R.id.rv_ques);
        tvOverall = view.findViewById(R.id.tv_overall);
        tvIntegrity = view.findViewById(R.id.tv_integrity);
        tvMissing = view.findViewById(R.id.tv_missing);
        tvRepeat = view.findViewById(R.id.tv_repeat);
        tvAccuracy = view.findViewById(R.id.tv_accuracy);
        tvContinuity = view.findViewById(R.id.tv_continuity);
        tvIntonation = view.findViewById(R.id.tv_intonation);
        tvFluency = view.findViewById(R.id.tv_fluency);
        tvSpeed = view.findViewById(R.id.tv_speed);
        tvPause = view.findViewById(R.id.tv_pause);
        ivPlay = view.findViewById(R.id.iv_play);
        ivVoice = view.findViewById(R.id.iv_voice);
        baseLayout = view.findViewById(R.id.base_layout);
        ivMaggie = view.findViewById(R.id.iv_maggie);
        ivLink = view.findViewById(R.id.iv_link);
        tvQues = view.findViewById(R.id.tv_ques);
        ivRecordingVoice = view.findViewById(R.id.iv_recording_voice);
        ImageLoaderWrapper.loadPicWithNoDefault(getContext(), R.drawable.initiation_voice_recording, ivRecordingVoice);
        tvScore = view.findViewById(R.id.tv_score);
        rlBg = view.findViewById(R.id.rl_bg);
        rl_left = view.findViewById(R.id.rl_left);
        // rl_left and ivQusVoice use the same throttle key, so taps on either are throttled
        // together; each key includes position, so different pages do not throttle each other.
        rl_left.setOnClickListener(v -> AntiShake.INSTANCE.throttle("play_qus_" + position, 500, () -> {
            playQus();
            return null;
        }));

        ivQusVoice = view.findViewById(R.id.iv_qus_voice);
        ivQusVoice.setOnClickListener(v -> AntiShake.INSTANCE.throttle("play_qus_" + position, 500, () -> {
            playQus();
            return null;
        }));
        // Starting and stopping a recording have separate keys, so a stop tap is not swallowed by
        // a recent start tap.
        ivVoice.setOnClickListener(v -> AntiShake.INSTANCE.throttle("record_" + position, 500, () -> {
            recordingAndJudging();
            return null;
        }));
        ivRecordingVoice.setOnClickListener(v -> AntiShake.INSTANCE.throttle("stop_record_" + position, 500, () -> {
            evaluatingFinish();
            return null;
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(EventBusCarrier carrier) {
        // Every handled event carries a page position as an Integer payload, and each branch
        // compares it with this fragment's position.
        if (carrier.getEventType() == EventCode.EXAMPLAYMUSIC) {
            playMusic((int) carrier.getObject());
        } else if (carrier.getEventType() == EventCode.INITATIONMOVERIGHT) {
            onMoveRight((int) carrier.getObject());
        } else if (carrier.getEventType() == EventCode.STOP_MEDIA_AND_RECORDING) {
            // The payload is the foreground page; every other page cancels its evaluation and
            // pauses the static audio util, so background pages do not keep recording or playing.
            int pagePosition = (int) carrier.getObject();
            if (pagePosition != position) {
                Log.d("WQF", "handleEventBus player.stop() position=" + position + " 前台position=" + pagePosition);
                // 不在前台时取消录音评测并暂停播放
                SingEngineManager.Companion.get().cancel();
                SingleInsMpAudioUtil.pause();
            }
        }
    }

    private void onMoveRight(Integer integer) {
        // Moving right ends the page only after at least one evaluation has finished, and it
        // reports the latest score; with attemptCount 0 nothing happens.
        if (integer == position && attemptCount > 0) {
            toEnd(score);
        }
    }

    public void playMusic(int index) {
        if (index == position) {
            playQus();
        }
    }

    /**
     * score is overwritten by each result. attemptCount counts finished evaluations, and
     * recordingAndJudging stops at MAX_ATTEMPTS. A result is right when score >=
     * SCORE_RIGHT_LEVEL.
     */
    int score = -10; // 保存最后一次评测分数
    int attemptCount = 0; // 保存评测次数
    int MAX_ATTEMPTS = 3;
    int SCORE_RIGHT_LEVEL = 60;
    /**
     * Latched by toEnd, after which playQus returns at once and toEnd posts nothing more.
     */
    boolean isToEnd = false;

    private void playQus() {
        if (isToEnd) {
            return;
        }
        // Cancels any running evaluation so recording never overlaps the question audio.
        SingEngineManager.Companion.get().cancel();
        Log.d(TAG, "playQus = " + position);
        SingleInsMpAudioUtil.playAudio(examInfo.getTitleContent().getUrl(), msg -> {
            // A null message means playback completed, so recording starts automatically; a
            // non-null message is an error and is only shown as a toast.
            if (msg == null) {
                Log.d(TAG, "播放完成, 开始评测, thread=" + Thread.currentThread().getName());
                recordingAndJudging();
            } else {
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * 录音并判_分
     */
    private void recordingAndJudging() {
        Log.d(TAG, "开始录音并测试, isReady=" + SingEngineManager.Companion.get().isInitReady());
        // Checks run in order: attempt cap, audio still playing, engine readiness. For example,
        // after the third result attemptCount is 3, so further taps only log.
        if (attemptCount >= MAX_ATTEMPTS) {
            Log.w(TAG, "已达到最大尝试次数，请翻到下一题");
            return;
        }
        if (SingleInsMpAudioUtil.isPlaying()) {
            ToastUtils.show("请听完音频后再开始答题哦");
            return;
        }
        if (!SingEngineManager.Companion.get().isInitReady()) {
            ToastUtils.show("评测引擎还在初始化中，请稍等，稍后再点击评测按钮！");
            return;
        }
        // All listeners are cleared before this fragment is added, so results of this recording
        // reach only this page.
        SingEngineManager.Companion.get().clearOnResultListener();
        SingEngineManager.Companion.get().addOnResultListener(this);
        SingEngineManager.Companion.get().startRecord(examInfo.getDescription(), 1);
    }

    /**
     * 结束录音并判_分
     */
    private void evaluatingFinish() {
        // The buttons are swapped here right away instead of waiting for onRecordStop.
        SingEngineManager.Companion.get().stopRecord();
        ivVoice.setVisibility(View.VISIBLE);
        ivRecordingVoice.setVisibility(View.GONE);
    }

    private void toAnswerPlayer(BaseResultModel baseResultModel) {
        // The score is truncated to int. attemptCount is incremented before the check, so only the
        // first result enables manual swiping.
        score = (int) baseResultModel.getScore();
        attemptCount++;
        if (attemptCount == 1) {
            // 首次评测完成，允许进入下一题
            EventBusCarrier canNext = new EventBusCarrier();
            canNext.setEventType(EventCode.INITIATION_ENABLE_MANUAL_SWIPE);
            canNext.setObject(true);
            EventBus.getDefault().post(canNext);
        }
        // A grade is posted for every result, whether or not the page then ends.
        sendGrade(score);
        tvScore.setText(String.valueOf(score));
        // Overwrites the plain description with the evaluated text; onRecordBegin restores the
        // colour and text before the next attempt.
        ParseDataHelperKt.displayEvaluateResultText(tvQues, baseResultModel.getScores());

        // checkAutoNextPage runs only after the answer audio plays through; if playback reports an
        // error, only a toast is shown and the page does not advance.
        String ansUrl = getAnswerUrl();
        if (!TextUtils.isEmpty(ansUrl)) {
            SingleInsMpAudioUtil.playAudio(ansUrl, msg -> {
                if (msg != null) {
                    ToastUtils.show("播放答案失败：" + msg);
                } else {
                    checkAutoNextPage();
                }
            });
        } else {
            checkAutoNextPage();
        }
    }

    private void checkAutoNextPage() {
        // Example: 72 ends the page as right on any attempt; 45 on attempt 2 waits for another
        // try; 45 on attempt 3 ends the page as wrong.
        if (score >= SCORE_RIGHT_LEVEL) {
            toEnd(score);
        } else if (attemptCount >= MAX_ATTEMPTS) {
            toEnd(score);
        }
    }

    private String getAnswerUrl() {
        // Only the first answer's URL is used; the empty string makes toAnswerPlayer skip
        // playback.
        if (examInfo.getAnswerList() == null || examInfo.getAnswerList().isEmpty()) {
            return "";
        }
        return examInfo.getAnswerList().get(0).getUrl();
    }

    private void initRv() {
        InitiationSmartTalkQusAdapter adapter = new InitiationSmartTalkQusAdapter(getContext());
        // The span count equals the item count, so all items sit in one row; GridLayoutManager
        // rejects a span count below 1, hence the fallback for an empty list.
        if (examInfo.getSubjectContent().size() > 0) {
            rvQues.setLayoutManager(new GridLayoutManager(getContext(), examInfo.getSubjectContent().size()));
        } else {
            rvQues.setLayoutManager(new GridLayoutManager(getContext(), 1));
        }
        rvQues.setAdapter(adapter);
        adapter.setNewData(examInfo.getSubjectContent());
    }

    private void initView() {
        if (!TextUtils.isEmpty(examInfo.getDescription())) {
            tvQues.setText(examInfo.getDescription());
        }

        // Unlike the other play controls, this button is not throttled.
        ivPlay.setOnClickListener(v -> playQus());
        // Initial state: the record button is shown and the recording indicator hidden.
        ivRecordingVoice.setVisibility(View.GONE);
        ivVoice.setVisibility(View.VISIBLE);
    }

    private void toEnd(int score) {
        if (isToEnd) {
            return;
        }
        isToEnd = true;
        EventBusCarrier event = new EventBusCarrier();
        event.setEventType(EventCode.EXAMTONEXTPAGR);
        AnsBean ansBean = new AnsBean();
        // The same right/wrong rule as sendGrade; qusId carries the page position so the host
        // knows which page finished.
        boolean isRight = score >= SCORE_RIGHT_LEVEL;
        ansBean.setRight(isRight);
        ansBean.setQusId(position);
        event.setObject(ansBean);
        EventBus.getDefault().post(event);
    }

    /**
     * Posted on every result, whereas toEnd posts its next-page event at most once.
     */
    private void sendGrade(int score) {
        EventBusCarrier event = new EventBusCarrier();
        event.setEventType(EventCode.INITATIONHINTPLAYANSWER);
        AnsBean ansBean = new AnsBean();
        boolean isRight = score >= SCORE_RIGHT_LEVEL;
        ansBean.setRight(isRight);
        ansBean.setQusId(position);
        event.setObject(ansBean);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) return;
        // Reads back the keys written by newInstance.
        examInfo = (InitiationExamInfo) getArguments().getSerializable("examInfo");
        position = getArguments().getInt("position");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 清理节流状态和引擎监听
        AntiShake.INSTANCE.clearThrottleState("play_qus_" + position);
        AntiShake.INSTANCE.clearThrottleState("record_" + position);
        AntiShake.INSTANCE.clearThrottleState("stop_record_" + position);
        // Detaching the listener keeps later results from reaching a fragment whose views are
        // gone.
        SingEngineManager.Companion.get().removeOnResultListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRecordBegin() {

        // Engine callbacks may arrive off the main thread, so UI work is posted to a view, and it
        // is skipped while the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ivRecordingVoice.post(() -> {
                // Resets the colour and text left by a previous result's highlighting.
                tvQues.setTextColor(Color.parseColor("#ff333333"));
                if (!TextUtils.isEmpty(examInfo.getDescription())) {
                    tvQues.setText(examInfo.getDescription());
                }
                ivVoice.setVisibility(View.GONE);
                ivRecordingVoice.setVisibility(View.VISIBLE);
            });
        }
    }

    @Override
    public void onRecordStop() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ivRecordingVoice.post(() -> {
                ivVoice.setVisibility(View.VISIBLE);
                ivRecordingVoice.setVisibility(View.GONE);
            });
        }
    }

    @Override
    public void onRecordPlayOver() {

    }

    @Override
    public void onResult(JSONObject jsonRaw, Integer evaluatingType) {
        // Parsing happens on the calling thread; only toAnswerPlayer, which touches views, is
        // moved to the UI thread.
        BaseResultModel baseResultModel = ParseDataHelperKt.parseResult4Normal(jsonRaw, evaluatingType);
        ViewUtils.runOnUiThread(() -> toAnswerPlayer(baseResultModel));
    }

    @Override
    public void onCancel() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ViewUtils.runOnUiThread(() -> {
                ivVoice.setVisibility(View.VISIBLE);
                ivRecordingVoice.setVisibility(View.GONE);
            });
        }
    }

    @Override
    public void onError(ResultBody error) {
        int code = error.getCode();
        String tips;
        // Two codes get specific messages; any other code shows the code and the engine's message.
        switch (code) {
            case 60002:
                tips = "评测引擎正在初始化，请稍后重试";
                break;
            case 70012:
                tips = "麦克风被占用无法评测，请重试或重启App";
                break;
            default:
                tips = "评测失败，请重试！code:" + "[" + code + "]" + error.getMessage();
        }
        ToastUtils.show(tips);
        // Any error ends the page without counting an attempt, and since 86 >= SCORE_RIGHT_LEVEL
        // the page is reported as right.
        toEnd(86);
    }
}
