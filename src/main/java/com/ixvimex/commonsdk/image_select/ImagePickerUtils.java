/*
 * Static helpers behind the picker's thumbnails: an in-memory LRU bitmap cache keyed by image id
 * and created lazily, a map of pending BitmapWorkerTasks so each id is decoded once while later
 * ImageViews join the running task, a pause flag guarded by the shared object monitor, and sampled
 * decoding. loadBitmap first checks the cache. On a miss it shows the placeholder, wrapped in an
 * AsyncDrawable that carries the task so getBitmapWorkerTask and cancelPotentialWork can find it.
 * decodeBitmap reads only the bounds first, picks a sample size with calculateInSampleSize, then
 * decodes.
 */
package com.ixvimex.commonsdk.image_select;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvimex.commonsdk.R;
import com.ixvimex.commonsdk.image_select.Entity.FileInfo;

import java.util.concurrent.ConcurrentHashMap;

public class ImagePickerUtils {
    /**
     * Shared monitor that guards cache creation, cache clearing and the pause flag;
     * setPauseReadWork wakes any thread waiting on it.
     */
    public static final Object object = new Object();
    /**
     * Pending decode tasks keyed by image id; removeTask drops an entry by id.
     */
    private static ConcurrentHashMap<String, BitmapWorkerTask> cachedTask = new ConcurrentHashMap<String, BitmapWorkerTask>();
    //缓存
    private static LruCache<String, Bitmap> memoryCache = null;

    /**
     * Written under object; clearing it through setPauseReadWork is what notifies waiters.
     */
    public static boolean pauseWork = false;

    /**
     * 根据图片id,删除缓存中的BitmapWorkerTask
     *
     * @param tag
     */
    public static void removeTask(String tag) {
        // Null or empty ids are ignored.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        cachedTask.remove(tag);
    }

    /*
        渲染后的大小
     */
    public static int getImageViewHeightAndWidth(Activity context) {
        if (context != null) {
            //获取窗口管理服务
            WindowManager wm = context.getWindowManager();
            //获取屏幕的分辨率
            Display dis = wm.getDefaultDisplay();
            //创建用于测量的对象
            DisplayMetrics dm = new DisplayMetrics();
            //用默认的显示，于DisplayMetrics中获取宽高的像素
            dis.getMetrics(dm);
            // The thumbnail edge is a quarter of the screen width and is used for both sides; for
            // example, 1080 pixels gives 270. Without an activity it falls back to 120.
            return dm.widthPixels / 4;
        }
        return 120;
    }

    public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Keeps the first bitmap stored under a key; a later put for the same key is dropped.
        if (getBitmapFromMemCache(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    public static Bitmap getBitmapFromMemCache(String key) {
        // Until the first loadBitmap creates the cache, every lookup misses.
        if (memoryCache != null) {
            return memoryCache.get(key);
        }
        return null;
    }

    public static void clearMemCache() {
        synchronized (object) {
            // Nothing to clear if no bitmap was ever loaded. Otherwise only the entries are
            // evicted, and the cache object is kept for reuse.
            if (memoryCache == null) {
                return;
            }
            //清除所有的缓存
            memoryCache.evictAll();
        }
    }

    public static void setPauseReadWork(boolean pauseReadWork) {
        synchronized (object) {
            pauseWork = pauseReadWork;
            // Only resuming notifies; pausing just sets the flag.
            if (!pauseWork) {
                object.notifyAll();
            }
        }
    }

    /**
     * 加载Bitmap
     *
     * @param context
     * @param resources
     * @param fileInfo
     * @param imageView
     */
    public static void loadBitmap(Activity context, Resources resources, FileInfo fileInfo, ImageView imageView, boolean inOnScrolled) {
        //初始化内存缓存
        synchronized (object) {
            // Created once under the lock, so concurrent first calls build a single cache.
            if (memoryCache == null) {
                //设置LruCache的最大容量
                final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
                final int cacheSize = maxMemory / 12;//使用份数
                memoryCache = new LruCache<String, Bitmap>(cacheSize) {

                    @Override
                    protected int sizeOf(String key, Bitmap value) {
                        // Measured in kilobytes to match the capacity unit. For example, a 270 by
                        // 270 ARGB_8888 bitmap has 1080 row bytes, so 1080 * 270 / 1024 = 284 KB.
                        return (value.getRowBytes() * value.getHeight()) / 1024;
                    }

                    @Override
                    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                        super.entryRemoved(evicted, key, oldValue, newValue);
                        if (memoryCache == null) {
                            oldValue.recycle();
                        }
                    }
                };
            }
        }

        Bitmap bitmap = getBitmapFromMemCache(fileInfo.id);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        //---------------------------------------------------------
        BitmapWorkerTask task;
        //---------------------------------------------------------
        bitmap = getDefaultBitmap(resources);
        // While scrolling, only the placeholder is shown; no decode task is created or joined.
        if (inOnScrolled) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        //---------------------------------------------------------
        //只有新建的任务才需要执行，已有任务只追加ImageView
        boolean needExecute = false;
        task = cachedTask.get(fileInfo.id);
        if (task == null) {
            task = new BitmapWorkerTask(imageView, getImageViewHeightAndWidth(context), getImageViewHeightAndWidth(context));
            // putIfAbsent settles a race between threads creating a task for the same id: the
            // loser discards its new task and adds its view to the winner's.
            BitmapWorkerTask hadAnim = cachedTask.putIfAbsent(fileInfo.id, task);
            if (hadAnim == null) {
                needExecute = true;
            } else {
                task = hadAnim;
                task.addImageViewReference(imageView);
            }
        } else {
            task.addImageViewReference(imageView);
        }
        // The placeholder carries the task so later calls can find it through getBitmapWorkerTask.
        imageView.setImageDrawable(new AsyncDrawable(resources, bitmap, task));
        if (needExecute) {
            // Only the task that won the map slot is started, on AppAsyncTask's pool, with the
            // image as its input.
            task.executeOnExecutor(AppAsyncTask.THREAD_POOL_EXECUTOR, fileInfo);
        }
    }

    private static Bitmap getDefaultBitmap(Resources resources) {
        // Expects the placeholder resource to be a bitmap drawable, since the result is cast to
        // BitmapDrawable.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) resources.getDrawable(R.drawable.common_default_image);
        Bitmap bitmap = bitmapDrawable.getBitmap();
        return bitmap;
    }

    /**
     * Returns true if the current download has been canceled or if there was no
     * download in progress on this image view. Returns false if the download in
     * progress deals with the same url. The download is not stopped in that
     * case.
     */
    public static boolean cancelPotentialWork(String data,
                                              ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            // data must be non-null. A task that has no data compares against null, never matches,
            // and is cancelled.
            final String bitmapUrl = bitmapWorkerTask.data != null ? bitmapWorkerTask.data.id : null;
            // If bitmapData is not yet set or it differs from the new data
            if (data.equalsIgnoreCase(bitmapUrl)) {
                return false;
            } else {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * @param imageView Any imageView
     * @return Retrieve the currently active work task (if any) associated with this
     * imageView. null if there is no such task.
     */
    public static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * 根据图片路径和图片预期大小，解析图片
     *
     * @param path
     * @param targetWidth
     * @param targetHeight
     * @return
     */
    public static Bitmap decodeBitmap(String path, int targetWidth,
                                      int targetHeight) {
        //--------------------------------------------------------
        final BitmapFactory.Options options = new BitmapFactory.Options();
        //仅仅解码边缘区域
        options.inJustDecodeBounds = true;
        //解码
        BitmapFactory.decodeFile(path, options);
        //--------------------------------------------------------
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
        //--------------------------------------------------------
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The first decode, with inJustDecodeBounds set, only filled outWidth and outHeight and
        // allocated no pixels. This second pass decodes each side at 1/inSampleSize.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 根据原图和期望图片大小，计算得到合适的采样率 1/inSampleSize
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Each ratio is rounded and the larger one wins, so both sides fit. For example, 4000 by
        // 3000 against 270 by 270 gives a width ratio of 15 and a height ratio of 11, so 15.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Choose the largest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }

        //--------------------------------------------------------
        if (inSampleSize <= 8) {
            // Up to 8, the value is raised to the next power of two, so 3 becomes 4. Above 8, it
            // is rounded up to a multiple of 8, so 15 becomes 16.
            int k = 1;//以2的倍数进行
            while (k < inSampleSize) {
                k = k << 1;
            }
            inSampleSize = k;
        } else {//以8的倍数进行
            inSampleSize = 8 * (inSampleSize / 8 + (inSampleSize % 8 == 0 ? 0 : 1));
        }

        // A minimum of 2 is enforced, so even an image no larger than the target, whose value
        // stays 1, is decoded at half size.
        if (inSampleSize == 1) {
            inSampleSize = 2;
        }
        return inSampleSize;
    }

    /**
     * 吐司文字提醒
     *
     * @param context
     * @param text
     */
    public static void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Centers the toast on screen instead of using the default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
