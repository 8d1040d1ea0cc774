/*
 * Runs one speech-answer question. The question audio plays and, once it finishes, the speech
 * engine records and scores the learner against the question description. The reference answer
 * audio then plays before a single result event reports the question as right or wrong against a
 * pass mark of 60. Playback starts from the play button or from an EXAMPLAYMUSIC event whose
 * payload equals this page's position, and the record button starts or stops recording by hand.
 * isToEnd blocks replays and a second result once the page is done, and isAnswerPlaying decides
 * which hint the record button shows while audio plays.
 */
package com.evrinix.module_listen.exam.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.constraint.ResultBody;
import com.ixvimex.commonsdk.base.sound.bean.BaseResultModel;
import com.ixvimex.commonsdk.base.BaseFragment;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.sound.ParseDataHelperKt;
import com.ixvimex.commonsdk.base.sound.SingEngineLifecycles;
import com.ixvimex.commonsdk.base.sound.SingEngineManager;
import com.ixvimex.commonsdk.base.utils.SingleInsMpAudioUtil;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.exam.adapter.ListenSmartTalkQusAdapter;
import com.evrinix.module_listen.exam.bean.ListenAnsBean;
import com.evrinix.module_listen.exam.bean.ListenExamInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ListenSmartTalkFragment extends BaseFragment implements SingEngineLifecycles {

    private static final String TAG = "SmartTalkFragment";
    private ListenExamInfo examInfo;
    private int position;
    /**
     * Pass mark used by toEnd; for example a score of 59 is reported wrong and 60 right.
     */
    private int SCORE_RIGHT_LEVEL = 60;
    private RecyclerView rvQues;
    private ImageView ivPlay;
    private ImageView ivVoice;

    /**
     * Stores the exam data and page index as arguments, read back in onCreate under the same keys.
     */
    public static ListenSmartTalkFragment newInstance(ListenExamInfo examInfo, int position) {
        ListenSmartTalkFragment fragment = new ListenSmartTalkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("examInfo", examInfo);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("tagdd","into 动画精讲课智能对话");
        // Must stay paired with unregister in onDestroyView; greenrobot EventBus throws if the
        // same subscriber registers twice.
        EventBus.getDefault().register(this);
        View view =  inflater.inflate(R.layout.listen_fragment_smart_talk, null);
        rvQues=view.findViewById(R.id.rv_ques);
        ivPlay=view.findViewById(R.id.iv_play);
        ivVoice=view.findViewById(R.id.iv_voice);
        // Both calls use examInfo, already filled in by onCreate, which runs first.
        initView();
        initRv();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            examInfo = (ListenExamInfo) getArguments().getSerializable("examInfo");
            position = getArguments().getInt("position");
        }
    }

    /**
     * Every registered page fragment receives this event, so playMusic filters by position to
     * start only the matching question.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(EventBusCarrier carrier) {
        switch (carrier.getEventType()) {
            case EventCode.EXAMPLAYMUSIC:
                playMusic((int) carrier.getObject());
                break;
        }
    }

    private boolean isToEnd = false;//是否进入下一题
    private boolean isAnswerPlaying = false;//是否正在播放答案

    public void playMusic(int _position) {
        if (_position == position) {
            playQus();
        }
    }

    private void playQus() {
        if (isToEnd) {
            return;
        }
        // Cancels an evaluation that is still running before the question is replayed.
        SingEngineManager.Companion.get().cancel();

        String url = examInfo.getTitleContent().getUrl();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("音频地址错误，无法播放，进入下一题");
            // A missing question url closes the page at once; 98 is at least SCORE_RIGHT_LEVEL, so
            // it is reported as right.
            toEnd(98);
        } else {
            SingleInsMpAudioUtil.playAudio(url, (error) -> {
                // A null error is treated as the end of question playback, and recording starts
                // only then, with the description as reference text.
                if (error == null) {
                    /*开始录音*/
                    SingEngineManager.Companion.get().clearOnResultListener();
                    // The result listener is registered again before each recording so the engine
                    // callbacks arrive here.
                    SingEngineManager.Companion.get().addOnResultListener(this);
                    SingEngineManager.Companion.get().startRecord(examInfo.getDescription(), 1);
                } else {
                    ToastUtils.show(error);
                    toEnd(98);
                }
            });
        }
    }

    /**
     * The flag is set before playback so record taps show the answered message. When playback
     * ends, even with an error, the captured score goes to toEnd and the flag is cleared.
     */
    private void toAnswerPlayer(int score) {
        isAnswerPlaying = true;
        SingleInsMpAudioUtil.playAudio(getAnswerUrl(), (error) -> {
            if (error != null) ToastUtils.show("播放答案失败：" + error);
            toEnd(score);
            isAnswerPlaying = false;
        });
    }

    /**
     * Uses the first answer entry's url, or an empty string when the list is null or empty.
     */
    private String getAnswerUrl() {
        if (examInfo.getAnswerList() != null && !examInfo.getAnswerList().isEmpty()) {
            ListenExamInfo.AnswerContentBean answerContentBean = examInfo.getAnswerList().get(0);
            return answerContentBean.getUrl();
        }
        return "";
    }

    private void initView() {
        ivPlay.setOnClickListener((v) -> {
            playQus();
        });

        /*答题*/
        ivVoice.setOnClickListener((v) -> {
            // While audio plays the button only gives a hint: the answered message during answer
            // playback, otherwise a prompt to listen to the question first.
            if (SingleInsMpAudioUtil.isPlaying()) {
                /*播放中*/
                if (isAnswerPlaying) {
                    ToastUtils.show("已答完，正在播放答案");
                } else ToastUtils.show("请先点击小喇叭听取问题");
            } else {
                /*答题中*/
                if (SingEngineManager.Companion.get().isRecording()) {
                    SingEngineManager.Companion.get().stopRecord();
                } else {
                    SingEngineManager.Companion.get().clearOnResultListener();
                    SingEngineManager.Companion.get().addOnResultListener(this);
                    SingEngineManager.Companion.get().startRecord(examInfo.getDescription(), 1);
                }
            }
        });
    }

    private void toEnd(int score) {
        // Lets the result be posted once; later calls from answer playback or engine errors return
        // here, and playQus stops working.
        if (isToEnd) return;
        isToEnd = true;

        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(EventCode.EXAMTONEXTPAGR);
        // Example: a truncated score of 59 is sent as wrong, and 60 or more as right.
        boolean isright = score >= SCORE_RIGHT_LEVEL;
        ListenAnsBean ansBean = new ListenAnsBean();
        ansBean.setRight(isright);
        ansBean.setQusId(position);
        carrier.setObject(ansBean);
        EventBus.getDefault().post(carrier);
    }

    private void initRv() {
        // With no subject items the list keeps no layout manager or adapter; otherwise the span
        // equals the item count so every item sits in one row.
        if (examInfo.getSubjectContent() == null || examInfo.getSubjectContent().isEmpty()) {
            return;
        }
        ListenSmartTalkQusAdapter qusAdapter = new ListenSmartTalkQusAdapter(getContext());
        rvQues.setLayoutManager(new GridLayoutManager(getContext(), examInfo.getSubjectContent().size()));
        rvQues.setAdapter(qusAdapter);
        qusAdapter.setNewData(examInfo.getSubjectContent());
    }

    /*--------------------------------------skd引擎-----------------------------------------------*/
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches this fragment from the shared engine so callbacks stop reaching released views.
        SingEngineManager.Companion.get().removeOnResultListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRecordBegin() {
        // The icon update is posted through runOnUiThread and skipped when the activity is missing
        // or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(() -> {
                ivVoice.setImageResource(R.drawable.common_ic_exam_recording);
            });
        }
    }

    @Override
    public void onRecordPlayOver() {

    }

    @Override
    public void onRecordStop() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(() -> {
                ivVoice.setImageResource(R.drawable.common_ic_exam_record);
            });
        }
    }

    @Override
    public void onResult(JSONObject speechResultObj, Integer parseType) {
        Log.i(TAG, "SingEngineManager回调  onResult = " + speechResultObj);

        // Parses the JSON by parseType, then truncates the score, so 59.9 becomes 59, one below
        // the pass mark. The answer audio plays before that score is reported.
        BaseResultModel resultBody = ParseDataHelperKt.parseResult4Normal(speechResultObj, parseType);
        Double pre_score = Double.valueOf(resultBody.getScore());
        int score = pre_score.intValue();
        toAnswerPlayer(score);

    }

    @Override
    public void onCancel() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(() -> {
                ivVoice.setImageResource(R.drawable.common_ic_exam_record);
            });
        }
    }

    @Override
    public void onError(ResultBody error) {
        int code = error.getCode();
        String errMsg = "评测失败，请重试！";
        // Two engine codes get their own messages; any other code is shown with the engine message
        // appended.
        if (code == 60002) {
            errMsg = "评测引擎正在初始化，请稍后重试";
        } else if (code == 70012) {
            errMsg = "麦克风被占用无法评测，请重试或重启App";
        } else {
            errMsg += "code:[" + code + "]" + error.getMessage();
        }
        ToastUtils.show(errMsg);
        // 86 is at least the pass mark of 60, so a failed evaluation is still reported as right.
        toEnd(86);
    }
}
