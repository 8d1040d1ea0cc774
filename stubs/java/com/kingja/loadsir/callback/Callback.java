// Stand-in for LoadSir (not served here), written from this project's callers.
// One page state (loading, empty, error...): a layout id plus an optional reload-click hook.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Callback {

    public interface OnReloadListener {
        void onReload(View v);
    }

    /** Layout id of this state's view. */
    protected abstract int onCreateView();

    /** Called on a click on this state's view; true consumes it, false passes it to the OnReloadListener. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** Inflates this state's view into (but not attached to) the given parent. */
    public final View inflate(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(onCreateView(), parent, false);
    }

    /** Runs onReloadEvent; returns whether the callback consumed the click. */
    public final boolean handleReload(Context context, View view) {
        return onReloadEvent(context, view);
    }
}
