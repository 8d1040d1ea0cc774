// A drawing board: the finger draws lines in the pen's colour and width; clear() wipes it.
package com.ixvimex.commonsdk.base.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Each stroke keeps the pen it was drawn with, so changing the pen changes only later strokes.
 */
public class PaletteView extends View {

    /**
     * One finger stroke: its path plus the paint captured when the stroke began, drawn together in
     * onDraw.
     */
    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    /**
     * Strokes in drawing order, so later ones paint over earlier ones; only clear() empties it.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * The stroke the finger is drawing now; null between gestures and after clear(), which makes
     * further MOVE events be refused.
     */
    private Stroke current;
    private int penColor = Color.BLACK;
    private float penSize = 10f;
    /**
     * Previous touch point, used as the control point of the next smoothing curve.
     */
    private float lastX;
    private float lastY;

    public PaletteView(Context context) {
        this(context, null);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaletteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes effect at the next ACTION_DOWN, when newPaint() copies it into the new stroke.
     */
    public void setPenColor(int color) {
        this.penColor = color;
    }

    /**
     * The pen's width in pixels.
     */
    public void setPenRawSize(int size) {
        this.penSize = size;
    }

    /**
     * Wipes every stroke, including one being drawn.
     */
    public void clear() {
        strokes.clear();
        current = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled board consumes nothing, so the touch goes on to the parent.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // A scrolling parent must not take the stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                current = new Stroke(newPaint());
                current.path.moveTo(x, y);
                // A tap leaves a dot.
                current.path.lineTo(x + 0.1f, y + 0.1f);
                // Added at once so the stroke shows while it is drawn, not only after the finger
                // lifts.
                strokes.add(current);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no started stroke, such as after clear() in mid-gesture, is refused.
                if (current == null) {
                    return false;
                }
                // Batched intermediate samples are replayed first, so a fast swipe keeps every
                // point rather than one per frame.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                lineTo(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    // The midpoint curves stop halfway to the last sample; this straight segment
                    // reaches the lift point.
                    current.path.lineTo(x, y);
                    current = null;
                    invalidate();
                }
                return true;
            default:
                // Other actions, such as extra pointers, go to View's default handling and leave
                // the current stroke alone.
                return super.onTouchEvent(event);
        }
    }

    /**
     * Example: last (0,0), new (10,20) draws a curve with control (0,0) ending at (5,10), and the
     * next sample continues from there.
     */
    private void lineTo(float x, float y) {
        // Curves through the midpoints keep fast strokes smooth.
        current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        lastX = x;
        lastY = y;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(penColor);
        paint.setStrokeWidth(penSize);
        paint.setStyle(Paint.Style.STROKE);
        // Round caps and joins make the tap's dot a disc of pen width and soften sharp turns.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every stroke is redrawn from its path on each invalidate, with no cached bitmap, so the
        // cost grows with the stroke count.
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }
}
