/*
 * Runs a true-or-false listening question. The question audio plays from the network on the play
 * button or on an EXAMPLAYMUSIC event for this page, and an image from the first subject item is
 * shown. Tapping the true or false image compares the choice with the first answer entry and posts
 * one result event. Choices are refused while audio plays and ignored once the result is sent.
 */
package com.evrinix.module_listen.exam.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvimex.commonsdk.base.BaseFragment;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.MediaPlayerUtil;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.exam.bean.ListenAnsBean;
import com.evrinix.module_listen.exam.bean.ListenExamInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListenTrueOrFalseFragment extends BaseFragment {

    private ListenExamInfo examInfo;
    private ImageView ivPlay;
    private ImageView ivAns;
    private ImageView ivTrue;
    private ImageView ivFalse;
    private int position;
    private boolean isToEnd = false;
    /**
     * Pass mark for toEnd; result only passes 0 or 100, so a choice is right exactly when result
     * gives it 100.
     */
    private int SCORE_RIGHT_LEVEL = 40;

    public static ListenTrueOrFalseFragment newInstance(ListenExamInfo examInfo, int position) {
        ListenTrueOrFalseFragment fragment = new ListenTrueOrFalseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("examInfo", examInfo);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView; greenrobot EventBus throws on a second
        // registration of the same subscriber.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.listen_fragment_true_false, null);
        ivPlay = view.findViewById(R.id.iv_play);
        ivAns = view.findViewById(R.id.iv_ans);
        ivTrue = view.findViewById(R.id.iv_true);
        ivFalse = view.findViewById(R.id.iv_false);
        initView();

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(EventBusCarrier carrier) {
        switch (carrier.getEventType()) {
            case EventCode.EXAMPLAYMUSIC:
                playMusic((int) carrier.getObject());
                break;
        }
    }

    /**
     * Acts only when the event's page index equals this fragment's position.
     */
    public void playMusic(int _position) {
        if (_position == position) {
            playQus();
        }
    }

    private void playQus() {
        // After the result is sent the question is not played again.
        if (isToEnd) {
            return;
        }
        // Plays through MediaPlayerUtil, whose isPlaying state is what the two choice buttons
        // check.
        MediaPlayerUtil.getInstance().playFromNet(getActivity(), examInfo.getTitleContent().getUrl());
    }

    private void initView() {
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playQus();
            }
        });

        ivTrue.setOnClickListener((v) -> {
            if (isToEnd) {
                return;
            }

            // The choice is refused while audio plays, so the question is heard in full first.
            if (MediaPlayerUtil.isPlaying()) {
                ToastUtils.show("请先听完题目");
                return;
            }

            // Borders the chosen image before grading; the border stays because the page locks
            // after toEnd.
            ivTrue.setBackgroundResource(R.drawable.listen_bg_border);
            result(true);
        });

        ivFalse.setOnClickListener((v) -> {
            if (isToEnd) {
                return;
            }

            if (MediaPlayerUtil.isPlaying()) {
                ToastUtils.show("请先听完题目");
                return;
            }

            ivFalse.setBackgroundResource(R.drawable.listen_bg_border);
            result(false);
        });
        // Uses the first subject item's url for the image shown with the question.
        ImageLoaderWrapper.loadRoundCornerPicWithCompress(getContext(), examInfo.getSubjectContent().get(0).getUrl(), ivAns, 26);
    }

    private void result(boolean isTrue) {
        // A missing answer description makes any choice count as right, with score 100.
        if (examInfo.getAnswerList().get(0).getDescription() == null) {
            toEnd(100);
            return;
        }
        // Right when the tapped value matches whether the description equals "1". Description "1"
        // and tapping true gives true == true, right; description "0" and tapping true gives true
        // == false, wrong; tapping false with "0" is right.
        boolean result = isTrue == examInfo.getAnswerList().get(0).getDescription().equals("1");
        if (result) {
            toEnd(100);
        } else {
            toEnd(0);
        }
    }

    private void toEnd(int score) {
        // Once set, both choice buttons and playQus return early and no second result is posted.
        if (isToEnd) return;
        isToEnd = true;

        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(EventCode.EXAMTONEXTPAGR);
        boolean isright = score >= SCORE_RIGHT_LEVEL;
        ListenAnsBean ansBean = new ListenAnsBean();
        ansBean.setRight(isright);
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
