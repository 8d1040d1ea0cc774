package com.ixvimex.commonsdk.base.dialog.dialogFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.View;
import android.view.Window;

/**
 * Plain alert with a title, a text and two buttons, each given as (label, click listener). A
 * button runs its listener (with the button view) and closes the dialog. Back and outside touches
 * do not close it, so one of the two listeners always runs.
 */
public class CommonDialogContent extends BaseDialogFragment {

    public void init(Context context, final CharSequence title, final CharSequence content,
                     final Pair<CharSequence, View.OnClickListener> positive,
                     final Pair<CharSequence, View.OnClickListener> negative) {
        setCancelable(false);
        init(context, new DialogCallback() {
            @Override
            public Dialog bindDialog(Activity activity) {
                final AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(content)
                        .create();
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positive.first, (d, which) ->
                        positive.second.onClick(dialog.getButton(which)));
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative.first, (d, which) ->
                        negative.second.onClick(dialog.getButton(which)));
                return dialog;
            }

            @Override
            public void setWindowStyle(Window window) {
            }
        });
    }
}
