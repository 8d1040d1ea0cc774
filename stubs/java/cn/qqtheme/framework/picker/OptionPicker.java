// Stand-in for AndroidPicker (not served here), written from this project's callers.
// A dialog listing the options as single choices; confirming reports the chosen index and text.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/**
 * With an empty option list nothing is checked when the dialog opens, and confirming reports
 * nothing; cancelling never calls the listener.
 */
public class OptionPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final Activity activity;
    private final String[] items;
    private int selectedIndex;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, String[] items) {
        this.activity = activity;
        this.items = items.clone();
    }

    public OptionPicker(Activity activity, List<String> items) {
        this(activity, items.toArray(new String[0]));
    }

    /** Option checked when the dialog opens; out-of-range values select the nearest option. */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final int[] checked = {items.length == 0 ? -1 : Math.max(0, Math.min(selectedIndex, items.length - 1))};
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items, checked[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checked[0] = which;
                    }
                })
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int index = checked[0];
                        if (index >= 0 && listener != null) listener.onOptionPicked(index, items[index]);
                    }
                })
                .show();
    }
}
