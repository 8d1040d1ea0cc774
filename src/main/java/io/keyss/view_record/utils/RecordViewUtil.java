package io.keyss.view_record.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Captures what a view shows into a bitmap scaled so that its shorter side is a given size.
 * From Android 8 the pixels are copied from the window, which also catches SurfaceView content
 * such as a camera preview; before that the view draws itself.
 */
public final class RecordViewUtil {
    private static final long TIMEOUT_MS = 1000;

    private static HandlerThread copyThread;

    private RecordViewUtil() {
    }

    /**
     * May be called from any thread.
     *
     * @param size 短边的像素数，宽高都取偶数
     * @throws IllegalStateException when the view has no size yet or the capture fails
     */
    public static Bitmap getBitmapFromView(Window window, View view, int size) {
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            throw new IllegalStateException("view not laid out: " + viewWidth + "x" + viewHeight);
        }
        int width;
        int height;
        if (viewWidth <= viewHeight) {
            width = size;
            height = Math.round((float) viewHeight * size / viewWidth);
        } else {
            height = size;
            width = Math.round((float) viewWidth * size / viewHeight);
        }
        // Video encoders need even dimensions.
        Bitmap bitmap = Bitmap.createBitmap(width & ~1, height & ~1, Bitmap.Config.ARGB_8888);
        // On failure the bitmap is left to the GC, not recycled: a timed out capture may still
        // write into it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            copyFromWindow(window, view, bitmap);
        } else {
            drawView(view, bitmap);
        }
        return bitmap;
    }

    private static void copyFromWindow(Window window, View view, Bitmap bitmap) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        Rect rect = new Rect(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight());
        CountDownLatch latch = new CountDownLatch(1);
        AtomicInteger result = new AtomicInteger(-1);
        // The result is delivered on a thread of its own, so the caller may wait on any thread,
        // the main thread included.
        PixelCopy.request(window, rect, bitmap, copyResult -> {
            result.set(copyResult);
            latch.countDown();
        }, getCopyHandler());
        await(latch);
        if (result.get() != PixelCopy.SUCCESS) {
            throw new IllegalStateException("PixelCopy failed: " + result.get());
        }
    }

    private static void drawView(View view, Bitmap bitmap) {
        Runnable draw = () -> {
            Canvas canvas = new Canvas(bitmap);
            canvas.scale((float) bitmap.getWidth() / view.getWidth(),
                    (float) bitmap.getHeight() / view.getHeight());
            view.draw(canvas);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            draw.run();
            return;
        }
        // Views may only draw on the main thread.
        CountDownLatch latch = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                draw.run();
            } finally {
                latch.countDown();
            }
        });
        await(latch);
    }

    private static void await(CountDownLatch latch) {
        try {
            if (!latch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                throw new IllegalStateException("capture timed out");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("capture interrupted", e);
        }
    }

    private static synchronized Handler getCopyHandler() {
        if (copyThread == null) {
            copyThread = new HandlerThread("RecordViewUtil");
            copyThread.start();
        }
        return new Handler(copyThread.getLooper());
    }
}
