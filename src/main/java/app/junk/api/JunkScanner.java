/*
 * Singleton that runs junk scans and deletes what they find. startScan builds scan jobs from flag
 * bits on the background queue, bumps scanVersion, rebuilds the seven section lists and zeroes the
 * section sizes, then starts each job after registering it in pendingJobs. Jobs report back
 * through EventBus: MessageEvent items are wrapped into checkable entries and added to
 * sectionList, while Range events retire a job, end finished sections and, once no jobs remain,
 * signal the scan end. Events whose version differs from scanVersion are dropped, and listener
 * callbacks are posted to the UI thread. Cleaning goes from doJunkClean through CleanTask into
 * cleanItem, which picks an item's paths and deletes them via cleanPath and cleanDirectory.
 */
package app.junk.api;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import app.junk.BaseScanJob;
import app.junk.CacheScanJob;
import app.junk.JunkScanJob;
import app.junk.MemoryScanJob;
import app.junk.ResidualScannerJob;
import app.junk.clean.JunkCleanProgressListener;
import app.junk.model.JunkRecord;
import app.junk.model.PathEntry;
import app.message.MessageEvent;
import app.message.Range;
import app.message.TagEvent;
import app.model.AppEntry;
import app.model.AppExpandableGroup;
import app.model.CheckableItem;
import app.model.CheckableJunkItem;
import app.model.JunkInfo;
import app.model.JunkList;
import app.model.JunkTotal;
import app.model.PathGroupItem;
import app.model.ProcessInfo;
import app.cache.rules.ApkUtils;
import app.cache.rules.CacheDatabase;
import app.eventbus.EventBus;
import app.log.Log;
import app.executor.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import dordeto.clean.photo.junk.fast.booster.R;

public class JunkScanner {

    /**
     * Set once under the class lock in getInstance. It is volatile so the unlocked double-checked
     * read sees a fully built object.
     */
    public static volatile JunkScanner instance;
    /**
     * Captured from the first getInstance call only. It supplies strings, system services and the
     * context for every scan job.
     */
    public static Context appContext;

    public JunkListener listener;
    public AtomicBoolean deleting = new AtomicBoolean(false);

    /**
     * Filled by cleanItem with each selected process of a type 4 item, keyed by process name.
     * getLastCleanRunningAppMap returns this live map.
     */
    public Map<String, ProcessInfo> lastCleanRunningAppMap = new ConcurrentHashMap<>();

    /**
     * Seven JunkList sections, guarded by sectionLock and rebuilt by beforeScanStart. It is null
     * until the first scan, in which case addItem returns false and getSectionJunkData returns an
     * empty list.
     */
    public List<JunkList> sectionList = null;
    public final Object sectionLock = new Object();

    public SparseBooleanArray sectionEnabled = new SparseBooleanArray();

    /**
     * Running byte totals keyed by section number 1 to 7 and guarded by sizeLock. These keys are
     * section numbers, not the sectionList indexes.
     */
    public SparseArray<Long> sectionSizes = new SparseArray<>();
    public final Object sizeLock = new Object();

    // 扫描垃圾总大小
    public long totalJunkSize = 0;

    /**
     * Static counter bumped once per scan. Jobs, events and UI callbacks carry it, so results from
     * an older scan can be recognised and ignored.
     */
    public static int scanVersion = 0;

    /**
     * Jobs of the current scan keyed by jobType(), guarded by jobLock. An entry is removed when
     * its Range event arrives, and an empty map means the scan is over.
     */
    public SparseArray<BaseScanJob> pendingJobs = new SparseArray<>();
    public final Object jobLock = new Object();

    /**
     * Per-section flag that lets endSection report each section at most once per scan.
     * beforeScanStart resets it.
     */
    public SparseBooleanArray sectionEndedFlags = new SparseBooleanArray();

    /**
     * True from startScan until the UI-thread end callback of the same scan version clears it.
     */
    public AtomicBoolean isScanning = new AtomicBoolean(false);

    public JunkScanner() {
        // Registering lets the onEventAsync and onEventMainThread handlers receive job events. The
        // check prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Keys 1 to 7 are seeded here so the keyAt loops in beforeScanStart have entries to reset.
        sectionEnabled.put(1, false);
        sectionEnabled.put(2, false);
        sectionEnabled.put(6, false);
        sectionEnabled.put(7, false);
        sectionEnabled.put(5, false);
        sectionEnabled.put(3, false);
        sectionEnabled.put(4, false);

        synchronized (sizeLock) {
            // getSectionJunkSize unboxes the stored Long, so only the sections seeded here can be
            // read or added to.
            sectionSizes.put(1, 0l);
            sectionSizes.put(2, 0l);
            sectionSizes.put(5, 0l);
            sectionSizes.put(3, 0l);
            sectionSizes.put(6, 0l);
            sectionSizes.put(7, 0l);
            sectionSizes.put(4, 0l);
        }

        synchronized (sectionEndedFlags) {
            sectionEndedFlags.put(1, false);
            sectionEndedFlags.put(2, false);
            sectionEndedFlags.put(5, false);
            sectionEndedFlags.put(3, false);
            sectionEndedFlags.put(6, false);
            sectionEndedFlags.put(7, false);
            sectionEndedFlags.put(4, false);
        }
    }

    /**
     * 获得单例实例
     */
    public static JunkScanner getInstance(Context context) {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two racing callers from each creating one.
        if (instance == null) {
            synchronized (JunkScanner.class) {
                if (instance == null) {
                    appContext = context;
                    instance = new JunkScanner();
                }
            }
        }

        return instance;
    }

    /**
     * 扫描开始之前要做的事情
     */
    public void beforeScanStart() {
        // startScan calls this inside its jobLock block, before tagging the new jobs, so events
        // still arriving from earlier jobs no longer match.
        scanVersion++;

        Log.debug("acme__junkprocess", "beforeScanStart: " + scanVersion);

        totalJunkSize = 0;

        synchronized (sizeLock) {
            for (int i = 0; i < sectionSizes.size(); i++) {
                int key = sectionSizes.keyAt(i);
                sectionSizes.put(key, 0l);
            }

        }

        // One list per sectionList index. Indexes 0 to 3 start open and checked, 4 starts closed
        // and checked, 5 open and unchecked, and 6 closed and unchecked. addItem relies on this
        // count of seven to bounds-check sectionIndexOf.
        synchronized (sectionLock) {
            sectionList = new ArrayList<>();

            JunkList junkList = new JunkList();
            JunkTotal listTotal = new JunkTotal();
            listTotal.total = 0;
            junkList.setContent(listTotal);
            junkList.setCheckStatus(true);
            junkList.open();
            sectionList.add(0,junkList);

            junkList = new JunkList();
            listTotal = new JunkTotal();
            listTotal.total = 0;
            junkList.setContent(listTotal);
            junkList.setCheckStatus(true);
            junkList.open();
            sectionList.add(1,junkList);

            junkList = new JunkList();
            listTotal = new JunkTotal();
            listTotal.total = 0;
            junkList.setContent(listTotal);
            junkList.setCheckStatus(true);
            junkList.open();
            sectionList.add(2,junkList);

            junkList = new JunkList();
            listTotal = new JunkTotal();
            listTotal.total = 0;
            junkList.setContent(listTotal);
            junkList.setCheckStatus(true);
            junkList.open();
            sectionList.add(3,junkList);

            junkList = new JunkList();
            listTotal = new JunkTotal();
            listTotal.total = 0;
            junkList.setContent(listTotal);
            junkList.setCheckStatus(true);
            junkList.close();
            sectionList.add(4,junkList);

            junkList = new JunkList();
            listTotal = new JunkTotal();
            listTotal.total = 0;
            junkList.setContent(listTotal);
            junkList.setCheckStatus(false);
            junkList.open();
            sectionList.add(5,junkList);

            junkList = new JunkList();
            listTotal = new JunkTotal();
            listTotal.total = 0;
            junkList.setContent(listTotal);
            junkList.setCheckStatus(false);
            junkList.close();
            sectionList.add(6,junkList);
        }


        // Clearing the flags lets endSection report every section again for the new scan.
        synchronized (sectionEndedFlags) {
            for (int i = 0; i < sectionEndedFlags.size(); i++) {
                int key = sectionEndedFlags.keyAt(i);
                sectionEndedFlags.put(key, false);
            }
        }

        // The previous scan's listener is still set here, because startScan replaces it only
        // afterwards. It is told of the interruption with the new version number.
        if (listener != null) {
            listener.onScanInterrupted(scanVersion);
        }

        // Each job of the previous scan is passed to removeScheduledTaskOnUiThread. startScan
        // clears pendingJobs itself only after this returns.
        if (pendingJobs.size() > 0) {
            for (int i = 0; i < pendingJobs.size(); i++) {
                int key = pendingJobs.keyAt(i);
                BaseScanJob job = pendingJobs.get(key);

                TaskExecutor.removeScheduledTaskOnUiThread(job);
            }
        }
    }

    /**
     * 扫描开始之后要做的事情
     */
    public void afterScanStart() {
        // onScanStart reads scanVersion when it runs on the UI thread, not when it is posted.
        if (listener != null) {
            TaskExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onScanStart(scanVersion);
                }
            });
        }

        Log.debug("acme__junkprocess", "afterScanStart");
    }

    public void startScan(final int flags, final JunkListener listener) {
        // Set before the queued work runs, so callers see a scan in progress immediately.
        isScanning.set(true);
        TaskExecutor.scheduleInQueue(new Runnable() {
            @Override
            public void run() {
                Log.debug("acme__junkprocess", "startScan begin");

                // Rules are loaded and all shared inputs built before any job exists. The jobs of
                // one scan share searchPathList, ignorePath and cacheMap.
                CacheDatabase.getInstance().loadrulestring(appContext);
                Log.debug("acme__junkprocess", "startScan loadrulestring");

                List<String> searchPathList = ApkUtils.getSearchPathList(appContext);
                Log.debug("acme__junkprocess", "startScan searchPathList");

                Map<String, AppEntry> customFolderMap = CacheDatabase.getInstance().getCustomFolder();
                Log.debug("acme__junkprocess", "startScan customFolderMap");

                // Thread-safe sets, because the same instances are handed to several jobs.
                Set<String> dirList = new CopyOnWriteArraySet<>();
                Log.debug("acme__junkprocess", "startScan dirList");

                Set<String> ignorePath = new CopyOnWriteArraySet<>();
                Log.debug("acme__junkprocess", "startScan ignorePath");

                Map<String, List<JunkRecord>> cacheMap = CacheDatabase.getInstance().getCachesMap();
                Log.debug("acme__junkprocess", "startScan cacheMap");

                Map<String, List<PathEntry>> residualMap = CacheDatabase.getInstance().getResidualMap();
                Log.debug("acme__junkprocess", "startScan residualMap");

                List<BaseScanJob> jobsList = new CopyOnWriteArrayList<>();
                Log.debug("acme__junkprocess", "startScan jobList");

                // Each bit selects one job: 1 for JunkScanJob, 4 for CacheScanJob, 8 for
                // ResidualScannerJob and 16 for MemoryScanJob. For example, flags 5 starts only
                // the junk and cache jobs.
                if ((flags & 1) > 0) {
                    JunkScanJob job = new JunkScanJob(appContext);

                    job.setRootDirInfo(dirList);

                    job.setSearchPathList(searchPathList);
                    job.setCustomFolderMap(customFolderMap);
                    job.setIgnorePathInfo(ignorePath);


                    jobsList.add(job);
                }

                if ((flags & 4) > 0) {
                    CacheScanJob cJob = new CacheScanJob(appContext);
                    cJob.setSearchPathList(searchPathList);
                    cJob.setIgnorePathInfo(ignorePath);
                    cJob.setCachesMap(cacheMap);
                    jobsList.add(cJob);
                }

                if ((flags & 8) > 0) {
                    ResidualScannerJob rJob = new ResidualScannerJob(appContext);
                    rJob.setSearchPathList(searchPathList);
                    rJob.setIgnorePathInfo(ignorePath);

                    rJob.setCachesMap(cacheMap);
                    rJob.setResidualMap(residualMap);
                    jobsList.add(rJob);
                }

                if ((flags & 16) > 0) {
                    MemoryScanJob mJob = new MemoryScanJob(appContext);
                    jobsList.add(mJob);
                }

                // Range handling also takes jobLock, so no job can be retired while the new set is
                // being reset and registered.
                synchronized (jobLock) {
                    beforeScanStart();
                    JunkScanner.this.listener = listener;

                    pendingJobs.clear();

                    for (BaseScanJob job : jobsList) {
                        // Each job is registered and versioned before start(), so a job that
                        // finishes at once still finds itself in pendingJobs.
                        pendingJobs.put(job.jobType(), job);
                        job.setVersion(scanVersion);

                        job.start();
                    }

                    afterScanStart();
                }

                Log.debug("acme__junkprocess", "startScan end");
            }
        });
    }

    public int getScanVersion() {
        return scanVersion;
    }

    /**
     * 获得某个分区的垃圾大小
     */
    public long getSectionJunkSize(int section) {
        // Unboxes the stored Long. Callers pass the section numbers 1 to 7 that the constructor
        // seeded.
        return sectionSizes.get(section);
    }

    /**
     * 添加分区大小
     */
    public final void addSectionSize(int section, long size) {
        // Read and write happen under one lock so concurrent adds cannot lose an update; for
        // example, 100 plus 50 stores 150.
        synchronized (sizeLock) {
            long originSize = getSectionJunkSize(section);

            long resultSize = originSize + size;

            sectionSizes.put(section, resultSize);
        }
    }

    /**
     * 获得扫描的分组数据项
     */
    public List<CheckableItem<JunkInfo>> getSectionJunkData(int section) {
        synchronized (sectionLock) {
            List<CheckableItem<JunkInfo>> list;

            if (sectionList != null) {
                int index = 0;

                // Maps section number to list index: 1→1, 3→2, 4→3, 5→4, 6→5, 7→6. Any other
                // number, including 2, leaves index 0.
                switch (section){
                    case 1:
                        index = 1;

                        break;
                    case 3:
                        index = 2;
                        break;
                    case 4:
                        index = 3;
                        break;
                    case 5:
                        index = 4;
                        break;
                    case 6:
                        index = 5;
                        break;
                    case 7:
                        index = 6;
                        break;
                }
                Log.debug("acme__junkprocess", "zzzzz3 getSectionJunkData: " + index);
                // Collections.copy needs a destination at least as long as the source, so the list
                // is prefilled with nulls of the same size. Callers get a snapshot they can use
                // outside sectionLock.
                list = new ArrayList(Arrays.asList(new CheckableItem[sectionList.get(index).getItems().size()]));
                Collections.copy(list, sectionList.get(index).getItems());
            } else {
                list = new ArrayList<>();
            }

            return list;
        }
    }

    /**
     * Maps the junk type of an item to the index of its section list.
     */
    public final int sectionIndexOf(CheckableItem<JunkInfo> item) {
        if (item.getContent().type == 1) {
            return 1;
        }

        if (item.getContent().type == 5) {
            return 2;
        }

        if (item.getContent().type == 4) {
            return 4;
        }

        if (item.getContent().type == 2) {
            return 0;
        }

        if (item.getContent().type == 3) {
            return 5;
        }

        if (item.getContent().type == 10) {
            return 3;
        }

        if (item.getContent().type == 11) {
            return 6;
        }

        // Any other type falls into list 0, the same list as type 2.
        return 0;
    }

    /**
     * 添加到Junk列表中
     */
    public final boolean addItem(CheckableItem<JunkInfo> item) {
        int section = sectionIndexOf(item);
        synchronized (sectionLock) {
            // Returns false when the lists are not built yet or the index is beyond them.
            // onEventAsync then skips adding that entry's size.
            if (sectionList != null && sectionList.size() > section) {
                // The exact class test routes only AppExpandableGroup itself to its own add
                // overload; subclasses take the generic add.
                if (item.getClass() == AppExpandableGroup.class) {
                    sectionList.get(section).add((AppExpandableGroup) item);
                } else {
                    sectionList.get(section).add(item);
                }

                return true;
            }

        }

        return false;
    }

    public final boolean addItemAt(CheckableItem<JunkInfo> item, int location) {
        int section = sectionIndexOf(item);
        synchronized (sectionLock) {
            if (sectionList != null && sectionList.size() > section) {
                // location is a position inside the section's list, used to keep particular
                // entries at the front.
                sectionList.get(section).add(item, location);

                return true;
            }
        }
        return false;
    }

    public final void notifyJunkUpdate(int jobType) {

        int section = 0;

        // Maps job type to section number: 1→1, 2→2, 3→6, 4→5, 5→3, 10→4, 11→7. Anything else
        // sends section 0.
        switch (jobType){
            case 1:
                section = 1;

                break;
            case 2:
                section = 2;

                break;
            case 3:
                section = 6;
                break;
            case 4:
                section = 5;
                break;
            case 5:
                section = 3;
                break;
            case 10:
                section = 4;
                break;
            case 11:
                section = 7;
                break;
        }
        if (listener != null) {
            final int index = section;
            // The UI-thread run checks listener again, because the scan end can clear it before
            // this post runs.
            TaskExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onJunkDataUpdate(scanVersion, index);
                    }
                }
            });
        }
    }

    /**
     * 扫描到一个清理项目
     */
    public void onEventAsync(MessageEvent event) {
        // priority carries the scan version, so items from an earlier scan are ignored.
        if (event.priority != scanVersion) {
            return;
        }

        JunkInfo junkInfo = event.getMessage();

        switch (junkInfo.type) {
            case 1:
                CheckableItem<JunkInfo> item = new CheckableJunkItem();
                item.setContent(junkInfo);
                // Type 1 entries start checked only when the system flag is set.
                item.setCheckStatus(junkInfo.system);

                if (addItem(item)) {
                    totalJunkSize += junkInfo.size;

                    addSectionSize(1, junkInfo.size);
                }

                notifyJunkUpdate(junkInfo.type);

                break;

            // Only system-flagged entries are listed and counted. Others still trigger an update
            // notification.
            case 2: {
                if (junkInfo.system) {
                    if (junkInfo.level == 2) {
                        item = new CheckableJunkItem();
                        item.setContent(junkInfo);
                        item.setCheckStatus(true);

                        // Level 2 entries are placed by category. Categories 1 and 7 are renamed
                        // to the system cache title and put first. Category 41 gets the custom
                        // scan title. Everything else is appended.
                        if (sectionList != null && sectionList.size() > 0) {
                            int category = junkInfo.category;
                            if (category == 1 || category == 7) {
                                junkInfo.key = appContext.getString(R.string.junk_system_cache);
                                junkInfo.packageName = appContext.getString(R.string.junk_system_cache);
                                addItemAt(item, 0);
                            } else if (category != 41) {
                                addItem(item);
                            } else if (sectionList.get(0).getItems().size() == 0) {
                                junkInfo.key = appContext.getString(R.string.junk_customscan_title);
                                junkInfo.packageName = appContext.getString(R.string.junk_customscan_title);
                                addItem(item);
                            } else {
                                int firstCategory = sectionList.get(0).getItems().get(0).getContent().category;
                                junkInfo.key = appContext.getString(R.string.junk_customscan_title);
                                junkInfo.packageName = appContext.getString(R.string.junk_customscan_title);
                                // keep custom scan entries behind a leading system cache entry
                                if (firstCategory == 1 || firstCategory == 7) {
                                    addItemAt(item, 1);
                                } else {
                                    addItemAt(item, 0);
                                }
                            }
                        }
                    } else {
                        // Lower levels become expandable groups, and category 1 gets the system
                        // cache title.
                        item = new AppExpandableGroup();
                        if (junkInfo.category == 1) {
                            junkInfo.packageName = appContext.getString(R.string.junk_system_cache);
                            junkInfo.key = appContext.getString(R.string.junk_system_cache);
                        }
                        item.setContent(junkInfo);
                        item.setCheckStatus(true);
                        addItem(item);
                    }


                    // Counted on both branches, even when the level 2 branch added nothing because
                    // the lists were not built.
                    totalJunkSize += junkInfo.size;

                    addSectionSize(2, junkInfo.size);
                }

                notifyJunkUpdate(junkInfo.type);

                break;
            }

            case 11: {
                Log.debug("acme__junkprocess", "zzzzz3 downloads_JUNK: " + junkInfo.path);
                // Each download becomes its own unchecked group holding a single path, which
                // cleanItem later deletes.
                PathGroupItem downloadGroup = new PathGroupItem();
                downloadGroup.setContent(junkInfo);
                downloadGroup.setCheckStatus(false);

                List<String> pathList = downloadGroup.getPathList();
                pathList.add(junkInfo.path);

                Log.debug("acme__junkprocess", "zzzzz3 addItemToJunkList 1 size: " + junkInfo.path);
                if (addItem(downloadGroup)) {
                    totalJunkSize += junkInfo.size;
                    addSectionSize(7, junkInfo.size);

                    Log.debug("acme__junkprocess", "zzzzz3 addItemToJunkList 2 size: " + junkInfo.path);
                }

                notifyJunkUpdate(junkInfo.type);

                break;
            }

            case 3: {
                Log.debug("acme__junkprocess", "zzzzz3 BIGFILE_JUNK: " + junkInfo.path);
                PathGroupItem bigFileGroup = new PathGroupItem();
                bigFileGroup.setContent(junkInfo);
                // Big files also start unchecked, one group per path, and are counted in section
                // 6.
                bigFileGroup.setCheckStatus(false);

                List<String> pathList = bigFileGroup.getPathList();
                pathList.add(junkInfo.path);

                if (addItem(bigFileGroup)) {
                    totalJunkSize += junkInfo.size;
                    addSectionSize(6, junkInfo.size);
                }

                notifyJunkUpdate(junkInfo.type);

                break;
            }

            case 5: {
                if (junkInfo.path != null) {
                    String path = junkInfo.path;
                    // skip data folders that belong to an installed app
                    boolean installedAppData = false;
                    try {
                        for (String searchPath : ApkUtils.getSearchPathList(appContext)) {
                            String dataDir = searchPath + "/Android/data/";
                            // The package name is the first path segment after Android/data/. For
                            // example, both root/Android/data/com.example.app/cache and
                            // root/Android/data/com.example.app yield com.example.app.
                            if (path.startsWith(dataDir) && path.length() > dataDir.length()) {
                                String relativePath = path.substring(dataDir.length());
                                String packageName;
                                if (relativePath.indexOf("/") == -1) {
                                    packageName = relativePath;
                                } else {
                                    packageName = relativePath.substring(0, relativePath.indexOf("/"));
                                }
                                if (JunkManager.getInstance(appContext).getInstalledAppMap().containsKey(packageName)) {
                                    installedAppData = true;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    // An exception during the check leaves installedAppData as it was so far. A
                    // match returns early, so no group, size or update notification is produced.
                    if (installedAppData) {
                        return;
                    }
                }

                PathGroupItem residualGroup = new PathGroupItem();
                residualGroup.setContent(junkInfo);
                // Residual groups start checked, unlike downloads and big files.
                residualGroup.setCheckStatus(true);

                List<String> pathList = residualGroup.getPathList();
                pathList.add(junkInfo.path);

                if (addItem(residualGroup)) {
                    totalJunkSize += junkInfo.size;
                    addSectionSize(3, junkInfo.size);
                }

                notifyJunkUpdate(junkInfo.type);
            }
            break;

            case 4: {
                if (junkInfo.system) {
                    CheckableItem<JunkInfo> runningAppItem = new CheckableJunkItem();
                    runningAppItem.setContent(junkInfo);
                    runningAppItem.setCheckStatus(true);

                    boolean found = false;
                    // The merge reads and writes list 4 under sectionLock, so two events with the
                    // same key cannot both append an entry.
                    synchronized (sectionLock) {
                        if (sectionList != null && sectionList.size() > 4) {
                            List<CheckableItem<JunkInfo>> list = sectionList.get(4).items;
                            for (CheckableItem<JunkInfo> existing : list) {
                                // Entries with the same key are merged. The size grows on the
                                // existing entry and on the list total instead of adding a row;
                                // for example, two 10 MB reports for one key give one 20 MB row.
                                if (existing.getContent().key.equals(junkInfo.key)) {
                                    found = true;
                                    existing.getContent().size += junkInfo.size;
                                }
                            }
                            if (!found) {
                                addItem(runningAppItem);
                            } else {
                                sectionList.get(4).getContent().total += junkInfo.size;
                            }

                            // Counted in section 5 whether the entry was merged or added.
                            totalJunkSize += junkInfo.size;
                            addSectionSize(5, junkInfo.size);
                        }
                    }
                }

                notifyJunkUpdate(junkInfo.type);
            }
            break;

            case 10: {
                if (junkInfo.system) {
                    // Only level 2 entries get a row, but every system-flagged entry adds to the
                    // section 4 size.
                    if (junkInfo.level == 2) {
                        item = new CheckableJunkItem();
                        item.setContent(junkInfo);
                        item.setCheckStatus(true);
                        addItem(item);
                    }

                    totalJunkSize += junkInfo.size;
                    addSectionSize(4, junkInfo.size);
                }

                notifyJunkUpdate(junkInfo.type);
            }
            break;
        }
    }

    /**
     * 扫描到一个路径标签
     */
    public void onEventMainThread(TagEvent event) {
        if (listener != null) {
            // Forwards each scanned path tag together with the current scan version.
            listener.onSucScanOnePath(scanVersion, event.tag);
        }
    }

    /**
     * 扫描到一个分区
     */
    public void onEventAsync(Range range) {
        // range.start carries the finished job's type, and range.end carries the scan version.
        if (range.end != scanVersion) {
            return;
        }

        synchronized (jobLock) {
            // Only the first Range per job counts. Repeats and unknown types fall through without
            // effect.
            if (pendingJobs.get(range.start) != null) {
                pendingJobs.remove(range.start);

                // Sections are ended as soon as the jobs feeding them are gone, before the whole
                // scan completes.
                markSectionsEnded();

                if (pendingJobs.size() == 0) {
                    if (listener != null) {
                        // version is captured so that a newer scan started before this runs keeps
                        // its listener, its scanning flag and its own onScanEnd.
                        final int version = scanVersion;
                        TaskExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null && version == scanVersion) {
                                    listener.onScanEnd(scanVersion);
                                }

                                if (version == scanVersion) {
                                    listener = null;

                                    isScanning.set(false);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Ends the sections whose scan jobs have all finished.
     */
    public final void markSectionsEnded() {
        synchronized (jobLock) {
            // A section ends once every job type it depends on is out of pendingJobs. For example,
            // with jobs 1 and 4 gone but 2 still running, sections 1, 3, 4, 6 and 7 end (plus 5 if
            // job 3 is gone), while section 2 waits.
            if (pendingJobs.get(1) == null) {
                endSection(1);
            }

            if (pendingJobs.get(3) == null) {
                endSection(5);
            }

            if (pendingJobs.get(1) == null &&
                    pendingJobs.get(4) == null) {
                endSection(3);
                endSection(4);
                endSection(7);
                endSection(6);
            }

            if (pendingJobs.get(1) == null &&
                    pendingJobs.get(2) == null &&
                    pendingJobs.get(4) == null
            ) {
                endSection(2);
            }
        }
    }

    public final void endSection(final int section) {
        // The flag is set right away, so later calls in the same scan do nothing. The UI post
        // reads scanVersion when it runs.
        if (sectionEndedFlags.get(section) == false) {
            if (listener != null) {
                TaskExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanSectionEnd(scanVersion, section);
                    }
                });
            }

            sectionEndedFlags.put(section, true);
        }
    }

    public void doJunkClean(final CheckableItem<JunkInfo> item, final int section, boolean notifyPaths, final CleanCallback callback) {
        // The same callback serves as both progress and end receiver. CleanTask decides whether
        // cleaning runs inline or queued.
        TaskExecutor.run(new CleanTask(this, item, section, notifyPaths, callback, callback));
    }

    public static void cleanItem(JunkScanner scanner, AtomicInteger counter, int section, CheckableItem<JunkInfo> item, boolean notifyPaths, CleanCallback callback) {
        // For type 4, each selected child process is passed to ActivityManager.restartPackage. It
        // is recorded in lastCleanRunningAppMap even when that call throws.
        if ( item.getContent().type == 4) {
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            for (ProcessInfo app : item.getContent().childApps) {
                if (app.selected) {
                    try {
                        am.restartPackage(app.name);
                    } catch (Exception ignored) {
                    }

                    scanner.lastCleanRunningAppMap.put(app.name, app);
                }
            }

        } else if (item instanceof AppExpandableGroup) {
            // Expandable details delete their own path lists without per-path notification. Plain
            // details use name as the path and pass notifyPaths through.
            AppExpandableGroup group = (AppExpandableGroup) item;
            for (JunkInfo.JunkDetail detail : group.getExpandableContent()) {
                if (detail == null) continue;
                if (detail.expandable) {
                    for (String path : detail.pathList) {
                        File f = new File(path);
                        scanner.cleanPath(counter, section, f, false, callback);
                    }
                } else {
                    if (detail.name != null) {
                        File f = new File(detail.name);
                        scanner.cleanPath(counter, section, f, notifyPaths, callback);
                    }
                }

            }
        } else if  ( item.getContent().type == 5){
            // Path groups of types 5, 3 and 11 announce each non-empty path before deleting it,
            // and skip empty entries.
            PathGroupItem group = (PathGroupItem) item;
            List<String> pathList = group.getPathList();

            for (String childPath : pathList) {
                if (!TextUtils.isEmpty(childPath)) {
                    if (notifyPaths) {
                        scanner.notifyPathDeleted(section, childPath, callback);
                    }

                    File f = new File(childPath);
                    scanner.cleanPath(counter, section, f, notifyPaths, callback);

                }
            }
        } else if  ( item.getContent().type == 3){
            PathGroupItem group = (PathGroupItem) item;
            List<String> pathList = group.getPathList();

            for (String childPath : pathList) {
                if (!TextUtils.isEmpty(childPath)) {
                    if (notifyPaths) {
                        scanner.notifyPathDeleted(section, childPath, callback);
                    }

                    File f = new File(childPath);
                    scanner.cleanPath(counter, section, f, notifyPaths, callback);
                }
            }
        } else if  ( item.getContent().type == 11){
            PathGroupItem group = (PathGroupItem) item;
            List<String> pathList = group.getPathList();

            for (String childPath : pathList) {
                if (!TextUtils.isEmpty(childPath)) {
                    if (notifyPaths) {
                        scanner.notifyPathDeleted(section, childPath, callback);
                    }

                    File f = new File(childPath);
                    scanner.cleanPath(counter, section, f, notifyPaths, callback);
                }
            }
        } else if (item.getContent().category == 2
                   && item.getContent().folderPaths != null) {
            // Category lists are tried in this order and only the first match is cleaned. Each
            // listed path is announced, then deleted.
            JunkInfo junkInfo = item.getContent();
            for (String path : junkInfo.folderPaths) {
                if (notifyPaths) {
                    scanner.notifyPathDeleted(section, path, callback);
                }
                scanner.cleanPath(counter, section, new File(path), notifyPaths, callback);
            }
        } else if (item.getContent().category == 4
                   && item.getContent().relatedPaths != null) {
            JunkInfo junkInfo = item.getContent();
            for (String path : junkInfo.relatedPaths) {
                if (notifyPaths) {
                    scanner.notifyPathDeleted(section, path, callback);
                }
                scanner.cleanPath(counter, section, new File(path), notifyPaths, callback);
            }
        } else if (item.getContent().category == 41
                && item.getContent().relatedPaths != null) {
            JunkInfo junkInfo = item.getContent();
            for (String path : junkInfo.relatedPaths) {
                if (notifyPaths) {
                    scanner.notifyPathDeleted(section, path, callback);
                }
                scanner.cleanPath(counter, section, new File(path), notifyPaths, callback);
            }
        } else if (item.getContent().category == 5
                   && item.getContent().logFilePaths != null) {
            JunkInfo junkInfo = item.getContent();
            for (String path : junkInfo.logFilePaths) {
                if (notifyPaths) {
                    scanner.notifyPathDeleted(section, path, callback);
                }
                scanner.cleanPath(counter, section, new File(path), notifyPaths, callback);
            }
        } else if (item.getContent().category == 7
                   && item.getContent().systemCachePaths != null) {
            JunkInfo junkInfo = item.getContent();
            for (String path : junkInfo.systemCachePaths) {
                if (notifyPaths) {
                    scanner.notifyPathDeleted(section, path, callback);
                }
                scanner.cleanPath(counter, section, new File(path), notifyPaths, callback);
            }
        } else if (item.getContent().category == 6
                && item.getContent().tempFilePaths != null) {
            JunkInfo junkInfo = item.getContent();
            for (String path : junkInfo.tempFilePaths) {
                if (notifyPaths) {
                    scanner.notifyPathDeleted(section, path, callback);
                }
                scanner.cleanPath(counter, section, new File(path), notifyPaths, callback);
            }
        } else if (item.getContent() != null && item.getContent().path != null) {
            // Fallback for any other item: the single path stored on its content, if there is one.
            if (notifyPaths) {
                scanner.notifyPathDeleted(section, item.getContent().path, callback);
            }
            scanner.cleanPath(counter, section, new File(item.getContent().path), notifyPaths, callback);
        }

    }

    /**
     * The callback must implement JunkCleanProgressListener; the cast happens on the UI thread
     * when the post runs. A null callback sends nothing.
     */
    public final synchronized void notifyPathDeleted(final int section, final String path, final CleanCallback callback) {
        if (callback != null) {
            TaskExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((JunkCleanProgressListener) callback).onJunkDeletePath(section, path);
                }
            });
        }
    }

    public final void cleanPath(AtomicInteger counter, int section, File f, boolean notifyPaths, CleanCallback callback) {
        try {
            // Missing paths are skipped. Exceptions from the walk are logged and end only this
            // path, so the item's other paths still run.
            if (f.exists()) {
                cleanDirectory(counter, section, f, notifyPaths, callback);
            }
        } catch (Exception e) {
            Log.error(e);
        }

    }

    public final void deleteFile(AtomicInteger counter, int section, File f, boolean notifyPaths, CleanCallback callback) {
        // The counter counts attempts, not successes. A notification goes out only when a delete
        // succeeds on a multiple of ten, after a 20 ms sleep; for example, on the 10th and 20th
        // calls.
        counter.getAndIncrement();
        if (f.delete() && notifyPaths) {
            if (counter.get() % 10 == 0) {
                SystemClock.sleep(20);

                notifyPathDeleted(section, f.getPath(), callback);
            }
        }
    }

    public final void cleanDirectory(AtomicInteger counter, int section, File dir, boolean notifyPaths, CleanCallback callback) {
        LinkedList<File> dirs = new LinkedList<File>();
        File[] files;
        try {
            // An OutOfMemoryError while listing a huge directory abandons this path instead of
            // propagating.
            files = dir.listFiles();
        } catch (OutOfMemoryError e) {
            return;
        }
        // listFiles returns null for a plain file or an unreadable directory, in which case the
        // path itself is deleted.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    dirs.add(files[i]);
                } else {
                    deleteFile(counter, section, files[i], notifyPaths, callback);
                }
            }
        } else {
            deleteFile(counter, section, dir, notifyPaths, callback);
            return;
        }
        LinkedList<File> dirTask = new LinkedList<File>();
        // Breadth-first walk: files are deleted as they are found, and each directory is recorded
        // in dirTask in discovery order, so deeper directories come later.
        while (!dirs.isEmpty()) {
            File subDir = dirs.removeFirst();
            if (subDir.isDirectory()) {
                dirTask.add(subDir);
                try {
                    files = subDir.listFiles();
                } catch (OutOfMemoryError e) {
                    continue;
                }
                if (files == null) {
                    continue;
                }
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        dirs.add(files[i]);
                    } else {
                        deleteFile(counter, section, files[i], notifyPaths, callback);
                    }
                }
            } else {
                deleteFile(counter, section, subDir, notifyPaths, callback);
            }
        }
        // Directories are removed in reverse discovery order, children before parents, because
        // File.delete removes only empty directories. The same every-tenth throttle applies here.
        for (int i = dirTask.size(); i > 0; i--) {
            counter.getAndIncrement();
            dirTask.get(i - 1).delete();
            if (notifyPaths && counter.get() % 10 == 0) {
                SystemClock.sleep(20);

                notifyPathDeleted(section, dirTask.get(i - 1).getPath(), callback);
            }

        }
        dirs.clear();
        dirTask.clear();
        // The root is deleted last, once its contents are gone.
        dir.delete();
    }

    /**
     * Unregisters from the event bus when the instance is finalized.
     */
    @Override
    public void finalize() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public Set<String> getLeftScanPathList() {
        return null;
    }

    public Map<String, ProcessInfo> getLastCleanRunningAppMap() {
        return lastCleanRunningAppMap;
    }
}
