/*
 * Loads an installed app's icon as a Bitmap by package name, reporting through IconLoadCallback on
 * the calling thread. It first checks the shared BitmapMemoryCache, keyed by package name. On a
 * miss it asks PackageManager for the icon, draws it into a new bitmap and caches that before
 * calling onLoadSuccess.
 */
package app.iconcache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * 图标加载工具
 */

public class AppIconLoader {

    public static void getBitmapOfPkgName(Context context, final String packageName, final IconLoadCallback listener) {
        // An empty or null package name fails at once without touching the cache.
        if (TextUtils.isEmpty(packageName)) {
            listener.onLoadError();
            return;
        }
        final BitmapMemoryCache cache = BitmapMemoryCache.getInstance();
        Bitmap cachedBitmap = cache.getBitmapFromMemCache(packageName);

        if (cachedBitmap == null) {
            Drawable drawable = getPackageIcon(context, packageName);
            Bitmap bitmap = null;
            if (drawable != null) {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                // Opaque drawables use RGB_565 at two bytes per pixel instead of four, which
                // halves their size in the byte-measured cache.
                Bitmap.Config bitmapConfig = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
                bitmap = Bitmap.createBitmap(width, height, bitmapConfig);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            }

            // bitmap is null only when getPackageIcon returned null, that is, when the package
            // lookup failed.
            if (bitmap == null) {
                listener.onLoadError();
            } else {
                cache.addBitmapToMemory(packageName, bitmap);
                listener.onLoadSuccess(bitmap);
            }
        } else {
            listener.onLoadSuccess(cachedBitmap);
        }
    }

    public static Drawable getPackageIcon(Context context, String packageName) {
        Drawable icon = null;

        // Any failure, such as a package that is not installed, is printed and turned into a null
        // result.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            icon = appInfo.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return icon;
    }

}
