/*
 * Thickens the glyphs with the paint's synthetic fake-bold flag, set once in the constructor,
 * instead of choosing a bold typeface.
 */
package com.ixvimex.commonsdk.base.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose text is drawn bold.
 */
public class BoldTextView extends AppCompatTextView {

    public BoldTextView(Context context) {
        this(context, null);
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPaint().setFakeBoldText(true);
    }
}
