package com.ixvimex.commonsdk.base.share.wx;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers of the WeChat share.
 */
public class ShareUtils {

    /** The picture as PNG bytes, for a share's thumbnail. */
    public static byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }
}
