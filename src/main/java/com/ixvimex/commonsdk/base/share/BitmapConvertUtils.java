/*
 * Downloads an image with an HTTP GET and decodes it into a Bitmap. It returns null on a non-200
 * response or on any exception.
 */
package com.ixvimex.commonsdk.base.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapConvertUtils {
    public static Bitmap getImageFromNet(String imagePath) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(imagePath);
            conn = (HttpURLConnection) url
                    .openConnection();
            conn.setRequestMethod("GET");
            // Reads wait at most 5000 ms for data. No connect timeout is set here.
            conn.setReadTimeout(5000);
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                // The stream is decoded before the finally block disconnects, so the whole image
                // is read while the connection is still open.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached after a non-OK status or a caught exception.
        return null;
    }
}
