package app.iconcache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * icon 缓存
 */

public class BitmapMemoryCache {

    public static LruCache<String, Bitmap> cache;
    public static BitmapMemoryCache      instance;

    public BitmapMemoryCache() {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception.
        final long maxMemory = Runtime.getRuntime().maxMemory();

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = (int) (maxMemory / 8);

        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in bytes rather than number
                // of items.
                return bitmap.getByteCount();
            }
        };
    }

    public static BitmapMemoryCache getInstance() {
        if (instance == null) {
            synchronized (BitmapMemoryCache.class) {
                if (instance == null) {
                    instance = new BitmapMemoryCache();
                }
            }
        }
        return instance;
    }

    public void addBitmapToMemory(String packageName, Bitmap bitmap) {
        // An entry already present is kept, so a second bitmap for the same package is dropped
        // rather than swapped in.
        if (getBitmapFromMemCache(packageName) == null) {
            cache.put(packageName, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String packageName) {
        return cache.get(packageName);
    }

    /**
     * Caches a decoded photo by path. A null bitmap (undecodable file) is not stored.
     */
    public void addBitmapToMemoryCache(String path, Bitmap bitmap) {
        if (path != null && bitmap != null) {
            cache.put(path, bitmap);
        }
    }

    public void removeValueFromCache(String path) {
        if (path != null) {
            cache.remove(path);
        }
    }

    public void trimMemCache() {
        cache.evictAll();
    }
}
