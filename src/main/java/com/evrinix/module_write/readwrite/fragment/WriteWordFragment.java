/*
 * Shows one word question of an exam: onCreate reads the serialized ExamBean and its index from
 * the arguments, and initial fills in the sentence text and loads the first subject image.
 * Playback starts only when an EXAMPLAYMUSIC event carries this fragment's index. The title audio
 * then plays, and once it ends, fails or has no URL, toEnd posts an EXAMTONEXTPAGR event with a
 * right answer. The isToEnd flag lets that result go out at most once and blocks any replay after
 * it.
 */
package com.evrinix.module_write.readwrite.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteWordFragment extends WriteBaseFragment {
    private ExamBean examBean;
    /**
     * Stays -1 until onCreate reads the argument, and initial treats any negative value as bad
     * data.
     */
    private int position = -1;

    /**
     * The keys "examInfo" and "position" must match the ones read in onCreate.
     */
    public static WriteWordFragment newInstance(ExamBean examBean, int position) {
        WriteWordFragment fragment = new WriteWordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("examInfo", examBean);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    public WriteWordFragment() {
        super(R.layout.write_fragment_word);
    }

    private TextView tvSentence;
    private ImageView ivWord, ivStart;

    @Override
    protected void initial(View view) {
        super.initial(view);
        // Returns before binding any view, so nothing from the question is shown after the toast.
        if (examBean == null || position < 0) {
            ToastUtils.show("这道题数据异常，请返回重试");
            return;
        }
        ivWord = view.findViewById(R.id.iv_word);
        ivStart = view.findViewById(R.id.iv_start);
        tvSentence = view.findViewById(R.id.tv_sentence);
        tvSentence.setText(examBean.getDescription());
        // Requires getSubjectContent() to hold at least one item; only the URL of the first item
        // is shown.
        ImageLoaderWrapper.loadPicCenterCrossFade(getContext(),
                examBean.getSubjectContent().get(0).getUrl(), ivWord, 16);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, both fields keep their defaults of null and -1, and initial then
            // reports the data as bad.
            examBean = (ExamBean) getArguments().getSerializable("examInfo");
            position = getArguments().getInt("position");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(EventBusCarrier eventBusCarrier) {
        // 4: 播放当前题目音频
        if (eventBusCarrier.getEventType() == EventCode.EXAMPLAYMUSIC) {
            // The event object is unboxed to int, so an event sent with index 2 plays only in the
            // fragment created with position 2.
            playMusic((Integer) eventBusCarrier.getObject());
        }
    }

    public void playMusic(int index) {
        if (index == position) {
            playQus();
        }
    }

    private void playQus() {
        // Once the result has been posted, later play events do nothing.
        if (isToEnd) return;
        if (examBean.getTitleContent() != null && !TextUtils.isEmpty(examBean.getTitleContent().getUrl())) {
            SingleInsMpAudioUtil.playAudio(examBean.getTitleContent().getUrl(),
                    errorMsg -> {
                        // A non-null errorMsg means playback failed. The question is closed either
                        // way, so a broken audio file does not stall the exam.
                        if (errorMsg != null) {
                            ToastUtils.show(errorMsg + "，进入下一题");
                        }
                        toEnd();
                    });
        } else {
            // With no audio URL, the result is posted straight away so the exam can move on.
            ToastUtils.show("音频地址为空");
            toEnd();
        }
    }

    /**
     * Set once by toEnd and never reset in this class, so each fragment instance reports at most
     * one result.
     */
    private boolean isToEnd = false;

    private void toEnd() {
        if (isToEnd) return;
        isToEnd = true;
        EventBusCarrier eventBusCarrier = new EventBusCarrier();
        // 3: 提交答题结果
        eventBusCarrier.setEventType(EventCode.EXAMTONEXTPAGR);
        AnsBean ansBean = new AnsBean();
        // The result carries no user input: it is always marked right, with qusId set to
        // AnsBean.NONE.
        ansBean.setRight(true);
        ansBean.setQusId(AnsBean.NONE);
        eventBusCarrier.setObject(ansBean);
        // Posted on the default EventBus, so whoever handles EXAMTONEXTPAGR receives this AnsBean.
        EventBus.getDefault().post(eventBusCarrier);
    }
}
