/*
 * Builds a white 48dp bar in code, with no layout file. One factory makes three TextViews, placed
 * left, centre and right, and the title takes whatever width the two buttons leave. Both
 * constructors end in the text-based one, and the icon constructor sets the left drawable only
 * after that. Callers reach the views only through the setters and getRightBtn.
 */
package com.ixvimex.commonsdk.base.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

/**
 * The title bar that BaseAct puts above a screen's content: a left button (icon or text), the
 * title, and a right button that shows only when it has a text or an icon.
 */
public class ToolBar extends LinearLayout {

    private final TextView leftBtn;
    private final TextView titleView;
    private final TextView rightBtn;

    public ToolBar(Context context, @DrawableRes int leftIcon, String title, String rightText) {
        // An empty left text is passed here, so only the icon shows.
        this(context, "", title, rightText);
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
    }

    public ToolBar(Context context, String leftText, String title, String rightText) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 48dp in pixels for this display, for example 144 px at density 3.0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        leftBtn = button(context, leftText);
        titleView = button(context, title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        rightBtn = button(context, "");
        addView(leftBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Width 0 with weight 1 fills the space left between the buttons. The title is therefore
        // centred in that space, not in the whole bar, when the buttons differ in width.
        addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(rightBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Runs after all three views are added, so an empty or null rightText starts the right
        // button hidden.
        setRightBtn(rightText);
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    /**
     * Turns false again after setLeftClickListener(null).
     */
    public boolean hasLeftClickListener() {
        return leftBtn.hasOnClickListeners();
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRightBtn(String text) {
        rightBtn.setText(text);
        // INVISIBLE, not GONE, so the button keeps its place in the row. An empty text also hides
        // a button that has an icon.
        rightBtn.setVisibility(TextUtils.isEmpty(text) ? INVISIBLE : VISIBLE);
    }

    public void setRightBtnIcon(@DrawableRes int icon) {
        rightBtn.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        // An icon makes the button visible even with no text.
        rightBtn.setVisibility(VISIBLE);
    }

    public TextView getRightBtn() {
        return rightBtn;
    }
}
