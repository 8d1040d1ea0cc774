/*
 * Shows one picture-choice question as a single-row grid, plays its audio on a tap or when an
 * EXAMPLAYMUSIC event names this page's position, and grades the picks. onCreate must unpack the
 * arguments first, because onCreateView builds the grid from chooseQTInfo. Each tap passes a 300
 * ms throttle keyed by position into ansQueen; once that queue holds as many picks as there are
 * right items, toEnd posts the verdict on EventBus and either locks the page or clears the picks.
 * EventBus registration in onCreateView is paired with unregistering in onDestroyView.
 */
package com.evrinix.module_initiation.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvimex.commonsdk.base.BaseFragment;
import com.ixvimex.commonsdk.base.bean.AbsChooseItem;
import com.ixvimex.commonsdk.base.bean.AnsBean;
import com.ixvimex.commonsdk.base.bean.ChooseQTInfo;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.utils.AntiShake;
import com.ixvimex.commonsdk.base.utils.SingleInsMpAudioUtil;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_initiation.R;
import com.evrinix.module_initiation.adapter.InitiationCartoonChooseQTAdapter;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InitiationCartoonChooseQuestionTypeFragment extends BaseFragment {

    private ChooseQTInfo chooseQTInfo;
    RecyclerView rvQues;
    ImageView ivPlay;
    int pos;
    int selectAnswerNums = 0;
    /**
     * Picked item indexes in tap order, with no duplicates and at most selectAnswerNums entries.
     */
    Queue<Integer> ansQueen = new ArrayDeque<>();
    /**
     * Set once a correct answer is posted; after that, taps and audio replays are ignored.
     */
    boolean isToEnd = false;
    boolean hasError = false;

    /**
     * The bundle keys must match the ones onCreate reads back.
     */
    public static InitiationCartoonChooseQuestionTypeFragment newInstance(ChooseQTInfo chooseQTInfo, int pos) {
        InitiationCartoonChooseQuestionTypeFragment questionTypeFragment = new InitiationCartoonChooseQuestionTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("chooseQTInfo", chooseQTInfo);
        bundle.putInt("position", pos);
        questionTypeFragment.setArguments(bundle);
        return questionTypeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.initiation_fragment_cartoon_choose_question_type, null);
        rvQues = view.findViewById(R.id.rv_ques);
        ivPlay = view.findViewById(R.id.iv_play);

        initRv();

        ivPlay.setOnClickListener((view1 -> {
            playQus();
        }));
        return view;
    }

    private void playQus() {
        if (isToEnd) {
            return;
        }
        if (TextUtils.isEmpty(chooseQTInfo.getQusUrl())) {
            ToastUtils.show("该题无音频");
            return;
        }
        if (chooseQTInfo != null) {
            SingleInsMpAudioUtil.playAudio(chooseQTInfo.getQusUrl());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(EventBusCarrier carrier) {
        // Every registered question page receives this event, and playMusic lets only the page
        // whose position matches play its audio.
        if (carrier.getEventType() == EventCode.EXAMPLAYMUSIC) {
            playMusic((int) carrier.getObject());
        }
    }

    public void playMusic(int pos) {
        if (pos == this.pos) {
            playQus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            chooseQTInfo = (ChooseQTInfo) getArguments().getSerializable("chooseQTInfo");
            pos = getArguments().getInt("position");
        }
    }

    private void initRv() {
        // One pick is needed per right item, with a floor of one: 4 items with items 1 and 3 right
        // need 2 picks, and with no right item any single pick is graded.
        selectAnswerNums = 0;
        for (AbsChooseItem item : chooseQTInfo.getItems()) {
            if (item.isRight()) {
                selectAnswerNums++;
            }
        }

        if (selectAnswerNums < 1) {
            selectAnswerNums = 1;
        }

        InitiationCartoonChooseQTAdapter adapter = new InitiationCartoonChooseQTAdapter(getContext());
        adapter.addOnSelectItemListerner((index, obj) ->
            AntiShake.INSTANCE.throttle("choose_item_click_" + pos, 300L, () -> {
                if (isToEnd) {
                    return null;
                }

                // Picks are refused while any audio is still playing through the shared player.
                if (SingleInsMpAudioUtil.isPlaying()) {
                    ToastUtils.show("请先听完题目");
                    return null;
                }

                // Tapping an already picked item does nothing, so the queue never holds a
                // duplicate index.
                if (ansQueen.contains(index)) {
                    return null;
                }

                // Flags are rebuilt from the queue: clear all, then mark each queued index that
                // lies within the item list.
                for (AbsChooseItem item : chooseQTInfo.getItems()) {
                    item.setChoosed(false);
                }

                ansQueen.add(index);

                // Oldest picks drop first when the queue would exceed the needed count.
                while (ansQueen.size() > selectAnswerNums) {
                    ansQueen.remove();
                }

                Iterator<Integer> it = ansQueen.iterator();
                while (it.hasNext()) {
                    Integer tmp = it.next();
                    if (tmp > -1 && tmp < chooseQTInfo.getItems().size()) {
                        chooseQTInfo.getItems().get(tmp).setChoosed(true);
                    }
                }

                //选满答案数量后判定对错
                if (ansQueen.size() == selectAnswerNums) {
                    toEnd();
                }

                // Runs after toEnd so that, after a wrong answer, the grid redraws with every pick
                // cleared.
                adapter.setNewData(chooseQTInfo.getItems());
                return null;
            }));
        // Span count equals the item count, putting every option in one row; this needs at least
        // one item.
        rvQues.setLayoutManager(new GridLayoutManager(getContext(), chooseQTInfo.getItems().size()));
        rvQues.setAdapter(adapter);
        adapter.setNewData(chooseQTInfo.getItems());
    }

    private void toEnd() {
        if (isToEnd) {
            return;
        }

        // Right only if every queued index is a right item; with one pick per right item and no
        // duplicates, the picks must equal the right set, e.g. picks 3 then 1 pass while 3 then 0
        // fail.
        boolean isRight = true;
        Iterator<Integer> it = ansQueen.iterator();

        while (it.hasNext()) {
            Integer index = it.next();
            if (!chooseQTInfo.getItems().get(index).isRight()) {
                isRight = false;
                break;
            }
        }

        //判断正确还是错误,正确进入结束页面
        EventBusCarrier eventBusCarrier = new EventBusCarrier();
        // The verdict event is posted for every full set of picks, right or wrong.
        eventBusCarrier.setEventType(EventCode.INITATIONHINTPLAYANSWER);
        AnsBean ansBean = new AnsBean();
        ansBean.setRight(isRight);
        ansBean.setQusId(pos);
        eventBusCarrier.setObject(ansBean);
        EventBus.getDefault().post(eventBusCarrier);
        if (isRight) {
            // Locked before the next-page event is posted, so further taps on this page are
            // ignored.
            isToEnd = true;
            EventBusCarrier eventBusCarrier1 = new EventBusCarrier();
            eventBusCarrier1.setEventType(EventCode.EXAMTONEXTPAGR);
            AnsBean ansBean1 = new AnsBean();
            ansBean1.setRight(true);
            ansBean1.setQusId(pos);
            eventBusCarrier1.setObject(ansBean1);
            EventBus.getDefault().post(eventBusCarrier1);
        } else {
            // A wrong answer empties the queue and the flags, so the child starts over with no
            // picks.
            ansQueen.clear();
            for (AbsChooseItem item : chooseQTInfo.getItems()) {
                item.setChoosed(false);
            }

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same key as the click throttle, so a recreated view starts without a stale
        // throttle window.
        AntiShake.INSTANCE.clearThrottleState("choose_item_click_" + pos);
        EventBus.getDefault().unregister(this);
    }
}
