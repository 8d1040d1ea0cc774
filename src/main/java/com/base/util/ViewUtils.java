/*
 * Wires one click listener to several views, resizes a view's layout params, and debounces clicks
 * with one static timestamp shared by every caller.
 */
package com.base.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
	private static long lastClickTime;
	
	public static void setViewsOnclickListener(int[] viewIds, View convertView, View.OnClickListener listener){
		for (int id : viewIds) {
			convertView.findViewById(id).setOnClickListener(
					listener);
		}
	}
	
	public static void setViewsOnclickListener(int[] viewIds, Activity activity, View.OnClickListener listener){
		for (int id : viewIds) {
			activity.findViewById(id).setOnClickListener(
					listener);
		}
	}
	public static void setViewLayoutParams(View view, int height, int width) {
		
		// Existing params are changed in place and set again so the view lays itself out anew.
		if (view.getLayoutParams() != null) {
			view.getLayoutParams().width = width;
			view.getLayoutParams().height = height;
			view.setLayoutParams(view.getLayoutParams());
		} else {
			view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		}
	}

	/**
	 * 是否连续快速点击，用于防止重复点击
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		lastClickTime = time;
		// The first call returns false; every call, even a fast one, moves the timestamp, so taps
		// under 500 ms apart keep returning true.
		if (0 < timeD && timeD < 500) {
			return true;
		}
		return false;
	}
	
}
