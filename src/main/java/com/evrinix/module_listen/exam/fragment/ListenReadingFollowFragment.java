/*
 * Drives one follow-reading question. The question audio plays, then the speech engine records the
 * learner reading the question description and scores it. The reference answer audio then plays,
 * and a result event is posted so the host can move on. Playback starts from the play button or
 * from an EXAMPLAYMUSIC event carrying this page's position, and the record button lets the
 * learner start or stop recording by hand. isToEnd is shared by every path and lets the result be
 * posted at most once; isAnswerPlaying tells the record button whether the audio now playing is
 * the answer.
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

public class ListenReadingFollowFragment extends BaseFragment implements SingEngineLifecycles {

    /**
     * Minimum integer score that toEnd reports as right; for example 39 reports wrong and 40
     * reports right.
     */
    private int SCORE_RIGHT_LEVEL = 40;
    private ImageView ivPlay;
    private ImageView ivVoice;

    private RecyclerView rvQues;
    private ListenExamInfo examInfo;

    /**
     * Packs the exam data and page index into arguments so they survive fragment re-creation;
     * onCreate reads them back under the same keys.
     */
    public static ListenReadingFollowFragment newInstance(ListenExamInfo examInfo, int position){
        Log.d("tagdd","into 动画精讲课 - 跟读题目");
        ListenReadingFollowFragment fragment=new ListenReadingFollowFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("examInfo",examInfo);
        bundle.putInt("position",position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.listen_fragment_follow_reading, null);
        // Paired with unregister in onDestroyView; greenrobot EventBus throws if one subscriber
        // registers twice, so both calls must stay on matching view-lifecycle callbacks.
        EventBus.getDefault().register(this);
        bindView(view);
        // initView and initRv read examInfo, which is already set because onCreate runs before
        // onCreateView.
        initView();
        initRv();
        return view;
    }

    private void bindView(View view) {
        rvQues=view.findViewById(R.id.rv_ques);
        ivPlay=view.findViewById(R.id.iv_play);
        ivVoice=view.findViewById(R.id.iv_voice);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            examInfo=(ListenExamInfo)getArguments().getSerializable("examInfo");
            position=getArguments().getInt("position");
        }
    }

    /**
     * Every page fragment that is registered receives EXAMPLAYMUSIC; the payload is a page index,
     * and playMusic drops it unless it equals this fragment's position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(EventBusCarrier carrier){
        switch (carrier.getEventType()){
            case EventCode.EXAMPLAYMUSIC:
                playMusic((int)carrier.getObject());
                break;
        }
    }

    private boolean isToEnd=false;//是否进入下一题
    private boolean isAnswerPlaying=false;//是否正在播放答案

    /**
     * Index of this question, matched against EXAMPLAYMUSIC payloads and sent back as the question
     * id in the result bean.
     */
    private int position;
    public void playMusic(int _position){
        if(_position==position){
            playQus();
        }
    }

    private void playQus() {
        if(isToEnd){
            return;
        }
        // Cancels any evaluation still running, so replaying the question does not leave an
        // earlier recording open.
        SingEngineManager.Companion.get().cancel();

        String url = examInfo.getTitleContent().getUrl();
        if(TextUtils.isEmpty(url)){
            ToastUtils.show("音频地址错误，无法播放，进入下一题");
            // Without audio the question cannot be asked, so the page is closed at once; 99 is at
            // least SCORE_RIGHT_LEVEL, so it is reported as right.
            toEnd(99);
        }else {
            SingleInsMpAudioUtil.playAudio(url,(error)->{
                // A null error is treated as the question audio having finished; only then does
                // recording start, with the description as the text the engine scores against.
                if(error==null){
                    /*开始录音*/
                    SingEngineManager.Companion.get().clearOnResultListener();
                    // Re-registered before every recording so onResult, onError and the record
                    // callbacks reach this fragment.
                    SingEngineManager.Companion.get().addOnResultListener(this);
                    SingEngineManager.Companion.get().startRecord(examInfo.getDescription(), 1);
                }else {
                    ToastUtils.show(error);
                    toEnd(99);
                }
            });

        }
    }

    /**
     * The flag is set before playback so a record tap during the answer shows the answered
     * message. When playback ends, with or without an error, the captured score is reported and
     * the flag is cleared.
     */
    private void toAnswerPlayer(int score){
        isAnswerPlaying=true;
        SingleInsMpAudioUtil.playAudio(getAnswerUrl(),(error)->{
            if(error!=null) ToastUtils.show("播放答案失败："+error);
            toEnd(score);
            isAnswerPlaying=false;
        });
    }

    /**
     * Takes the url of the first answer entry; a null or empty answer list yields an empty string.
     */
    private String getAnswerUrl(){
        if(examInfo.getAnswerList()!=null && !examInfo.getAnswerList().isEmpty()){
            ListenExamInfo.AnswerContentBean answerContentBean=examInfo.getAnswerList().get(0);
            return answerContentBean.getUrl();
        }
        return "";
    }

    private void initRv() {
        ListenSmartTalkQusAdapter qusAdapter=new ListenSmartTalkQusAdapter(getContext());
        // One column per subject item puts all items in a single row; an empty list falls back to
        // one column because GridLayoutManager rejects a span count below 1.
        if(examInfo.getSubjectContent().size()>0){
            rvQues.setLayoutManager(new GridLayoutManager(getContext(),examInfo.getSubjectContent().size()));
        }else {
            rvQues.setLayoutManager(new GridLayoutManager(getContext(),1));
        }
        rvQues.setAdapter(qusAdapter);
        qusAdapter.setNewData(examInfo.getSubjectContent());
    }

    private void initView() {
        ivPlay.setOnClickListener((v)->{
            playQus();
        });

        /*答题*/
        ivVoice.setOnClickListener((v)->{
            // While any audio plays the button only shows a hint: the answered message if
            // toAnswerPlayer started the audio, otherwise a prompt to listen to the question
            // first.
            if(SingleInsMpAudioUtil.isPlaying()){
                /*播放中*/
                if(isAnswerPlaying){
                    ToastUtils.show("已答完，正在播放答案");
                }
                else ToastUtils.show("请先点击小喇叭听取问题");
            }
            else {
                /*答题中*/
                if(SingEngineManager.Companion.get().isRecording()){
                    SingEngineManager.Companion.get().stopRecord();
                }else {
                    SingEngineManager.Companion.get().clearOnResultListener();
                    SingEngineManager.Companion.get().addOnResultListener(this);
                    SingEngineManager.Companion.get().startRecord(examInfo.getDescription(), 1);
                }
            }
        });
    }

    private void toEnd(int score){
        // Makes the result post once per fragment even if a playback error, the end of answer
        // playback and an engine error all call in; it also turns playQus into a no-op afterwards.
        if(isToEnd) return;
        isToEnd=true;

        EventBusCarrier carrier=new EventBusCarrier();
        carrier.setEventType(EventCode.EXAMTONEXTPAGR);
        // Example: a truncated engine score of 39 is sent as wrong, and 40 or more as right.
        boolean isright=score>=SCORE_RIGHT_LEVEL;
        ListenAnsBean ansBean=new ListenAnsBean();
        ansBean.setRight(isright);
        ansBean.setQusId(position);
        carrier.setObject(ansBean);
        EventBus.getDefault().post(carrier);
    }

    /*--------------------------------------skd引擎-----------------------------------------------*/
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches from the shared engine so later callbacks no longer touch this fragment's
        // views.
        SingEngineManager.Companion.get().removeOnResultListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRecordBegin() {
        // The icon change runs through runOnUiThread and is skipped when there is no activity or
        // it is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(()->{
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
            getActivity().runOnUiThread(()->{
                ivVoice.setImageResource(R.drawable.common_ic_exam_record);
            });
        }
    }

    @Override
    public void onResult(JSONObject speechResultObj, Integer parseType) {
        Log.i(TAG, "SingEngineManager回调  onResult = " + speechResultObj);

        // The JSON is parsed according to parseType, and the score is turned into a Double and
        // truncated, so 59.8 becomes 59. The answer audio then plays before toEnd reports that
        // score.
        BaseResultModel resultBody = ParseDataHelperKt.parseResult4Normal(speechResultObj, parseType);
        Double pre_score = Double.valueOf(resultBody.getScore());
        int score = pre_score.intValue();
        toAnswerPlayer(score);

    }

    @Override
    public void onCancel() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(()->{
                ivVoice.setImageResource(R.drawable.common_ic_exam_record);
            });
        }
    }

    @Override
    public void onError(ResultBody error) {
        int code = error.getCode();
        String errMsg = "评测失败，请重试！";
        // Two engine codes get their own messages; for any other code, the code and the engine
        // message are appended to the generic text.
        if (code == 60002) {
            errMsg = "评测引擎正在初始化，请稍后重试";
        } else if (code == 70012) {
            errMsg = "麦克风被占用无法评测，请重试或重启App";
        } else {
            errMsg += "code:[" + code + "]" + error.getMessage();
        }
        ToastUtils.show(errMsg);
        // 86 is at least SCORE_RIGHT_LEVEL, so a failed evaluation is still reported as right and
        // the page advances.
        toEnd(86);
    }

}
