// Stand-in for GeekBanner (not served here), written from this project's callers.
// Creates a banner page's view and loads an entry into it.
package com.geek.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class BannerLoader<T, V extends View> {

    /** Fills itemView with the entry shown at position. */
    public abstract void loadView(Context context, BannerEntry<?> entry, int position, V itemView);

    /** The view for the page at position; by default a centre-cropped ImageView. */
    @SuppressWarnings("unchecked")
    public V createView(Context context, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return (V) imageView;
    }
}
