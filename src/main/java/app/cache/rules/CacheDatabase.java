/*
 * Holds the parsed junk-cleaning rules in memory and loads them from an app asset. loadrulestring
 * reads the rule text, splits it into lines and fills the collections. Cache rules are keyed by
 * package, with checkFlag 1 in mCachesMap and other values in mExtraCachesMap. Residual paths are
 * keyed by path, and custom folder entries and APK scan paths are filled too. Loading and the
 * locked getters share mDbLock, and mHasInited makes later loads return at once after one parse
 * that reached its end.
 */
package app.cache.rules;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import app.junk.api.JunkManager;
import app.junk.model.JunkRecord;
import app.junk.model.PathEntry;
import app.log.Log;
import app.model.AppEntry;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CacheDatabase {
    /**
     * Shared instance, set by getInstance or by the first constructor call.
     */
    public static CacheDatabase mInstance;
    public static final Object mLock = new Object();
    /**
     * Guards loading; getters that take it block while loadrulestring runs.
     */
    public final Object mDbLock = new Object();

    /**
     * Set only when parsing reaches the end without an early return or exception; while false,
     * every loadrulestring call parses again.
     */
    public boolean mHasInited;

    public Map<String, List<JunkRecord>> mCachesMap;
    public Map<String, List<PathEntry>> mResidualMap;
    public Map<String, List<JunkRecord>> mExtraCachesMap;
    public Map<String, AppEntry> mCustomFolders;

    public Map<String, List<JunkRecord>> mCachesMapBackup;
    public Map<String, List<PathEntry>> mResidualMapBackup;
    public List<String> mApkScanPathList;

    /**
     * Returns a fresh thread-safe list on each call, holding one "package/cache" entry.
     */
    public static List<String> getInstalledCacheIgnoreList() {
        List<String> list = new CopyOnWriteArrayList<String>();
        list.add("com.google.android.apps.maps/cache");
        return list;
    }


    /**
     * Creation is synchronized on the class-wide mLock so concurrent first calls share one
     * instance; the public constructor can still build others.
     */
    public static CacheDatabase getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new CacheDatabase();
            }
        }
        return mInstance;
    }

    public CacheDatabase() {
        // The first instance built directly also becomes the shared one.
        if (mInstance == null) {
            mInstance = this;
        }

        // Concurrent maps and copy-on-write lists allow reading from threads that do not hold
        // mDbLock, as getCustomFolder and getApkScanPathConstantList do.
        mCachesMap = new ConcurrentHashMap<>();
        mResidualMap = new ConcurrentHashMap<>();
        mExtraCachesMap = new ConcurrentHashMap<>();
        mCachesMapBackup = new ConcurrentHashMap<>();
        mResidualMapBackup = new ConcurrentHashMap<>();

        mCustomFolders = new ConcurrentHashMap<String, AppEntry>();
        mApkScanPathList = new CopyOnWriteArrayList<>();
    }

    public List<String> getApkScanPathConstantList() {
        return mApkScanPathList;
    }

    public Map<String, List<JunkRecord>> getCachesMap() {
        // Only reading the field is locked, so the call waits for a running load, but the returned
        // map is then used without the lock.
        synchronized (mDbLock) {
            return mCachesMap;
        }
    }

    public Map<String, AppEntry> getCustomFolder() {
        return mCustomFolders;
    }

    public Map<String, List<PathEntry>> getResidualMap() {
        synchronized (mDbLock) {
            return mResidualMap;
        }
    }

    public Object getmDbLock() {
        return mDbLock;
    }
    /**
     * Parses the rule asset named by JunkManager into the maps. The text has four sections, each
     * opened by a header row whose third column is that section's line count. With counts N, M and
     * K the app header sits at line N+1, the custompath header at N+M+2 and the apkpath header at
     * N+M+K+3. For N=2, M=3, K=1: cache rows 1–2, app header 3, residual rows 4–6, custom header
     * 7, custom row 8, apk header 9, apk paths from 10.
     */
    public void loadrulestring(Context ctx) {
        Log.d("moon__CacheDatabase", "---loadrulestring");
        synchronized (mDbLock) {
            if (mHasInited) {
                Log.d("moon__CacheDatabase", "---mHasInited-true");
                return;
            } else {
                Log.d("moon__CacheDatabase", "---mHasInited-false");
            }

            InputStream inputStream = null;
            AssetManager assetManager = ctx.getAssets();

            try {
                String dbNamestr = JunkManager.getInstance(ctx).getCacheDatabaseName();
                inputStream = assetManager.open(dbNamestr);

                String line = "";
                String rulestring = FolderSizeCalculator.getCleanRule(inputStream,ctx);
                String[] lines = rulestring.split("\n");
                Log.d("moon__CacheDatabase", "zzzzz rules length: "+ rulestring.length());
                int line_no = 0;

                // All collections are emptied before parsing, so a load that stops early leaves
                // only the rows read up to that point.
                mCachesMap.clear();
                mResidualMap.clear();
                mExtraCachesMap.clear();
                mCachesMapBackup.clear();
                mResidualMapBackup.clear();
                mCustomFolders.clear();
                mApkScanPathList.clear();

                // Each section (cache, app, custompath, apkpath) starts with a
                // "moonrules\t<section>\t<line count>" header line
                long cachesNum = 0;
                long appNum = 0;
                long customNum = 0;
                long apkpathNum = 0;
                String[] rulecol = null;
                while (line_no < lines.length) {
                    line = lines[line_no];
                    rulecol = line.split("\\t");
                    // A first line that is not a cache header ends the load with mHasInited still
                    // false.
                    if (line_no == 0) {
                        Log.d("moon__CacheDatabase", "zzzzz rulecol[0]: " + rulecol[0]+", rulecol[1]: " + rulecol[1]);
                        if (rulecol[0].equals("moonrules")&& rulecol[1].equals("cache")) {
                            cachesNum = Long.parseLong(rulecol[2]);
                            Log.d("moon__CacheDatabase", "zzzzz rules cachelines: " + cachesNum);
                        }else{
                            return;
                        }
                    }
                    // Each header check needs the earlier counts to be nonzero, so with a count of
                    // 0 no later section is recognized, yet the loop still finishes and sets
                    // mHasInited. A mismatched header at an expected line ends the load.
                    if (cachesNum != 0 && line_no == cachesNum+1) {
                        if (rulecol[0].equals("moonrules")&& rulecol[1].equals("app")) {
                            appNum = Long.parseLong(rulecol[2]);
                            Log.d("moon__CacheDatabase", "zzzzz rules applines: " + appNum);
                        }else{
                            return;
                        }
                    }
                    if (cachesNum != 0 && appNum != 0 && line_no == cachesNum+appNum+2){
                        if (rulecol[0].equals("moonrules")&& rulecol[1].equals("custompath")) {
                            customNum = Long.parseLong(rulecol[2]);
                            Log.d("moon__CacheDatabase", "zzzzz rules custompaths: " + customNum);
                        }else{
                            return;
                        }
                    }
                    if (cachesNum != 0 && appNum != 0 && customNum != 0&& line_no == cachesNum+appNum+customNum+3){
                        if (rulecol[0].equals("moonrules")&& rulecol[1].equals("apkpath")) {
                            apkpathNum = Long.parseLong(rulecol[2]);
                        }else{
                            return;
                        }
                    }
                    // The appNum == 0 test also ends cache parsing once the app header is read.
                    // Rows need exactly 7 columns, a path of at least two characters and a
                    // numeric first column; any other row is skipped.
                    if (line_no != 0&& cachesNum != 0 && appNum == 0 &&line_no<=cachesNum) {
                        JunkRecord record;
                        if (rulecol.length == 7 && rulecol[4].length() > 1) {
                            record = new JunkRecord();
                            try {
                                Integer.parseInt(rulecol[0]);
                            } catch (Exception e) {
                                line_no++;
                                continue;
                            }
                            record.packageName = rulecol[1];
                            record.appName = rulecol[2];
                            record.cacheName = rulecol[3];
                            // The package name fills in the path shortcuts.
                            record.path = AppUtils.expandPathShortcut(rulecol[4], record.packageName);
                            if (TextUtils.isEmpty(record.cacheName)) {
                                record.cacheName = "Cache";
                            }
                            // A non-numeric checkFlag or pathType also skips the row.
                            try {
                                record.checkFlag = Integer.parseInt(rulecol[5]);
                                record.pathType = Integer.parseInt(rulecol[6]);
                            } catch (Exception e) {
                                line_no++;
                                continue;
                            }
                            // Only rules with checkFlag 1 go into the main cache map; every
                            // other value lands in mExtraCachesMap.
                            if (record.checkFlag == 1) {

                                // Rules with the same packageName accumulate in file order.
                                if (mCachesMap.keySet().contains(record.packageName)) {
                                    mCachesMap.get(record.packageName).add(record);
                                } else {
                                    // The double-brace initializer creates an anonymous
                                    // CopyOnWriteArrayList subclass holding the first record;
                                    // later rules for the package are appended to it.
                                    mCachesMap.put(record.packageName, new CopyOnWriteArrayList<JunkRecord>() {
                                        {
                                            add(record);
                                        }
                                    });
                                }
                            } else {
                                if (mExtraCachesMap.keySet().contains(record.packageName)) {
                                    mExtraCachesMap.get(record.packageName).add(record);
                                } else {
                                    mExtraCachesMap.put(record.packageName, new CopyOnWriteArrayList<JunkRecord>() {
                                        {
                                            add(record);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    // Residual rows lie strictly between the app header and the custompath header
                    // and need four columns, of which column 0 is not read. They are grouped by
                    // path, so packages sharing one path land in the same list.
                    if (line_no != 0&& cachesNum != 0 &&appNum != 0&& line_no>(cachesNum+1) && line_no <(cachesNum+appNum+2)) {
                        final PathEntry entry;
                        if (rulecol.length == 4) {
                            entry = new PathEntry();
                            entry.appName = rulecol[1];
                            entry.packageName = rulecol[2];
                            entry.path = rulecol[3];

                            if (mResidualMap.keySet().contains(entry.path)) {
                                mResidualMap.get(entry.path).add(entry);
                            } else {
                                mResidualMap.put(entry.path, new CopyOnWriteArrayList<PathEntry>() {
                                    {
                                        add(entry);
                                    }
                                });
                            }
                        }
                    }
                    // Custom rows lie between the custompath and apkpath headers and need two
                    // columns; put replaces an earlier entry with the same packageName.
                    if (line_no != 0&& cachesNum != 0 &&appNum != 0&&customNum!=0&& line_no>cachesNum+appNum+2 && line_no <(cachesNum+appNum+customNum+3)) {
                        AppEntry application;
                        if (rulecol.length == 2) {
                            application = new AppEntry(rulecol[0], rulecol[1]);
                            mCustomFolders.put(application.packageName, application);
                        }
                    }
                    // Every single-column line after the apkpath header becomes a scan path, kept
                    // in file order.
                    if (line_no != 0&& cachesNum != 0&& appNum != 0&&customNum!=0&& apkpathNum!=0 &&line_no> cachesNum+appNum+customNum+3) {
                        if (rulecol.length == 1) {
                            mApkScanPathList.add(rulecol[0]);
                        }
                    }
                    line_no++;
                }
                mHasInited = true;
            } catch (Throwable th) {
                Log.e("moon__CacheDatabase","zzzzz rules exception: " + th.getMessage());
                th.printStackTrace();
            } finally {
                // Closing happens in finally, so the asset stream is also closed after the early
                // returns inside the try block.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.d("moon__CacheDatabase","zzzzz---loadrulestring-end");
        }
    }

}
