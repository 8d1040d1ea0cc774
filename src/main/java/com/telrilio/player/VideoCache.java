/*
 * Provides one shared ExoPlayer SimpleCache for the process, created on first request in a
 * media_cache folder under the external cache directory and capped by least-recently-used
 * eviction.
 */
package com.telrilio.player;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class VideoCache {

  private static volatile SimpleCache mSimpleCache;
  /**
   * 最大缓存容量
   */
  private static final long MAX_CACHE_SIZE = 1024 * 1024 * 1024L;
  private static final String CACHE_FOLDER_NAME = "media_cache";

  public static SimpleCache getInstance(Context context) {
    if (mSimpleCache == null) {
      // Double-checked locking: mSimpleCache is volatile, and the second null check inside the
      // lock stops two threads that both saw null from each building a cache.
      synchronized (SimpleCache.class) {
        if (mSimpleCache == null) {
          // 获取缓存文件夹
          File cacheFolder = new File(context.getExternalCacheDir(), CACHE_FOLDER_NAME);
          LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE);
          mSimpleCache = new SimpleCache(cacheFolder, evictor, new ExoDatabaseProvider(context));
        }
      }
    }
    return mSimpleCache;
  }
}
