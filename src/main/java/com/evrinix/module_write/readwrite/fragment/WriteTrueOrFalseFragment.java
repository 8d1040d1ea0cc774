/*
 * Presents a true-or-false question: a text prompt, a picture from the item's subject content and
 * two answer buttons. Audio of the prompt plays on a tap, or when an EXAMPLAYMUSIC event carries
 * this page's position. A tap on either button is accepted only while that audio is silent. The
 * choice is compared with the first answer's description, and one EXAMTONEXTPAGR event is posted
 * with an AnsBean holding the right flag and this page's position. The isToEnd flag is shared by
 * every path, so after the first answer all further taps and replays are ignored.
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

import com.ixvimex.commonsdk.base.bean.AnsBean;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.SingleInsMpAudioUtil;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.bean.ExamBean;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 判断获得类型
 */

public class WriteTrueOrFalseFragment extends WriteBaseFragment {
    private ExamBean examBean;
    /**
     * Threshold used by toEnd: scores of 40 or more count as right, so the 100 given for a match
     * is right and the 0 for a mismatch is not.
     */
    private final static int SCORE_RIGHT_LEVEL = 40;
    /**
     * Set once by toEnd and never cleared, which locks the page after its single answer.
     */
    private boolean isToEnd = false;
    private int position;
    private ImageView ivPlay,ivAns,ivTrue,ivFalse;
    private TextView tvQuestion;

    /**
     * Both values travel in the arguments Bundle, and onCreate reads them back under the same
     * keys.
     */
    public static WriteTrueOrFalseFragment newInstance(ExamBean examBean, int pos) {
        WriteTrueOrFalseFragment writeTrueOrFalseFragment = new WriteTrueOrFalseFragment();
        Bundle b = new Bundle();
        b.putSerializable("examInfo", examBean);
        b.putInt("position", pos);
        writeTrueOrFalseFragment.setArguments(b);
        return writeTrueOrFalseFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Registered here and unregistered in onDestroyView, so events reach the page only while
        // its view exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.write_fragment_true_false, null);
        ivPlay = view.findViewById(R.id.iv_play);
        ivAns = view.findViewById(R.id.iv_ans);
        ivTrue = view.findViewById(R.id.iv_true);
        ivFalse = view.findViewById(R.id.iv_false);
        tvQuestion = view.findViewById(R.id.tv_question_true_false_fragment);
        initView();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            examBean = (ExamBean) getArguments().getSerializable("examInfo");
            position = getArguments().getInt("position");
            Log.d("WriteTrueOrFalseFragment","题目: " +examBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(EventBusCarrier eventBusCarrier) {
        switch (eventBusCarrier.getEventType()) {
            case EventCode.EXAMPLAYMUSIC:
                Integer integer = (Integer) eventBusCarrier.getObject();
                playMusic(integer);
                break;
        }
    }

    public void playMusic(int pos) {
        if (pos == position) {
            playQus();
        }
    }

    /**
     * Does nothing once the answer is given; otherwise plays the title content URL through the
     * shared audio player, or shows a toast when the item has no audio URL.
     */
    private void playQus() {
        if (isToEnd) {
            return;
        }
        if(examBean != null && examBean.getTitleContent() != null && !TextUtils.isEmpty(examBean.getTitleContent().getUrl())){
            SingleInsMpAudioUtil.playAudio(examBean.getTitleContent().getUrl());
        }else {
            ToastUtils.show("音频地址为空，请返回重试");
        }

    }

    private void initView() {
        // Relies on examBean having been read in onCreate; unlike playQus, this path has no null
        // check.
        tvQuestion.setText(examBean.getDescription());
        ivPlay.setOnClickListener(v -> {
            playQus();
        });
        tvQuestion.setOnClickListener(v -> {
            playQus();
        });
        ivTrue.setOnClickListener(v -> {
            if (isToEnd) {
                return;
            }
            // An answer is refused while the prompt audio is still playing, so the learner hears
            // the question first.
            if(SingleInsMpAudioUtil.isPlaying()){
                ToastUtils.show("请先听完题目");
                return;
            }
            ivTrue.setBackgroundResource(R.drawable.write_bg_border);
            result(true);
        });
        ivFalse.setOnClickListener(v -> {
            if (isToEnd) {
                return;
            }
            if(SingleInsMpAudioUtil.isPlaying()){
                ToastUtils.show("请先听完题目");
                return;
            }
            ivFalse.setBackgroundResource(R.drawable.write_bg_border);
            result(false);
        });
        ImageLoaderWrapper.loadRoundCornerPicWithCompress(getContext(),examBean.getSubjectContent().get(0).getUrl(),ivAns,26);
    }

    /**
     * A stored answer of "1" means true and anything else means false. For example, answer "1"
     * with a tap on false gives toEnd(0), which is below the threshold and is marked wrong. A
     * missing answer list or description scores 100, so any choice counts as right.
     */
    private void result(boolean isTrue) {
        if (examBean.getAnswerList() == null || examBean.getAnswerList().get(0).getDescription() == null) {
            toEnd(100);
            return;
        }

        boolean answer = Objects.equals(examBean.getAnswerList().get(0).getDescription(), "1");
        if (isTrue == answer) {
            toEnd(100);
        } else {
            toEnd(0);
        }
    }

    private void toEnd(int score) {
        // This second guard ensures that only one EXAMTONEXTPAGR is ever posted, even if result is
        // reached twice.
        if (isToEnd) {
            return;
        }
        isToEnd = true;
        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(EventCode.EXAMTONEXTPAGR);
        boolean right = score >= SCORE_RIGHT_LEVEL;
        AnsBean ansBean = new AnsBean();
        ansBean.setRight(right);
        // The page position identifies the question inside the AnsBean.
        ansBean.setQusId(position);
        carrier.setObject(ansBean);
        EventBus.getDefault().post(carrier);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
