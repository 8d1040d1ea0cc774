/*
 * Centers the text together with its left or top compound drawable by shifting the canvas before
 * the normal TextView drawing. Only the left and top drawables are checked, so the right and
 * bottom ones do not change the offset.
 */
package com.ixvimex.commonsdk.base.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                // The content width is the trimmed text width plus the drawable width plus the
                // padding, and the shift is half of the free space. For width 200, text 60,
                // drawable 24 and padding 8, the body is 92 and the shift is (200 - 92) / 2 = 54.
                float textWidth = getPaint().measureText(getText().toString().trim());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                int bodyWidth = (int) textWidth + drawableWidth + drawablePadding;
                canvas.save();
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }

            Drawable drawableTop = drawables[1];
            if (drawableTop != null) {
                float textHeight = 0;

                Rect bounds = new Rect();
                // The height comes from the glyph bounds of the untrimmed text, and the shift is
                // half of the remaining height. When both drawables are set, the two shifts add
                // up.
                getPaint().getTextBounds(getText().toString(), 0, getText().toString().length(), bounds);
                textHeight = bounds.height();

                int drawablePadding = getCompoundDrawablePadding();
                int drawableHeight = 0;
                drawableHeight = drawableTop.getIntrinsicHeight();
                float bodyHeight = textHeight + drawableHeight + drawablePadding;
                canvas.translate(0, (getHeight() - bodyHeight) / 2);
            }
        }
        super.onDraw(canvas);
    }
}
