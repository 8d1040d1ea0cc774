/*
 * Draws a column of strings centred on selectedItem and lets a vertical drag move the selection.
 * setItems and setInitPosition clamp selectedItem into the list and redraw. onDraw spaces the
 * items one itemHeight apart around the view's centre and shifts them by the live drag offset. On
 * release or cancel, onTouchEvent turns the drag into whole rows, clamps the result through
 * setInitPosition and reports the index to the listener, even when it did not change. The measured
 * height is always VISIBLE_ITEMS rows.
 */
package com.ixvimex.modulel_mine.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: the items in a column, the selected one in the middle in a darker colour.
 * Dragging up or down moves the selection one item per row height; on release the wheel stops on
 * the nearest item and tells the listener its index.
 */
public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private int selectedItem;
    private float itemHeight;
    private float downY;
    private float offset;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        // Each row is twice the text size, so onMeasure's five rows make the view ten text sizes
        // tall.
        itemHeight = paint.getTextSize() * 2;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        this.items = items;
        // This keeps the old selection when it still fits and otherwise moves it to the last item.
        // For example, selection 7 with a new list of 3 gives min(7, 2) = 2, and an empty list
        // gives 0.
        selectedItem = Math.min(selectedItem, Math.max(0, items.size() - 1));
        invalidate();
    }

    public void setInitPosition(int position) {
        // Clamps to 0 through size - 1. Position 10 with 4 items gives 3, and -2 gives 0. On an
        // empty list the max turns -1 into 0.
        selectedItem = Math.max(0, Math.min(position, items.size() - 1));
        invalidate();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (paint.getTextSize() * 4) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (itemHeight * VISIBLE_ITEMS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = 0; i < items.size(); i++) {
            // With itemHeight 40 and height 200, the centre is 100. The item after the selected
            // one sits at 140, and a drag of -40 moves it to 100.
            float y = centerY + (i - selectedItem) * itemHeight + offset;
            // Skips items lying more than one row outside the view. Rows partly in view are still
            // drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            paint.setColor(i == selectedItem ? Color.parseColor("#ff343434") : Color.parseColor("#ff959595"));
            // ascent is negative, so subtracting half of descent + ascent lowers the baseline.
            // That places the glyphs' middle on y.
            canvas.drawText(items.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the ACTION_DOWN point rather than added up per move.
                // onDraw shows exactly how far the finger has travelled.
                offset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag up of 64 px with itemHeight 40 gives round(-1.6) = -2, so selection rises
                // by 2. A drag down picks earlier items.
                int moved = Math.round((event.getY() - downY) / itemHeight);
                // The offset is cleared before the redraw that setInitPosition asks for, so the
                // wheel snaps onto the new row.
                offset = 0;
                setInitPosition(selectedItem - moved);
                if (listener != null) listener.onItemSelected(selectedItem);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
