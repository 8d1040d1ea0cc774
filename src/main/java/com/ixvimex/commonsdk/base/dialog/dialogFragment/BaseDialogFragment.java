package com.ixvimex.commonsdk.base.dialog.dialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * DialogFragment driven by a callback instead of a subclass: a {@link DialogCallback} builds the
 * whole Dialog, or a {@link DialogLayoutCallback} gives a layout, a theme and the view set-up.
 * init(context, callback) picks the activity it is shown on; show() then shows it there. The
 * callback is not saved with the fragment, so a copy the system restores (rotation, process
 * death) closes itself.
 */
public class BaseDialogFragment extends DialogFragment {

    private FragmentActivity mActivity;
    private DialogCallback mDialogCallback;
    private DialogLayoutCallback mLayoutCallback;

    public BaseDialogFragment init(Context context, DialogCallback callback) {
        mActivity = findActivity(context);
        mDialogCallback = callback;
        return this;
    }

    public BaseDialogFragment init(Context context, DialogLayoutCallback callback) {
        mActivity = findActivity(context);
        mLayoutCallback = callback;
        return this;
    }

    /**
     * Shows the dialog on the activity given to init. Does nothing when that activity is gone.
     * The state loss allowed here only means the dialog is not restored after a recreation.
     */
    public void show() {
        FragmentActivity activity = mActivity;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.getSupportFragmentManager().beginTransaction()
                .add(this, getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mDialogCallback == null && mLayoutCallback == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        } else if (mLayoutCallback != null && mLayoutCallback.bindTheme() != 0) {
            setStyle(STYLE_NO_TITLE, mLayoutCallback.bindTheme());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (mDialogCallback != null) {
            return mDialogCallback.bindDialog(requireActivity());
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mLayoutCallback == null) {
            return null;
        }
        View view = inflater.inflate(mLayoutCallback.bindLayout(), container, false);
        mLayoutCallback.initView(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        if (mDialogCallback != null) {
            mDialogCallback.setWindowStyle(dialog.getWindow());
        } else if (mLayoutCallback != null) {
            mLayoutCallback.setWindowStyle(dialog.getWindow());
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mLayoutCallback != null) {
            mLayoutCallback.onCancel(this);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mLayoutCallback != null) {
            mLayoutCallback.onDismiss(this);
        }
    }

    /**
     * The FragmentActivity behind the context, else the app's top activity if it is one.
     */
    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return ActivityUtils.getTopActivity() instanceof FragmentActivity
                ? (FragmentActivity) ActivityUtils.getTopActivity() : null;
    }
}
