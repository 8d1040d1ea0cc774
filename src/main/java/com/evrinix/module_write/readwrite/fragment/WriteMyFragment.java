/*
 * newInstance stores the page position and onCreate reads it back. handleEventBus runs on the main
 * thread and answers the exam's play event for that position by posting a move-to-next-page event.
 */
package com.evrinix.module_write.readwrite.fragment;

import android.os.Bundle;

import com.ixvimex.commonsdk.base.bean.AnsBean;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.evrinix.module_write.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Page of a question type the screens have no page for: when its turn comes (event 4) it answers
 * with no scored answer (event 3), so the exam goes on.
 */
public class WriteMyFragment extends WriteBaseFragment {
    /**
     * Stays -1 until onCreate reads the arguments.
     */
    private int position = -1;

    public static WriteMyFragment newInstance(int position) {
        WriteMyFragment fragment = new WriteMyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    public WriteMyFragment() {
        super(R.layout.write_fragment_my);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
    }

    /**
     * Answers only EXAMPLAYMUSIC events whose object equals this page's position; the object is
     * cast to Integer, so every such event must carry an Integer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(EventBusCarrier eventBusCarrier) {
        // 4: 播放当前题目
        if (eventBusCarrier.getEventType() == EventCode.EXAMPLAYMUSIC && (Integer) eventBusCarrier.getObject() == position) {
            EventBusCarrier carrier = new EventBusCarrier();
            carrier.setEventType(EventCode.EXAMTONEXTPAGR);
            AnsBean ansBean = new AnsBean();
            // Marked right and tied to AnsBean.NONE rather than to a question id.
            ansBean.setRight(true);
            ansBean.setQusId(AnsBean.NONE);
            carrier.setObject(ansBean);
            // Posted to the default bus, where it reaches whoever subscribes for EXAMTONEXTPAGR.
            EventBus.getDefault().post(carrier);
        }
    }
}
