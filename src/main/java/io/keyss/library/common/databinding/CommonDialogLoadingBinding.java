/*
 * Holds typed references to the loading dialog's root layout, progress bar and message text view.
 * Both inflate overloads build the view tree from the loading layout and hand it to bind, which
 * looks up each child by id and throws if either is absent. The constructor is private, so
 * instances come only from these factories.
 */
package io.keyss.library.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import io.keyss.library.common.R;

public final class CommonDialogLoadingBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final ProgressBar commonProgressBarLoadingDialog;

    @NonNull
    public final AppCompatTextView commonTvMessageLoadingDialog;

    private CommonDialogLoadingBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull ProgressBar commonProgressBarLoadingDialog,
            @NonNull AppCompatTextView commonTvMessageLoadingDialog) {
        this.rootView = rootView;
        this.commonProgressBarLoadingDialog = commonProgressBarLoadingDialog;
        this.commonTvMessageLoadingDialog = commonTvMessageLoadingDialog;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonDialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommonDialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater resolve layout params, but attaching is always deferred
        // to addView below; with attachToParent true and a null parent, addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.common_dialog_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonDialogLoadingBinding bind(@NonNull View rootView) {
        int id;
        // If either lookup returns null, control falls out of this block with id still holding the
        // id that failed. For example, a present progress bar but a missing text view leaves id as
        // the text view id for the error below.
        missingId:
        {
            id = R.id.common_progress_bar_loading_dialog;
            ProgressBar commonProgressBarLoadingDialog = rootView.findViewById(id);
            if (commonProgressBarLoadingDialog != null) {
                id = R.id.common_tv_message_loading_dialog;
                AppCompatTextView commonTvMessageLoadingDialog = rootView.findViewById(id);
                if (commonTvMessageLoadingDialog != null) {
                    // The cast assumes the root is a LinearLayoutCompat; any other root type
                    // throws ClassCastException.
                    return new CommonDialogLoadingBinding((LinearLayoutCompat) rootView,
                            commonProgressBarLoadingDialog, commonTvMessageLoadingDialog);
                }
            }
        }
        // Turns the numeric id into its resource name so the exception says which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
