package com.telrilio.commonlib.widget.imageloader;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options shared by the image lists.
 */
public class GlideTransformations {

    /** Centre-cropped with each corner rounded by its own radius, in px. */
    public static RequestOptions createRoundOption(Context context, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        return new RequestOptions().transform(new CenterCrop(),
                new GranularRoundedCorners(topLeft, topRight, bottomRight, bottomLeft));
    }
}
