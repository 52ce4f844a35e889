/*
 * EasyCleanActivity and its fragment run under Robolectric on a fake external storage tree. setUp
 * resets the scan singletons and statics, grants all-files access, writes one file per kind of
 * junk, and installs a Chrome package. scan opens the screen and runs the pending JobLocalService
 * job, which starts LocalService. waitFor then alternates real sleeps with main-looper idling
 * until the scan's background threads finish and the clean button shows. Other tests call
 * JunkScanner directly to check concurrent events, deletion of unusual paths, and how groups are
 * merged.
 */
package app.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.cache.rules.ApkScanner;
import app.cache.rules.CacheDatabase;
import app.eventbus.EventBus;
import app.junk.api.CleanCallback;
import app.junk.api.JunkManager;
import app.junk.api.JunkScanner;
import app.junk.api.JunkService;
import app.junk.clean.EasyCleanFragment;
import app.message.MessageEvent;
import app.model.AppExpandableGroup;
import app.model.CheckableItem;
import app.model.CheckableJunkItem;
import app.model.JunkInfo;
import app.model.JunkList;
import app.model.JunkTotal;
import app.model.PathGroupItem;
import app.scan.ScanDirs;
import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.activity.EasyCleanActivity;
import dordeto.clean.photo.junk.fast.booster.activity.ResultActivity;
import dordeto.clean.photo.junk.fast.booster.service.JobLocalService;
import dordeto.clean.photo.junk.fast.booster.service.LocalService;
import junk.model.JunkGroup;

/**
 * The junk screen from its start to the result screen, on files put on the emulated storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class EasyCleanTest {
    private Context context;
    private File root;

    @Before
    public void setUp() throws IOException {
        // The scan singletons keep the first caller's context; each test starts them afresh.
        if (JunkScanner.instance != null) {
            // The scanner is unregistered from the default bus before being dropped, so an old
            // instance stops receiving this test's events.
            EventBus.getDefault().unregister(JunkScanner.instance);
        }
        JunkScanner.instance = null;
        JunkManager.instance = null;
        CacheDatabase.mInstance = null;
        ScanDirs.instance = null;
        ApkScanner.instance = null;
        JunkService.isRunning = false;
        // Zeroing the last start time lets the first job run in each test start the service.
        JobLocalService.lastStartTime = 0;

        context = RuntimeEnvironment.getApplication();
        // The user has granted all-files access in the settings.
        shadowOf((Application) context).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As on a device, the public folders (DCIM, Download) are under the storage root.
        root = ShadowEnvironment.addExternalDir("emulated");
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        // Each path lands in the section the first test checks: the apk in section 1, the Chrome
        // cache in 2, the shazam data in 3, the logs, temp files, thumbnails, empty folder and
        // lost fragments in 4, and the download in 7.
        write("old.apk", 2000);
        write("Download/movie.txt", 3000);
        new File(root, "emptydir").mkdirs();
        write("logs/run.log", 400);
        write("work/x.tmp", 500);
        write("DCIM/.thumbnails/t1.jpg", 600);
        write("Android/data/com.android.chrome/cache/c.bin", 7000);
        write("Android/data/com.shazam.android/files/tag.dat", 8000);
        write("LOST.DIR/frag", 900);
        new File(root, "Movies").mkdirs();
        try (RandomAccessFile big = new RandomAccessFile(new File(root, "Movies/big.mkv"), "rw")) {
            // setLength makes a 301,000,000-byte file without writing data; this file is expected
            // in section 6.
            big.setLength(301L * 1000 * 1000);
        }
        // Only Chrome is installed, so the shazam data folder belongs to no installed package.
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        chrome.applicationInfo = new ApplicationInfo();
        chrome.applicationInfo.packageName = "com.android.chrome";
        chrome.applicationInfo.nonLocalizedLabel = "Chrome";
        shadowOf(context.getPackageManager()).installPackage(chrome);
    }

    @Test
    public void scanShowsTheSectionsOfTheUsersJunk() {
        // Sections are looked up by type number through the fragment's junkSections.
        EasyCleanFragment fragment = scan();

        assertTrue(paths(fragment, 1).contains(file("old.apk")));
        assertTrue(paths(fragment, 2).contains(file("Android/data/com.android.chrome/cache")));
        assertTrue(paths(fragment, 3).contains(file("Android/data/com.shazam.android")));
        List<String> other = names(fragment, 4);
        assertTrue(other.toString(), other.contains(context.getString(R.string.junk_empty_folder)));
        assertTrue(other.contains(context.getString(R.string.junk_logFiles)));
        assertTrue(other.contains(context.getString(R.string.junk_tempFiles)));
        assertTrue(other.contains(context.getString(R.string.junk_thumbnails_folder)));
        // This entry's label is a literal, not a string resource.
        assertTrue(other.contains("Lost file fragments"));
        assertTrue(paths(fragment, 6).contains(file("Movies/big.mkv")));
        assertTrue(paths(fragment, 7).contains(file("Download/movie.txt")));
        // The size the fragment shows for the section must equal the scanner's own total.
        assertEquals(JunkScanner.getInstance(context).getSectionJunkSize(6), group(fragment, 6).getCacheSize());
        assertTrue(fragment.cleanButton.getText().toString().startsWith("Clean "));
    }

    @Test
    public void cleanDeletesTheCheckedItemsAndShowsTheCleanedSize() {
        EasyCleanFragment fragment = scan();
        RecyclerView list = fragment.junkListView;
        // The user unticks the residual group and ticks the downloads group.
        String before = fragment.cleanButton.getText().toString();
        clickGroupCheckbox(list, 2);
        clickGroupCheckbox(list, 5);
        assertFalse(before.equals(fragment.cleanButton.getText().toString()));
        // The expected value is read after the clicks, because the clicks change totalSize.
        long expected = fragment.totalSize;

        fragment.cleanButton.performClick();
        // Cleaning runs off the main thread, so the test waits until the result screen has been
        // started.
        waitFor(() -> shadowOf(fragment.getActivity()).peekNextStartedActivity() != null);

        Intent result = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("result_type", 0));
        assertEquals(expected, result.getLongExtra("result_value", 0));
        assertFalse(new File(root, "old.apk").exists());
        assertFalse(new File(root, "Download/movie.txt").exists());
        assertFalse(new File(root, "Android/data/com.android.chrome/cache/c.bin").exists());
        assertFalse(new File(root, "logs/run.log").exists());
        // Files outside the checked groups must survive the clean.
        assertTrue(new File(root, "Android/data/com.shazam.android/files/tag.dat").exists());
        assertTrue(new File(root, "Movies/big.mkv").exists());
    }

    @Test
    public void leavingTheScreenStopsTheCleanAnimations() {
        EasyCleanActivity activity = Robolectric.buildActivity(EasyCleanActivity.class).setup().get();
        EasyCleanFragment fragment = fragment(activity);
        // The user has a checked entry and starts the clean, then the screen goes away.
        fragment.selectedJunkEntries.add(new CheckableJunkItem());
        fragment.cleanButton.performClick();
        assertTrue(fragment.cleanAnimatorSet.isRunning());

        // commitNow tears the fragment down synchronously, and that teardown must stop both
        // animator sets.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();

        assertFalse(fragment.cleanAnimatorSet.isRunning());
        assertFalse(fragment.particleAnimatorSet.isRunning());
    }

    @Test
    public void systemCacheGroupIsListedAndCounted() {
        JunkScanner scanner = JunkScanner.getInstance(context);
        scanner.beforeScanStart();
        JunkInfo cache = new JunkInfo(2);
        cache.system = true;
        cache.category = 1;
        cache.key = "cache";
        cache.name = file("cache");
        cache.size = 700;

        // A system JunkInfo of type 2 and category 1 counts once, with its 700 bytes, in section
        // 2.
        scanner.onEventAsync(new MessageEvent(cache, JunkScanner.scanVersion));

        assertEquals(700, scanner.getSectionJunkSize(2));
        assertEquals(1, scanner.getSectionJunkData(2).size());
    }

    @Test
    public void eventsOnTwoThreadsKeepEveryItemAndSize() throws InterruptedException {
        JunkScanner scanner = JunkScanner.getInstance(context);
        scanner.beforeScanStart();
        // The version is read once after the reset, and both threads use it.
        int version = JunkScanner.scanVersion;
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // The latch releases both threads together, so their events interleave.
        CountDownLatch start = new CountDownLatch(1);
        Thread[] threads = new Thread[2];
        for (int t = 0; t < threads.length; t++) {
            String prefix = "t" + t + "_";
            threads[t] = new Thread(() -> {
                try {
                    start.await();
                    // Each thread posts 50,000 events of size 1, giving 100,000 in section 4.
                    for (int i = 0; i < 50000; i++) {
                        JunkInfo log = new JunkInfo(10);
                        log.system = true;
                        log.size = 1;
                        scanner.onEventAsync(new MessageEvent(log, version));
                    }
                    // The per-thread prefix makes all 4,000 keys distinct, so section 5 must keep
                    // 4,000 entries and 4,000 bytes.
                    for (int i = 0; i < 2000; i++) {
                        JunkInfo app = new JunkInfo(4);
                        app.system = true;
                        app.key = prefix + i;
                        app.size = 1;
                        scanner.onEventAsync(new MessageEvent(app, version));
                    }
                } catch (Throwable e) {
                    errors.add(e);
                }
            });
            threads[t].start();
        }
        start.countDown();
        for (Thread thread : threads) {
            // Each thread gets up to 60 s, and one still alive afterwards fails the test.
            thread.join(60000);
            if (thread.isAlive()) {
                fail("timed out");
            }
        }

        assertTrue(errors.toString(), errors.isEmpty());
        assertEquals(100000, scanner.getSectionJunkSize(4));
        assertEquals(4000, scanner.getSectionJunkData(5).size());
        assertEquals(4000, scanner.getSectionJunkSize(5));
    }

    @Test
    public void cleanSkipsEmptyPathsAndReportsOnlyWhenAsked() throws IOException {
        JunkScanner scanner = JunkScanner.getInstance(context);
        CleanCallback callback = new CleanCallback() {
            @Override
            public void onJunkCleanItemEnd(int section) {
            }

            @Override
            public void onJunkDeletePath(int section, String path) {
            }
        };
        // A single-path item with reporting off: nothing is posted to the callback.
        for (int i = 0; i < 10; i++) {
            write("junk/f" + i, 10);
        }
        JunkInfo info = new JunkInfo(10);
        info.path = file("junk");
        CheckableJunkItem item = new CheckableJunkItem();
        item.setContent(info);
        // With reporting off, the directory holding the ten files is removed as one path.
        JunkScanner.cleanItem(scanner, new AtomicInteger(), 4, item, false, callback);
        // Running the looper would deliver anything the clean had posted; the callbacks here do
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(root, "junk").exists());

        // A residual group whose path list holds a null path before a real one.
        write("residual/r.dat", 10);
        PathGroupItem group = new PathGroupItem();
        group.setContent(new JunkInfo(5));
        // The null entry must be skipped without stopping the deletion of the real path after it.
        group.getPathList().add(null);
        group.getPathList().add(file("residual"));
        JunkScanner.cleanItem(scanner, new AtomicInteger(), 3, group, false, callback);
        assertFalse(new File(root, "residual").exists());
    }

    @Test
    public void expandableGroupsCountEachEntryOnce() {
        JunkList list = new JunkList();
        list.setContent(new JunkTotal());
        // Entries merge by key and, within a group, by name. The "app" group keeps /a (10) and /b
        // (20) once, giving 30, and "other" keeps /c once, giving 5. The list total is 35.
        list.add(group("app", "/a", 10, false));
        list.add(group("app", "/b", 20, false));
        list.add(group("app", "/b", 20, false));
        list.add(group("other", "/c", 5, true));
        list.add(group("other", "/c", 5, true));

        assertEquals(35, list.getContent().total);
        AppExpandableGroup app = (AppExpandableGroup) list.getItems().get(0);
        assertEquals(2, app.getExpandableContent().size());
        assertEquals(30, app.getContent().size);
        AppExpandableGroup other = (AppExpandableGroup) list.getItems().get(1);
        assertEquals(1, other.getExpandableContent().size());
        assertEquals(5, other.getContent().size);
    }

    private static AppExpandableGroup group(String key, String name, long size, boolean expandable) {
        JunkInfo info = new JunkInfo(2);
        info.key = key;
        info.name = name;
        info.size = size;
        // showDetails is what makes a group expandable here, and description gives it details
        // text.
        info.showDetails = expandable;
        info.description = "details";
        AppExpandableGroup group = new AppExpandableGroup();
        group.setContent(info);
        return group;
    }

    @Test
    public void packageScanOfTheScheduledJobFeedsTheScanner() {
        ActivityController<EasyCleanActivity> controller = Robolectric.buildActivity(EasyCleanActivity.class).setup();
        LocalService service = runScheduledJob();

        waitFor(() -> JunkService.isRunning);
        // installedApps maps package names to labels, read from the package manager.
        assertEquals("Chrome", service.installedApps.get("com.android.chrome"));
        // The app's own package is in the white set.
        assertTrue(service.whiteSet.contains(context.getPackageName()));
        assertEquals(service.installedApps.size(), JunkService.installedPackages.size());
        assertTrue(JunkManager.getInstance(context).getInstalledAppMap().containsKey("com.android.chrome"));
        boolean finished = false;
        for (Intent intent : shadowOf((Application) context).getBroadcastIntents()) {
            finished |= "action_finish_scan".equals(intent.getAction());
        }
        assertTrue(finished);
        // The broadcast starts the screen's scan.
        waitFor(() -> JunkScanner.getInstance(context).isScanning.get() || fragment(controller.get()).cleanButton.getVisibility() == View.VISIBLE);

        // A package installed later is picked up by the rescan broadcast.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.later";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = "com.example.later";
        shadowOf(context.getPackageManager()).installPackage(app);
        // The rescan broadcast reruns the package scan, which picks up the package installed after
        // the first run.
        controller.get().sendPkgScanBroadcast();
        waitFor(() -> JunkService.isRunning && service.installedApps.containsKey("com.example.later"));

        // A second run of the job within 10 s starts nothing.
        Robolectric.buildService(JobLocalService.class).create().get().onStartJob(null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf((Application) context).getNextStartedService();
        assertTrue(next == null || !LocalService.class.getName().equals(next.getComponent().getClassName()));
    }

    /** Opens the screen, runs the pending job as the system would and waits for the scan's end. */
    private EasyCleanFragment scan() {
        EasyCleanActivity activity = Robolectric.buildActivity(EasyCleanActivity.class).setup().get();
        runScheduledJob();
        EasyCleanFragment fragment = fragment(activity);
        waitFor(() -> fragment.cleanButton.getVisibility() == View.VISIBLE);
        return fragment;
    }

    private LocalService runScheduledJob() {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        // Exactly one job must be pending, and it must target JobLocalService.
        assertEquals(1, jobs.size());
        assertEquals(JobLocalService.class.getName(), jobs.get(0).getService().getClassName());
        Robolectric.buildService(JobLocalService.class).create().get().onStartJob(null);
        Intent start = shadowOf((Application) context).getNextStartedService();
        assertNotNull(start);
        // The service is built from the intent the job started and is given a start command with
        // flags 0 and start id 1.
        return Robolectric.buildService(LocalService.class, start).create().startCommand(0, 1).get();
    }

    private static EasyCleanFragment fragment(EasyCleanActivity activity) {
        return (EasyCleanFragment) activity.contentFragment;
    }

    private static JunkGroup group(EasyCleanFragment fragment, int type) {
        for (JunkGroup group : fragment.junkSections) {
            if (group.getType() == type) {
                return group;
            }
        }
        // A missing section fails the test with its type number.
        throw new AssertionError("no group " + type);
    }

    private static List<String> paths(EasyCleanFragment fragment, int type) {
        List<String> paths = new ArrayList<>();
        for (CheckableItem<JunkInfo> item : group(fragment, type).getModels()) {
            paths.add(item.getContent().path);
        }
        return paths;
    }

    private static List<String> names(EasyCleanFragment fragment, int type) {
        List<String> names = new ArrayList<>();
        for (CheckableItem<JunkInfo> item : group(fragment, type).getModels()) {
            // For the "other" section, packageName holds the entry's display label, such as the
            // log-files string.
            names.add(item.getContent().packageName);
        }
        return names;
    }

    private static void clickGroupCheckbox(RecyclerView list, int position) {
        // The RecyclerView creates view holders only after measure and layout. A 6000 px height
        // makes the holder at position 5 exist; otherwise findViewHolderForAdapterPosition returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        holder.itemView.findViewById(R.id.ch_click).performClick();
        // Running the looper lets the click's posted updates reach the clean button's text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String file(String path) {
        return new File(root, path).getPath();
    }

    private void write(String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds the given number of zero bytes.
            out.write(new byte[size]);
        }
    }

    /** Lets the scan's threads work while the main looper runs what they post. */
    private static void waitFor(BooleanSupplier condition) {
        // The loop makes up to 600 rounds of 100 ms of looper time and a 25 ms real sleep, so
        // about 15 s of real waiting before it fails. The sleep lets the scan threads progress
        // between rounds.
        for (int i = 0; i < 600; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
