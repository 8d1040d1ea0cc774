// A TextView whose text is drawn a little heavier than regular, lighter than BoldTextView.
package com.ixvimex.commonsdk.base.weight;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The glyphs get a thin outline in the text colour (a medium weight that fonts often lack).
 */
public class TinyTextView extends AppCompatTextView {

    private static final float STROKE_WIDTH = 0.8f;

    public TinyTextView(Context context) {
        this(context, null);
    }

    public TinyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        getPaint().setStrokeWidth(STROKE_WIDTH);
    }
}
