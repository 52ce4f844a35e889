/*
 * Finds APK files through MediaStore instead of walking the disk. A singleton holding the
 * application context runs one LIKE query on the external files table and turns each row into a
 * FileInfo with its id and path. startScan wraps this query in a delayed TaskExecutor task and
 * reports the result through ApkScanListener.
 */
package app.cache.rules;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.executor.TaskExecutor;
import app.model.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Second APK pass: asks MediaStore for every indexed file whose path ends in ".apk".
 */
public class ApkScanner {

    public interface ApkScanListener {
        void onScanFinish(List<FileInfo> fileInfos);
    }

    public static ApkScanner instance;
    public Context context;

    public static synchronized ApkScanner getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the long-lived singleton does not hold on to
            // an activity.
            instance = new ApkScanner(context.getApplicationContext());
        }
        return instance;
    }

    public ApkScanner(Context context) {
        this.context = context;
    }

    /**
     * Runs the query on the pool after delay ms and hands the result to listener on that thread;
     * a failed query gives an empty list.
     */
    public void startScan(long delay, final ApkScanListener listener) {
        TaskExecutor.schedule(delay, new Runnable() {
            @Override
            public void run() {
                listener.onScanFinish(queryApkFiles());
            }
        });
    }

    public List<FileInfo> queryApkFiles() {
        List<FileInfo> list = new ArrayList<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA};
        // try-with-resources closes the cursor even when reading a row throws. SQLite's LIKE
        // ignores ASCII case by default, so "%.apk" also matches paths ending in ".APK".
        try (Cursor cursor = context.getContentResolver().query(uri, projection,
                MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{"%.apk"}, null)) {
            // A null cursor, when the provider gives none, leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                FileInfo info = new FileInfo();
                info.setId(cursor.getLong(0));
                info.setPath(cursor.getString(1));
                list.add(info);
            }
        } catch (Exception ignored) {
        }
        return list;
    }
}
