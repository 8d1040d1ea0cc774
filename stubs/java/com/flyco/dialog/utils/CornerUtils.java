// Stand-in for FlycoDialog (not served here), written from this project's callers.
// Builds a solid rounded-rectangle background.
package com.flyco.dialog.utils;

import android.graphics.drawable.GradientDrawable;

public class CornerUtils {
    private CornerUtils() {
    }

    /** A rectangle filled with color, all corners rounded by radius pixels. */
    public static GradientDrawable cornerDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
