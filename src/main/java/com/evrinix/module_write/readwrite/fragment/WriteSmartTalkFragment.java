/*
 * Presents one spoken-answer exam question. The page plays the prompt audio, records the learner
 * saying the configured answer through the shared SingEngineManager, optionally plays a model
 * answer, and reports a right or wrong verdict. The fragment inflates its own layout in
 * onCreateView and registers with EventBus there, which onDestroyView undoes, so it can react to
 * play requests aimed at its position. Engine callbacks come back through SingEngineLifecycles and
 * are moved to the UI thread. Completion, engine errors and missing answers all end in toEnd,
 * which the isToEnd flag limits to one run.
 */
package com.evrinix.module_write.readwrite.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.constraint.ResultBody;
import com.ixvimex.commonsdk.base.bean.AnsBean;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WriteSmartTalkFragment extends WriteBaseFragment implements SingEngineLifecycles {
    private RecyclerView rvQues;
    private ImageView ivPlay;
    private ImageView ivVoice;
    private TextView tvQues;
    private ExamBean examBean;
    /**
     * Page index taken from the arguments; play events carry a position that is compared against
     * it.
     */
    private int position=-1;
    /**
     * Truncated scores of 40 or more count as right in toEnd.
     */
    private int SCORE_RIGHT_LEVEL=40;
    /**
     * Once toEnd has run, further play, record and finish requests return immediately; volatile so
     * the write is visible across threads.
     */
    private volatile boolean isToEnd=false;   //防止调用两次

    /**
     * Filled in onResult and handed to the view model by toEnd; it stays null when the question
     * has no subject content or no result came back.
     */
    private VoiceResultBean mVoiceResultBean;
    private WriteReadPostExamViewModel mWriteReadPostExamViewModel;
    /**
     * Puts the question and its index into the arguments under the same keys that onCreate reads.
     */
    public static WriteSmartTalkFragment newInstance(ExamBean examBean, int position)
    {
        WriteSmartTalkFragment fragment = new WriteSmartTalkFragment();
        Bundle args = new Bundle();
        args.putSerializable("examInfo", examBean);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the page keeps a null question and position -1.
        if (getArguments() != null) {
            examBean = (ExamBean) getArguments().getSerializable("examInfo");
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroyView, so each view creation
        // registers once.
        EventBus.getDefault().register(this);
        // Inflated without a parent, so layout parameters from a container are not applied to the
        // root view.
        View view=inflater.inflate(R.layout.write_fragment_smart_talk,null);
        rvQues=view.findViewById(R.id.rv_ques);
        ivPlay=view.findViewById(R.id.iv_play);
        ivVoice=view.findViewById(R.id.iv_voice);
        tvQues=view.findViewById(R.id.tv_ques);
        initView();
        initRv();
        // Taken from the activity's ViewModelProvider, so all question pages of one exam push into
        // the same instance; it is set before any click can reach toEnd.
        mWriteReadPostExamViewModel=new ViewModelProvider(requireActivity()).get(WriteReadPostExamViewModel.class);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        SingEngineManager.Companion.get().removeOnResultListener(this);
    }

    private void initView()
    {
        ivPlay.setOnClickListener(view -> playQus());
        ivVoice.setOnClickListener(view -> recordingAndJudging());
    }

    private void initRv()
    {
        // With no subject content the list is left without an adapter or layout manager.
        if(examBean.getSubjectContent()==null) return;
        // The adapter uses a half background only when the background file has a non-empty
        // assembled URL.
        WriteSmartTalkQusAdapter adapter=new WriteSmartTalkQusAdapter(getContext());
        if(examBean.getBackgroundFile()!=null)
            adapter.setHalfBackground(!TextUtils.isEmpty(examBean.getBackgroundFile().getAssembledUrl()));
        else
            adapter.setHalfBackground(false);
        //列数至少为1
        rvQues.setLayoutManager(new GridLayoutManager(getContext(),Math.max(1,examBean.getSubjectContent().size())));
        rvQues.setAdapter(adapter);
        adapter.setNewData(examBean.getSubjectContent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(EventBusCarrier carrier)
    {
        switch (carrier.getEventType())
        {
            case EventCode.EXAMPLAYMUSIC:
                // Cast to int, so the event object must be an Integer holding the target position.
                int pos= (int) carrier.getObject();
                playMusic(pos);
                break;
        }
    }

    public void playMusic(int targetPosition)
    {
        //防止乱播
        if(targetPosition!=position) return;
        // Only the page whose position matches replays its prompt, for example page 2 ignores an
        // event for position 3.
        playQus();
    }

    private void playQus()
    {
        if(isToEnd) return;
        // Any evaluation still running on the shared engine is cancelled first, so replaying the
        // prompt abandons a recording in progress.
        SingEngineManager.Companion.get().cancel();

        //播放题目音频
        if((examBean.getTitleContent()==null)||(TextUtils.isEmpty(examBean.getTitleContent().getUrl())))
        {
            ToastUtils.show("音频地址为空");
            return;
        }
        //播放题目
        SingleInsMpAudioUtil.playAudio(examBean.getTitleContent().getUrl(), errorMsg -> {
            // After the prompt ends without error, recording starts automatically; a playback
            // error shows its message as a toast.
            if(null==errorMsg)
            {
                Log.d(TAG,"播放完成, 开始评测, thread="+Thread.currentThread().getName());
                recordingAndJudging();
            }
            else {
                ToastUtils.show(errorMsg);
            }
        });
    }

    private void recordingAndJudging()
    {
        Log.d(TAG,"开始录音并测试: pos="+position+", isToEnd="+isToEnd+", isReady="+SingEngineManager.Companion.get().isInitReady());
        if(isToEnd) return;
        // While the shared player is busy with a prompt or a model answer, the button only shows a
        // toast.
        if(SingleInsMpAudioUtil.isPlaying())
        {
            ToastUtils.show("请听完音频后再开始答题哦");
            return;
        }
        // A press during recording stops it, so the same button starts and stops.
        if(SingEngineManager.Companion.get().isRecording())
        {
            SingEngineManager.Companion.get().stopRecord();
            return;
        }

        //开始评测
        String answerString = examBean.getAnswerString();
        Log.d(TAG,"answerString = "+answerString);
        // With no configured answer the question ends with score 96, which is at least 40 and is
        // reported as right.
        if(TextUtils.isEmpty(answerString))
        {
            ToastUtils.show("评测未配置答案");
            toEnd(96);
            return;
        }
        //判断是否初始化完成
        if(!SingEngineManager.Companion.get().isInitReady())
        {
            ToastUtils.show("评测引擎还在初始化中，请稍等，稍后再点击评测按钮！");
            return;
        }
        // The listeners are replaced with this fragment just before recording so the result
        // reaches this page.
        SingEngineManager.Companion.get().clearOnResultListener();
        SingEngineManager.Companion.get().addOnResultListener(this);
        SingEngineManager.Companion.get().startRecord(answerString,1);
    }

    private void toAnswerPlayer(BaseResultModel baseResultModel) {
        // The cast truncates a fractional score, so 40.9 becomes 40 and passes while 39.9 becomes
        // 39 and fails.
        int score=(int)baseResultModel.getScore();
        String answerAudioUrl=examBean.getAnswerAudioUrl();
        if(TextUtils.isEmpty(answerAudioUrl))
        {
            toEnd(score);
        }
        else
        {
            // toEnd runs whether or not the model answer plays, so a failed download still moves
            // on.
            SingleInsMpAudioUtil.playAudio(answerAudioUrl, errorMsg -> {
                if(null!=errorMsg) Log.e(TAG,"播放答案失败："+errorMsg);
                toEnd(score);
            });
        }
    }

    private void toEnd(int score)
    {
        if(isToEnd) return;
        // The flag is set before anything is posted, so only the first caller reports the
        // question.
        isToEnd=true;
        //发送Eventbus
        EventBusCarrier eventBusCarrier = new EventBusCarrier();
        eventBusCarrier.setEventType(EventCode.EXAMTONEXTPAGR);
        boolean isRight=score>=SCORE_RIGHT_LEVEL;
        Log.d(TAG,"score="+score+", ansT = "+isRight);
        AnsBean ansBean = new AnsBean();
        ansBean.setRight(isRight);
        ansBean.setQusId(position);
        eventBusCarrier.setObject(ansBean);
        EventBus.getDefault().post(eventBusCarrier);
        // The shared view model receives the voice result under the question id, even when
        // mVoiceResultBean is null.
        mWriteReadPostExamViewModel.push(this.examBean.getId(), this.mVoiceResultBean);
    }

    @Override
    public void onRecordBegin() {
        FragmentActivity fragmentActivity = getActivity();
        // View updates from engine callbacks happen only while the activity is alive, and on the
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
        // Late results after the activity is finishing or destroyed are ignored, and no verdict is
        // posted.
        if (null == fragmentActivity || fragmentActivity.isFinishing() || fragmentActivity.isDestroyed()) {
            Log.w(TAG, "界面销毁，不需要处理评测结果，当前position是: " + position);
            return;
        }
        BaseResultModel baseResultModel = ParseDataHelperKt.parseResult4Normal(jsonObject, integer);
        if (this.examBean.getSubjectContent() != null && !this.examBean.getSubjectContent().isEmpty()) {
            // The score is stored as an int and paired with the first subject item's file id.
            this.mVoiceResultBean = new VoiceResultBean(this.examBean.getId(), this.examBean.getSubjectContent().get(0).getFileId(),
                    Double.valueOf(baseResultModel.getScore()).intValue(), baseResultModel.getAudioUrl(), baseResultModel.getScores());
        }
        // Playback and toEnd run on the UI thread.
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
        // Codes 70012 and 60002 have their own messages; any other code is shown with the engine
        // message.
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
        // An engine error still finishes the question with score 86, which counts as right.
        toEnd(86);
    }
}
