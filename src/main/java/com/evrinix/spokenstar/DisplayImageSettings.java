/*
 * Sets up the Universal Image Loader singleton and builds four reusable display option sets:
 * rounded point pictures, full-size home pictures and two round avatar sets. The constructor
 * initializes the loader before building the options. It must run before any ImageLoader display
 * call relies on the global configuration. Callers fetch the prebuilt options through the getters
 * instead of building new ones per request.
 */
package com.evrinix.spokenstar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvimex.commonsdk.base.utils.DeviceUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DisplayImageSettings {

    private static final int RES_DEFAULT_HEAD = R.mipmap.img_avatar;
    private static final int RES_DEFAULT_TCH_HEAD = R.mipmap.img_avatar;
    private static final int RES_ERROR_HEAD = R.mipmap.img_avatar;
    private static final int RES_ERROR_TCH_HEAD = R.mipmap.img_avatar;

    private DisplayImageOptions options_common_avatar;
    private DisplayImageOptions options_tch_avatar;
    private DisplayImageOptions options_home_pic;
    private DisplayImageOptions options_point_pic;

    DisplayImageSettings() {
        initImageLoader();
        initImageOptions();
    }

    public void initImageLoader() {
        // Loads run on three threads at priority NORM_PRIORITY - 2, which is 3. LIFO order serves
        // the most recently queued request first. Only one size per image URI is kept in memory.
        // Weak references let the garbage collector reclaim cached bitmaps, and disk cache files
        // are named by an MD5 of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                SpokenStarApplication.getInstance())
                .threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new WeakMemoryCache()).build();
        ImageLoader.getInstance().init(config);
    }

    public void initImageOptions() {
        // Corners are rounded by 10 dp converted to pixels, for example 30 px on a density-3
        // screen; RGB_565 uses 2 bytes per pixel instead of 4 and has no transparency.
        options_point_pic = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(DeviceUtils.dip2px(SpokenStarApplication.getInstance(),10)))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // inSampleSize 1 decodes without subsampling, and EXACTLY_STRETCHED scales the bitmap to
        // exactly the target size, enlarging it when it is smaller.
        BitmapFactory.Options temp_options = new BitmapFactory.Options();
        temp_options.inSampleSize = 1;
        options_home_pic = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .decodingOptions(temp_options)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        // All three placeholders resolve to the same avatar drawable, shown while loading, for a
        // null or empty URI and on failure. A 360 px corner radius reaches half the side of any
        // square image up to 720 px wide, so such avatars are drawn as circles.
        options_common_avatar = new DisplayImageOptions.Builder()
                .showImageOnLoading(RES_DEFAULT_HEAD)
                .showImageForEmptyUri(RES_DEFAULT_HEAD)
                .showImageOnFail(RES_ERROR_HEAD)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(360))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Built the same way as options_common_avatar but from the RES_*_TCH_HEAD constants, so
        // its placeholders can change independently.
        options_tch_avatar = new DisplayImageOptions.Builder()
                .showImageOnLoading(RES_DEFAULT_TCH_HEAD)
                .showImageForEmptyUri(RES_DEFAULT_TCH_HEAD)
                .showImageOnFail(RES_ERROR_TCH_HEAD)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(360))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    public DisplayImageOptions getOptionsTchAvatar() {
        return options_tch_avatar;
    }

    public DisplayImageOptions getOptions_point_pic() {

        return options_point_pic;
    }

    public DisplayImageOptions getOptions_home_pic() {
        return options_home_pic;
    }

    public DisplayImageOptions getOptions_common_avatar() {
        return options_common_avatar;
    }
}
