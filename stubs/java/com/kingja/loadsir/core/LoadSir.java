// Stand-in for LoadSir (not served here), written from this project's callers.
// Holds the registered page-state callbacks and wraps activities or views in a LoadService.
package com.kingja.loadsir.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadSir {
    private static volatile LoadSir defaultInstance;
    private final List<Callback> callbacks;
    private final Class<? extends Callback> defaultCallback;

    private LoadSir(Builder builder) {
        callbacks = Collections.unmodifiableList(new ArrayList<>(builder.callbacks));
        defaultCallback = builder.defaultCallback;
    }

    public static LoadSir getDefault() {
        if (defaultInstance == null) {
            synchronized (LoadSir.class) {
                if (defaultInstance == null) defaultInstance = new LoadSir(new Builder());
            }
        }
        return defaultInstance;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    /** Wraps target (an Activity's content view, or a View) and shows the default callback, if any. */
    public <T> LoadService<T> register(Object target, Callback.OnReloadListener onReloadListener) {
        View content;
        if (target instanceof Activity) {
            ViewGroup root = (ViewGroup) ((Activity) target).findViewById(android.R.id.content);
            if (root == null || root.getChildCount() == 0) {
                throw new IllegalStateException("register the activity after setContentView");
            }
            content = root.getChildAt(0);
        } else if (target instanceof View) {
            content = (View) target;
        } else {
            throw new IllegalArgumentException("target must be an Activity or a View: " + target);
        }
        LoadService<T> service = new LoadService<>(content, callbacks, onReloadListener);
        if (defaultCallback != null) service.showCallback(defaultCallback);
        else service.showSuccess();
        return service;
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> callback) {
            defaultCallback = callback;
            return this;
        }

        /** Makes this configuration the one getDefault() returns. */
        public void commit() {
            defaultInstance = new LoadSir(this);
        }
    }
}
