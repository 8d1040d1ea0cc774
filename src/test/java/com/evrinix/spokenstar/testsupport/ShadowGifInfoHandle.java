package com.evrinix.spokenstar.testsupport;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * The gif library (pl.droidsonroids GifDrawable) decodes through a native library built for
 * Android devices only, which Robolectric can't load: its handle GifInfoHandle holds all of the
 * native calls. This shadow opens the image on the host: the frame size from the image's header,
 * and one still frame (no next frame to schedule). The other native calls return their defaults.
 * Registered for all tests in robolectric.properties (shadows=...).
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    private int width;
    private int height;

    /** Skips loading the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // left open: closing a descriptor on the host JVM needs java.io opened to Robolectric
        BitmapFactory.decodeStream(afd.createInputStream(), null, options);
        width = options.outWidth;
        height = options.outHeight;
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    /** A still image: the frame is drawn and no next frame follows (-1). */
    @Implementation
    protected long renderFrame(Bitmap frame) {
        return -1;
    }
}
