/*
 * Process-wide LRU cache of scaled bitmaps keyed by file path, created lazily with double-checked
 * locking. Entries are weighed by their byte count, and the least recently used ones are evicted
 * once the total passes a sixteenth of the heap.
 */
package app.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps the 100-px scaled copies the photo comparison reuses, by path. Separate from
 * BitmapMemoryCache, which keeps the full decoded photos.
 */
public class ScaledBitmapCache {

    public static ScaledBitmapCache instance;

    public LruCache<String, Bitmap> cache;

    public ScaledBitmapCache() {
        // A sixteenth of the heap: the scaled copies are small.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
            @Override
            public int sizeOf(String key, Bitmap bitmap) {
                // Sizes are in bytes to match the byte-based budget. For example, a 100 by 100
                // ARGB_8888 bitmap weighs 40,000 bytes.
                return bitmap.getByteCount();
            }
        };
    }

    public static ScaledBitmapCache getInstance() {
        if (instance == null) {
            synchronized (ScaledBitmapCache.class) {
                if (instance == null) {
                    instance = new ScaledBitmapCache();
                }
            }
        }
        return instance;
    }

    public Bitmap getBitmapFromMemCache(String path) {
        // A null path returns null without reaching the cache, because LruCache rejects null keys.
        return path == null ? null : cache.get(path);
    }

    public void addBitmapToMemoryCache(String path, Bitmap bitmap) {
        if (path != null && bitmap != null) {
            // Null paths and null bitmaps are ignored, because LruCache rejects null keys and
            // values.
            cache.put(path, bitmap);
        }
    }

    public void removeValueFromCache(String path) {
        if (path != null) {
            cache.remove(path);
        }
    }

    public void trimMemCache() {
        // Empties the whole cache; every later get misses until bitmaps are added again.
        cache.evictAll();
    }
}
