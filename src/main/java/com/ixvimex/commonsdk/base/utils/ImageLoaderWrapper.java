/*
 * Loads images into ImageViews through Glide, with one static method per mix of source type,
 * corner rounding or circle crop, placeholder and error drawables, cache policy and GIF looping.
 * Each entry point except loadBigImage first calls isDestroy on the Context and returns at once
 * for a finishing or destroyed Activity, so no request is started for a dead screen. The method
 * then builds RequestOptions and hands the model and the view to Glide, which loads in the
 * background and sets the view. The GIF methods add a RequestListener that reaches into
 * GifDrawable internals by reflection and sets how many times the animation plays.
 * TransformationUtils is a Bitmap target that resizes its view's height to keep the bitmap's
 * aspect ratio.
 */
package com.ixvimex.commonsdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 图像加载幕帐包装类，隔绝外界图像加载方案的差异
 */
public class ImageLoaderWrapper {


    /**
     * Two-pass load: Glide first downloads the raw file, whose header gives the source size, and
     * then a second request decodes it at a size no wider than the view. This method does not call
     * isDestroy, and the view rather than a Context scopes both requests.
     */
    public static void loadBigImage(String url, final ImageView imageView) {
        Glide.with(imageView).downloadOnly().load(url).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                // With inJustDecodeBounds set, decodeFile only reads the header and fills outWidth
                // and outHeight without allocating pixels, so a huge image costs nothing to
                // measure.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
                int originWidth = options.outWidth; //原始图片的宽
                int originHeight = options.outHeight; //原始图片的高
                // The width is capped at the view width and the height is scaled by the same
                // factor: a 2000x1000 file in a 720-wide view gives 720 and 1000*0.36=360, while a
                // 500x300 file stays 500x300 because it is never upscaled.
                int width = Math.min(originWidth, imageView.getWidth());
                int height = (int) (originHeight * ((float) width / originWidth));
                // The URL is loaded again rather than the downloaded File, so Glide resolves it
                // from the cache it just filled; RGB_565 uses 2 bytes per pixel instead of 4.
                Glide.with(imageView).load(url)
                        .error(com.ixvimex.commonsdk.R.drawable.common_pic_load_fail)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .override(width, height)
                        .into(imageView);
            }
        });
    }

    /**
     * The corners are rounded with a fixed radius, the loading drawable shows until the image is
     * ready, and the fail drawable shows on error.
     */
    public static void loadPic(Context context, String url, ImageView view) {
        if (isDestroy(context))
            return;

        // RoundedCorners takes its radius in pixels, so 16 is not scaled by screen density.
        int pictureRound = 16;
        RoundedCorners roundedCorners = new RoundedCorners(pictureRound);
        RequestOptions options = new RequestOptions()
                .error(com.ixvimex.commonsdk.R.drawable.common_pic_load_fail)
                .placeholder(com.ixvimex.commonsdk.R.drawable.common_bg_pic_loading)
                .transform(roundedCorners);
        Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * The corners are rounded like loadPic but no placeholder or error drawable is set, so the
     * view keeps whatever it showed until the load finishes.
     */
    public static void loadPicNoLoading(Context context, String url, ImageView view) {
        if (isDestroy(context))
            return;

        int pictureRound = 16;
        RoundedCorners roundedCorners = new RoundedCorners(pictureRound);
        RequestOptions options = new RequestOptions()
                .transform(roundedCorners);
        Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * The model is taken as Object, so Glide picks its loader from the runtime type, for example a
     * String URL, a File, a Uri or a resource id.
     */
    public static void loadPic(Context context, Object urlId, ImageView view, int pictureRound) {
        if (isDestroy(context))
            return;
        // bitmapTransform builds fresh options whose only transformation is the given one; the
        // error and placeholder drawables are then added.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(pictureRound))
                .error(com.ixvimex.commonsdk.R.drawable.common_pic_load_fail)
                .placeholder(com.ixvimex.commonsdk.R.drawable.common_bg_pic_loading);
        Glide.with(context).load(urlId).apply(options).into(view);
    }

    public static void loadPic(Context context, String url, ImageView view, int pictureRound) {
        if (isDestroy(context))
            return;
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(pictureRound))
                .error(com.ixvimex.commonsdk.R.drawable.common_pic_load_fail)
                .placeholder(com.ixvimex.commonsdk.R.drawable.common_bg_pic_loading);
        Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * The int goes to Glide as a drawable resource id, not as a URL.
     */
    public static void loadPic(Context context, int resId, ImageView view) {
        if (isDestroy(context))
            return;

        RequestOptions options = new RequestOptions()
                .error(com.ixvimex.commonsdk.R.drawable.common_pic_load_fail)
                .placeholder(com.ixvimex.commonsdk.R.drawable.common_bg_pic_loading);
        Glide.with(context).load(resId).apply(options).into(view);
    }

    /**
     * No RequestOptions are applied at all, so Glide's defaults decide caching and scaling and
     * there is no placeholder or error drawable.
     */
    public static void loadPic_NoError(Context context, int resId, ImageView view) {
        if (isDestroy(context))
            return;

        Glide.with(context).load(resId).into(view);
    }

    /**
     * An empty RequestOptions adds nothing to the request, so the result matches a load with no
     * options applied.
     */
    public static void loadPicNoDefault(Context context, int resId, ImageView view) {
        if (isDestroy(context))
            return;

        RequestOptions options = new RequestOptions();
        Glide.with(context).load(resId).apply(options).into(view);
    }

    public static void loadPicWithNoDefault(Context context, int resId, ImageView view) {
        if (isDestroy(context))
            return;

        RequestOptions options = new RequestOptions();
        Glide.with(context).load(resId).apply(options).into(view);
    }

    /**
     * For a String URL, a failed load leaves the view without a fallback image.
     */
    public static void loadPicWithNoDefault(Context context, String url, ImageView view) {
        if (isDestroy(context))
            return;

        RequestOptions options = new RequestOptions();
        Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * The radius comes from the caller in pixels; no placeholder or error drawable is set.
     */
    public static void loadRoundPicWithNoDefault(Context context, String url, ImageView view, int roundSize) {
        if (isDestroy(context))
            return;
        RoundedCorners roundedCorners = new RoundedCorners(roundSize);
        //通过RequestOptions扩展功能
        RequestOptions options = new RequestOptions().transform(roundedCorners);
        Glide.with(context).load(url).apply(options).into(view);

    }

    /**
     * 没有加载默认图
     */
    public static void loadPicWithNoDefaultNoCache(Context context, String url, ImageView view) {
        // The result is kept out of both the memory and the disk cache, so each call fetches and
        // decodes the source again, and a changed image at the same URL shows its new content.
        if (isDestroy(context))
            return;

        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(url).apply(options).into(view);
    }


    /**
     * The listener is told of success or failure before the view is set, and its return value
     * decides whether Glide still sets the view.
     */
    public static void loadPicWithNoDefaultNoCache(Context context, String url, ImageView view, RequestListener<Drawable> listener) {
        if (isDestroy(context))
            return;

        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(url).listener(listener).apply(options).into(view);
    }

    /**
     * 没有加载默认图
     */
    public static void loadPicWithNoDefaultNoCache(Context context, int isLocalRes, ImageView view) {
        // The int is a resource id, and even local resources are loaded with both caches skipped.
        if (isDestroy(context))
            return;

        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(isLocalRes).apply(options).into(view);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRoundCornerPic(Context context, String url, ImageView view) {
        // The radius is a fixed 12 pixels.
        if (isDestroy(context))
            return;

        int radius = 12;
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius))
                .error(com.ixvimex.commonsdk.R.drawable.common_pic_load_fail)
                .placeholder(com.ixvimex.commonsdk.R.drawable.common_bg_pic_loading);
        Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * As with the other Object overload, the model type decides how Glide loads it.
     */
    public static void loadRoundCornerPic(Context context, Object url, ImageView view) {
        if (isDestroy(context))
            return;

        int radius = 12;
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius))
                .error(com.ixvimex.commonsdk.R.drawable.common_pic_load_fail)
                .placeholder(com.ixvimex.commonsdk.R.drawable.common_bg_pic_loading);
        Glide.with(context).load(url).apply(options).into(view);
    }

    public static void loadRoundCornerPic(Context context, String url, ImageView view, int radius) {
        if (isDestroy(context))
            return;

        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius))
                .error(com.ixvimex.commonsdk.R.drawable.common_pic_load_fail)
                .placeholder(com.ixvimex.commonsdk.R.drawable.common_bg_pic_loading);
        Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * 加载圆形表头
     */
    public static void loadCircleCornerPic(Context context, String avatarUrl, ImageView view) {
        // CircleCrop scales the image to fill a circle the size of the target, with an avatar
        // drawable shown while it loads.
        if (isDestroy(context))
            return;

        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                .error(com.ixvimex.commonsdk.R.drawable.common_pic_load_fail)
                .placeholder(com.ixvimex.commonsdk.R.drawable.common_img_avatar);
        Glide.with(context).load(avatarUrl).apply(options).into(view);
    }

    public static void loadHeadCircleCornerPic(Context context, String avatarUrl, ImageView view) {
        // The same circle crop is used, but with a different placeholder drawable from the one in
        // loadCircleCornerPic.
        if (isDestroy(context))
            return;

        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                .error(com.ixvimex.commonsdk.R.drawable.common_pic_load_fail)
                .placeholder(com.ixvimex.commonsdk.R.drawable.common_photo_user_book);
        Glide.with(context).load(avatarUrl).apply(options).into(view);
    }

    /**
     * 加载圆角图片，不设置占位图
     */
    public static void loadRoundCornerPicWithNoDefault(Context context, String url, ImageView view) {
        // Only an error drawable is set, so the view keeps its earlier content while loading.
        if (isDestroy(context))
            return;

        int radius = 12;
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius))
                .error(com.ixvimex.commonsdk.R.drawable.common_pic_load_fail);
        Glide.with(context).load(url).apply(options).into(view);
    }

    public static void loadRoundCornerPicWithNoDefault(Context context, String url, ImageView view, int radius) {
        if (isDestroy(context))
            return;

        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius))
                .error(com.ixvimex.commonsdk.R.drawable.common_pic_load_fail);
        Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * Here the int is a resource id that is loaded with rounded corners.
     */
    public static void loadRoundCornerPicWithNoDefault(Context context, int url, ImageView view, int radius) {
        if (isDestroy(context))
            return;

        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius))
                .error(com.ixvimex.commonsdk.R.drawable.common_pic_load_fail);
        Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * Plays a GIF once and then calls gifListener after the sum of all frame delays has passed.
     * Both caches are skipped, so each call decodes the source anew.
     */
    public static void loadOneTimeGif(Context context, Object imageRes, ImageView imageView, GifListener gifListener) {
        if (isDestroy(context))
            return;

        // asGif makes the request fail for sources that are not animated GIFs; centerCrop fills
        // the view before display.
        Glide.with(context).asGif().apply(new RequestOptions()
                .centerCrop().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)).load(imageRes).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target,
                                        boolean isFirstResource) {
                // Returning false lets Glide go on and show the error drawable, of which none is
                // set here.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                // Reflection walks GifDrawable's state to its GifFrameLoader and from there to the
                // GifDecoder, in order to read each frame's delay. Any missing field or class
                // throws into the catch, which also skips setLoopCount and the timer.
                try {
                    Field mgifState;
                    Field mframeManager;

                    mgifState = GifDrawable.class
                            .getDeclaredField("state");
                    mgifState.setAccessible(true);
                    Class GifStateClass = Class
                            .forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");


                    mframeManager = GifStateClass
                            .getDeclaredField("frameLoader");
                    mframeManager.setAccessible(true);
                    Class FrameManagerClass = Class
                            .forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");


                    //拿到FrameManagerClass中的gifDecoder
                    Field mgifDecoder = FrameManagerClass
                            .getDeclaredField("gifDecoder");
                    mgifDecoder.setAccessible(true);
                    Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");

                    // The private fields are read in chain order: state from the drawable, then
                    // frameLoader from the state, then gifDecoder from the loader.
                    Object gifState = mgifState.get(resource);

                    //通过gifState.frameLoader拿到gifDecoder
                    Object frameManager = mframeManager
                            .get(gifState);
                    Object gifDecoder = mgifDecoder
                            .get(frameManager);

                    // GifDecoder.getDelay(n) returns the display time of frame n in milliseconds.
                    Method getDelay = gifDecoderClass
                            .getDeclaredMethod("getDelay", int.class);
                    getDelay
                            .setAccessible(true);

                    //设置播放次数
                    resource.setLoopCount(1);

                    // The duration is the sum of the per-frame delays: three frames of 100 ms each
                    // give 300, so the callback fires about 300 ms after the resource is ready.
                    int duration = 0;
                    int frameCount = resource.getFrameCount();
                    for (int i = 0; i < frameCount; i++) {
                        int delay = (int) getDelay
                                .invoke(gifDecoder, i);
                        duration += delay;
                    }
                    // postDelayed runs the Runnable on the view's UI thread after the duration in
                    // milliseconds; the call is not cancelled if the view is detached before then.
                    imageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A null gifListener is allowed; the timer still runs but nothing is
                            // called.
                            if (gifListener != null) {
                                gifListener.gifPlayComplete();
                            }
                        }
                    }, duration);
                } catch (Exception e) {
                    // A reflection failure is only logged, and the GIF is still shown because the
                    // method returns false below.
                    e.printStackTrace();
                }
                // Returning false lets Glide set the GifDrawable on the target as usual.
                return false;
            }
        }).into(imageView);
    }

    /**
     * Plays a GIF once with no completion callback; unlike the listener overload, it uses the
     * default caching.
     */
    public static void loadOneTimeGif(Context context, Object imageRes, ImageView view) {
        if (isDestroy(context))
            return;
        Glide.with(context).asGif().load(imageRes).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target,
                                        boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                // If any lookup in the chain throws, setLoopCount is never reached, so the GIF
                // keeps its own loop setting.
                try {
                    Field mgifState;
                    Field mframeManager;

                    mgifState = GifDrawable.class
                            .getDeclaredField("state");
                    mgifState.setAccessible(true);
                    Class GifStateClass = Class
                            .forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");


                    mframeManager = GifStateClass
                            .getDeclaredField("frameLoader");
                    mframeManager.setAccessible(true);
                    Class FrameManagerClass = Class
                            .forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");


                    //拿到FrameManagerClass中的gifDecoder
                    Field mgifDecoder = FrameManagerClass
                            .getDeclaredField("gifDecoder");
                    mgifDecoder.setAccessible(true);
                    Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");

                    Object gifState = mgifState.get(resource);

                    //通过gifState.frameLoader拿到gifDecoder
                    Object frameManager = mframeManager
                            .get(gifState);
                    Object gifDecoder = mgifDecoder
                            .get(frameManager);

                    Method getDelay = gifDecoderClass
                            .getDeclaredMethod("getDelay", int.class);
                    getDelay
                            .setAccessible(true);
                    //设置播放次数
                    resource.setLoopCount(1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }).into(view);
    }

    /**
     * Plays a GIF with no end; the loop count is forced to LOOP_FOREVER once the reflection chain
     * succeeds.
     */
    public static void loadGif(Context context, Object imageRes, ImageView view) {
        if (isDestroy(context))
            return;
        Glide.with(context).asGif().load(imageRes).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target,
                                        boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                // As in loadOneTimeGif, a failure anywhere in the lookup chain skips the
                // loop-count change.
                try {
                    Field mgifState;
                    Field mframeManager;

                    mgifState = GifDrawable.class
                            .getDeclaredField("state");
                    mgifState.setAccessible(true);
                    Class GifStateClass = Class
                            .forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");


                    mframeManager = GifStateClass
                            .getDeclaredField("frameLoader");
                    mframeManager.setAccessible(true);
                    Class FrameManagerClass = Class
                            .forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");


                    //拿到FrameManagerClass中的gifDecoder
                    Field mgifDecoder = FrameManagerClass
                            .getDeclaredField("gifDecoder");
                    mgifDecoder.setAccessible(true);
                    Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");

                    Object gifState = mgifState.get(resource);

                    //通过gifState.frameLoader拿到gifDecoder
                    Object frameManager = mframeManager
                            .get(gifState);
                    Object gifDecoder = mgifDecoder
                            .get(frameManager);

                    Method getDelay = gifDecoderClass
                            .getDeclaredMethod("getDelay", int.class);
                    getDelay
                            .setAccessible(true);
                    //设置播放次数
                    resource.setLoopCount(GifDrawable.LOOP_FOREVER);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }).into(view);
    }

    /**
     * override(300, 200) decodes at about that pixel size, not at the view size, so memory use
     * stays small for thumbnails; rounding applies to the downsampled bitmap.
     */
    public static void loadRoundCornerPicWithCompress(Context context, String url, ImageView view, int radius) {
        if (isDestroy(context))
            return;

        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius))
                .override(300, 200)
                .error(com.ixvimex.commonsdk.R.drawable.common_bg_load_failed)
                .placeholder(com.ixvimex.commonsdk.R.drawable.common_bg_pic_loading);
        Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * withCrossFade blends the new image over the old one; no placeholder or error drawable is
     * set.
     */
    public static void loadPicCenterCrossFade(Context context, String url, ImageView view, int pictureRound) {
        if (isDestroy(context))
            return;

        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(pictureRound));
        Glide.with(context).load(url).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(view);
    }

    /**
     * Crops to a circle with its own placeholder drawable.
     */
    public static void loadCirclePic(Context context, String url, ImageView view) {
        if (isDestroy(context))
            return;
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                .error(com.ixvimex.commonsdk.R.drawable.common_pic_load_fail)
                .placeholder(com.ixvimex.commonsdk.R.drawable.common_loading_occupy);
        Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * 是否已销毁
     */
    public static boolean isDestroy(Context context) {
        // Only an Activity can be judged; any other Context, such as an Application context,
        // counts as alive.
        if (context instanceof Activity)
            return isDestroy((Activity) context);
        return false;
    }

    /**
     * 是否已销毁
     */
    public static boolean isDestroy(Activity activity) {
        // A null Activity counts as destroyed, and so does one that is finishing before onDestroy.
        return activity == null ||
                activity.isFinishing() ||
                activity.isDestroyed();
    }

    /**
     * Called by loadOneTimeGif once the summed frame delays have passed.
     */
    public interface GifListener {
        void gifPlayComplete();
    }

    /**
     * The class is non-static, so an instance needs an ImageLoaderWrapper instance to create it.
     */
    public class TransformationUtils extends ImageViewTarget<Bitmap> {
        private ImageView target;

        public TransformationUtils(ImageView target) {
            super(target);
            this.target = target;
        }

        @Override
        protected void setResource(Bitmap resource) {
            // view is the field held by the ImageViewTarget base class; it is the same ImageView
            // as target.
            view.setImageBitmap(resource);
            int width = resource.getWidth();
            int height = resource.getHeight();

            // The 0.1 factors cancel, so the ratio is the view width over the bitmap width: a
            // 540x300 bitmap in a 1080-wide view gives 2.0 and a height of 600.
            float mRatio = (float) (target.getWidth() * 0.1) / (float) (width * 0.1);
            int h = (int) (height * mRatio);

            // Sets the layout parameters.
            ViewGroup.LayoutParams params = target.getLayoutParams();
            // Only the height is changed, so the view keeps its width and takes the bitmap's
            // aspect ratio.
            params.height = h;
            target.setLayoutParams(params);
        }
    }

}
