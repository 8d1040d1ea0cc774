package com.ixvimex.commonsdk.base.dialog;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow whose MATCH_PARENT height still starts below the anchor in showAsDropDown. From
 * Android 7.0 such a popup otherwise covers the whole screen, anchor included.
 */
public class SupportPopupWindow extends PopupWindow {

    public SupportPopupWindow(View contentView) {
        super(contentView);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
            Rect anchorRect = new Rect();
            anchor.getGlobalVisibleRect(anchorRect);
            int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
            setHeight(screenHeight - anchorRect.bottom);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
