package com.ixvimex.commonsdk.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Fragment base: initial(view) runs once the view exists. A subclass with @Subscribe methods that
 * has not registered itself with EventBus is registered while its view lives.
 */
public class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();

    private boolean registeredByBase;

    public BaseFragment() {
    }

    /**
     * The layout is inflated by Fragment's own onCreateView.
     */
    public BaseFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (hasSubscriber() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            registeredByBase = true;
        }
        initial(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (registeredByBase && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        registeredByBase = false;
    }

    protected void initial(View view) {
    }

    private boolean hasSubscriber() {
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }
}
