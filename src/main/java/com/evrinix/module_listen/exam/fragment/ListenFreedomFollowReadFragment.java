/*
 * Fragment for a free follow-read question: it shows the description text and the first subject
 * picture, plays the title audio, then records the child reading the description through the
 * shared speech engine. When the engine reports, the result is parsed and its scores are drawn
 * into the subtitle, and the recording is played back. When playback ends, the truncated score is
 * compared with SCORE_RIGHT_LEVEL and posted as the answer on EventBus. Failure paths post fixed
 * scores through toEnd instead, and isToEnd keeps the answer event to at most one.
 */
package com.evrinix.module_listen.exam.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.constraint.ResultBody;
import com.ixvimex.commonsdk.base.BaseFragment;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.sound.ParseDataHelperKt;
import com.ixvimex.commonsdk.base.sound.SingEngineLifecycles;
import com.ixvimex.commonsdk.base.sound.SingEngineManager;
import com.ixvimex.commonsdk.base.sound.bean.BaseResultModel;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.SingleInsMpAudioUtil;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.exam.bean.ListenAnsBean;
import com.evrinix.module_listen.exam.bean.ListenExamInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class ListenFreedomFollowReadFragment extends BaseFragment implements SingEngineLifecycles {

    private ListenExamInfo examInfo;
    private AppCompatTextView tvSubtitle;
    private AppCompatImageView ivPicture;
    private ImageView ivPlay;
    private ImageView ivVoice;
    int position;

    public static ListenFreedomFollowReadFragment newInstance(ListenExamInfo basePrepareBean, int pos) {
        Log.d("Keyyy", "into 自由跟读（新增）");
        ListenFreedomFollowReadFragment followReadFragment = new ListenFreedomFollowReadFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("examInfo", basePrepareBean);
        bundle.putInt("position", pos);
        followReadFragment.setArguments(bundle);
        return followReadFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.listen_fragment_freedom_follow_read, null);
        bindView(view);
        initView();
        return view;
    }

    private void bindView(View view) {
        tvSubtitle = view.findViewById(R.id.tv_subtitle_freedom_follow_read_fragment);
        ivPicture = view.findViewById(R.id.iv_picture_freedom_follow_read_fragment);
        ivPlay = view.findViewById(R.id.iv_play);
        ivVoice = view.findViewById(R.id.iv_voice);

        ivPlay.setOnClickListener(v -> playQus());
        // The mic button toggles recording. It refuses while the question audio plays and stops an
        // active recording. Otherwise it clears the shared engine's result listeners, adds this
        // fragment, and then starts recording the description text.
        ivVoice.setOnClickListener(v -> {
            if (SingleInsMpAudioUtil.isPlaying()) {
                ToastUtils.show("请先点击小喇叭听取问题");
                return;
            }
            if (SingEngineManager.Companion.get().isRecording()) {
                SingEngineManager.Companion.get().stopRecord();
            } else {
                SingEngineManager.Companion.get().clearOnResultListener();
                SingEngineManager.Companion.get().addOnResultListener(this);
                SingEngineManager.Companion.get().startRecord(examInfo.getDescription(), 1);
            }
        });
    }

    /**
     * Every registered fragment receives the play event, but only the one whose position matches
     * plays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(EventBusCarrier carrier) {
        if (carrier.getEventType() == EventCode.EXAMPLAYMUSIC) { // 是否可以开始播放音乐
            playMusic((int) carrier.getObject());
        }
    }

    public void playMusic(int qusPos) {
        if (qusPos == position) {
            playQus();
        }
    }

    /**
     * Any engine session in progress is cancelled before the audio replays. A blank title URL
     * posts score 99 and moves on, and a playback error posts 93. A null error starts recording
     * the description, so listening leads straight into speaking.
     */
    private void playQus() {
        if (isToEnd) {
            return;
        }
        SingEngineManager.Companion.get().cancel();
        String url = examInfo.getTitleContent().getUrl();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("音频地址错误，无法播放，进入下一题");
            toEnd(99);
            return;
        }
        SingleInsMpAudioUtil.playAudio(url, error -> {
            if (error == null) {
                SingEngineManager.Companion.get().clearOnResultListener();
                SingEngineManager.Companion.get().addOnResultListener(this);
                SingEngineManager.Companion.get().startRecord(examInfo.getDescription(), 1);
            } else {
                ToastUtils.show(error);
                toEnd(93);
            }
        });
    }

    private void initView() {
        tvSubtitle.setText(examInfo.getDescription());
        // subjectContent must hold at least one entry, since get(0) is read unconditionally.
        ImageLoaderWrapper.loadRoundCornerPicWithNoDefault(getContext(),
                examInfo.getSubjectContent().get(0).getUrl(),
                ivPicture);
        ivPlay.setOnClickListener(view -> playQus());
    }

    private void toEnd(int score) {
        if (isToEnd) {
            return;
        }
        // Set before posting, so later results, errors or replays do nothing.
        isToEnd = true;
        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(EventCode.EXAMTONEXTPAGR);

        // With SCORE_RIGHT_LEVEL at 40, a score of 39 is wrong and 40 is right. The fixed failure
        // scores 99, 93 and 86 are all at least 40, so those paths report right.
        boolean isRight = score >= SCORE_RIGHT_LEVEL;
        ListenAnsBean listenAnsBean = new ListenAnsBean();
        listenAnsBean.setRight(isRight);
        listenAnsBean.setQusId(position);
        carrier.setObject(listenAnsBean);
        EventBus.getDefault().post(carrier);
    }

    int SCORE_RIGHT_LEVEL = 40;
    boolean isToEnd = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            examInfo = (ListenExamInfo) getArguments().getSerializable("examInfo");
            position = getArguments().getInt("position");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the engine listener and unregistering undo what onCreateView and the click
        // handlers attached, so a destroyed view gets no more callbacks.
        SingEngineManager.Companion.get().removeOnResultListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 开始录音
     */
    @Override
    public void onRecordBegin() {
        // The activity check is repeated inside the runnable because the activity can finish
        // between posting and running.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ivVoice.setImageResource(R.drawable.common_ic_exam_recording);
            });
        }
    }

    /**
     * 结束录音
     */
    @Override
    public void onRecordStop() {
        // Same guarded pattern; it restores the idle mic icon.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ivVoice.setImageResource(R.drawable.common_ic_exam_record);
            });
        }
    }

    /**
     * The last parsed engine result is written in onResult and read in onRecordPlayOver. Playback
     * starts only from onResult, so under that order it is set before the playback callback.
     */
    private BaseResultModel mResultModel;


    /**
     * 录音播放结束后的回调
     */
    @Override
    public void onRecordPlayOver() {
        // intValue truncates, so 39.9 becomes 39 and reports wrong, while 40.0 reports right.
        toEnd(new Double(mResultModel.getScore()).intValue());
    }

    /**
     * 回调 评测
     */
    @Override
    public void onResult(JSONObject resultJSON, @Nullable Integer errorCode) {
        // Parsing runs on the callback's thread. Only the text update and playback move to the UI
        // thread, and neither runs from here once the activity is finishing.
        mResultModel = ParseDataHelperKt.parseResult4Normal(resultJSON, errorCode);
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(() -> {
                ParseDataHelperKt.displayEvaluateResultText(tvSubtitle, mResultModel.getScores());
                // 回放录音
                SingEngineManager.Companion.get().playBack();
            });
        }
    }

    /**
     * 取消
     */
    @Override
    public void onCancel() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ivVoice.setImageResource(R.drawable.common_ic_exam_record);
            });
        }
    }

    /**
     * 回调 error
     */
    @Override
    public void onError(@NotNull ResultBody resultBody) {
        // Every error code, listed or not, shows a toast and then posts score 86, so an engine
        // error still moves the exam forward.
        int errorCode = resultBody.getCode();
        String text;
        switch (errorCode) {
            case 60002: // 引擎初始化中
                text = "评测引擎正在初始化，请稍后重试";
                break;
            case 70012: // 麦克风被占用
                text = "麦克风被占用无法评测，请重试或重启App";
                break;
            default:
                text = "评测失败，请重试！code:[" + errorCode + "]" + resultBody.getMessage();
                break;
        }
        ToastUtils.show(text);

        toEnd(86);
    }
}
