/*
 * Sums total and used bytes over the internal data partition and the device's storage volumes into
 * shared static fields, which the getters return. setTotalAndUsedSize must run first, or the
 * getters report zero. It resets the four fields, measures the data directory with StatFs, then
 * lists volumes through reflective calls to getVolumeList, getPath, isEmulated and isRemovable.
 * Each reflective call and each StatFs call catches its own exception and prints it, leaving null,
 * an empty path, false or 0, so the result can be a partial sum rather than a thrown error.
 */
package app.animation;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;

public class StorageUtils {
    /**
     * Combined figures over data and counted volumes; dataTotalSize and dataUsedSize hold the data
     * partition alone.
     */
    public static long totalSize;
    public static long usedSize;
    public static long dataTotalSize;
    public static long dataUsedSize;

    public static void setTotalAndUsedSize(Context context) {
        // Reset first so a repeated call does not add onto the previous sums.
        totalSize = 0;
        dataTotalSize = 0;
        dataUsedSize = 0;
        usedSize = 0;
        try {
            //internal storage
            File data = Environment.getDataDirectory();
            dataTotalSize = getTotalBytes(data.getPath());
            dataUsedSize = getUsedBytes(data.getPath());

            usedSize += dataUsedSize;
            totalSize += dataTotalSize;
            //external storage
            Object[] volumes = null;
            Context appContext = context.getApplicationContext();
            if (appContext != null) {
                StorageManager sm = (StorageManager) appContext.getSystemService(Context.STORAGE_SERVICE);
                if (sm != null) {
                    try {
                        Method method = sm.getClass().getMethod("getVolumeList");
                        volumes = (Object[]) method.invoke(sm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // With no volume list, only the data partition counts, and this return also skips the
            // used-versus-total clamp at the end.
            if (volumes == null) return;
            for (Object volume : volumes) {
                String path = "";
                try {
                    Method method = volume.getClass().getMethod("getPath");
                    path = (String) method.invoke(volume);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long volumeTotalBytes = getTotalBytes(path);
                long volumeUsedBytes = getUsedBytes(path);
                boolean isEmulated = false;
                try {
                    Method method = volume.getClass().getMethod("isEmulated");
                    isEmulated = (boolean) method.invoke(volume);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An emulated volume is added only when it looks separate from the data partition:
                // its used bytes differ and its total differs by more than 500 * 1024 * 1024 =
                // 524,288,000 bytes. A volume whose total is within that margin of dataTotalSize
                // is left out.
                if (isEmulated) {
                    if (volumeUsedBytes != dataUsedSize && Math.abs(volumeTotalBytes - dataTotalSize) > 500 * 1024 * 1024) {
                        totalSize += volumeTotalBytes;
                        usedSize += volumeUsedBytes;
                    }
                } else {
                    boolean isRemovable = false;
                    try {
                        Method method = volume.getClass().getMethod("isRemovable");
                        isRemovable = (boolean) method.invoke(volume);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Non-emulated volumes are added in full whether removable or not.
                    if (isRemovable) {
                        totalSize += volumeTotalBytes;
                        usedSize += volumeUsedBytes;
                    } else {
                        totalSize += volumeTotalBytes;
                        usedSize += volumeUsedBytes;
                    }
                }
            }
            // On these devices the used bytes of /system are added to used only, not to total.
            if (Build.MANUFACTURER.equals("Xiaomi")) {
                usedSize += getUsedBytes("/system");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If used exceeds total, used becomes total minus one percent by integer division, e.g.
        // total 1000 gives used 990.
        if (totalSize < usedSize) usedSize = totalSize - totalSize / 100;
    }

    /**
     * Capacity is block count times block size, multiplied as long; returns 0 when StatFs fails.
     */
    public static long getTotalBytes(String path) {
        try {
            StatFs stats = new StatFs(path);
            long blockCount = stats.getBlockCount();
            long blockSize = stats.getBlockSize();
            return blockCount * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Used is (blocks - free blocks) * block size. Free blocks include those reserved for the
     * system, so reserved space is not counted as used. Returns 0 when StatFs fails.
     */
    public static long getUsedBytes(String path) {
        try {
            StatFs stats = new StatFs(path);
            long blockSizeLong = stats.getBlockSizeLong();
            long blockCountLong = stats.getBlockCountLong();
            long availableBlocksLong = stats.getFreeBlocksLong();

            return  (blockCountLong - availableBlocksLong) * blockSizeLong;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getTotalSize() {
        return totalSize;
    }

    public static long getUsedSize() {
        return usedSize;
    }

}
