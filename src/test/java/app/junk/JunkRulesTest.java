/*
 * Tests the junk-scan rules under Robolectric. It covers the rule asset loaded into the
 * CacheDatabase singleton, path-shortcut expansion, folder pattern checks and JunkList merging,
 * then runs the scan jobs against folders built in a temporary directory. Each scan test
 * subclasses a job and overrides sendScanItem, so every reported JunkInfo is caught in a
 * CopyOnWriteArrayList and compared afterwards. The helpers at the end build rule records, owner
 * entries, zero-filled files and list rows, so each test spells out only the values it checks.
 */
package app.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.cache.rules.AppUtils;
import app.cache.rules.CacheDatabase;
import app.cache.rules.CacheFilters;
import app.junk.model.JunkRecord;
import app.junk.model.PathEntry;
import app.model.CheckableJunkItem;
import app.model.JunkInfo;
import app.model.JunkList;
import app.model.JunkTotal;
import app.model.PathGroupItem;

/**
 * The rules the junk scan rests on: the rule asset and its parser, the folder patterns, and the
 * section lists' merging and sizes.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkRulesTest {

    /**
     * Each test gets a fresh directory that is removed afterwards, so the roots r1 and r2 can be
     * created again in every scan test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void ruleAssetFillsEverySection() {
        Context context = RuntimeEnvironment.getApplication();
        // The cached instance is cleared first, so getInstance hands out a database that no
        // earlier test has filled.
        CacheDatabase.mInstance = null;
        CacheDatabase db = CacheDatabase.getInstance();
        // Parses the rule asset into the cache, residual, custom-folder and APK-path sections that
        // the asserts below read.
        db.loadrulestring(context);

        List<JunkRecord> chrome = db.getCachesMap().get("com.android.chrome");
        assertEquals("/Android/data/com.android.chrome/cache", chrome.get(0).path);
        assertEquals("Cache", chrome.get(0).cacheName);
        assertEquals("/WhatsApp/.Shared", db.getCachesMap().get("com.whatsapp").get(0).path);
        assertEquals("com.shazam.android", db.getResidualMap().get("Android/data/com.shazam.android").get(0).packageName);
        // An exact count of three residual keys, so any residual rule added to or removed from the
        // asset changes this assert.
        assertEquals(3, db.getResidualMap().size());
        assertEquals("Lost file fragments", db.getCustomFolder().get("/LOST.DIR").label);
        // A list comparison, so the APK scan paths must also keep their asset order, with the root
        // first.
        assertEquals(Arrays.asList("/", "/Download", "/Bluetooth"), db.getApkScanPathConstantList());
    }

    @Test
    public void pathShortcutsExpandToTheAppFolders() {
        // @1 becomes the package's cache folder under Android/data, and the rest of the text
        // follows it; @2 becomes the files folder.
        assertEquals("/Android/data/a.b/cache/img", AppUtils.expandPathShortcut("@1/img", "a.b"));
        assertEquals("/Android/data/a.b/files", AppUtils.expandPathShortcut("@2", "a.b"));
        // @4 maps to Android/media and the suffix is appended without a separator, so "@4x" gives
        // "/Android/media/a.b/x"; a path with no shortcut is returned unchanged.
        assertEquals("/Android/media/a.b/x", AppUtils.expandPathShortcut("@4x", "a.b"));
        assertEquals("/plain/path", AppUtils.expandPathShortcut("/plain/path", "a.b"));
    }

    @Test
    public void folderPatternsMatchAnywhereWithLooseDots() {
        assertTrue(CacheFilters.isCommonPattern("com.glu.*", "com.glu.android.gwallet"));
        // The dots act as any-character wildcards and the match may start anywhere, so
        // "com.sygic.*" also matches "xcomXsygicY".
        assertTrue(CacheFilters.isCommonPattern("com.sygic.*", "xcomXsygicY"));
        // The literal word in the pattern must appear, so a package without it is rejected even
        // though "(.*)" matches anything.
        assertFalse(CacheFilters.isCommonPattern("com.gameloft(.*)", "com.example.game"));
        // Leading and trailing slashes are ignored, and only a strictly deeper path counts, so an
        // equal path is not a child.
        assertTrue(CacheFilters.isChildDir("/a/b", "a/b/c/"));
        assertFalse(CacheFilters.isChildDir("/a/b", "/a/b"));
        // With an empty list and the same folder, only the final boolean changes the answer from
        // true to false.
        assertTrue(CacheFilters.isWhiteListforApk(null, "/sdcard/MyBackups", new ArrayList<>(), false));
        assertFalse(CacheFilters.isWhiteListforApk(null, "/sdcard/MyBackups", new ArrayList<>(), true));
    }

    @Test
    public void sectionListsMergeDuplicatesAndKeepTheTotal() {
        JunkList list = new JunkList();
        // The JunkTotal content is set before any add, because its total collects the sizes
        // checked at the end.
        list.setContent(new JunkTotal());

        // Residual folders of one package become one row listing both paths.
        list.add(residual("/s/a", 10));
        list.add(residual("/s/b", 20));
        // The repeated /s/b is dropped without adding its size again, so the row stays at 10 + 20
        // = 30.
        list.add(residual("/s/b", 20));
        assertEquals(1, list.getItems().size());
        assertEquals(30, list.getItems().get(0).getContent().size);
        assertEquals(Arrays.asList("/s/a", "/s/b"), ((PathGroupItem) list.getItems().get(0)).getPathList());

        // The same APK path is listed once.
        list.add(apk("/s/x.apk", 5));
        list.add(apk("/s/x.apk", 5));
        // The second add is ignored, which leaves the residual row plus one APK row.
        assertEquals(2, list.getItems().size());

        // Ad/other groups of the same name merge their new paths and add the size.
        list.add(group("Lost", 7, "/s/l1", "/s/l2"));
        list.add(group("Lost", 3, "/s/l2", "/s/l3"));
        assertEquals(3, list.getItems().size());
        // relatedPaths is a set, so the shared /s/l2 appears once beside l1 and l3; the merged row
        // is the third one added.
        assertEquals(new HashSet<>(Arrays.asList("/s/l1", "/s/l2", "/s/l3")), list.getItems().get(2).getContent().relatedPaths);
        // 30 from the residual row, 5 from the one APK and 7 + 3 from the merged group give 45;
        // the skipped duplicates add nothing.
        assertEquals(30 + 5 + 7 + 3, list.getContent().total);
    }

    @Test
    public void ignoreRulesTakeOnlyWildcardDescriptions() {
        CacheScanJob job = new CacheScanJob(RuntimeEnvironment.getApplication());
        job.setSearchPathList(Arrays.asList("/s"));
        // The concrete folder the check is expected to find; the rules passed below supply the
        // pattern that is expanded under root /s.
        job.setIgnorePathInfo(new HashSet<>(Arrays.asList("/s/tmp/123")));
        // An empty path is no pattern, and a null one does not end the check.
        assertFalse(job.isIgnorePath("/s/other/x", Arrays.asList(rule(""))));
        // The null rule is passed over, then "/tmp/<<<\\d+" under /s covers /s/tmp/123, which is
        // in the ignore set.
        assertTrue(job.isIgnorePath("/s/tmp/123", Arrays.asList(rule(null), rule("/tmp/<<<\\d+"))));
    }

    @Test
    public void wildcardCacheRuleIsScannedOnEveryRoot() throws IOException {
        File first = tmp.newFolder("r1");
        File second = tmp.newFolder("r2");
        // r1 gets a tmp folder with no numbered child, so only r2 can match; the scan must not
        // stop after the first root.
        new File(first, "tmp").mkdirs();
        file(new File(second, "tmp/123/thumbs/a.jpg"), 100);
        List<String> found = new CopyOnWriteArrayList<>();
        CacheScanJob job = new CacheScanJob(RuntimeEnvironment.getApplication()) {
            @Override
            public void sendScanItem(JunkInfo junkInfo) {
                found.add(junkInfo.path);
            }
        };
        job.setSearchPathList(Arrays.asList(first.getPath(), second.getPath()));
        JunkRecord record = rule("/tmp/<<<\\d+/thumbs");
        record.packageName = "com.example.viewer";
        record.pathType = 1;
        // Only the thumbs folder under the numbered r2/tmp/123 is reported, as an absolute path;
        // the empty r1/tmp yields nothing.
        job.scanForCacheByReg(record);
        assertEquals(Arrays.asList(new File(second, "tmp/123/thumbs").getAbsolutePath()), found);

        // The same rule as residue of an uninstalled app.
        found.clear();
        ResidualScannerJob residualJob = new ResidualScannerJob(RuntimeEnvironment.getApplication()) {
            @Override
            public void sendScanItem(JunkInfo junkInfo) {
                found.add(junkInfo.path);
            }
        };
        // Reuses the roots stored by the first job, so both jobs search r1 and r2 in the same
        // order.
        residualJob.setSearchPathList(job.searchPaths);
        residualJob.scanForResidualByReg(record, "com.example.viewer", "Viewer");
        // The residual job reports the same single folder, compared here through getPath.
        assertEquals(Arrays.asList(new File(second, "tmp/123/thumbs").getPath()), found);
    }

    @Test
    public void residualJobReportsGroupSizesAndKeepsIgnoredFolders() throws IOException {
        File first = tmp.newFolder("r1");
        File second = tmp.newFolder("r2");
        new File(first, "Android/data").mkdirs();
        // kept holds a 1000-byte cache file, while gone and left hold 10 bytes each, so the sizes
        // tell the reports apart.
        file(new File(second, "Android/data/com.example.kept/cache/blob"), 1000);
        file(new File(second, "Android/data/com.example.gone/f"), 10);
        file(new File(second, "Android/data/com.example.left/f"), 10);
        List<JunkInfo> found = new CopyOnWriteArrayList<>();
        ResidualScannerJob job = new ResidualScannerJob(RuntimeEnvironment.getApplication()) {
            @Override
            public void sendScanItem(JunkInfo junkInfo) {
                found.add(junkInfo);
            }
        };
        job.installedApps.put("com.example.kept", "Kept");
        // The finally block removes the added entry even if run throws, so com.example.kept does
        // not stay in installedApps after this test.
        try {
            job.setSearchPathList(Arrays.asList(first.getPath(), second.getPath()));
            // The full path under the second root, so only that copy of the gone folder is
            // ignored.
            job.setIgnorePathInfo(new HashSet<>(Collections.singletonList(second.getPath() + "/Android/data/com.example.gone")));
            Map<String, List<PathEntry>> residualMap = job.residualMap;
            // The keys are relative to a root with no leading slash, like the residual keys the
            // rule asset yields.
            residualMap.put("Android/data/com.example.gone", Arrays.asList(owner("com.example.gone")));
            residualMap.put("Android/data/com.example.left", Arrays.asList(owner("com.example.left")));
            job.run();
        } finally {
            job.installedApps.remove("com.example.kept");
        }

        // An empty Android/data on the first root does not end the scan; the installed app's
        // cache group counts the folder's contents.
        JunkInfo systemCache = null;
        List<String> residuals = new ArrayList<>();
        for (JunkInfo info : found) {
            // Keeps the category 7 item; type 5 is the same type the residual helper gives its
            // rows.
            if (info.category == 7) {
                systemCache = info;
            }
            if (info.type == 5) {
                residuals.add(info.path);
            }
        }
        // If no category 7 item was reported, this line fails with a NullPointerException rather
        // than an assertion message.
        assertEquals(1000, systemCache.size);
        // The ignored residual folder stays out; the other one is reported.
        assertEquals(Arrays.asList(new File(second, "Android/data/com.example.left").getPath()), residuals);
    }

    @Test
    public void gameFoldersUnderSystemDataAreScannedWithoutDataBuild() throws IOException {
        File root = tmp.newFolder("r1");
        // A name made of com. and 32 hexadecimal characters under system/data; nothing else is
        // prepared before the scan.
        File game = new File(root, "system/data/com.0123456789abcdef0123456789abcdef");
        file(new File(game, "f"), 10);
        List<String> found = new CopyOnWriteArrayList<>();
        JunkScanJob job = new JunkScanJob(RuntimeEnvironment.getApplication()) {
            @Override
            public void sendScanItem(JunkInfo junkInfo) {
                found.add(junkInfo.path);
            }
        };
        job.setSearchPathList(Arrays.asList(root.getPath()));
        // run is called with no data build step first, and the folder must still be reported.
        job.run();
        // contains is used, not equality, because the job may report other items from the same
        // root.
        assertTrue(found.contains(game.getAbsolutePath()));
    }

    /**
     * Only the path description is set, and null or empty is passed through as given; every other
     * field keeps its default.
     */
    private static JunkRecord rule(String description) {
        JunkRecord record = new JunkRecord();
        record.path = description;
        return record;
    }

    /**
     * Every owner gets the same app name, so only the package tells the entries apart.
     */
    private static PathEntry owner(String pkg) {
        PathEntry entry = new PathEntry();
        entry.appName = "Gone";
        entry.packageName = pkg;
        return entry;
    }

    /**
     * Creates any missing parents, then writes the given number of zero bytes, so the sizes in the
     * asserts equal these counts.
     */
    private static void file(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
    }

    /**
     * A type 5 row for package com.gone whose path list starts with its own path; JunkList adds
     * later paths of the same package to this list.
     */
    private static PathGroupItem residual(String path, long size) {
        JunkInfo info = new JunkInfo(5, null, size, "com.gone", 2, true, "Gone", "Gone", path, null);
        PathGroupItem item = new PathGroupItem();
        item.setContent(info);
        item.getPathList().add(info.path);
        return item;
    }

    private static CheckableJunkItem apk(String path, long size) {
        CheckableJunkItem item = new CheckableJunkItem();
        // The given path fills both path arguments; JunkList skips a second row with that path.
        item.setContent(new JunkInfo("", "x", size, true, path, path, null));
        return item;
    }

    private static CheckableJunkItem group(String name, long size, String... paths) {
        // A type 10 row named by name whose main path is the first one; paths[0] is read, so at
        // least one path is required.
        JunkInfo info = new JunkInfo(10, null, size, null, 2, true, null, name, paths[0], null);
        info.category = 4;
        // Holds every given path, which the merge unions with the paths of a later group of the
        // same name.
        info.relatedPaths = new HashSet<>(Arrays.asList(paths));
        CheckableJunkItem item = new CheckableJunkItem();
        item.setContent(info);
        return item;
    }
}
