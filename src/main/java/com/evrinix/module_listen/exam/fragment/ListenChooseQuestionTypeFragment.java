/*
 * Fragment for one multiple-choice listening question: it plays the question audio, shows the
 * options in a single-row grid, collects taps until enough picks are in, then posts the outcome on
 * EventBus. newInstance packs the arguments and onCreate reads them, so onCreateView and initRv
 * rely on chooseQTInfo already being set. The fragment registers on EventBus in onCreateView and
 * unregisters in onDestroyView, and meanwhile listens for the play event that carries a question
 * index. Once toEnd sets isToEnd, playback and further taps are blocked.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvimex.commonsdk.base.BaseFragment;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.utils.SingleInsMpAudioUtil;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.exam.adapter.ListenChooseQTAdapter;
import com.evrinix.module_listen.exam.bean.ListenAbsChooseItem;
import com.evrinix.module_listen.exam.bean.ListenAnsBean;
import com.evrinix.module_listen.exam.bean.ListenChooseQTInfo;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择题类型
 */
public class ListenChooseQuestionTypeFragment extends BaseFragment {
    private RecyclerView rvQues;
    private ListenChooseQTInfo chooseQTInfo;
    private ImageView ivPlay;

    private int selectAnswerNums = 0;
    /**
     * Option positions picked so far, in tap order. Repeat picks are rejected, and it never grows
     * beyond selectAnswerNums.
     */
    private Queue<Integer> ansQueen = new ArrayDeque<>();
    private boolean isToEnd = false; // 是否已经走到下一题
    private int pos; // 题目索引

    public static ListenChooseQuestionTypeFragment newInstance(ListenChooseQTInfo chooseQTInfo, int pos) {
        ListenChooseQuestionTypeFragment listenChooseQuestionTypeFragment = new ListenChooseQuestionTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("chooseQTInfo", chooseQTInfo);
        bundle.putInt("position", pos);
        listenChooseQuestionTypeFragment.setArguments(bundle);
        return listenChooseQuestionTypeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View inflate = inflater.inflate(R.layout.listen_fragment_choose_question_type, null);
        rvQues = inflate.findViewById(R.id.rv_ques);

        ivPlay = inflate.findViewById(R.id.iv_play);

        ivPlay.setOnClickListener(v -> playQus());

        initRv();
        return inflate;
    }


    private void playQus() {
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
     * Every registered fragment receives the play event, but only the one whose pos equals the
     * carried index plays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(EventBusCarrier carrier) {
        if (carrier.getEventType() == EventCode.EXAMPLAYMUSIC) { // 是否可以开始播放音乐
            playMusic((int) carrier.getObject());
        }
    }

    public void playMusic(int qusPos) {
        if (qusPos == pos) {
            playQus();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            chooseQTInfo = (ListenChooseQTInfo) getArguments().getSerializable("chooseQTInfo");
            pos = getArguments().getInt("position");
            Log.d("ListenChooseQTInfo", "onCreate: " + chooseQTInfo + ", pos = " + pos);
        }
    }


    private void initRv() {
        List<ListenAbsChooseItem> items = chooseQTInfo.getItems();
        selectAnswerNums = 0;
        // The count of right options sets how many picks end the question; e.g. two right out of
        // four needs two picks. Zero right options is raised to 1. getItems must not be null.
        for (ListenAbsChooseItem item : items) {
            if (item.isRight()) {
                selectAnswerNums++;
            }
        }
        if (selectAnswerNums < 1) {
            selectAnswerNums = 1;
        }

        ListenChooseQTAdapter adapter = new ListenChooseQTAdapter(getContext());
        // Here pos is the tapped option's position and shadows the question index field. A tap is
        // ignored after the question ends, on an option already picked, or while the question
        // audio still plays.
        adapter.addOnSelectItemListerner((pos, absChooseItem) -> {
            if (isToEnd) {
                return;
            }
            if (ansQueen.contains(pos)) {
                return;
            }
            if (SingleInsMpAudioUtil.isPlaying()) {
                ToastUtils.show("请先听完题目");
                return;
            }

            boolean right = ((ListenAbsChooseItem) absChooseItem).isRight(); // 是否是正确答案

            // Example with right options 0 and 2: tapping 1 then 0 gives [1, 0], and since 0 is
            // right, toEnd reports wrong. Tapping 1 then 3 fills the queue without advancing; a
            // later tap on 0 is not queued but is still marked, and it ends the question as wrong.
            if (ansQueen.size() < selectAnswerNums) {
                ansQueen.add(pos);
            }

            if (right) {
                chooseQTInfo.getItems().get(pos).setChoosed(true);
                adapter.notifyItemChanged(pos);
            }

            // 进到下一题
            if (ansQueen.size() == selectAnswerNums && right) {
                toEnd();
            }
        });
        // The span count equals the option count, so all options sit in one row. An empty list
        // gives span 0, which GridLayoutManager rejects.
        rvQues.setLayoutManager(new GridLayoutManager(getContext(), chooseQTInfo.getItems().size()));
        rvQues.setAdapter(adapter);
        adapter.setNewData(chooseQTInfo.getItems());
    }

    private void toEnd() {
        if (isToEnd) {
            return;
        }
        // Set before posting, so later calls and taps do nothing and the event goes out at most
        // once per instance.
        isToEnd = true;
        // 作答结束，去下一题
        boolean isRight = true;
        // The answer counts as right only if every queued pick is right. This loop's pos shadows
        // the field, while setQusId below uses the question index field.
        for (Integer pos : ansQueen) {
            if (!chooseQTInfo.getItems().get(pos).isRight()) {
                isRight = false;
                break;
            }
        }
        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(EventCode.EXAMTONEXTPAGR);
        ListenAnsBean listenAnsBean = new ListenAnsBean();
        listenAnsBean.setRight(isRight);
        listenAnsBean.setAnimationRight(true);
        listenAnsBean.setQusId(pos);

        carrier.setObject(listenAnsBean);
        EventBus.getDefault().post(carrier);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
