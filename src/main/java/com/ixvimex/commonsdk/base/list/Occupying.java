// The placeholder of a list page (e.g. "no data"): a picture, a line of text and an optional
// button, centred in the view.
package com.ixvimex.commonsdk.base.list;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The content is set by reset() from a MyOccupyValue. The views are built in code, so the view
 * needs no layout of its own.
 */
public class Occupying extends LinearLayout {

    /**
     * What the placeholder shows: the picture (0 for none), the text and the button's text.
     */
    public static class MyOccupyValue {
        private final int imageRes;
        private final String text;
        private final String buttonText;

        public MyOccupyValue(int imageRes, String text, String buttonText) {
            this.imageRes = imageRes;
            this.text = text;
            this.buttonText = buttonText;
        }
    }

    private final ImageView imageView;
    private final TextView textView;
    private final Button button;

    public Occupying(Context context) {
        this(context, null);
    }

    public Occupying(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Occupying(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(12);
        addView(textView, textParams);

        button = new Button(context);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(16);
        addView(button, buttonParams);
        button.setVisibility(GONE);
    }

    public static MyOccupyValue getOccupyValue(int imageRes, String text, String buttonText) {
        return new MyOccupyValue(imageRes, text, buttonText);
    }

    /**
     * Shows the value; the button shows only when it has a text and a click listener.
     */
    public void reset(MyOccupyValue value, View.OnClickListener buttonClickListener) {
        boolean showButton = value != null && !TextUtils.isEmpty(value.buttonText) && buttonClickListener != null;
        reset(value, buttonClickListener, 0, 0, showButton ? VISIBLE : GONE);
    }

    /**
     * @param imageWidth       the picture's width in px, 0 for its own width
     * @param imageHeight      the picture's height in px, 0 for its own height
     * @param buttonVisibility VISIBLE, INVISIBLE or GONE for the button
     */
    public void reset(MyOccupyValue value, View.OnClickListener buttonClickListener,
                      int imageWidth, int imageHeight, int buttonVisibility) {
        if (value == null) {
            value = new MyOccupyValue(0, "", "");
        }
        if (value.imageRes != 0) {
            imageView.setImageResource(value.imageRes);
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(GONE);
        }
        LayoutParams imageParams = (LayoutParams) imageView.getLayoutParams();
        imageParams.width = imageWidth > 0 ? imageWidth : LayoutParams.WRAP_CONTENT;
        imageParams.height = imageHeight > 0 ? imageHeight : LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(imageParams);

        textView.setText(value.text);
        textView.setVisibility(TextUtils.isEmpty(value.text) ? GONE : VISIBLE);

        button.setText(value.buttonText);
        button.setOnClickListener(buttonClickListener);
        button.setVisibility(buttonVisibility);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
