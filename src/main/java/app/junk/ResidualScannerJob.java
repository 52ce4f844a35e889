/*
 * Finds leftover files of uninstalled apps and other cleanable storage items, and reports each one
 * through sendScanItem as a JunkInfo. run works in a fixed order: it applies the per-package cache
 * rules in cachesMap to packages that were saved in preferences but are no longer installed, then
 * the relative-path rules in residualMap, then the fixed folder names under Android/data in
 * scanCommonRuleCache, then empty folders, log files and temp files, then files over 300,000,000
 * bytes, then every file in Downloads, and last it posts a completion event. Install state comes
 * from the inherited installedApps map and isAppInstalled, ignore rules come from isIgnorePath,
 * and roots come from searchPaths. The sets for empty folders, logs, temp files and paths to
 * delete are created just before the methods that fill them.
 */
package app.junk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.cache.rules.ApkUtils;
import app.cache.rules.CacheFilters;
import app.cache.rules.FolderSizeCalculator;
import app.junk.config.IgnoreFolders;
import app.eventbus.EventBus;
import app.log.Log;
import app.junk.api.JunkManager;
import app.message.Range;
import app.model.AppEntry;
import app.model.JunkInfo;
import app.junk.model.JunkRecord;
import app.junk.model.PathEntry;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Pattern;

import dordeto.clean.photo.junk.fast.booster.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResidualScannerJob extends BaseScanJob {


    /**
     * residualMap is keyed by relative rule path, with entries giving app name and package.
     * cachesMap is keyed by package name. Both can be replaced through the setters, and
     * the passed map is used as given.
     */
    public Map<String, List<PathEntry>> residualMap = new ConcurrentHashMap<>();
    /**
     * Each JunkRecord path is joined to a search root by plain string concatenation, with no
     * separator added, both in run and in the empty-cache check of scanCommonRuleCache.
     */
    public Map<String, List<JunkRecord>> cachesMap = new ConcurrentHashMap<>();

    /**
     * Job type 4 goes into the Range event that postScanJobFinish posts, so listeners can tell
     * this job's completion apart.
     */
    public ResidualScannerJob(Context context) {
        super(context);
        this.jobType = 4;
    }

    /**
     * Everything runs on the calling thread. A cancellation inside the labelled block only leaves
     * that block. scanCommonRuleCache and scanForEmptyFolder check the flag themselves. The
     * big-file and Downloads walks have no cancellation check and are limited only by their entry
     * counts and depth.
     */
    @Override
    public void run() {
        super.run();
        Log.d("cleaner__junkjob", new StringBuilder("ResidualScannerJob run:")
                .append(Thread.currentThread().getId())
                .toString());
        //卸载残留的残留目录
        Map<String, String> uninstalledApps = new ConcurrentHashMap<>();
        // The label lets a cancellation deep inside the nested loops skip both rule phases at once
        // and go straight to the common-cache and later scans.
        residualPhases:
        if (!cancelled.get()) {
            try {
                // The stored value is a JSON array of {packageName, appName}; "initial" is the
                // default when nothing was saved. Only packages absent from installedApps are
                // kept, so uninstalledApps maps uninstalled packages to their names. Bad JSON or a
                // missing field throws to the catch below, which ends this whole phase; the
                // residual-rule loop still runs.
                String json = JunkManager.getInstance(context).getGlobalSettingPreference()
                        .getString("uninstall_residual_Cache", "initial");
                if (!TextUtils.isEmpty(json)) {
                    if (!"initial".equals(json)) {
                        JSONArray array = new JSONArray(json);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String pkg = obj.getString("packageName");
                            String app = obj.getString("appName");
                            if (!installedApps.containsKey(pkg)) {
                                uninstalledApps.put(pkg, app);
                            }
                        }
                    }
                }
                // A cancellation here breaks the label, so the residual-rule loop after the try is
                // skipped as well.
                Iterator<String> it = uninstalledApps.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    if (cancelled.get()) {
                        break residualPhases;
                    }
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    // Lookups use the trimmed key. If trimming changes the key, uninstalledApps.get
                    // finds nothing and the entry is skipped.
                    key = key.trim();
                    String appDisplayName;
                    if ((appDisplayName = uninstalledApps.get(key)) == null) {
                        continue;
                    }
                    // A package with no cache rules produces nothing in this phase.
                    if (!cachesMap.containsKey(key)) {
                        continue;
                    }
                    List<JunkRecord> searchResidualBeans = cachesMap.get(key);
                    // 先处理缓存规则中的路径
                    for (JunkRecord residualBean : searchResidualBeans) {
                        String path;
                        boolean ignore = false;
                        // If the record's path is ignored under any one root, the record is
                        // dropped for every root.
                        for (String root : searchPaths) {
                            path = root + residualBean.path;
                            if (isIgnorePath(path)) {
                                ignore = true;
                                break;
                            }
                        }
                        if (ignore) {
                            continue;
                        }
                        // Records with pathType 0 are taken as literal relative paths, and every
                        // existing copy under any root is reported. Other records go to
                        // scanForResidualByReg, which only acts on paths containing "/<<<".
                        // The second ignore check passes the package's whole rule list to the
                        // overload.
                        if (residualBean.pathType == 0) {
                            // The relative rule path is posted once per record, before any root is
                            // checked.
                            postScannedPath(residualBean.path);
                            for (String root : searchPaths) {
                                path = root + residualBean.path;
                                File residualFile = new File(path);
                                long size = getFolderSize(residualFile);
                                if (residualFile.exists()) {
                                    // Each existing copy is reported as its own item, under the
                                    // package name, with the saved app name as the description.
                                    addJunkItem(residualFile, key, appDisplayName, size);
                                }
                            }
                            continue;
                        }
                        ignore = false;
                        for (String root : searchPaths) {
                            path = root + residualBean.path;
                            if (isIgnorePath(path, cachesMap.get(key))) {
                                ignore = true;
                                break;
                            }
                        }
                        if (ignore) {
                            continue;
                        }
                        // If one record's wildcard scan fails, the failure is logged and the loop
                        // moves on to the next record of the same package.
                        try {
                            scanForResidualByReg(residualBean, key, appDisplayName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // 再处理残留规则
            for (String key : residualMap.keySet()) {
                if (cancelled.get()) {
                    break;
                }
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // As in the first phase, the lookup uses the trimmed key, so a key that changes
                // when trimmed finds no list and is skipped. An empty list passes this check.
                key = key.trim();
                if (residualMap.get(key) == null) {
                    continue;
                }
                boolean skip = false;
                for (String root : searchPaths) {
                    // Unlike cache records, residual keys are joined to each root with a
                    // separator.
                    String path = root + File.separator + key;
                    if (isIgnorePath(path)) {
                        skip = true;
                        break;
                    }
                }
                if (skip) {
                    continue;
                }
                // 所属应用仍安装时跳过；带2个>>>的规则不在此过滤
                boolean filterPathContainsAppPackName = false;
                for (PathEntry pathBean : residualMap.get(key)) {
                    // For keys with two or more ">>>" the loop stops at the first entry and leaves
                    // the flag false. Ownership for such keys is then judged per matched folder
                    // through isAppInstalled(selector).
                    if (key.indexOf(">>>") != -1 && key.lastIndexOf(">>>") != key.indexOf(">>>")) {
                        break;
                    }
                    // An entry counts as installed if its package is installed, or if its trimmed,
                    // lowercased app name is one of installedApps' values. The first entry that
                    // counts suppresses the whole key.
                    if (!isAppInstalled(pathBean.packageName)) {
                        if (TextUtils.isEmpty(pathBean.appName)) {
                            continue;
                        }
                        String appName = pathBean.appName.trim().toLowerCase();
                        if (TextUtils.isEmpty(appName) || !installedApps.containsValue(appName)) {
                            continue;
                        }
                    }
                    filterPathContainsAppPackName = true;
                    break;
                }
                if (filterPathContainsAppPackName) {
                    continue;
                }
                try {
                    // Each root is tried on its own. An exception in any root is caught below the
                    // loop, which ends this key for the roots not yet tried.
                    for (String root : searchPaths) {
                        String path = root + File.separator + key;
                        // A new list for each root, so matches from one root are never reported
                        // under another.
                        CopyOnWriteArrayList<String> selectedPaths = new CopyOnWriteArrayList<>();

                        // Example: root /sdcard with key data/>>>com\.foo.*>>> gives prefixPath
                        // /sdcard/data/ and pathPattern /sdcard/data/com\.foo.*, and the children
                        // of /sdcard/data/ are listed. The child /sdcard/data/com.foo.app matches,
                        // selector becomes com.foo.app, and the child is kept only if that package
                        // is not installed.
                        if (path.indexOf(">>>") != -1 && key.lastIndexOf(">>>") != key.indexOf(">>>")) {
                            String selector = path.substring(path.indexOf(">>>")).replace(">>>", "");
                            String prefixPath = path.substring(0, path.indexOf(">>>"));
                            String pathPattern = path.replace(">>>", "");
                            if ((File.separator + key).split("/") == null) {
                                continue;
                            }
                            // lastName is prefixPath cut after its last separator, so when the
                            // marker sits in the middle of a name, the folder that holds that name
                            // is still the one listed.
                            String lastName = prefixPath.substring(0, prefixPath.lastIndexOf(File.separator) + 1);
                            File pFile = new File(lastName);
                            File[] fList;
                            try {
                                fList = pFile.listFiles();
                            } catch (OutOfMemoryError ignored) {
                                continue;
                            }
                            if (fList == null || fList.length == 0) {
                                continue;
                            }
                            try {
                                for (File f : fList) {
                                    if (cancelled.get()) {
                                        // A cancellation during the listing ends both rule phases,
                                        // not just this key.
                                        break residualPhases;
                                    }
                                    if (f == null || !f.exists()) {
                                        continue;
                                    }
                                    // The regex is the whole rule path with the root included.
                                    // find() accepts a match anywhere in the child's absolute
                                    // path, so characters of the root also act as regex syntax.
                                    Pattern p = Pattern.compile(pathPattern);
                                    if (p.matcher(f.getAbsolutePath()).find()) {
                                        selector = f.getAbsolutePath().substring(prefixPath.length());
                                        if (!isAppInstalled(selector)) {
                                            selectedPaths.add(f.getAbsolutePath());
                                        }
                                    }
                                }
                            } catch (OutOfMemoryError ignored) {
                                continue;
                            }
                            // Matches are reported under a fixed resource-string description. The
                            // continue below then moves to the next root, so the literal-path
                            // handling further down never sees a ">>>" key.
                            if (selectedPaths.size() > 0) {
                                for (String selectedPath : selectedPaths) {
                                    File selectedFile = new File(selectedPath);
                                    if (selectedFile.exists()) {
                                        postScannedPath(path);
                                        long size = getFolderSize(selectedFile);
                                        addJunkItem(selectedFile, selector, context.getResources().getString(R.string.junk_mobisystems_residual_files), size);
                                    }
                                }
                            }
                            continue;
                        }
                        // A key containing "<<<" without a "/" right before it makes indexOf
                        // return -1 and substring throw. The catch after the root loop then ends
                        // this key.
                        if (path.indexOf("<<<") != -1) {
                            String basePath = path.substring(0, path.indexOf("/<<<"));
                            String[] resultPath = (File.separator + key).split("/");
                            if (resultPath == null) {
                                continue;
                            }
                            File pFile = new File(basePath);
                            File[] fList;
                            try {
                                fList = pFile.listFiles();
                            } catch (OutOfMemoryError ignored) {
                                continue;
                            }
                            if (fList == null || fList.length == 0) {
                                continue;
                            }
                            try {
                                int length = fList.length;
                                for (int i = 0; i < length; i++) {
                                    File f = fList[i];
                                    if (cancelled.get()) {
                                        break residualPhases;
                                    }
                                    if (f == null || !f.exists()) {
                                        continue;
                                    }
                                    // The rule regex is matched against the path ApkUtils derives
                                    // from searchPaths and the child's absolute path, not against
                                    // the absolute path itself.
                                    String realPath = ApkUtils.getAppRootDirFromFullPath(searchPaths, f.getAbsolutePath());
                                    StringBuilder sb = new StringBuilder();
                                    // 只匹配到匹配符之前的部分
                                    for (int j = 0, len2 = resultPath.length; j < len2; j++) {
                                        if (cancelled.get()) {
                                            break residualPhases;
                                        }
                                        if (!TextUtils.isEmpty(resultPath[j])) {
                                            sb.append("/" + resultPath[j]);
                                        }
                                        if (resultPath[j].startsWith("<<<")) {
                                            break;
                                        }
                                    }
                                    // With the example key, the segments up to and including the
                                    // marker build /Android/data/<<<com\.foo.*, and removing the
                                    // marker gives the regex /Android/data/com\.foo.*. Segments
                                    // after the marker, such as cache, take no part in the match.
                                    if (Pattern.compile(sb.toString().replace("<<<", ""))
                                            .matcher(realPath)
                                            .find()) {
                                        StringBuilder newPath = new StringBuilder();
                                        String[] newPathList = new String[resultPath.length];
                                        // Each segment that starts with <<< is replaced by the
                                        // child's name. A child named com.foo.app therefore gives
                                        // /Android/data/com.foo.app/cache, which is added after
                                        // the root.
                                        for (int j = 0; j < resultPath.length; ++j) {
                                            if (cancelled.get()) {
                                                break residualPhases;
                                            }
                                            if (!TextUtils.isEmpty(resultPath[j]) && resultPath[j].startsWith("<<<")) {
                                                String baseFileName = f.getName();
                                                newPathList[j] = baseFileName;
                                            } else {
                                                newPathList[j] = resultPath[j];
                                            }
                                        }
                                        int len2 = newPathList.length;
                                        for (int j = 0; j < len2; j++) {
                                            String p = newPathList[j];
                                            if (!TextUtils.isEmpty(p)) {
                                                newPath.append("/" + p);
                                            }
                                        }
                                        selectedPaths.add(root + newPath.toString());
                                    }
                                }
                            } catch (OutOfMemoryError ignored) {
                                continue;
                            }
                        }
                        // Matches found by the "<<<" branch are reported here. postScannedPath
                        // receives the rule path, not the matched path.
                        if (selectedPaths.size() > 0) {
                            for (String selectedPath : selectedPaths) {
                                File selectedFile = new File(selectedPath);
                                if (selectedFile.exists()) {
                                    postScannedPath(path);
                                    long size = getFolderSize(selectedFile);
                                    PathEntry owner = null;
                                    // The first non-null PathEntry supplies the package and app
                                    // name for the item. A list holding only nulls reports
                                    // nothing.
                                    for (PathEntry pathBean : residualMap.get(key)) {
                                        if (pathBean != null) {
                                            owner = pathBean;
                                            break;
                                        }
                                    }
                                    // Each candidate is checked again against every related rule
                                    // key, so a folder tied to any installed owner is not
                                    // reported.
                                    if (owner != null && !hasInstalledOwner(key)) {
                                        addJunkItem(selectedFile, owner.packageName, owner.appName, size);
                                    }
                                }
                            }
                            // Once matches are handled, this root is done. With no matches, the
                            // code falls through to the literal check, where the path of a
                            // wildcard key still holds the marker text.
                            continue;
                        }
                        // Plain keys end here: an existing path is measured and reported with the
                        // same owner rules as the wildcard matches.
                        File pathFile = new File(path);
                        if (pathFile.exists()) {
                            postScannedPath(path);
                            long size = getFolderSize(pathFile);
                            PathEntry owner = null;
                            for (PathEntry pathBean : residualMap.get(key)) {
                                if (pathBean != null) {
                                    owner = pathBean;
                                    break;
                                }
                            }
                            if (owner != null && !hasInstalledOwner(key)) {
                                addJunkItem(pathFile, owner.packageName, owner.appName, size);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // One counter is shared by both walks below and reset before each one.
        int visitedCount = 0;

        Log.d("cleaner__junkjob", "ResidualScannerJob run:scanForResidualJunk");
        // 再查找公共缓存文件
        scanCommonRuleCache();
        Log.d("cleaner__junkjob", "ResidualScannerJob run:scanCommonRuleCache");
        try {
            // scanForEmptyFolder clears and then fills these sets, so they must exist before it is
            // called. Any exception from that scan is swallowed, so the big-file and Downloads
            // scans still run.
            emptyFolders = new CopyOnWriteArraySet<String>();
            logFiles = new CopyOnWriteArraySet<String>();
            tempFiles = new CopyOnWriteArraySet<String>();
            scanForEmptyFolder();
            Log.d("cleaner__junkjob", "ResidualScannerJob run:scanForEmptyFolder");
        } catch (Exception e) {
        }


        // 最后查找大文件
        {
            Log.d("cleaner__junkjob", "scanForBigfiles start:");
            // getPathDepth counts the segments below rootPath, and only children with a depth
            // below 4 are pushed. Folders down to 3 levels below the root are listed, and files
            // down to 4 levels are checked. For example, /sdcard/a/b/c has depth 3 and is pushed,
            // while /sdcard/a/b/c/d has depth 4 and is not.
            int depth = 4;
            // 300 × 1,000,000 = 300,000,000 bytes, using decimal megabytes.
            long sizeThreshold = 300 * (1000 * 1000);
            // Every child entry examined counts, files and folders alike, across the whole walk,
            // not per folder.
            int maxCount = 10000;
            // Popping from a stack makes the walk depth-first. When the cap is reached, which
            // folders were covered depends on the order listFiles returns.
            Stack<String> stack = new Stack<>();
            String rootPath = Environment.getExternalStorageDirectory().getPath();
            stack.push(rootPath);
            visitedCount = 0;

            while (!stack.isEmpty() && visitedCount < maxCount) {
                String path = stack.pop();
                File parentFile = new File(path);
                File[] tempListFiles = parentFile.listFiles();
                if (tempListFiles == null) {
                    continue;
                }
                for (File child : tempListFiles) {
                    if (visitedCount >= maxCount) {
                        break;
                    }
                    visitedCount++;
                    // A folder whose path contains "Android" anywhere (case-sensitive) or the
                    // media provider name is never entered.
                    if (child.isDirectory() && !child.getName().equals(".") && !child.getName().equals("..") && (
                            !child.getPath().contains("Android") && !child.getPath().contains("com.android.providers.media"))
                            ) {
                        int childDepth = getPathDepth(child.getPath(), rootPath);
                        if (childDepth < depth) {// 最多循环4层
                            stack.push(child.getPath());
                        }
                    } else if (child.isFile()) {
                        long fileSize = child.length();
                        // Only files strictly larger than the threshold are reported.
                        if (fileSize <= sizeThreshold) {
                            continue;
                        }
                        Log.d("cleaner__junkjob", new StringBuilder("zzzzz2 bigfiles_scan: ")
                                .append(child.getPath())
                                .toString());
                        // Each big file is reported as a type-3 JunkInfo that carries its size,
                        // name and path.
                        sendScanItem(new JunkInfo(
                                3,
                                null,
                                fileSize,
                                null,
                                1,
                                false, null, child.getName(), child.getPath(), null
                        ));
                    }
                }
            }
        }
        // The Downloads walk starts from the public Downloads folder, not from the storage root.
        String externalPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        Log.d("cleaner__junkjob", "zzzzz scanForDownloads start: " + externalPath);
        {
            int depth = 4;

            // Same depth rule as the big-file walk, with a lower entry cap of 1000.
            int maxCount = 1000;

            Stack<String> stack = new Stack<>();
            stack.push(externalPath);

            visitedCount = 0;
            while (!stack.isEmpty() && visitedCount < maxCount) {
                String path = stack.pop();
                File parentFile = new File(path);
                File[] tempListFiles = parentFile.listFiles();
                if (tempListFiles == null) {
                    continue;
                }
                for (File child : tempListFiles) {
                    if (visitedCount >= maxCount) {
                        break;
                    }
                    visitedCount++;
                    // Unlike the big-file walk, no path is excluded here.
                    if (child.isDirectory() && !child.getName().equals(".") && !child.getName().equals("..")) {
                        // 遍历当前文件夹
                        int childDepth = getPathDepth(child.getPath(), externalPath);
                        if (childDepth < depth) {// 最多循环4层
                            stack.push(child.getPath());
                        }
                    } else if (child.isFile()) {
                        // Every file is reported, with no size threshold, including empty files.
                        long fileSize = child.length();

                        Log.d("cleaner__junkjob", new StringBuilder("zzzzz2 downloads_scan: ")
                                .append(child.getPath())
                                .toString());
                        sendScanItem(new JunkInfo(11,
                                null,
                                fileSize,
                                null,
                                1,
                                false, null, child.getName(), child.getPath(), null
                        ));
                    }

                }
            }
            // The completion event is posted only after the Downloads walk, the last step of run.
            postScanJobFinish();
        }
        Log.d("cleaner__junkjob", "ResidualScannerJob run:postScanJobFinish");
    }

    /**
     * The new map is read by both rule phases in run and by the empty-cache check in
     * scanCommonRuleCache.
     */
    public void setCachesMap(Map<String, List<JunkRecord>> cachesMap) {
        this.cachesMap = cachesMap;
    }

    /**
     * 相对路径，不带包名
     */
    public final boolean hasInstalledOwner(String relativePath) {
        // Returns true when some rule key that CacheFilters.isChildDir relates to relativePath has
        // a PathEntry whose package is installed. Because every key is checked, not just the exact
        // one, an overlapping rule that belongs to an installed app also blocks the report. Any
        // exception, such as a null entry in a list, is logged and the method returns false, which
        // lets the caller report the item.
        try {
            for (String key : residualMap.keySet()) {
                if (CacheFilters.isChildDir(relativePath, key)) {
                    List<PathEntry> pathBeans = residualMap.get(key);
                    for (PathEntry pathBean : pathBeans) {
                        boolean appInstalled = isAppInstalled(pathBean.packageName);
                        if (appInstalled) {
                            return true;
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Counts the path segments that follow rootPath. Example: root /storage/emulated/0 and path
     * /storage/emulated/0/DCIM/Camera leave /DCIM/Camera, which has 2 tokens.
     */
    public final int getPathDepth(String path, String rootPath) {
        int result = 0;
        try {
            if (!TextUtils.isEmpty(path)) {
                String relativePath = "";
                // A path that does not start with rootPath leaves relativePath empty and gets
                // depth 0, so such a folder always passes the depth check of the walks in run.
                if (path.indexOf(rootPath) == 0)
                    relativePath = path.substring(rootPath.length());
                StringTokenizer st = new StringTokenizer(relativePath, File.separator);
                result = st.countTokens();
            }

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * @param absolutePathPrefix 扫描路径
     * @return 是否找到结果
     */
    public final boolean scanMatchingFolder(String dirName, String absolutePathPrefix, String pattern, String cacheName, String residualCacheName) {
        // Reports a name-matched folder under prefixPath as a whole, and returns true only when it
        // reported something. An empty, missing, ignored or non-matching folder returns false, and
        // so does any exception.
        try {
            if (CacheFilters.isCommonPattern(pattern, dirName)) {
                File file = new File(absolutePathPrefix + File.separator + dirName);
                if (file.exists()) {
                    if (file.isDirectory()) {
                        if (isFolderEmpty(file.getAbsolutePath())) {
                            return false;
                        }
                        if (isIgnorePath(file.getAbsolutePath())) {
                            return false;
                        } else {
                            // The last four characters are dropped, so com.tencent.kihan-ext
                            // becomes the package com.tencent.kihan. A name shorter than four
                            // characters throws, and the catch below returns false.
                            String packname = dirName.substring(0, dirName.length() - 4);
                            // If the package is installed, the folder is reported as that app's
                            // cache under cacheName. Otherwise it is reported as leftover, with
                            // residualCacheName as both package and description.
                            if (installedApps.containsKey(packname)) {
                                addCacheJunkFile(file, "", packname, cacheName, false, true, 0);
                            } else {
                                postScannedPath(file.getAbsolutePath());
                                long size = getFolderSize(file);
                                addJunkItem(file, residualCacheName, residualCacheName, size);
                            }
                            return true;

                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Walks each root's Android/data folders and checks a fixed list of subfolders in each one.
     * For installed packages, each match becomes a per-app cache item through addCacheJunkFile.
     * For other packages, matches go into a shared set that is sent as one grouped item at the
     * end. Whole cache folders of installed apps go into a second grouped item.
     */
    public void scanCommonRuleCache() {
        // 查找/Android/data目录下的文件
        //卸载残留中扫描Unity3d
        final CopyOnWriteArraySet<String> unity3DPathSet = new CopyOnWriteArraySet<String>();
        //已安装应用的缓存目录
        final CopyOnWriteArraySet<String> systemCachePathSet = new CopyOnWriteArraySet<String>();
        {
            // Roots are checked one after another, so a package found under two roots is inspected
            // twice. The sets ignore duplicate paths.
            for (String root : searchPaths) {
                //查询Android/Data下的无用缓存文件
                String androidDataPath = root + File.separator + "Android/data";
                File androidDataDir = new File(androidDataPath);
                if (!androidDataDir.exists()) {
                    continue;
                }
                File[] appDirs = null;
                try {
                    appDirs = androidDataDir.listFiles();
                } catch (OutOfMemoryError e) {
                    continue;
                }
                if (appDirs == null || appDirs.length == 0) {
                    continue;
                }
                for (File appDir : appDirs) {
                    // Returning here also skips the grouped items at the end, so nothing collected
                    // so far is sent.
                    if (cancelled.get()) {
                        return;
                    }
                    //查询游戏缓存如 com.tencent.KiHan-ext
                    if (appDir == null || !appDir.exists()) {
                        continue;
                    }
                    String folderName = appDir.getName();
                    if (TextUtils.isEmpty(folderName)) {
                        continue;
                    }
                    //目录形如com.tencent.kihan-ext，去掉-ext后为包名
                    if (scanMatchingFolder(folderName, androidDataPath, "^com.tencent(.*)-ext", context.getString(R.string.junk_tencent_game_cache), context.getString(R.string.junk_tencent_game_residual))) {
                        continue;
                    }
                    //如 com.qqgame.hlddz-ext
                    if (scanMatchingFolder(folderName, androidDataPath, "com.qqgame(.*)-ext", context.getString(R.string.junk_tencent_game_cache), context.getString(R.string.junk_qq_game_residual))) {
                        continue;
                    }
                    // pathsToDelete is replaced with a new set for each such folder, so it holds
                    // only that folder's contents when passed to addCustomFolder.
                    if (isCommonRulePattern(folderName)) {
                        if (!isAppInstalled(folderName)) {
                            //判断是否存在folderName目录
                            File cacheFolderFile = new File(androidDataPath + File.separator + folderName);
                            if (cacheFolderFile.exists()) {
                                if (isIgnorePath(cacheFolderFile.getAbsolutePath())) {
                                    continue;
                                }
                                //判断是否为空，为空不进行删除操作即可
                                if (!isFolderEmpty(cacheFolderFile.getAbsolutePath())) {
                                    //将待删除的路径记录
                                    pathsToDelete = new CopyOnWriteArraySet<String>();
                                    postScannedPath(folderName);
                                    collectPaths(cacheFolderFile);
                                    addCustomFolder(pathsToDelete, cacheFolderFile, new AppEntry(
                                            cacheFolderFile.getAbsolutePath(), context
                                            .getString(R.string.junk_useless_game_cache)
                                    ));
                                }

                            }
                        }

                    }

                    //cache目录下的Unity3D等目录
                    File scanCacheFile;
                    // Stays true unless one of the six cache subfolders below exists and has
                    // content. A missing subfolder leaves it unchanged.
                    boolean isEmpty = true;
                    scanCacheFile = new File(androidDataPath + File.separator + folderName + "/cache/UnityShaderCache");
                    if (scanCacheFile.exists()) {
                        // A continue on any ignored subfolder skips every remaining check for this
                        // app folder, not just this subfolder; the same holds throughout the loop
                        // body.
                        if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                            continue;
                        }
                        // As the first of the six checks, this one assigns the flag directly; the
                        // later checks can only clear it.
                        isEmpty = isFolderEmpty(scanCacheFile.getAbsolutePath());
                        // The same split applies to every check below: an installed package gets a
                        // per-app item, and anything else is added to unity3DPathSet.
                        if (isAppInstalled(folderName)) {
                            addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_cache_name), false, true, 0);
                        } else {
                            unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                        }
                    }
                    scanCacheFile = new File(androidDataPath + File.separator + folderName + "/cache/__chartboost/CBImagesDirectory");
                    if (scanCacheFile.exists()) {
                        if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                            continue;
                        }
                        if (!isFolderEmpty(scanCacheFile.getAbsolutePath())) {
                            isEmpty = false;
                        }
                        if (isAppInstalled(folderName)) {
                            addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_image_cache_name), false, true, 0);
                        } else {
                            unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                        }
                    }
                    scanCacheFile = new File(androidDataPath + File.separator + folderName + "/cache/__chartboost/CBVideoDirectory");
                    if (scanCacheFile.exists()) {
                        if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                            continue;
                        }
                        if (!isFolderEmpty(scanCacheFile.getAbsolutePath())) {
                            isEmpty = false;
                        }
                        if (isAppInstalled(folderName)) {
                            addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_video_cache_name), false, true, 0);
                        } else {
                            unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                        }
                    }
                    scanCacheFile = new File(androidDataPath + File.separator + folderName + "/cache/uil-images");
                    if (scanCacheFile.exists()) {
                        if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                            continue;
                        }
                        if (!isFolderEmpty(scanCacheFile.getAbsolutePath())) {
                            isEmpty = false;
                        }
                        if (isAppInstalled(folderName)) {
                            addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_image_cache_name), false, true, 0);
                        } else {
                            unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                        }
                    }
                    scanCacheFile = new File(androidDataPath + File.separator + folderName + "/cache/qmi-plugins");
                    if (scanCacheFile.exists()) {
                        if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                            continue;
                        }
                        if (!isFolderEmpty(scanCacheFile.getAbsolutePath())) {
                            isEmpty = false;
                        }
                        if (isAppInstalled(folderName)) {
                            addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_cache_name), false, true, 0);
                        } else {
                            unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                        }
                    }
                    scanCacheFile = new File(androidDataPath + File.separator + folderName + "/cache/.vungle");
                    if (scanCacheFile.exists()) {
                        if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                            continue;
                        }
                        if (!isFolderEmpty(scanCacheFile.getAbsolutePath())) {
                            isEmpty = false;
                        }
                        if (isAppInstalled(folderName)) {
                            addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_cache_name), false, true, 0);
                        } else {
                            unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                        }
                    }
                    scanCacheFile = new File(androidDataPath + File.separator + folderName + "/cache/.VungleCacheDir");
                    if (scanCacheFile.exists()) {
                        if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                            continue;
                        }
                        if (!isFolderEmpty(scanCacheFile.getAbsolutePath())) {
                            isEmpty = false;
                        }
                        if (isAppInstalled(folderName)) {
                            addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_cache_name), false, true, 0);
                        } else {
                            unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                        }
                    }
                    // When no known cache subfolder had content, the whole cache folder becomes a
                    // candidate for removal.
                    if (isEmpty) {
                        boolean isDel = true;
                        //如果数据库规则有/android/data/包名/cache则不处理,根据残留cache_path匹配得出
                        String noCacheRela = "Android/data" + File.separator + folderName + "/cache";
                        // An empty cachesMap leaves isDel true, so the cache folder is always a
                        // candidate in that case.
                        if (cachesMap.size() != 0) {
                            if (folderName.toLowerCase().equals("com.ea.game.simcitymobile_row")) {
                                //模拟城市特殊处理，不删除
                                isDel = false;
                            } else if (cachesMap.containsKey(folderName)) {
                                // isDel ends false only if the loop breaks on a rule folder under
                                // this package's cache that measures more than 4096 bytes. Any
                                // other matching record resets isDel to true.
                                for (JunkRecord bean : cachesMap.get(folderName)) {
                                    String sPath = bean.path;
                                    if (sPath.toLowerCase().contains(noCacheRela.toLowerCase())) {
                                        //目录大小超过4096字节则isDel=false
                                        File joinFile = new File(root + sPath);
                                        if (joinFile.exists() && joinFile.isDirectory()) {
                                            long size = 0;
                                            try {
                                                // If measuring fails, the size stays 0, which counts
                                                // as small enough to delete.
                                                size = FolderSizeCalculator.getInstance().getPathSize(joinFile.getAbsolutePath());
                                            } catch (Throwable e) {
                                            }
                                            if (size > 4096) {
                                                isDel = false;
                                                break;
                                            }
                                        }
                                        isDel = true;
                                    }
                                }
                            }
                        }
                        //经过上一步的处理，若isDel=true,代表符合删除条件；
                        if (isDel) {
                            String deletePath = androidDataPath + File.separator + folderName + "/cache";
                            File resultFile = new File(deletePath);
                            if (resultFile.exists()) {
                                if (isIgnorePath(resultFile.getAbsolutePath())) continue;
                                // An installed package not on the undelete list goes into the
                                // system-cache group. A package that is not installed goes into
                                // the leftover group.
                                if (isAppInstalled(folderName)) {
                                    if (!CacheFilters.getUndeleteSystemCache().contains(folderName)) {
                                        systemCachePathSet.add(resultFile.getAbsolutePath());
                                    }
                                } else {
                                    //未安装，加入卸载残留
                                    unity3DPathSet.add(resultFile.getAbsolutePath());
                                }
                            }
                        }

                    }
                    //通用缓存规则匹配时扫/Android/data/packageName/files
                    boolean isFileEmpty = true;

                    // isFileEmpty stays true when the pattern does not match, so the subfolder
                    // checks below still run.
                    if (CacheFilters.isCommonCachePattern(folderName)) {
                        scanCacheFile = new File(androidDataPath + File.separator + folderName + "/files");
                        if (scanCacheFile.exists()) {
                            if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                                continue;
                            }
                            isFileEmpty = isFolderEmpty(scanCacheFile.getAbsolutePath());
                            if (isAppInstalled(folderName)) {
                                addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_cache_name), false, true, 0);
                            } else {
                                unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                            }
                        }
                    }
                    // files目录非空且已按通用规则处理时，不再扫其子目录
                    if (isFileEmpty) {
                        if (CacheFilters.isCommonPattern("com.tabtale(.*)", folderName)) {
                            scanCacheFile = new File(androidDataPath + File.separator + folderName + "/files/repository");
                            if (scanCacheFile.exists()) {
                                if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                                    continue;
                                }
                                if (isAppInstalled(folderName)) {
                                    addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_cache_name), false, true, 0);
                                } else {
                                    unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                                }
                            }
                            scanCacheFile = new File(androidDataPath + File.separator + folderName + "/files/bundle");
                            if (scanCacheFile.exists()) {
                                if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                                    continue;
                                }
                                if (isAppInstalled(folderName)) {
                                    addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_cache_name), false, true, 0);
                                } else {
                                    unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                                }
                            }
                        }
                        scanCacheFile = new File(androidDataPath + File.separator + folderName + "/files/shader");
                        if (scanCacheFile.exists()) {
                            if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                                continue;
                            }
                            if (isAppInstalled(folderName)) {
                                addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_game_cache), false, true, 0);
                            } else {
                                unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                            }
                        }
                        //yume sdk缓存
                        scanCacheFile = new File(androidDataPath + File.separator + folderName + "/files/yume_android_sdk");
                        if (scanCacheFile.exists()) {
                            if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                                continue;
                            }
                            if (isAppInstalled(folderName)) {
                                addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_cache_name), false, true, 0);
                            } else {
                                unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                            }
                        }

                        scanCacheFile = new File(androidDataPath + File.separator + folderName + "/files/.vungle");
                        if (scanCacheFile.exists()) {
                            if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                                continue;
                            }
                            if (isAppInstalled(folderName)) {
                                addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_cache_name), false, true, 0);
                            } else {
                                unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                            }
                        }
                        //Android/data/pkg_name/files/unitycache/temp
                        String cachePath = File.separator + "unitycache" + File.separator + "temp";
                        scanCacheFile = new File(androidDataPath + File.separator + folderName + "/files" + cachePath);
                        if (scanCacheFile.exists()) {
                            if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                                continue;
                            }
                            if (isAppInstalled(folderName)) {
                                addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_cache_name), false, true, 0);
                            } else {
                                unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                            }
                        }
                        scanCacheFile = new File(androidDataPath + File.separator + folderName + "/files/al");
                        if (scanCacheFile.exists()) {
                            // The files/al folder of this app's own package is never reported.
                            if (folderName != null) {
                                try {
                                    if (folderName.equalsIgnoreCase(context.getPackageName())) {
                                        continue;
                                    }
                                } catch (Exception e) {

                                }
                            }
                            if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                                continue;
                            }
                            if (isAppInstalled(folderName)) {
                                addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_image_cache_name), false, true, 0);
                            } else {
                                unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                            }
                        }
                        //小米推送日志 files/MiPushLog
                        scanCacheFile = new File(androidDataPath + File.separator + folderName + "/files/MiPushLog");
                        if (scanCacheFile.exists()) {
                            if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                                continue;
                            }
                            if (isAppInstalled(folderName)) {
                                addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_mi_log_cache), false, true, 0);
                            } else {
                                unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                            }
                        }
                        // mobisystems通用缓存规则
                        if (CacheFilters.isMobiCommonCachePattern(folderName)) {
                            scanCacheFile = new File(androidDataPath + File.separator + folderName + "/files/cache");
                            if (scanCacheFile.exists()) {
                                if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                                    continue;
                                }
                                isFileEmpty = isFolderEmpty(scanCacheFile.getAbsolutePath());
                                if (isAppInstalled(folderName)) {
                                    addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_cache_name), false, true, 0);
                                } else {
                                    unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                                }
                            }
                        }
                        scanCacheFile = new File(androidDataPath + File.separator + folderName + "/files/cache/.fcaches");
                        if (scanCacheFile.exists()) {
                            if (isFileEmpty) {
                                if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                                    continue;
                                }
                                if (isAppInstalled(folderName)) {
                                    addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_cache_name), false, true, 0);
                                } else {
                                    unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                                }
                            }
                        }
                        scanCacheFile = new File(androidDataPath + File.separator + folderName + "/files/cache/__chartboost/images");
                        if (scanCacheFile.exists()) {
                            if (isFileEmpty) {
                                if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                                    continue;
                                }
                                if (isAppInstalled(folderName)) {
                                    addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_image_cache_name), false, true, 0);
                                } else {
                                    unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                                }
                            }
                        }
                    }
                    // testdata and debug are checked for every app folder, whatever the flags
                    // above say.
                    scanCacheFile = new File(androidDataPath + File.separator + folderName + "/testdata");
                    if (scanCacheFile.exists()) {
                        if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                            continue;
                        }
                        if (isAppInstalled(folderName)) {
                            addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_test_data_cache), false, true, 0);
                        } else {
                            unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                        }
                    }
                    scanCacheFile = new File(androidDataPath + File.separator + folderName + "/debug");
                    if (scanCacheFile.exists()) {
                        if (isIgnorePath(scanCacheFile.getAbsolutePath())) {
                            continue;
                        }
                        if (isAppInstalled(folderName)) {
                            addCacheJunkFile(scanCacheFile, "", folderName, context.getString(R.string.junk_debug_cache), false, true, 0);
                        } else {
                            unity3DPathSet.add(scanCacheFile.getAbsolutePath());
                        }
                    }
                }

            }
        }
        // All leftover folders become one type-10 item in category 2, sent only when their
        // combined size is above 0.
        int size = unity3DPathSet.size();
        if (size > 0 && size != 0) {
            JunkInfo sysScan = new JunkInfo(10,
                    null,
                    0,
                    null,
                    2,
                    true,
                    null,
                    null,
                    null,
                    null);
            sysScan.category = 2;

            sysScan.folderPaths = unity3DPathSet;
            sysScan.packageName = context.getResources().getString(R.string.junk_unity_3d_folder);
            long pSize = 0;
            for (String uPath : unity3DPathSet) {
                File file = new File(uPath);
                if (file.exists()) {
                    pSize += getFolderSize(file);
                }
            }
            sysScan.size = pSize;
            sysScan.level = 2;
            if (pSize > 0) {
                sendScanItem(sysScan);
            }
        }

        // Installed apps' cache folders become one type-2 item in category 7. It is sent whenever
        // the set is non-empty, even with a total size of 0.
        if (systemCachePathSet.size() > 0) {
            JunkInfo sysScan = new JunkInfo(2, null, 0, null, 2, true,
                    null,
                    null, null, null);
            sysScan.category = 7;

            sysScan.systemCachePaths = systemCachePathSet;
            sysScan.packageName = context.getResources().getString(R.string.junk_system_cache);
            long pSize = 0;
            for (String uPath : systemCachePathSet) {
                File file = new File(uPath);
                if (file.exists()) {
                    pSize += getFolderSize(file);
                }
            }
            sysScan.size = pSize;
            sysScan.level = 2;
            sendScanItem(sysScan);
        }
    }

    /**
     * Replaces the rule map that run, hasInstalledOwner and the ownership checks all read.
     */
    public void setResidualMap(Map<String, List<PathEntry>> residualMap) {
        this.residualMap = residualMap;
    }

    @Override
    public void postScanJobFinish() {
        // Range carries this job's type and the inherited version, so receivers can tell which
        // scan finished.
        EventBus.getDefault().post(new Range(this.jobType, this.version));
    }

    /**
     * The same set objects become the path sets of the grouped items that scanForEmptyFolder
     * sends.
     */
    public Set<String> emptyFolders;
    public Set<String> logFiles;
    public Set<String> tempFiles;
    /**
     * Replaced for each folder in scanCommonRuleCache. collectPaths adds to it, so it must be set
     * before that call.
     */
    public Set<String> pathsToDelete; // 记录所有待删除的路径
    /**
     * Set at the start of scanForEmptyFolder. scanInfoFolderForEmpty stops once 30 seconds have
     * passed since then.
     */
    public long scanStartTime = 0; // 扫描开始时间

    /**
     * 获取文件路径当前扫描到的层级
     */
    public int getScanEmptyFolderLayer(File file) {
        // Returns 0 for a null or missing file. Otherwise it returns the number of segments after
        // a search-path prefix is removed, and that number limits how deep the empty-folder walk
        // goes.
        int layer = 0;
        if (file == null || !file.exists()) return layer;
        try {
            String path = file.getAbsolutePath();
            if (searchPaths != null) {
                for (String rePath : searchPaths) {
                    // indexOf is used rather than startsWith, so the first search path found
                    // anywhere in the path is cut off by its length from the front.
                    if (path.indexOf(rePath) != -1) {
                        path = path.substring(rePath.length());
                        break;
                    }
                }
            }
            // Example: with search path /storage/emulated/0, the file /storage/emulated/0/DCIM/a
            // leaves /DCIM/a, which splits into "", DCIM, a and gives layer 3. The root itself
            // gives one empty segment, layer 1. A file outside every search path keeps its full
            // path, and all of its segments count.
            String[] pathArr = path.split(File.separator);
            if (pathArr != null) {
                layer = pathArr.length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return layer;
    }

    /**
     * 扫描空文件夹
     */
    public void scanForEmptyFolder() {
        // Collects empty folders, .log files and temp files under the storage roots, then sends up
        // to three grouped items.
        Log.d("cleaner__junkjob", "scanForEmptyFolder:scanForEmptyFolder start");
        scanStartTime = System.currentTimeMillis();
        // These calls need the sets that run creates just before it calls this method.
        emptyFolders.clear();
        logFiles.clear();
        tempFiles.clear();
        CopyOnWriteArraySet<String> rootPathSet = new CopyOnWriteArraySet<String>();

        // Using a set removes the external storage root when searchPaths repeats it.
        rootPathSet.add(
                Environment.getExternalStorageDirectory().getPath());
        Log.d("cleaner__junkjob", "scanForEmptyFolder:rootPathSet.add");
        if (searchPaths != null) {
            rootPathSet.addAll(searchPaths);
        }
        Log.d("cleaner__junkjob", "scanForEmptyFolder:addAll(mSearchPathList)");
        for (String rootPath : rootPathSet) {
            if (cancelled.get()) {
                return;
            }
            if (!TextUtils.isEmpty(rootPath)) {
                //跳过Android/data目录
                if (isIgnorePath(rootPath) || rootPath.toLowerCase().indexOf("android/data") != -1) {
                    continue;
                }
            } else {
                continue;
            }
            File rootDir = new File(rootPath);
            if (!rootDir.exists() || !rootDir.isDirectory()) {
                continue;
            }
            try {
                File[] subfiles = rootDir.listFiles();
                // A root that lists as empty, or as null because it cannot be read, is itself
                // recorded as an empty folder.
                if (subfiles == null || subfiles.length == 0) {
                    postScannedPath(rootPath);
                    emptyFolders.add(rootPath);
                } else {
                    scanInfoFolderForEmpty(rootDir);
                }
            } catch (OutOfMemoryError e) {
            }
        }
        Log.d("cleaner__junkjob", "scanForEmptyFolder:for (String fPath : rootPathSet) ");
        // Each of the three grouped items is sent whenever its set is non-empty, even with a total
        // size of 0. Empty folders go in folderPaths, logs in logFilePaths and temp files in
        // tempFilePaths.
        if (emptyFolders.size() > 0) {
            JunkInfo sysScan = new JunkInfo(10,
                    null,
                    0,
                    null,
                    2,
                    true,
                    null, null, null, null);
            sysScan.category = 2;
            sysScan.folderPaths = emptyFolders;
            sysScan.packageName = context.getResources().getString(R.string.junk_empty_folder);
            long pSize = 0;
            for (String uPath : emptyFolders) {
                File file = new File(uPath);
                if (file.exists()) {
                    pSize += getFolderSize(file);
                }

            }

            sysScan.size = pSize;
            sysScan.level = 2;
            sendScanItem(sysScan);
        }
        if (logFiles.size() > 0) {
            JunkInfo sysScan = new JunkInfo(10,
                    null,
                    0,
                    null,
                    2,
                    true,
                    null, null, null, null);
            sysScan.category = 5;
            sysScan.logFilePaths = logFiles;
            sysScan.packageName = context.getResources().getString(R.string.junk_logFiles);
            long pSize = 0;
            for (String uPath : logFiles) {
                File file = new File(uPath);
                if (file.exists()) {
                    // Log and temp files are measured with File.length; empty folders are measured
                    // with getFolderSize.
                    pSize += file.length();
                }

            }

            sysScan.size = pSize;
            sysScan.level = 2;
            sendScanItem(sysScan);
        }
        if (tempFiles.size() > 0) {
            JunkInfo sysScan = new JunkInfo(10,
                    null,
                    0,
                    null,
                    2,
                    true,
                    null,
                    null, null, null);
            sysScan.category = 6;
            sysScan.tempFilePaths = tempFiles;
            sysScan.packageName = context.getResources().getString(R.string.junk_tempFiles);
            long pSize = 0;
            for (String uPath : tempFiles) {
                File file = new File(uPath);
                if (file.exists()) {
                    pSize += file.length();
                }

            }

            sysScan.size = pSize;
            sysScan.level = 2;
            sendScanItem(sysScan);
        }
        Log.d("cleaner__junkjob", "scanForEmptyFolder:scanForEmptyFolder end");
    }

    /**
     * 查找空文件夹
     *
     * @param file
     */
    public void scanInfoFolderForEmpty(File file) {
        // Classifies one file or walks one folder. Cancellation and the 30-second limit from
        // scanStartTime are checked on entry and again before each child.
        if (cancelled.get()) {
            return;
        }
        if (System.currentTimeMillis() - scanStartTime > 30 * 1000) {
            return;
        }

        if (file != null && file.exists()) {
            if (!file.isDirectory()) {
                // The suffix checks are case-sensitive. Files are handled before the layer limit
                // is applied, so files one level below the deepest listed folder are still
                // classified.
                if (file != null && file.getAbsolutePath() != null && file.getAbsolutePath().endsWith(".log")) {
                    logFiles.add(file.getAbsolutePath());
                } else if (file != null && file.getAbsolutePath() != null && (file.getAbsolutePath().endsWith(".temp") || file.getAbsolutePath().endsWith(".tmp"))) {
                    tempFiles.add(file.getAbsolutePath());
                }
                return;
            }
            // Layer 0 means the folder is missing or the layer could not be computed. Folders
            // deeper than layer 6 are neither listed nor recorded.
            if (getScanEmptyFolderLayer(file) == 0 || getScanEmptyFolderLayer(file) > 6) {
                return;
            }

            File[] flist = null;
            // Set only by an OutOfMemoryError during listing; such a folder is then left out and
            // not counted as empty.
            boolean isException = false; // 当前文件是否出现listFiles的异常

            try {
                flist = file.listFiles();
            } catch (java.lang.OutOfMemoryError e) {
                isException = true;
            }
            if (isException) {
                return;
            }
            try {
                // Only folders with no entries at all are recorded, including those that list as
                // null. A folder that holds only empty subfolders is not itself counted.
                if (flist == null || flist.length == 0) {
                    // The match is a case-insensitive substring test, so an ignore name excludes
                    // any path that contains it.
                    for (String ignoreName : IgnoreFolders.getIgnoreFolderList()) {
                        if (file.getAbsolutePath().toLowerCase().contains(ignoreName.toLowerCase())) {
                            return;
                        }
                    }

                    if (!isIgnorePath(file.getAbsolutePath())) {
                        //Android/data下的空目录不计入
                        boolean isAndroidData = file.getAbsolutePath().toLowerCase().indexOf("android/data") != -1;
                        if (isAndroidData) {
                            return;
                        }
                        postScannedPath(file.getAbsolutePath());
                        emptyFolders.add(file.getAbsolutePath());
                    }
                } else {
                    for (int i = 0, len = flist.length; i < len; i++) {
                        File child = flist[i];
                        if (cancelled.get()) {
                            return;
                        }
                        if (System.currentTimeMillis() - scanStartTime > 30 * 1000) {
                            return;
                        }
                        try {
                            if (child == null || !child.exists()) {
                                continue;
                            }
                            if (child.getName().equals(".") || child.getName().equals("..")) {
                                continue;
                            }
                            // Recursion depth is limited by the layer check at the top of the
                            // method.
                            scanInfoFolderForEmpty(child);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An exception on one child ends the scan of its remaining siblings.
                            break;
                        }
                    }
                }
            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * 按带<<<通配符的规则路径扫描残留
     */
    public void scanForResidualByReg(JunkRecord junkRecord, String pkg,
                                     String desc) {
        // Expands a cache record whose path holds a "/<<<" segment under every search path, and
        // reports each existing expansion under pkg and desc.
        if (cancelled.get()) {
            return;
        }
        // Records without "/<<<" produce nothing here.
        if (junkRecord.path.indexOf("/<<<") != -1) {
            String basePath = junkRecord.path.substring(0,
                    junkRecord.path.indexOf("/<<<"));
            String[] resultPath = junkRecord.path.split("/");
            if (resultPath == null) {
                return;
            }
            for (String searchPath : searchPaths) {
                if (cancelled.get()) {
                    return;
                }
                // basePath is added directly to the search path with no separator, matching how
                // cache records are joined in run.
                File pFile = new File(searchPath + basePath);
                if (pFile.exists()) {
                    File[] fList = null;
                    try {
                        fList = pFile.listFiles();
                    } catch (OutOfMemoryError e) {
                        continue;
                    }
                    if (fList == null || fList.length == 0) {
                        continue;
                    }
                    for (int i = 0, length = fList.length; i < length; i++) {
                        File f = fList[i];
                        if (cancelled.get()) {
                            return;
                        }
                        if (f != null && f.exists()) {
                            String realPath = ApkUtils.getAppRootDirFromFullPath(searchPaths, f.getAbsolutePath());
                            StringBuilder sb = new StringBuilder();
                            // 只匹配到匹配符之前的部分
                            for (int j = 0, len2 = resultPath.length; j < len2; j++) {
                                if (cancelled.get()) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(resultPath[j])) {
                                    sb.append("/" + resultPath[j]);
                                }
                                if (resultPath[j].startsWith("<<<")) {
                                    break;
                                }
                            }
                            // Matching and rebuilding work as in the "<<<" branch of run: the
                            // regex covers the segments through the marker, and every marker
                            // segment is replaced by the child's name.
                            if (Pattern.compile(sb.toString().replace("<<<", ""))
                                    .matcher(realPath)
                                    .find()) {
                                StringBuilder newPath = new StringBuilder();
                                String[] newPathList = new String[resultPath.length];
                                for (int j = 0; j < resultPath.length; ++j) {
                                    if (cancelled.get()) {
                                        return;
                                    }
                                    if (!TextUtils.isEmpty(resultPath[j]) && resultPath[j].startsWith("<<<")) {
                                        String baseFileName = f.getName();
                                        newPathList[j] = baseFileName;
                                    } else {
                                        newPathList[j] = resultPath[j];
                                    }
                                }
                                int len2 = newPathList.length;
                                for (int j = 0; j < len2; j++) {
                                    String p = newPathList[j];
                                    if (!TextUtils.isEmpty(p)) {
                                        newPath.append("/" + p);
                                    }
                                }
                                // The rebuilt path is added after the search path, and only
                                // expansions that exist are measured and reported.
                                File newFile = new File(searchPath + newPath.toString());
                                if (newFile.exists()) {
                                    long fsize = getFolderSize(newFile);
                                    addJunkItem(newFile, pkg, desc, fsize);
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Wraps one finding as a type-5 JunkInfo. The same desc goes into two fields, along with the
     * package, size and path.
     */
    public final void addJunkItem(File itemFile, String pkg, String desc,
                                  long fsize) {
        sendScanItem(new JunkInfo(
                5,
                null,
                fsize,
                pkg,
                2,
                true, desc, desc, itemFile.getPath(), null));
    }

    /**
     * Adds every file and folder under the given file to pathsToDelete. The walk is post-order, so
     * each folder is added after its contents.
     */
    public final void collectPaths(File file) {
        if (cancelled.get()) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            pathsToDelete.add(file.getAbsolutePath()); // 添加文件路径
        } else {
            File[] files = null;
            try {
                files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        collectPaths(files[i]); // 递归遍历子文件夹
                    }
                }
                // A folder that lists as null is still added itself. An OutOfMemoryError while
                // listing leaves the folder out.
                pathsToDelete.add(file.getAbsolutePath()); // 添加下级文件夹路径
            } catch (OutOfMemoryError e) {
            }
        }
    }
}
