/*
 * Builds the wheel rows for a range of integers as single-line TextViews, mapping index i to
 * minValue + i. The WheelView reads the count and the row views from it and registers a
 * DataSetObserver. setLabel is the only change it announces, which makes the wheel measure and
 * draw again.
 */
package com.ixvimex.commonsdk.base.dialog.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Wheel items for the numbers min..max (both included), each written with an optional format
 * such as "%02d" and followed by an optional label such as "月".
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final Context context;
    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label;
    private final List<DataSetObserver> observers = new ArrayList<>();

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        this.label = label;
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }

    @Override
    public int getItemsCount() {
        // A min greater than max gives 0 rows instead of a negative count; 1..12 gives 12.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range rows return null, which the wheel skips when drawing and measuring.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A reused TextView only has its text replaced, so the styling from newTextView carries
        // over.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : newTextView();
        int value = minValue + index;
        // Locale.ROOT keeps ASCII digits whatever the device language. With format "%02d",
        // minValue 1 and index 4 the text is "05", and then the label is appended.
        String text = format == null ? String.valueOf(value) : String.format(Locale.ROOT, format, value);
        textView.setText(label == null ? text : text + label);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    private TextView newTextView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setMaxLines(1);
        // The 8 dp padding above and below counts in the measured height, which the wheel uses as
        // its row height.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }
}
