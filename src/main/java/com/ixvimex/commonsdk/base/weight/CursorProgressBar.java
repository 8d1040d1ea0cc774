/*
 * Draws a rounded progress bar in the lower part of the view, with a star bitmap above it that
 * slides with the fill. The constructor reads max, progress and type from XML attributes and
 * decodes the star. setProgress stores a new value and invalidates the view, and onDraw derives
 * the ratio progress / max that both drawing helpers use, drawing the star first and then the bar.
 * With wrap content, the view takes the star bitmap's pixel size.
 */
package com.ixvimex.commonsdk.base.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ixvimex.commonsdk.R;

public class CursorProgressBar extends View {

    private Bitmap mBitmap;
    private Paint mPaint = null;
    private int max = 100;
    private int progress = 0;
    /**
     * type is compared only against ALERT_TYPE in drawProgressBitmap, so any other value draws as
     * NORMAL_TYPE.
     */
    private int type = 1; //默认1  2
    private int NORMAL_TYPE = 1;
    private int ALERT_TYPE = 2;

    public CursorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CursorProgressBar);
        max = typedArray.getInteger(R.styleable.CursorProgressBar_max, 100);
        progress = typedArray.getInteger(R.styleable.CursorProgressBar_progress, 0);
        type = typedArray.getInt(R.styleable.CursorProgressBar_type, NORMAL_TYPE);
        typedArray.recycle();

        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division runs first, so the split point is (height / 7) * 4: both 70 and 75 give
        // 40. The star sits above this line and the bar below it. Because the value is a multiple
        // of 4, cornerRadius is exactly half of it.
        int length = getHeight() / 7 * 4;
        int cornerRadius = length / 2;

        // The bar is inset on each side by cornerRadius, which is half the star's width, so the
        // fill's right end lines up with the star's center.
        Point start = new Point(0 + cornerRadius, getHeight() / 7 * 4);
        Point end = new Point(getWidth() - cornerRadius, getHeight());

        Point bitmapStar = new Point(0, 0);
        Point bitmapEnd = new Point(getWidth(), getHeight() / 7 * 4);
        Log.d("TAGDD", "progress: " + progress + "   max: " + max);
        double radio = ((double) progress / max);
        double bitmapRadio = ((double) progress / max);

        drawProgressBitmap(canvas, bitmapStar, bitmapEnd, bitmapRadio);
        drawProgressBar(canvas, start, end, radio);

    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * canvas：内容
     * start：起点
     * end：终点
     * radio：进度
     */
    private void drawProgressBar(Canvas canvas, Point start, Point end, double radio) {
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(4);
        RectF progress = new RectF(start.x + 4, start.y + 4, end.x - 4, end.y - 4);// 设置一个RectF对象
        canvas.drawRoundRect(progress, 15, 15, mPaint);//画进度条底色
        // Ratios of 0.02 or less draw no fill, which leaves only the track.
        if (radio > 0.02) {
            mPaint.setColor(Color.WHITE);// 设置画笔颜色，白色
            mPaint.setStyle(Paint.Style.FILL);
            // The fill width scales the track length (end.x - start.x) and is then offset by start.x.
            // With width 300 and height 70, start.x is 20 and end.x is 280, so at 0.5 the fill spans
            // 20 to 150.
            int right = (int) ((end.x - start.x) * radio);
            // The white rect is inset 1 px and the orange one drawn over it is inset 3 px, which
            // leaves a 2 px white border around the orange fill.
            progress = new RectF(start.x + 1, start.y + 1, start.x + right - 1, end.y - 1);// 设置一个RectF对象
            canvas.drawRoundRect(progress, 15, 15, mPaint);
            mPaint.setColor(Color.parseColor("#ffa431"));
            mPaint.setStyle(Paint.Style.FILL);
            progress = new RectF(start.x + 3, start.y + 3, start.x + right - 3, end.y - 3);
            canvas.drawRoundRect(progress, 15, 15, mPaint);
        }
    }

    /**
     * 画随进度移动的星星图标
     */
    private void drawProgressBitmap(Canvas canvas, Point start, Point end, double radio) {
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(0);
        mPaint.setColor(Color.GREEN);
        // The paint is green, and switches to red only for ALERT_TYPE once the ratio exceeds 0.9.
        if (type == ALERT_TYPE) {
            if (radio > 0.9) {
                mPaint.setColor(Color.RED);
            }
        }

        mPaint.setStyle(Paint.Style.FILL);
        // The star is a square whose side is the height of the top band, 40 for a view height of
        // 70.
        int end2 = end.y - 0 - (start.y + 0);
        // end2 becomes the star's left x, which ranges from 0 to width minus side. With width 300
        // and ratio 0.5 it is (300 - 40) * 0.5 = 130, so the star spans 130 to 170 and its center
        // at 150 matches the fill's right end.
        end2 = (int) ((end.x - end2) * radio - 0);
        RectF progress = new RectF(end2, 0, end2 + end.y - 0 - (start.y + 0), end.y - 0 - (start.y + 0));
        canvas.drawBitmap(mBitmap, null, progress, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int intrinsicHeight = mBitmap != null ? mBitmap.getHeight() : 0;
        int intrinsicWidth = mBitmap != null ? mBitmap.getWidth() : 0;

        setMeasuredDimension(getMeasurement(widthMeasureSpec, intrinsicWidth),
                getMeasurement(heightMeasureSpec, intrinsicHeight));
    }

    /**
     * An exact spec is used as given. An upper bound caps the preferred size, so a 48 px bitmap
     * with a limit of 30 gives 30. An unspecified spec returns the preferred size, which is 0 when
     * there is no bitmap.
     */
    private int getMeasurement(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement = 0;

        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                // This means the width of this view has been given.
                measurement = specSize;
                break;
            case MeasureSpec.AT_MOST:
                // Take the minimum of the preferred size and what
                // we were told to be.
                measurement = Math.min(preferred, specSize);
                break;
            default:
                measurement = preferred;
                break;
        }
        return measurement;
    }
}
