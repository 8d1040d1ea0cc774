/*
 * Converts a dp value to pixels with the screen density, e.g. 8 dp at density 2.0 gives 16.0.
 */
package com.base.util;

import android.content.Context;
import android.util.TypedValue;

public class PxUtils {
	public static float getPx(int dp, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
