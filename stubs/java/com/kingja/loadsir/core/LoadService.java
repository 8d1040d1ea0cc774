// Stand-in for LoadSir (not served here), written from this project's callers.
// A FrameLayout put in the content's place that shows either the content or one callback's view.
package com.kingja.loadsir.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Moves content into a FrameLayout that takes content's old index and layout params in its parent.
 * showCallback inflates each callback's view once, then shows it and makes content invisible;
 * showSuccess hides the callback views again. Both run at once on the main thread and are posted
 * to it from any other thread.
 */
public class LoadService<T> {
    private final FrameLayout loadLayout;
    private final View content;
    private final List<Callback> callbacks;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<?>, View> stateViews = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    LoadService(View content, List<Callback> callbacks, Callback.OnReloadListener onReloadListener) {
        this.content = content;
        this.callbacks = callbacks;
        this.onReloadListener = onReloadListener;
        Context context = content.getContext();
        loadLayout = new FrameLayout(context);
        ViewGroup parent = (ViewGroup) content.getParent();
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        int index = 0;
        if (parent != null) {
            index = parent.indexOfChild(content);
            parent.removeViewAt(index);
        }
        loadLayout.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (parent != null) {
            if (lp != null) parent.addView(loadLayout, index, lp);
            else parent.addView(loadLayout, index);
        }
    }

    /** Shows the original content and hides every callback view. */
    public void showSuccess() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (View v : stateViews.values()) v.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
            }
        });
    }

    /** Shows the view of the registered callback of that class in place of the content. */
    public void showCallback(final Class<? extends Callback> callbackClass) {
        final Callback callback = find(callbackClass);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                View shown = stateViews.get(callbackClass);
                if (shown == null) {
                    shown = callback.inflate(loadLayout.getContext(), loadLayout);
                    final View stateView = shown;
                    stateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!callback.handleReload(v.getContext(), stateView) && onReloadListener != null) {
                                onReloadListener.onReload(stateView);
                            }
                        }
                    });
                    loadLayout.addView(stateView);
                    stateViews.put(callbackClass, stateView);
                }
                for (View v : stateViews.values()) v.setVisibility(v == stateViews.get(callbackClass) ? View.VISIBLE : View.GONE);
                content.setVisibility(View.INVISIBLE);
            }
        });
    }

    private Callback find(Class<? extends Callback> callbackClass) {
        for (Callback c : callbacks) {
            if (c.getClass() == callbackClass) return c;
        }
        throw new IllegalArgumentException(callbackClass.getName() + " was not added with LoadSir.beginBuilder().addCallback()");
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mainHandler.post(r);
    }
}
