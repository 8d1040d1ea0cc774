// An ImageView for looking at a picture closely: pinch or double-tap to zoom, drag to move the
// zoomed picture; a single tap is a click.
package com.ixvimex.commonsdk.image_select.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture starts fitted and centred in the view; zoom goes from that size up to 4 times it.
 * While the zoomed picture can still move sideways, canScrollHorizontally says so, which keeps a
 * ViewPager around it from turning the page.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * zoomBy clamps every zoom to MAX_ZOOM; DOUBLE_TAP_ZOOM is multiplied onto a zoom of at most
     * 1.01, so a double tap lands near 2.5.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    // Not final: ImageView's constructor may set the picture before these fields are assigned.
    private Matrix baseMatrix = new Matrix();
    /**
     * zoomMatrix holds only the user's zoom and pan on top of baseMatrix's fit; drawMatrix is
     * their product and the matrix the view draws with.
     */
    private Matrix zoomMatrix = new Matrix();
    private Matrix drawMatrix = new Matrix();
    /**
     * Reused scratch objects: displayRect returns rect itself, so its values must be read before
     * the next call.
     */
    private RectF rect = new RectF();
    private float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setImageMatrix takes effect only under ScaleType.MATRIX, so it is fixed here.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the previous scale event, so a pinch builds
                // up by multiplication; zoomBy clamps the result.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to report scrolls, taps and
                // double taps.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a second tap is ruled out, so a double tap never also clicks.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1.01 counts as zoomed: zoom 3 resets to fitted, zoom 1.005 zooms
                // to 1.005 × 2.5 ≈ 2.51 around the tapped point.
                if (getZoom() > 1.01f) {
                    zoomMatrix.reset();
                    applyMatrix();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getZoom() <= 1.01f) {
                    // At fitted size a drag is not consumed.
                    return false;
                }
                // distanceX and distanceY are the last move reversed, so they are negated to move
                // the picture with the finger; applyMatrix then pulls back any edge gap.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The view places the picture itself.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new picture starts fitted; resetZoom skips when the setter runs from ImageView's
        // constructor, before zoomMatrix is assigned.
        resetZoom();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's size, so a resize redoes it and drops the user's zoom.
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // Without a picture, plain ImageView touch handling, clicks included.
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // While a pinch runs, scrolls and taps are not fed to the gesture detector, so a pinch
        // does not also pan.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (event.getPointerCount() > 1 && getParent() != null) {
            // A pinch is no page swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Every event is consumed, so the rest of each gesture keeps coming here.
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getDrawable() == null || getZoom() <= 1.01f) {
            return false;
        }
        // With half a pixel of tolerance: view content width 1000 and picture right edge 1000.3
        // means no more room to the right.
        RectF bounds = displayRect();
        if (direction < 0) {
            return bounds.left < -0.5f;
        }
        return bounds.right > getWidth() - getPaddingLeft() - getPaddingRight() + 0.5f;
    }

    /** Back to the fitted, centred picture. */
    private void resetZoom() {
        if (zoomMatrix == null) {
            return;
        }
        zoomMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        // If any size is zero, as before layout, baseMatrix stays identity and applyMatrix adds no
        // shift.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales by the smaller ratio and centres: a 2000×1000 picture in a 1000×1000
            // view is scaled by 0.5 to 1000×500 and moved down 250.
            baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** The zoom over the fitted size: 1 is fitted. */
    private float getZoom() {
        zoomMatrix.getValues(values);
        // Only the x scale is read; zoomBy scales x and y alike and pans don't change scale.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float zoom = getZoom();
        // Example: zoom 3 and factor 2 give target 4, so the factor actually applied is 4/3.
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        factor = target / zoom;
        // Scaling about the focus keeps the point under the fingers in place.
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /** The picture's rectangle on the view with the current matrices. */
    private RectF displayRect() {
        Drawable drawable = getDrawable();
        drawMatrix.set(baseMatrix);
        // Base first, then zoom, so zoom and pan act in view coordinates.
        drawMatrix.postConcat(zoomMatrix);
        if (drawable == null) {
            rect.set(0, 0, 0, 0);
        } else {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * Keeps the picture on screen: a side larger than the view can't leave a gap at its edge, a
     * smaller one stays centred. Then shows it.
     */
    private void applyMatrix() {
        RectF bounds = displayRect();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        if (bounds.width() <= viewWidth) {
            // A side that fits is centred: view width 1000, picture width 600 at left 100 gives dx
            // = 200 − 100 = 100.
            dx = (viewWidth - bounds.width()) / 2 - bounds.left;
        } else if (bounds.left > 0) {
            // A gap at the left edge: shift left until the edge meets the view's.
            dx = -bounds.left;
        } else if (bounds.right < viewWidth) {
            // A gap at the right edge: shift right until the edges meet.
            dx = viewWidth - bounds.right;
        }
        if (bounds.height() <= viewHeight) {
            dy = (viewHeight - bounds.height()) / 2 - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < viewHeight) {
            dy = viewHeight - bounds.bottom;
        }
        // Kept in zoomMatrix so later pans start from the corrected place; skipped before layout.
        if (viewWidth > 0 && viewHeight > 0 && (dx != 0 || dy != 0)) {
            zoomMatrix.postTranslate(dx, dy);
        }
        // Rebuilt because the correction changed zoomMatrix after displayRect built drawMatrix.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }
}
