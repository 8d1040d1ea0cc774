/*
 * Renders a string as a QR code bitmap and shows it in an ImageView. ZXing encodes the code
 * directly at the view's pixel size, and the result is copied pixel by pixel into an ARGB bitmap.
 * The method returns true only when the image was set.
 */
package com.evrinix.spokenstar.modules.util;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRMaker {
    private static final String TAG = "QRMaker";

    public static boolean createAndShowQRImage(String qrString, int viewWidth, int viewHeigth, ImageView qrcodeImageView) {
        // An empty string, a null view or a zero width or height is rejected before any encoding.
        if(qrString == null || "".equals(qrString) || qrString.length() < 1 ||
                qrcodeImageView == null || viewWidth == 0 || viewHeigth == 0){
            Log.e(TAG, "createAndShowQRImage,param error.");
            return false;
        }

        Hashtable hints= new Hashtable();
        // The UTF-8 hint lets non-ASCII text be encoded.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

        // 生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        try {
            BitMatrix matrix = qrCodeWriter.encode(qrString, BarcodeFormat.QR_CODE, viewWidth,viewHeigth, hints);
            int width = viewWidth;
            int height = viewHeigth;

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            // Pixels are stored row by row. With width 200, module (3, 2) lands at 2 * 200 + 3 =
            // 403. Set modules become opaque black and the rest opaque white.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if(matrix.get(x, y)){
                        pixels[y * width + x] = 0xff000000;
                    }
                    else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            qrcodeImageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
