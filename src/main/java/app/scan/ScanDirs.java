/*
 * Builds, once per process, the list of readable root directories to scan. It adds external
 * storage, then the data directory, then the download cache directory, each only if it exists, is
 * a directory and can be read. getInstance stores the context statically before construction,
 * because the external-storage lookup may fall back to the app's external files directory. Any
 * exception during setup is logged and leaves the list with whatever was added up to that point.
 */
package app.scan;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanDirs {
    public ScanDirs() {
        // The lock on the list is shared with getScanDirs.
        synchronized (scanDirs) {
            scanDirs.clear();
            try {
                String TAG = "zzzzz";
                // getReadableDirPath returns null for an unusable directory, and the empty check
                // then skips it.
                String dirPath = getReadableDirPath(getExternalStorageDirectory());
                Logger.d(TAG, "zzzzz initScanDirs externalDir " + dirPath);
                if (!TextUtils.isEmpty(dirPath)) {
                    scanDirs.add(dirPath);
                }
                 dirPath = getReadableDirPath(Environment.getDataDirectory());
                 Logger.d(TAG, "zzzzz initScanDirs dataDir " + dirPath);
                if (!TextUtils.isEmpty(dirPath)) {
                    scanDirs.add(dirPath);
                }

                 dirPath = getReadableDirPath(Environment.getDownloadCacheDirectory());
                 Logger.d(TAG, "zzzzz initScanDirs downloadCacheDir " +dirPath);
                if (!TextUtils.isEmpty(dirPath)) {
                    scanDirs.add(dirPath);
                }

            } catch (Exception e){
                Logger.e("zzzzz", "zzzzz initScanDirs exception: " + e.getMessage());
            }
        }

    }

    /**
     * Null unless storage is mounted. On API 29 and above the app's external files directory
     * replaces it when the shared storage root can't be read (no all-files access).
     */
    public static File getExternalStorageDirectory() {
        File dir = null;
        String TAG = "zzzzz";
        try {
            String state = Environment.getExternalStorageState();
            // A missing state, or any state other than mounted, leaves dir null.
            if (!TextUtils.isEmpty(state)) {
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    dir = Environment.getExternalStorageDirectory();

                }
            }

            Logger.d(TAG, "zzzzz getExternalStorageDirectory old dir: " + Environment.getExternalStorageDirectory().getPath());


            // The fallback reads the static context, so getInstance must set it first. If
            // getExternalFilesDir returns null, the log line throws, the exception is logged, and
            // null is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (dir == null || !dir.canRead())) {
                dir = context.getExternalFilesDir("");
                Logger.d(TAG, "zzzzz getExternalStorageDirectory new dir: " + dir.getPath());
            }

        } catch (Exception e) {
            Logger.e(TAG, "zzzzz getExternalStorageDirectory exception: " + e.getMessage());
        } finally {
            return dir;
        }
    }

    public static ScanDirs instance;
    public static Context context;
    public List<String> scanDirs = new ArrayList<>();

    public static ScanDirs getInstance(Context context) {
        synchronized (ScanDirs.class) {
            if (instance == null) {
                // The context must be set before the constructor runs, because the constructor
                // calls getExternalStorageDirectory, which reads it.
                ScanDirs.context = context;
                instance = new ScanDirs();
            }
            return instance;
        }
    }

    /**
     * Returns the absolute path only for an existing, readable directory; a null argument, a
     * missing path or a plain file yields null.
     */
    public final String getReadableDirPath(File dir) {

        if (dir != null && dir.exists() && dir.isDirectory() && dir.canRead()) {
            return dir.getAbsolutePath();
        }
        return null;
    }

    /**
     * 返回扫描文件夹的列表
     */
    public final List<String> getScanDirs() {
        // Callers receive the shared list itself, and the lock covers only the return of the
        // reference.
        synchronized (scanDirs) {
            return scanDirs;
        }
    }

}
