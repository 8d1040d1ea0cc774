/*
 * Shows toasts through one shared static Toast, cancelling the previous one before each new one so
 * only the latest message stays on screen. It also records when a toast was last shown, which
 * isShowing compares against a fixed 2000 ms window, regardless of the duration actually used.
 */
package com.base.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

	private static final int mDefaultGravity = Gravity.CENTER;

	private static Toast mToast;
    private static long beforeTime;
    private static String beforeMsg="";

	public static void show(Context context, String msg, int duration) {
		show(context, msg, duration,mDefaultGravity);
	}

    public static boolean isShowing() {
        if(System.currentTimeMillis() - beforeTime < 2000)
            return true;
        return false;
    }

	public static void show(Context context, String msg, int duration, int gravity) {
		// A null message or context does nothing, leaving the last-shown time untouched.
		if (msg == null){
			return;
		}
		if (context == null){
			return;
		}
        beforeMsg = msg;
        beforeTime = System.currentTimeMillis();
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
		mToast = Toast.makeText(context, msg, duration);
		mToast.setGravity(gravity, 0, 0);
		mToast.show();
	}

	public static void show(Context context, int resId, int duration) {
		show(context, context.getString(resId), duration);
	}

	public static void show(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int strId) {
		if (context == null)
			return;
		show(context, context.getString(strId));
	}
}
