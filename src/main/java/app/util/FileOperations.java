/*
 * Runs the recycle bin on disk together with a private preferences store. moveToRecycle renames,
 * or copies and deletes, a file into today's dated folder under the bin with a unique numeric key,
 * and records its original path under "date/key". recoverFilesWithPermission and deleteFiles find
 * that record through keyOf and getStorePath, and forget removes it. purgeRecycle deletes whole
 * dated folders past a day limit. Restores and deletes post a ProgressState per item on EventBus.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.gallery.similar.SimilarImageUtils;
import app.model.storage.RecycleFileItem;
import app.photo.ui.ProgressState;

/**
 * The recycle bin: a deleted photo lives at backupDir/Recycle/<date>/<name>_<key>, and its
 * original path is recorded under <date>/<key>.
 */
public class FileOperations {

    public static final String TAG = "FileOperations";

    /**
     * The bin folder names, as TimeUtils.getDateFromFormatString parses them.
     */
    public static final String DATE_PATTERN = TimeUtils.DATE_FOLDER_PATTERN;

    public static final String STORE_FILE = "recycle_store_pref";

    public static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences(STORE_FILE, Context.MODE_PRIVATE);
    }

    public static File recycleDir() {
        return new File(SimilarImageUtils.backupDir + "Recycle");
    }

    /**
     * The original path of a binned file, or "" when none is recorded.
     */
    public static String getStorePath(Context context, String dateFolder, String key) {
        return store(context).getString(dateFolder + "/" + key, "");
    }

    /**
     * Moves the file into today's bin folder and records where it came from.
     */
    public static synchronized boolean moveToRecycle(Context context, File file) {
        // Locale.US keeps the folder name in ASCII digits whatever the device locale.
        String date = new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date());
        File dir = new File(recycleDir(), date);
        // An existing folder is reused; if it cannot be made, the file stays and false is
        // returned.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        long key = System.currentTimeMillis();
        File target = new File(dir, file.getName() + "_" + key);
        // The key starts at the current millis and counts up until neither a file nor a record
        // uses it, e.g. if key k is taken, k+1 is tried.
        while (target.exists() || getStorePath(context, date, String.valueOf(key)).length() > 0) {
            key++;
            target = new File(dir, file.getName() + "_" + key);
        }
        // renameTo fails across file systems, so the fallback copies and then deletes the source;
        // if either step fails, the copy is removed and the original stays.
        if (!file.renameTo(target)) {
            if (!FileUtils.copyFile(file, target) || !file.delete()) {
                target.delete();
                return false;
            }
        }
        // The record is written only after the file is in place.
        store(context).edit().putString(date + "/" + key, file.getPath()).commit();
        return true;
    }

    public static String keyOf(RecycleFileItem item) {
        // Takes the text after the last underscore of the full path, which is the key
        // moveToRecycle appended, e.g. "IMG_1.jpg_42" gives "42".
        String[] parts = item.getFilePath().split("_");
        return parts[parts.length - 1];
    }

    /**
     * Puts each file back at its original path and tells the media scanner about it.
     */
    public static void recoverFilesWithPermission(Activity activity, List<RecycleFileItem> list) {
        Context context = activity.getApplicationContext();
        int current = 0;
        for (RecycleFileItem item : list) {
            current++;
            String key = keyOf(item);
            String storePath = getStorePath(context, item.getDateString(), key);
            File binFile = new File(item.getFilePath());
            // Items without a record, or whose bin file is gone, are skipped but still counted in
            // the progress.
            if (storePath.length() > 0 && binFile.exists()) {
                File original = new File(storePath);
                if (original.getParentFile() != null) {
                    // Recreates the original folder in case it was removed meanwhile.
                    original.getParentFile().mkdirs();
                }
                // Same rename-else-copy-and-delete order as moveToRecycle; on failure the record
                // is kept.
                if (binFile.renameTo(original) || (FileUtils.copyFile(binFile, original) && binFile.delete())) {
                    forget(context, binFile, item.getDateString(), key);
                    // Tells the media scanner about the restored path so it appears in MediaStore
                    // again.
                    MediaScannerConnection.scanFile(context, new String[]{storePath}, null, null);
                } else {
                    Logger.logError(TAG, "recover failed: " + item.getFilePath());
                }
            }
            postProgress(current, list.size());
        }
    }

    /**
     * Deletes the binned files for good.
     */
    public static void deleteFiles(Context context, List<RecycleFileItem> list) {
        int current = 0;
        for (RecycleFileItem item : list) {
            current++;
            File binFile = new File(item.getFilePath());
            // A file already gone or successfully deleted loses its record; one that cannot be
            // deleted keeps it.
            if (!binFile.exists() || binFile.delete()) {
                forget(context, binFile, item.getDateString(), keyOf(item));
            }
            postProgress(current, list.size());
        }
    }

    /**
     * Deletes for good every bin folder dated days or more before today.
     */
    public static void purgeRecycle(Context context, int days) {
        File[] folders = recycleDir().listFiles();
        if (folders == null) {
            return;
        }
        // limit is midnight today minus days, e.g. with days 30, folders dated at or before
        // midnight thirty days ago are purged and later ones kept.
        Calendar limit = Calendar.getInstance();
        limit.set(Calendar.HOUR_OF_DAY, 0);
        limit.set(Calendar.MINUTE, 0);
        limit.set(Calendar.SECOND, 0);
        limit.set(Calendar.MILLISECOND, 0);
        limit.add(Calendar.DAY_OF_YEAR, -days);
        for (File folder : folders) {
            Date date = TimeUtils.getDateFromFormatString(folder.getName());
            // Folders whose names do not parse as dates are left alone.
            if (date == null || date.after(limit.getTime())) {
                continue;
            }
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    String[] parts = file.getPath().split("_");
                    file.delete();
                    // Removes each file's record by the part after its last underscore, matching
                    // keyOf.
                    store(context).edit().remove(folder.getName() + "/" + parts[parts.length - 1]).commit();
                }
            }
            // A folder is deleted only once it is empty, so a file that failed to delete keeps its
            // folder.
            folder.delete();
        }
    }

    /**
     * Drops the record and deletes the file's folder once it has no entries left.
     */
    public static void forget(Context context, File binFile, String date, String key) {
        store(context).edit().remove(date + "/" + key).commit();
        File folder = binFile.getParentFile();
        String[] left = folder == null ? null : folder.list();
        if (left != null && left.length == 0) {
            folder.delete();
        }
    }

    public static void postProgress(int current, int total) {
        ProgressState progressState = new ProgressState();
        progressState.setCurrent(current);
        progressState.setTotal(total);
        EventBus.getDefault().post(progressState);
    }
}
