/*
 * Built through newInstance with its pager position in the arguments; onCreate reads the position
 * back and onCreateView returns an empty FrameLayout. The page listens for carriers on the main
 * thread. When an EXAMPLAYMUSIC carrier names its own position, it posts one EXAMTONEXTPAGR
 * carrier holding a ListenAnsBean whose qusId is NONE. The isToEnd flag limits that answer to one
 * post per fragment instance.
 */
package com.evrinix.module_listen.exam.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evrinix.module_listen.exam.bean.ListenAnsBean;
import com.ixvimex.commonsdk.base.BaseFragment;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Page for a question type that the app has no page for: it shows nothing and, once it is the
 * current page (event 4 with its position), answers NONE so that the exam moves on unscored.
 */
public class ListenMyFragment extends BaseFragment {
    private int position;
    /**
     * Set on the first answer, so later EXAMPLAYMUSIC events for this position are ignored and the
     * exam is not moved on twice.
     */
    private boolean isToEnd = false;

    public static Fragment newInstance(int position) {
        ListenMyFragment fragment = new ListenMyFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, position stays 0 and the page answers for the first question's event.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(EventBusCarrier carrier) {
        // getObject is cast to int for every EXAMPLAYMUSIC carrier, so that event must carry an
        // Integer; a null object would fail on unboxing. The event type is checked first, so other
        // carriers are never cast.
        if (carrier.getEventType() == EventCode.EXAMPLAYMUSIC && (int) carrier.getObject() == position && !isToEnd) {
            isToEnd = true;
            ListenAnsBean ansBean = new ListenAnsBean();
            ansBean.setQusId(ListenAnsBean.NONE);
            EventBusCarrier answer = EventBusCarrier.create(EventCode.EXAMTONEXTPAGR);
            answer.setObject(ansBean);
            EventBus.getDefault().post(answer);
        }
    }
}
