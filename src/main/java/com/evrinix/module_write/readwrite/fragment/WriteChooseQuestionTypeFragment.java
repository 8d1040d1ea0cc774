/*
 * Shows a choice question: an optional title, a play button for the question audio and a grid of
 * answer items, one column per item. The number of picks allowed equals the number of right items,
 * at least one. Picks go into ansQueen in tap order, right picks are highlighted, and a right pick
 * made once the queue is full ends the question. toEnd latches isToEnd, which blocks further taps
 * and audio, and posts a next-page event whose answer is right only if every queued pick was
 * right.
 */
package com.evrinix.module_write.readwrite.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvimex.commonsdk.base.bean.AbsChooseItem;
import com.ixvimex.commonsdk.base.bean.AnsBean;
import com.ixvimex.commonsdk.base.bean.ChooseQTInfo;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.utils.SingleInsMpAudioUtil;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.adapter.WriteChooseQTAdapter;

import java.util.ArrayDeque;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteChooseQuestionTypeFragment extends WriteBaseFragment {
    private String title;
    /**
     * Number of picks allowed; computed in initRv.
     */
    private int selectAnswerNums = 0;
    private ChooseQTInfo chooseQTInfo;
    private RecyclerView rvAnswerList;
    /**
     * Item indexes picked so far, in tap order and without repeats; never grows past
     * selectAnswerNums.
     */
    private final Queue<Integer> ansQueen = new ArrayDeque<>();
    /**
     * Page index, -1 until read from arguments; matched against play events and sent as the
     * answer's question id.
     */
    private int position = -1;

    /**
     * Set once by toEnd; blocks later taps, question audio and a second next-page event.
     */
    private boolean isToEnd = false;

    public WriteChooseQuestionTypeFragment() {
        super(R.layout.write_fragment_write_choose_question_type);
    }

    public static WriteChooseQuestionTypeFragment newInstance(ChooseQTInfo chooseQTInfo, int position, String title) {
        WriteChooseQuestionTypeFragment fragment = new WriteChooseQuestionTypeFragment();
        Bundle args = new Bundle();
        args.putSerializable("chooseQTInfo", chooseQTInfo);
        args.putInt("position", position);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            chooseQTInfo = (ChooseQTInfo) getArguments().getSerializable("chooseQTInfo");
            position = getArguments().getInt("position");
            title = getArguments().getString("title");
        }
        Log.d(TAG, "onCreate: chooseQTInfo=" + chooseQTInfo + ", position=" + position + ", title=" + title);
    }

    @Override
    protected void initial(View view) {
        super.initial(view);

        // With no question data nothing below is set up, so no title, play button or answer list
        // is shown.
        if (chooseQTInfo == null) {
            ToastUtils.show("数据异常，请返回重试");
            return;
        }

        //显示题目
        AppCompatTextView tvQuestion = view.findViewById(R.id.tv_question_choose_question_type_fragment);
        if (!TextUtils.isEmpty(title)) {
            tvQuestion.setVisibility(View.VISIBLE);
            tvQuestion.setText(title);
        }

        //播放
        AppCompatImageView ivPlay = view.findViewById(R.id.iv_play_choose_question_type_fragment);
        if (!TextUtils.isEmpty(chooseQTInfo.getQusUrl())) {
            ivPlay.setVisibility(View.VISIBLE);
            ivPlay.setOnClickListener(view1 -> playQuestion());
        }

        //初始化答案列表
        rvAnswerList = view.findViewById(R.id.rv_answer_choose_question_type_fragment);
        initRv();
    }

    /**
     * Blocked after the question has ended; otherwise plays the question URL through the static
     * audio helper.
     */
    private void playQuestion() {
        if (isToEnd) {
            return;
        }
        if (TextUtils.isEmpty(chooseQTInfo.getQusUrl())) {
            ToastUtils.show("该题无音频");
            return;
        }
        SingleInsMpAudioUtil.playAudio(chooseQTInfo.getQusUrl());
    }

    /**
     * Runs on the main thread; only play events are handled, and their Integer payload is unboxed
     * into playMusic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(EventBusCarrier carrier) {
        if (carrier.getEventType() == EventCode.EXAMPLAYMUSIC) {
            playMusic((Integer) carrier.getObject());
        }
    }

    public void playMusic(int position) {
        if (position != this.position) {
            return;
        }
        playQuestion();
    }

    private void initRv() {
        //显示答案列表
        selectAnswerNums = 0;
        for (AbsChooseItem item : chooseQTInfo.getItems()) {
            if (item.isRight()) {
                selectAnswerNums++;
            }
        }

        if (selectAnswerNums < 1) {
            selectAnswerNums = 1;
        }

        WriteChooseQTAdapter adapter = new WriteChooseQTAdapter(getContext());
        // A tap is ignored after the end or on an item already picked; while question audio plays
        // it is refused with a toast.
        adapter.addOnSelectItemListener((position, ansObj) -> {
            if (isToEnd) {
                return;
            }
            if (ansQueen.contains(position)) {
                return;
            }
            if (SingleInsMpAudioUtil.isPlaying()) {
                ToastUtils.show("请先听完题目");
                return;
            }
            boolean isRight = ((AbsChooseItem) ansObj).isRight();

            // Once the queue is full, later picks are not queued, but a right one can still end
            // the question. Example with only item 0 right: tapping 1 queues [1] and does not end;
            // tapping 0 is not queued but is right, size 1 equals 1, and toEnd runs with
            // isAllRight false.
            if (ansQueen.size() < selectAnswerNums) {
                ansQueen.add(position);
            }

            // Only right picks are highlighted; a wrong pick stays unmarked but still takes a
            // place in the queue.
            if (isRight) {
                chooseQTInfo.getItems().get(position).setChoosed(true);
                adapter.notifyItemChanged(position);
            }

            if (ansQueen.size() == selectAnswerNums && isRight) {
                toEnd();
            }
        });

        // GridLayoutManager needs a span count of at least 1, so an empty list uses 1.
        int spanCount = chooseQTInfo.getItems().size() == 0 ? 1 : chooseQTInfo.getItems().size();
        rvAnswerList.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        rvAnswerList.setAdapter(adapter);
        adapter.setNewData(chooseQTInfo.getItems());
    }

    /**
     * isAllRight becomes false as soon as one queued index points to a wrong item. The animation
     * flag is always true, and qusId is this page's position.
     */
    private void toEnd() {
        if (isToEnd) {
            return;
        }
        isToEnd = true;
        boolean isAllRight = true;
        for (Integer index : ansQueen) {
            if (!chooseQTInfo.getItems().get(index).isRight()) {
                isAllRight = false;
                break;
            }
        }

        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(EventCode.EXAMTONEXTPAGR);
        AnsBean ansBean = new AnsBean();
        ansBean.setRight(isAllRight);
        ansBean.setAnimationRight(true);
        ansBean.setQusId(position);
        carrier.setObject(ansBean);
        EventBus.getDefault().post(carrier);
    }
}
