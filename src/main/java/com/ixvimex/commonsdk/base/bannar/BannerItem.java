/*
 * Banner entry backed by a drawable resource id plus caption text, fed to the banner library.
 */
package com.ixvimex.commonsdk.base.bannar;

import androidx.annotation.DrawableRes;

import com.geek.banner.loader.BannerEntry;

/**
 * A banner page from a drawable resource, with its caption.
 */
public class BannerItem implements BannerEntry<Integer> {
    private final int image;
    private final String text;

    public BannerItem(@DrawableRes int image, String text) {
        this.image = image;
        this.text = text;
    }

    @Override
    public Integer getBannerPath() {
        // Boxed to Integer; MyImageLoader hands it to Glide as a resource id.
        return image;
    }

    @Override
    public String getIndicatorText() {
        return text;
    }
}
