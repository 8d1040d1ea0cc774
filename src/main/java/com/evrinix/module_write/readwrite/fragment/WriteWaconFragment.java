/*
 * Shows a drawing question with a prompt text, an optional background picture, a palette view to
 * draw on and a next button. The item and position come from the arguments read in onCreate. When
 * an EXAMPLAYMUSIC event names this position, the prompt audio plays and a hint animation shows
 * once and then hides. The drawing is never inspected: the next button posts EXAMTONEXTPAGR with
 * right set to true and no question id.
 */
package com.evrinix.module_write.readwrite.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ixvimex.commonsdk.base.weight.PaletteView;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.bean.ExamBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 涂鸦回答题目类型
 */

public class WriteWaconFragment extends WriteBaseFragment {

    private ExamBean examBean;
    /**
     * This page's position in the exam, compared with the event payload in playMusic.
     */
    private int pos;
    private PaletteView v_write;
    private ImageView iv_bg_write,iv_hint;

    /**
     * The key "chooseQTInfo" must match the one read back in onCreate.
     */
    public static WriteWaconFragment newInstance(ExamBean examBean, int pos) {
        WriteWaconFragment fragment = new WriteWaconFragment();
        Bundle b = new Bundle();
        b.putSerializable("chooseQTInfo", examBean);
        b.putInt("position", pos);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.write_fragment_wacon, null);
        // Reports completion whatever has or has not been drawn.
        view.findViewById(R.id.tv_next).setOnClickListener(v -> {
            EventBusCarrier carrier = new EventBusCarrier();
            carrier.setEventType(EventCode.EXAMTONEXTPAGR);
            AnsBean ansBean = new AnsBean();
            ansBean.setRight(true);
            ansBean.setQusId(AnsBean.NONE);
            carrier.setObject(ansBean);
            carrier.setObject(ansBean);
            EventBus.getDefault().post(carrier);
        });
        view.findViewById(R.id.iv_play).setOnClickListener(v -> {
            playQus();
        });
        ((TextView)view.findViewById(R.id.tv_ques)).setText(examBean.getDescription());
        // The prompt text set just above and the background check below read examBean without a
        // null test, so they rely on onCreate having set it.
        v_write = view.findViewById(R.id.v_write);
        v_write.setPenColor(Color.parseColor("#ff0000"));
        // The palette draws with a red pen at raw size 30.
        v_write.setPenRawSize(30);
        iv_bg_write = view.findViewById(R.id.iv_bg_write);
        // The background is optional; without one, iv_bg_write stays as inflated.
        if(examBean.getBackgroundFile()!=null){
            ImageLoaderWrapper.loadPic(getActivity(),examBean.getBackgroundFile().getAssembledUrl(),iv_bg_write);
        }
        iv_hint = view.findViewById(R.id.iv_hint);
        return view;
    }

    /**
     * Plays the title audio through the shared audio player, or shows a toast when the item has no
     * audio URL.
     */
    private void playQus(){
        if(examBean != null && examBean.getTitleContent() != null && !TextUtils.isEmpty(examBean.getTitleContent().getUrl())){
            SingleInsMpAudioUtil.playAudio(examBean.getTitleContent().getUrl());
        }else {
            ToastUtils.show("音频地址为空，请返回重试");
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

    /**
     * The hint view is made visible first and is hidden again by the callback after the GIF has
     * played once.
     */
    public void playMusic(int position) {
        if (position == pos) {
            playQus();
            iv_hint.setVisibility(View.VISIBLE);
            ImageLoaderWrapper.loadOneTimeGif(getActivity(), R.drawable.write_hint, iv_hint,
                    () -> iv_hint.setVisibility(View.GONE));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            examBean = (ExamBean) getArguments().getSerializable("chooseQTInfo");
            pos = getArguments().getInt("position");
        }
    }
}
