/*
 * Scans app cache folders from rule records: for each installed package with rules in cachesMap,
 * each rule's relative path is resolved against every search root and existing hits are posted as
 * checked or unchecked cache junk. Literal rules (pathType 0) are checked directly; other rules
 * carry a "<<<" regex segment and are expanded by scanForCacheByReg against real directory
 * entries. setCachesMap, setSearchPathList and the ignore setters must be called before run, since
 * the scan only reads those fields. run always ends by posting a Range event for job type 2, even
 * after a cancel.
 */
package app.junk;

import android.content.Context;
import android.text.TextUtils;

import app.cache.rules.ApkUtils;
import app.cache.rules.AppUtils;
import app.eventbus.EventBus;
import app.junk.model.JunkRecord;
import app.log.Log;
import app.message.Range;
import app.model.JunkInfo;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dordeto.clean.photo.junk.fast.booster.R;

public class CacheScanJob extends BaseScanJob {

    /**
     * Maps package name to its cache rules; setCachesMap replaces it, and an empty map means the
     * scan finds nothing.
     */
    public Map<String, List<JunkRecord>> cachesMap = new ConcurrentHashMap<>();

    public CacheScanJob(Context context) {
        super(context);
        jobType = 2;
    }

    @Override
    public void postScanJobFinish() {
        super.postScanJobFinish();
        // Signals completion of job type 2 for this version.
        EventBus.getDefault().post(new Range(jobType, version));
    }


    @Override
    public void run() {
        super.run();
        Log.debug("moon__junkjob", "CacheScannerJob run:" + Thread.currentThread().getId());

        scanForCacheJunk();
        postScanJobFinish();
    }

    public void scanForCacheJunk() {
        // Other code that synchronizes on the same map is held off while keys are iterated; a
        // cancel returns from inside the block and releases the lock.
        synchronized (installedApps) {
            for (String packageName : installedApps.keySet()) {
                if (cancelled.get())
                    return;

                if (!TextUtils.isEmpty(packageName)) {
                    // Keys are trimmed before the lookup; a package with no app name or no rules
                    // is skipped.
                    packageName = packageName.trim();
                    String appName = installedApps.get(packageName);
                    if (appName == null) {
                        continue;
                    }
                    if (!cachesMap.containsKey(packageName)) {
                        continue;
                    }
                    for (JunkRecord jr : cachesMap.get(packageName)) {
                        boolean isIgnore = false;
                        // The rule is dropped if root + path is listed exactly in
                        // ignorePaths for any search root.
                        for (String root : searchPaths) {
                            String checkPath = root + jr.path;
                            if (isIgnorePath(checkPath)) {
                                isIgnore = true;
                                break;
                            }
                        }
                        if (isIgnore)
                            continue;
                        if (jr.pathType == 0) { //cache file
                            // A literal path is reported as scanned once, then added for every
                            // root where it exists, named by a package lookup and checked when
                            // checkFlag is 1.
                            postScannedPath(jr.path);

                            for (String root : searchPaths) {
                                File cache = new File(root + jr.path);
                                if (cache.exists()) {
                                    addCacheJunkFile(cache, ApkUtils.getNameByPackage(context, jr.packageName), jr.packageName, jr.cacheName, (1 == jr.pathType), (1 == jr.checkFlag), 0);
                                }
                            }
                        } else {
                            boolean continueNext = false;
                            for (String root : searchPaths) {
                                String checkPath = root + jr.path;
                                // The regex check uses all rules of this package as patterns; a
                                // hit on any root skips the expansion.
                                if (isIgnorePath(checkPath, cachesMap.get(packageName))) {
                                    continueNext = true;
                                    break;
                                }
                            }
                            if (continueNext)
                                continue;
                            try {
                                // Errors are caught per rule, so one bad regex does not end the
                                // scan of the others.
                                scanForCacheByReg(jr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        }
    }


    /**
     * Expands a rule whose path has a "/<<<" wildcard segment. For "/tmp/<<<\d+/thumbs",
     * the literal prefix is "/tmp". Each entry under root + "/tmp" is tested against the regex
     * "/tmp/\d+". A child named "123" then yields root + "/tmp/123/thumbs".
     */
    public void scanForCacheByReg(JunkRecord jr) {
        if (cancelled.get())
            return;

        // Rules without a "/<<<" segment cannot be expanded and yield nothing here.
        if (jr.path.indexOf("/<<<") == -1)
            return;

        String prefix, patternPath, description = jr.path;
        int index = jr.path.indexOf("/<<<");
        prefix = description.substring(0, index);
        patternPath = prefix;
        // Splitting on "/" gives a leading empty segment, e.g. ["", "tmp", "<<<\d+", "thumbs"];
        // empty segments are skipped when paths are rebuilt.
        String[] segments = jr.path.split("/");
        if (segments == null)
            return;
        for (String root : searchPaths) {
            if (cancelled.get())
                return;

            // Only entries directly under root + prefix are candidates, so the wildcard expands a
            // single directory level.
            patternPath = root + prefix;
            File patternDir = new File(patternPath);

            if (!patternDir.exists()) {
                continue;
            }
            File[] children;
            try {
                children = patternDir.listFiles();
            } catch (OutOfMemoryError error) {
                continue;
            }
            if (children == null || children.length == 0)
                continue;
            for (File f : children) {

                if (cancelled.get())
                    return;
                if (f == null || !f.exists()) {
                    continue;
                }

                // The child path is made relative to its search root so it can be compared with
                // the rule's relative regex.
                String fullRelatedPath = ApkUtils.getAppRootDirFromFullPath(searchPaths, f.getAbsolutePath());
                StringBuilder pattern = new StringBuilder();
                // The regex is the rule path up to and including the first "<<<" segment, with the
                // marker removed.
                for (int i = 0; i < segments.length; i++) {
                    if (cancelled.get())
                        return;

                    if (!TextUtils.isEmpty(segments[i])) {
                        pattern.append("/" + segments[i]);
                    }
                    if (segments[i].startsWith("<<<")) {
                        break;
                    }
                }
                Pattern regex = Pattern.compile(pattern.toString().replace("<<<", ""));
                // find is unanchored, so the regex may match anywhere in the relative path.
                Matcher matcher = regex.matcher(fullRelatedPath);

                if (matcher.find()) {
                    // replace the "<<<" wildcard segments with the matched entry's name
                    StringBuilder fullPath = new StringBuilder();
                    // Every "<<<" segment takes the same child name while the other segments stay
                    // literal, so the rebuilt path is reported only if it exists.
                    final String[] expandedSegments = new String[segments.length];
                    int segmentIndex = 0;
                    for (String str : segments) {
                        if (cancelled.get())
                            return;

                        if (!TextUtils.isEmpty(str) && str.startsWith("<<<")) {
                            expandedSegments[segmentIndex++] = f.getName();
                        } else {
                            expandedSegments[segmentIndex++] = str;
                        }
                    }
                    for (String str : expandedSegments) {
                        if (!TextUtils.isEmpty(str)) {
                            fullPath.append("/" + str);
                        }
                    }
                    File junkPath = new File(root + fullPath.toString());
                    // A missing expansion, e.g. /tmp/123 without a thumbs folder, is skipped
                    // silently.
                    if (junkPath.exists()) {
                        final String appName = jr.appName;
                        final String packageName = jr.packageName;
                        String saveName = jr.cacheName;
                        String key = jr.path;
                        boolean isChecked = false;
                        // A checkFlag of 1 makes the item preselected (state 2).
                        if (1 == jr.checkFlag)
                            isChecked = true;
                        JunkInfo junkInfo;
                        String name;
                        // Without an app name, the name comes from a lookup on packageName.
                        // Otherwise the app name itself is used as the display name.
                        if (TextUtils.isEmpty(appName)) {
                            name = ApkUtils.getNameByPackage(context, packageName);
                        } else {
                            name = appName;
                        }
                        if (TextUtils.isEmpty(name)) {
                            name = "Application";
                        }
                        name = String.format(context.getString(R.string.junk_junk_suffix), AppUtils.filter(name).replaceAll("\\s*", ""));
                        junkInfo = new JunkInfo(2, null, 0, packageName, (isChecked) ? 2 : 1, isChecked, saveName, name, junkPath.getAbsolutePath(), null);
                        junkInfo.category = 0;
                        // description keeps the raw rule path, and showDetails is set here but not
                        // in addCacheJunkFile.
                        junkInfo.description = key;
                        junkInfo.showDetails = true;
                        long itemFileSize = getFolderSize(junkPath);
                        junkInfo.size = itemFileSize;
                        // Same reporting rule as addCacheJunkFile: non-empty directories and
                        // non-zero files only.
                        if (junkPath.isDirectory()) {
                            try {
                                File[] fileList = junkPath.listFiles();
                                if (fileList != null && fileList.length > 0) {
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
                }
            }

        }

    }

    public void setCachesMap(Map<String, List<JunkRecord>> cacheMaps) {
        // Stores the map reference as given; the scan reads it during run.
        this.cachesMap = cacheMaps;
    }
}
