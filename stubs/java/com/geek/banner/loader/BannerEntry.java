// Stand-in for GeekBanner (not served here), written from this project's callers.
// One banner page's data: what to load (e.g. an image url) and its caption.
package com.geek.banner.loader;

public interface BannerEntry<T> {
    T getBannerPath();

    String getIndicatorText();
}
