package com.ixvimex.commonsdk.base.bannar;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.geek.banner.loader.BannerEntry;
import com.geek.banner.loader.BannerLoader;

/**
 * The banners' page loader: an entry's path is an image URL or a drawable resource.
 */
public class MyImageLoader<T> extends BannerLoader<T, ImageView> {

    @Override
    public void loadView(Context context, BannerEntry<?> entry, int position, ImageView itemView) {
        Glide.with(context).load(entry.getBannerPath()).into(itemView);
    }
}
