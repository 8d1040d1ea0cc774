/*
 * Runs one spoken-answer exam question as a fragment page. It plays the question's prompt audio,
 * then records the learner saying the expected answer text through the shared SingEngineManager,
 * renders the returned scores onto the question text, optionally plays a model answer, and then
 * reports the outcome. initial checks the arguments that onCreate reads before it wires any views.
 * The fragment registers itself as the engine's result listener only when a recording starts, and
 * engine callbacks switch to the UI thread before touching views. Normal completion, engine
 * errors, missing answers and the skip choice all end in toEnd, which runs once per instance.
 */
package com.evrinix.module_write.readwrite.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.constraint.ResultBody;
import com.ixvimex.commonsdk.base.bean.AnsBean;
import com.ixvimex.commonsdk.base.dialog.CommonDialog;
import com.ixvimex.commonsdk.base.dialog.OnBtnClickL;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.sound.ParseDataHelperKt;
import com.ixvimex.commonsdk.base.sound.SingEngineLifecycles;
import com.ixvimex.commonsdk.base.sound.SingEngineManager;
import com.ixvimex.commonsdk.base.sound.bean.BaseResultModel;
import com.ixvimex.commonsdk.base.utils.SingleInsMpAudioUtil;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.WriteReadPostExamViewModel;
import com.evrinix.module_write.readwrite.adapter.WriteSmartTalkQusAdapter;
import com.evrinix.module_write.readwrite.bean.ExamBean;
import com.evrinix.module_write.readwrite.bean.VoiceResultBean;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WriteReadingFollowFragment extends WriteBaseFragment implements SingEngineLifecycles {
    /**
     * Index of this question among the exam pages; it stays -1 until onCreate reads it, and
     * initial treats any negative value as invalid data.
     */
    private int position = -1;
    /**
     * Pass mark used by toEnd: a truncated score of 40 or more is reported as right, so 40 passes
     * and 39 fails.
     */
    private int SCORE_RIGHT_LEVEL = 40;
    private ExamBean examBean;
    private RecyclerView rvQues;
    private ImageView ivPlay;
    private ImageView ivVoice;
    private TextView tvQues;
    /**
     * Set by the first toEnd call; from then on playQus, recordingAndJudging and toEnd return at
     * once; volatile so a write made on one thread is visible to reads on another.
     */
    private volatile boolean isToEnd = false;   //防止调用两次

    /**
     * Built in onResult from the engine score and the first subject item, and pushed by toEnd;
     * still null if no result arrived or the question has no subject content.
     */
    private VoiceResultBean mVoiceResultBean;
    /**
     * Scoped to the host activity, so the question pages of one exam share it; still null when
     * initial stops on invalid data, which toEnd checks before pushing.
     */
    private WriteReadPostExamViewModel mWriteReadPostExamViewModel;

    public WriteReadingFollowFragment() {
        super(R.layout.write_fragment_follow_reading);
    }

    /**
     * onCreate reads the values back under the same "examInfo" and "position" keys, so the keys
     * here and there must match.
     */
    public static WriteReadingFollowFragment newInstance(ExamBean examBean, int position) {
        WriteReadingFollowFragment fragment = new WriteReadingFollowFragment();
        Bundle args = new Bundle();
        args.putSerializable("examInfo", examBean);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initial(View view) {
        super.initial(view);
        //校验数据.
        boolean isValidated = null != this.examBean && this.position >= 0;
        if (!isValidated) {
            FragmentActivity fragmentActivity = getActivity();
            // With no host activity there is nothing to finish, so only a plain notice is shown.
            if (null == fragmentActivity) {
                CommonDialog.simpleShow(requireContext(),
                        "这道题数据异常，请返回重试");
            } else {
                OnBtnClickL[] listeners = new OnBtnClickL[2];
                Objects.requireNonNull(fragmentActivity);
                listeners[0] = () -> fragmentActivity.finish();
                // Skipping calls toEnd(91); 91 is at least the pass mark of 40, so the skipped
                // question is reported as right, and the view model push is skipped because the
                // view model is still null here.
                listeners[1] = () -> toEnd(91);
                new CommonDialog(requireContext(), CommonDialog.DialogType.TWO)
                        .title("提示")
                        .content("这道题数据异常，可以直接进入下一题或退出")
                        .btnText("退出", "下一题")
                        .setCancelableAndOnTouchOutside(false, false)
                        .btnTextColor(0xFFFFCC00, 0xFFFFFFFF)
                        .btnBgResources(R.drawable.common_pop_btn_yes, R.drawable.common_pop_btn_cancel)
                        .setOnBtnClickL(listeners)
                        .show();
            }
            // Returning leaves the views unbound and no click listeners set, so the page stays
            // inert apart from the dialog.
            return;
        }
        // The view model must exist before any toEnd push, and bindView must run before initView
        // and initRv read the view fields.
        initSingEngine();
        bindView(view);
        initView();
        initRv();
    }

    private void initSingEngine() {
        mWriteReadPostExamViewModel = new ViewModelProvider(requireActivity()).get(WriteReadPostExamViewModel.class);
    }

    private void bindView(View view) {
        rvQues = view.findViewById(R.id.rv_ques);
        ivPlay = view.findViewById(R.id.iv_play);
        ivVoice = view.findViewById(R.id.iv_voice);
        tvQues = (TextView) view.findViewById(R.id.tv_ques);
    }

    private void initView() {
        tvQues.setText(examBean.getDescription());
        ivPlay.setOnClickListener(view -> playQus());
        ivVoice.setOnClickListener(view -> recordingAndJudging());
    }

    private void initRv() {
        // With no subject content the list gets neither an adapter nor a layout manager.
        if (examBean.getSubjectContent() == null) {
            return;
        }
        WriteSmartTalkQusAdapter adapter = new WriteSmartTalkQusAdapter(getContext());
        if (examBean.getBackgroundFile() != null) {
            adapter.setHalfBackground(!TextUtils.isEmpty(examBean.getBackgroundFile().getAssembledUrl()));
        } else {
            adapter.setHalfBackground(false);
        }
        // The span count equals the item count so all items fit in one row, for example three
        // items give three columns; GridLayoutManager rejects a span count below 1, so an empty
        // list falls back to 1.
        if (examBean.getSubjectContent().size() > 0) {
            rvQues.setLayoutManager(new GridLayoutManager(getContext(), examBean.getSubjectContent().size()));
        } else {
            rvQues.setLayoutManager(new GridLayoutManager(getContext(), 1));
        }

        rvQues.setAdapter(adapter);
        adapter.setNewData(examBean.getSubjectContent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(EventBusCarrier carrier) {
        switch (carrier.getEventType()) {
            case EventCode.EXAMPLAYMUSIC:
                // The payload is unboxed as an int, so the event object must be an Integer
                // position.
                int pos = (int) carrier.getObject();
                playMusic(pos);
                break;
        }
    }

    public void playMusic(int targetPosition) {
        // The event reaches every question page, and only the page whose position matches plays.
        if (targetPosition != this.position) {
            return;
        }
        playQus();
    }

    private void playQus() {
        if (this.isToEnd) {
            return;
        }
        // Any evaluation still running on the shared engine is cancelled before the prompt plays
        // again.
        SingEngineManager.Companion.get().cancel();

        //播放题目音频
        if ((this.examBean.getTitleContent() == null) || (TextUtils.isEmpty(this.examBean.getTitleContent().getUrl()))) {
            ToastUtils.show("音频地址为空");
            return;
        }
        //播放题目
        SingleInsMpAudioUtil.playAudio(this.examBean.getTitleContent().getUrl(), errorMsg -> {
            // A null error means the prompt finished normally, and recording starts straight away;
            // on an error only a toast appears, and the learner can still press the microphone
            // button.
            if (null == errorMsg) {
                Log.d(TAG, "播放完成, 开始评测, thread=" + Thread.currentThread().getName());
                recordingAndJudging();
            } else {
                ToastUtils.show(errorMsg + ", 请退出重试！");
            }
        });
    }

    private void recordingAndJudging() {
        Log.d(TAG, "开始录音并测试: pos=" + this.position + ", isToEnd=" + this.isToEnd + ", isReady=" + SingEngineManager.Companion.get().isInitReady());
        if (this.isToEnd) {
            return;
        }
        // Recording is refused while the shared player is busy, whether it is playing the prompt
        // or a model answer.
        if (SingleInsMpAudioUtil.isPlaying()) {
            ToastUtils.show("请听完音频后再开始答题哦");
            return;
        }
        // The microphone button toggles: pressing it while recording stops the recording instead
        // of starting another.
        if (SingEngineManager.Companion.get().isRecording()) {
            SingEngineManager.Companion.get().stopRecord();
            return;
        }

        //开始评测
        String answerString = this.examBean.getAnswerString();
        Log.d(TAG, "answerString = " + answerString);
        // Without answer text nothing can be scored, so the question ends with score 96, which
        // clears the pass mark and counts as right.
        if (TextUtils.isEmpty(answerString)) {
            ToastUtils.show("评测未配置答案");
            toEnd(96);
            return;
        }
        //判断是否初始化完成
        if (!SingEngineManager.Companion.get().isInitReady()) {
            ToastUtils.show("评测引擎还在初始化中，请稍等，稍后再点击评测按钮！");
            return;
        }
        // The listeners are cleared and this fragment is added, so results of this recording come
        // back to this page and not to another page that used the shared engine.
        SingEngineManager.Companion.get().clearOnResultListener();
        SingEngineManager.Companion.get().addOnResultListener(this);
        SingEngineManager.Companion.get().startRecord(answerString, 1);
    }

    private void toAnswerPlayer(BaseResultModel baseResultModel) {
        // The cast truncates, so a score of 39.8 becomes 39 and fails the pass mark of 40.
        int score = (int) baseResultModel.getScore();
        ParseDataHelperKt.displayEvaluateResultText(tvQues, baseResultModel.getScores());
        String answerAudioUrl = this.examBean.getAnswerAudioUrl();
        // With no model answer the question ends at once; otherwise toEnd runs after playback even
        // when playback fails, so an audio error never blocks moving on.
        if (TextUtils.isEmpty(answerAudioUrl)) {
            toEnd(score);
        } else {
            SingleInsMpAudioUtil.playAudio(answerAudioUrl, errorMsg -> {
                if (null != errorMsg) {
                    Log.e(TAG, "播放答案失败：" + errorMsg);
                }
                toEnd(score);
            });
        }
    }

    private void toEnd(int score) {
        if (this.isToEnd) {
            return;
        }
        // The flag is set before the event is posted, so a later call, for example an onError
        // after a result, cannot post a second next-page event.
        this.isToEnd = true;
        //发送Eventbus
        EventBusCarrier eventBusCarrier = new EventBusCarrier();
        eventBusCarrier.setEventType(EventCode.EXAMTONEXTPAGR);
        boolean isRight = (score >= this.SCORE_RIGHT_LEVEL);
        AnsBean ansBean = new AnsBean();
        ansBean.setRight(isRight);
        ansBean.setQusId(this.position);
        eventBusCarrier.setObject(ansBean);
        EventBus.getDefault().post(eventBusCarrier);
        // Both checks matter because the skip path from initial reaches here before the view model
        // and possibly the question exist.
        if (null != this.mWriteReadPostExamViewModel && null != this.examBean) {
            this.mWriteReadPostExamViewModel.push(this.examBean.getId(), this.mVoiceResultBean);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, examBean stays null and position stays -1, which makes initial show
        // the data error dialog.
        if (getArguments() != null) {
            examBean = (ExamBean) getArguments().getSerializable("examInfo");
            position = getArguments().getInt("position");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener keeps the shared engine from calling this fragment after its views
        // are gone.
        SingEngineManager.Companion.get().removeOnResultListener(this);
    }

    @Override
    public void onRecordBegin() {
        FragmentActivity fragmentActivity = getActivity();
        // The icon changes only while the host activity is alive, and the change is posted to the
        // UI thread.
        if (null != fragmentActivity && !fragmentActivity.isFinishing() && !fragmentActivity.isDestroyed()) {
            fragmentActivity.runOnUiThread(() -> {
                ivVoice.setImageResource(R.drawable.common_ic_exam_recording);
            });
        }
    }

    @Override
    public void onRecordPlayOver() {

    }

    @Override
    public void onRecordStop() {
        FragmentActivity fragmentActivity = getActivity();
        if (null != fragmentActivity && !fragmentActivity.isFinishing() && !fragmentActivity.isDestroyed()) {
            fragmentActivity.runOnUiThread(() -> ivVoice.setImageResource(R.drawable.common_ic_exam_record));
        }
    }

    @Override
    public void onResult(JSONObject jsonObject, Integer integer) {
        FragmentActivity fragmentActivity = getActivity();
        // A result that arrives after the activity is finishing or destroyed is dropped, so that
        // question reports nothing.
        if (null == fragmentActivity || fragmentActivity.isFinishing() || fragmentActivity.isDestroyed()) {
            Log.w(TAG, "界面销毁，不需要处理评测结果，当前position是: " + position);
            return;
        }
        BaseResultModel baseResultModel = ParseDataHelperKt.parseResult4Normal(jsonObject, integer);
        // The file id comes only from the first subject item; with no items, mVoiceResultBean
        // keeps its earlier value.
        if (this.examBean.getSubjectContent() != null && !this.examBean.getSubjectContent().isEmpty()) {
            this.mVoiceResultBean = new VoiceResultBean(this.examBean.getId(), this.examBean.getSubjectContent().get(0).getFileId(),
                    Double.valueOf(baseResultModel.getScore()).intValue(), baseResultModel.getAudioUrl(), baseResultModel.getScores());
        }
        // toAnswerPlayer updates the question text and starts playback, so it runs on the UI
        // thread.
        fragmentActivity.runOnUiThread(() -> {
            toAnswerPlayer(baseResultModel);
        });
    }

    @Override
    public void onCancel() {
        FragmentActivity fragmentActivity = getActivity();
        if (null != fragmentActivity && !fragmentActivity.isFinishing() && !fragmentActivity.isDestroyed()) {
            fragmentActivity.runOnUiThread(() -> ivVoice.setImageResource(R.drawable.common_ic_exam_record));
        }
    }

    @Override
    public void onError(ResultBody resultBody) {
        int code = resultBody.getCode();
        String errMsg;
        // Two engine codes get specific messages; any other code shows the numeric code together
        // with the engine's message.
        switch (code) {
            case 70012:
                errMsg = "麦克风被占用无法评测，请重试或重启App";
                break;
            case 60002:
                errMsg = "评测引擎正在初始化，请稍后重试";
                break;
            default:
                errMsg = "评测失败，请重试！code:[" + code + "]" + resultBody.getMessage();
                break;
        }
        ToastUtils.show(errMsg);
        // An engine error still ends the question with score 86, which is at least 40, so it is
        // reported as right.
        toEnd(86);
    }
}
