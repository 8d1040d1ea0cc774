/*
 * Lazily creates one shared SimpleCache in the app cache directory. Once its content exceeds 512 *
 * 1024 * 1024 bytes (512 MiB), the least recently used data is evicted. SimplePlayer wraps network
 * sources with this cache so the same URL can be read again from disk.
 */
package com.ixvimex.module_picture_book.util.player;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

public class VideoCache {

    private static final String TAG = VideoCache.class.getSimpleName();

    private static SimpleCache sDownloadCache = null;

    public static SimpleCache getInstance(Context context){
        if(sDownloadCache == null){
            sDownloadCache = new SimpleCache(
                    context.getCacheDir(),
                    new LeastRecentlyUsedCacheEvictor(512 * 1024 * 1024)
            );
        }
        return sDownloadCache;
    }
}
