/*
 * Shared base for junk scan tasks. It holds the installed-package map, search roots, ignore set,
 * cancel flag and run version, and turns found files or folders into JunkInfo items posted on the
 * event bus. Subclasses run a scan, then call addCacheJunkFile, addCustomFolder or sendScanItem
 * for each hit, and finish with postScanJobFinish. No item or path event is posted once cancelled
 * is set, and each such event carries version so receivers can tell scan runs apart. Ignore checks
 * come in two kinds: exact paths in ignorePaths, and regex rules marked with "<<<".
 */
package app.junk;

import android.content.Context;
import android.text.TextUtils;

import app.cache.rules.ApkUtils;
import app.cache.rules.AppUtils;
import app.cache.rules.CacheDatabase;
import app.cache.rules.CacheFilters;
import app.cache.rules.FolderSizeCalculator;
import app.eventbus.EventBus;
import app.junk.api.JunkManager;
import app.junk.model.JunkRecord;
import app.junk.task.Task;
import app.message.MessageEvent;
import app.message.TagEvent;
import app.model.AppEntry;
import app.model.JunkInfo;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dordeto.clean.photo.junk.fast.booster.R;

public abstract class BaseScanJob extends Task {

    public Context context;
    public int jobType;
    /**
     * Maps package name to app name, fetched from JunkManager once at construction; CacheScanJob
     * locks on this map while iterating its keys.
     */
    public final Map<String, String> installedApps;
    /**
     * Set from outside to stop a scan; the send and post methods and the subclass scan loops check
     * it, so no items or paths are posted after cancellation.
     */
    public AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Copied into every posted event; set via setVersion before running.
     */
    public int version;
    /**
     * Exact full paths to skip, and also the candidates tested by the regex form of isIgnorePath;
     * setIgnorePathInfo replaces the whole set.
     */
    public Set<String> ignorePaths = new CopyOnWriteArraySet<>();
    /**
     * Storage roots; rule paths are relative and are appended to each root in turn.
     */
    public List<String> searchPaths = new CopyOnWriteArrayList<>();

    public BaseScanJob(Context context) {
        this.context = context;
        jobType = 0;
        installedApps = JunkManager.getInstance(context).getInstalledAppMap();

    }

    @Override
    public void run() {
        // The block is empty, so this only waits until no other thread holds the database lock;
        // subclasses call super.run() first, so their scan starts after that wait.
        synchronized (CacheDatabase.getInstance().getmDbLock()) {

        }
    }


    /**
     * 获得缓存文件夹东西
     */
    public void addCacheJunkFile(File file, String name, String packageName, String cacheName, boolean isPattern, boolean checked, long size) {
        JunkInfo junkInfo;
        // The name falls back from the given one to a package lookup, then to "Application".
        if (TextUtils.isEmpty(name)) {
            name = ApkUtils.getNameByPackage(context, packageName);
        }
        if (TextUtils.isEmpty(name)) {
            name = "Application";
        }
        long itemFileSize;
        // The name is filtered, stripped of all whitespace and put into the suffix resource, so
        // "My App" becomes "MyApp" inside that format.
        name = String.format(context.getString(R.string.junk_junk_suffix), AppUtils.filter(name).replaceAll("\\s*", ""));
        // checked gives state 2, otherwise 1.
        junkInfo = new JunkInfo(2, null, size, packageName, (checked) ? 2 : 1, checked, cacheName, name, file.getAbsolutePath(), null);
        junkInfo.category = 0;
        // The size argument only seeds the item; the measured size replaces it here.
        itemFileSize = getFolderSize(file);
        junkInfo.size = itemFileSize;
        // A directory is reported only if it lists at least one entry, a file only if it has
        // bytes; an OutOfMemoryError while listing drops the item.
        if (file.isDirectory()) {
            try {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    sendScanItem(junkInfo);
                }
            } catch (OutOfMemoryError ignore) {
            }
        } else {
            if (itemFileSize > 0) {
                sendScanItem(junkInfo);
            }
        }
    }

    public void addCustomFolder(Set<String> relatedPaths, File pathFile, AppEntry appEntry) {
        JunkInfo junkInfo;
        // Custom folders are type 10, category 4, level 2 and always checked, with the state (2 or
        // 1) taken from the entry's selection.
        junkInfo = new JunkInfo(10, null, 0, null, (appEntry.selected) ? 2 : 1, true, null, appEntry.label, pathFile.getAbsolutePath(), null);
        junkInfo.category = 4;
        junkInfo.relatedPaths = relatedPaths;
        junkInfo.size = getFolderSize(pathFile);
        junkInfo.level = 2;
        sendScanItem(junkInfo);
    }

    public long getFolderSize(File file) {
        if (file != null) {
            // Plain files use their length; anything else, including a missing path, goes to
            // FolderSizeCalculator, and a null file or any Throwable from it yields 0.
            if (file.isFile()) {
                return file.length();
            } else {
                try {
                    return FolderSizeCalculator.getInstance().getPathSize(file.getPath());
                } catch (Throwable ignore) {
                }
            }
        }
        return 0;
    }

    public boolean isAppInstalled(String packageName) {
        // A "+"-joined value such as "a.b+c.d" counts as installed if any trimmed part is a key of
        // installedApps; otherwise the whole string must be a key.
        if (!TextUtils.isEmpty(packageName) && packageName.indexOf("+") != -1) {
            String[] parts = packageName.split("\\+");
            if (parts == null) {
                return false;
            } else {
                for (String str : parts) {
                    if (!TextUtils.isEmpty(str) && installedApps.containsKey(str.trim())) {
                        return true;
                    }
                }
            }
        } else if (!TextUtils.isEmpty(packageName) && installedApps.containsKey(packageName)) {
            return true;
        }

        return false;
    }


    public void sendScanItem(JunkInfo junkInfo) {
        if (!cancelled.get()) {
            // The ignore list is checked against the formatted display name, not the package name.
            boolean isIgnore = isIgnoreCache(junkInfo.name);
            if (!isIgnore)
                EventBus.getDefault().post(new MessageEvent(junkInfo, version));
        }
    }

    public void postScannedPath(String path) {
        if (!cancelled.get()) {
            // Reports a path as scanned, tagged with version; dropped once cancelled.
            EventBus.getDefault().post(new TagEvent(path, version));
        }
    }

    public void postScanJobFinish() {
    }


    public int jobType() {
        return jobType;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isIgnorePath(String path) {
        return isIgnorePath(path, null);
    }

    public void setIgnorePathInfo(Set<String> ignorePathsSet) {
        ignorePaths = ignorePathsSet;
    }

    public boolean isCommonRulePattern(String pkg) {
        // Hands this regex, "com" plus one character and 32 lowercase hex digits, together with
        // the package to CacheFilters.
        String pattern = "com.[0-9a-f]{32}";
        return CacheFilters.isCommonPattern(pattern, pkg);
    }

    public boolean isIgnorePath(String path, List<JunkRecord> ignorePatterns) {
        boolean rtn = false;
        /*======strings pattern=========*/
        try {
            // Without patterns this is only an exact lookup in ignorePaths.
            if (ignorePatterns == null) {
                if (ignorePaths != null && ignorePaths.contains(path)) {
                    rtn = true;
                }
                return rtn;
            }
            if (!TextUtils.isEmpty(path)) {
                // Patterns are matched against the path made relative to its search root.
                String relativePath = ApkUtils.getAppRootDirFromFullPath(searchPaths, path);
                for (JunkRecord junkRecord : ignorePatterns) {
                    // Only records whose path contains "<<<" are used as patterns.
                    if (!TextUtils.isEmpty(junkRecord.path)
                            && junkRecord.path.indexOf("<<<") >= 0) {

                        String junkPath = junkRecord.path.replace("<<<", "");

                        Pattern pattern = Pattern.compile(junkPath);
                        Matcher matcher = pattern.matcher(relativePath);
                        // A rule ignores only when its regex finds a match both in the relative
                        // path and in some entry of ignorePaths; find is unanchored, so it may hit
                        // anywhere in the string, and rtn stays true once set.
                        if (matcher.find()) {
                            for (String ignoredPath : ignorePaths) {
                                matcher = pattern.matcher(ignoredPath);
                                if (matcher.find()) {
                                    rtn = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // A bad regex or other exception is logged and the result so far is returned.
            e.printStackTrace();
        }

        return rtn;
    }

    public void setSearchPathList(List<String> list) {
        this.searchPaths = list;
    }

    /**
     * 判断下缓存名称是否在忽略列表中
     */
    public boolean isIgnoreCache(String pkg) {
        if (pkg == null)
            return false;
        boolean isIgnore = false;
        // Case-insensitive substring test, so an entry "temp" ignores "MyTempCache"; a null name
        // is never ignored.
        for (String ignoreCache : CacheDatabase.getInstalledCacheIgnoreList()) {
            if (pkg.toLowerCase().contains(ignoreCache.toLowerCase())) {
                isIgnore = true;
                break;
            }
        }
        return isIgnore;
    }

    public boolean isFolderEmpty(String path) {
        File file = new File(path);
        try {
            // A null listing (not a directory, missing or unreadable) and an OutOfMemoryError both
            // count as empty.
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return true;
            }
            return false;
        } catch (OutOfMemoryError error) {

        }
        return true;
    }

}
