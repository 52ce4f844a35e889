/*
 * Keeps a background scan of installed packages, which fills inherited collections (whiteSet,
 * installedPackages, installedApps) that other code reads. The scan starts in onCreate, sets
 * JunkService.isRunning and sends action_finish_scan when it is done. It is restarted from scratch
 * whenever the "pkg_scan_saver_interval_time" broadcast arrives. onCreate also saves a one-time
 * guide notification entry, registers three receivers and sets a repeating alarm that fires
 * "android.intent.action.COMMON_CHECK_24". onDestroy interrupts the scan and unregisters the
 * receivers. onCreate sets appNameResolver before it calls scanInstall, and the scanner relies on
 * that order.
 */
package dordeto.clean.photo.junk.fast.booster.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.IBinder;

import com.tencent.mmkv.MMKV;

import app.junk.api.JunkManager;
import app.junk.api.JunkService;
import app.util.Logger;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import app.config.IntervalConfig;
import app.saver.PreferenceHelper;
import app.receiver.InstallReferrerReceiver;
import app.receiver.CommonReceiver;

import j.a.notificationclean.NotificationCleaner;
import app.notification.NotificationHelper;
import app.model2.NotificationInfo;

import dordeto.clean.photo.junk.fast.booster.ApplicationEx;
import dordeto.clean.photo.junk.fast.booster.R;

public class LocalService extends JunkService {

    /**
     * Only the "pkg_scan_saver_interval_time" action does any work here. It calls rescanInstall on
     * the receiver's callback thread, which discards the current lists and starts a fresh scan.
     */
    public BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                //语言范围更新
            } else if ("pkg_scan_saver_interval_time".equals(intent.getAction())) {
                //rescan some new install app
                rescanInstall();
                Logger.d("LocalService", "BroadcastReceiver rescanInstall");
            }
        }
    };

    /**
     * The scan that is running now. A rescan or destroy interrupts it and clears the field, so
     * only the newest scanner can report completion.
     */
    public Thread scanThread;

    public NotificationHelper appNameResolver;

    /**
     * Passing 0 to getInstalledPackages asks for no extra package details, only the basic
     * PackageInfo fields.
     */
    public static final int defaultFlag = 0;
    /**
     * Fills whiteSet, installedPackages and installedApps, keyed by package name, from one
     * installed-packages query. If the query or a name lookup throws, the scan time is still
     * stored, isRunning is still set to true and action_finish_scan is still sent, so listeners
     * can get partial lists. Once interrupted, it stops adding and sends nothing.
     */
    public class InstalledPackageScanner implements Runnable {
        @Override
        public void run() {
            try {
                List<PackageInfo> allPkgList = getPackageManager().getInstalledPackages(defaultFlag);
                PackageInfo pkgInfo;
                // The loop checks for interruption on each pass, so a replaced scan stops adding
                // entries soon after rescanInstall or onDestroy interrupts it.
                for (int i = 0; i < allPkgList.size() && !Thread.currentThread().isInterrupted(); i++) {
                    pkgInfo = allPkgList.get(i);
                    whiteSet.add(pkgInfo.packageName);
                    installedPackages.add(pkgInfo);
                    // installedApps is a ConcurrentHashMap, which rejects null values, so a null
                    // name throws here and ends the loop through the catch below.
                    installedApps.put(pkgInfo.packageName, appNameResolver.getAppNameByPkgName(pkgInfo.packageName));
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            // An interrupted scan was replaced by a rescan or stopped at destroy, so it reports
            // nothing.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            PreferenceHelper.putLong("android_pref_last_pkg_scan_time", System.currentTimeMillis());
            // rescanInstall clears this flag before it restarts, so true means the lists hold a
            // completed (or exception-shortened) scan.
            JunkService.isRunning = true;
            Intent intent = new Intent();
            intent.setAction("action_finish_scan");
            LocalService.this.sendBroadcast(intent);
        }
    }

    /**
     * Sets isRunning to false, interrupts the old scanner and empties the collections in place,
     * creating any that are null, then starts a new scanner. For example, if the broadcast arrives
     * mid-scan, the old thread sees the interrupt and returns without broadcasting, so only the
     * new thread sends action_finish_scan.
     */
    public void rescanInstall() {
        JunkService.isRunning = false;
        if (scanThread != null) {
            scanThread.interrupt();
            scanThread = null;
        }
        if (whiteSet != null) {
            whiteSet.clear();
        } else {
            whiteSet = new CopyOnWriteArraySet<String>();
        }
        if (installedApps != null) {
            installedApps.clear();
        } else {
            installedApps = new ConcurrentHashMap<String, String>();
        }
        if (installedPackages != null) {
            installedPackages.clear();
        } else {
            installedPackages = new CopyOnWriteArrayList<PackageInfo>();
        }
        scanThread = new Thread(new InstalledPackageScanner());
        scanThread.start();
    }

    /**
     * Unlike rescanInstall, this replaces the collections with new objects and does not stop any
     * scanner that is already running. It is only called from onCreate.
     */
    public void scanInstall() {
        whiteSet = new CopyOnWriteArraySet<String>();
        installedApps = new ConcurrentHashMap<String, String>();
        installedPackages = new CopyOnWriteArrayList<PackageInfo>();
        scanThread = new Thread(new InstalledPackageScanner());
        scanThread.start();
    }

    @Override
    public void onCreate() {
        Logger.d("LocalService", "onCreate");
        super.onCreate();

        // The manager is pointed at this service before doInitWork runs, so its start-up work can
        // call back into the service.
        JunkManager.getInstance(this).setFunctionInterface(this);
        JunkManager.getInstance(this).doInitWork(true);

        // isRunning stays false until the scanner finishes and sets it to true.
        JunkService.isRunning = false;
        // The scan thread reads the resolver, so it is set before the scan starts.
        appNameResolver = NotificationHelper.getInstance(this);
        scanInstall();
        MMKV mmkv = MMKV.defaultMMKV();
        // The flag defaults to true and is written false before the entry is saved, so the guide
        // entry is stored at most once per stored state, even if saving then throws.
        boolean needJoin = mmkv.decodeBool("need_join_guide_notification", true);
        if(needJoin){
            mmkv.encode("need_join_guide_notification", false);
            NotificationInfo item = new NotificationInfo();
            item.setNotificationId(-1349);
            item.setPackageName(getPackageName());
            item.setNotificationTitle(getResources().getString(R.string.notification_hint_title));
            item.setNotificationContent(getResources().getString(R.string.notification_hint_desc));
            item.setPostTime(System.currentTimeMillis());
            NotificationCleaner.getInstance().saveNotificationItem(item);
        }

        // This receiver is registered on the service's own context, and onDestroy unregisters it
        // from the same context.
        IntentFilter localeFilter = new IntentFilter();
        localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        localeFilter.addAction("pkg_scan_saver_interval_time");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            registerReceiver(localeReceiver, localeFilter,Context.RECEIVER_NOT_EXPORTED);
        }else {
            registerReceiver(localeReceiver, localeFilter);
        }

        // The CommonReceiver is registered on the application context. It also receives
        // "android.intent.action.COMMON_CHECK_24", the action that the repeating alarm below
        // broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_remind");
        filter.addAction("android.intent.action.RANDOM_CALLER_24");
        filter.addAction("android.intent.action.COMMON_CHECK_24");
        filter.addAction(Intent.ACTION_DREAMING_STARTED);
        filter.addAction(Intent.ACTION_DREAMING_STOPPED);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        reminderReceiver = new CommonReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            ApplicationEx.getInstance().registerReceiver(reminderReceiver, filter,Context.RECEIVER_NOT_EXPORTED);
        }else {
            ApplicationEx.getInstance().registerReceiver(reminderReceiver, filter);
        }

        IntentFilter referrerFilter = new IntentFilter();
        referrerReceiver = new InstallReferrerReceiver();
        referrerFilter.addAction("com.android.vending.INSTALL_REFERRER");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // RECEIVER_EXPORTED lets broadcasts from other apps reach the referrer receiver. The
            // other two receivers are registered not exported.
            ApplicationEx.getInstance().registerReceiver(referrerReceiver, referrerFilter,Context.RECEIVER_EXPORTED);
        }else {
            ApplicationEx.getInstance().registerReceiver(referrerReceiver, referrerFilter);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        // 设置小时数为0
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // The first alarm fires one minute from now and then repeats every 1000*60*90 = 5,400,000
        // ms (90 minutes). Each onCreate builds a matching PendingIntent with request code 22, so
        // setRepeating replaces the earlier alarm instead of adding another.
        long startTime = System.currentTimeMillis() + 1000*60;
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP,
                startTime, 1000*60*90,
                PendingIntent.getBroadcast(
                        this,
                        22,
                        new Intent("android.intent.action.COMMON_CHECK_24")
                        , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
        );
        Logger.d("LocalService", " startScheduledTask: " + "android.intent.action.COMMON_CHECK_24");


        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Logger.d("astools", "isNotificationEnabled: " + notificationManager.areNotificationsEnabled());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("LocalService", "onDestroy");
        try {
            // After this interrupt the scanner returns without saving the scan time or
            // broadcasting action_finish_scan.
            if (scanThread != null) {
                scanThread.interrupt();
                scanThread = null;
            }
            // Kept inside the try so that unregistering a receiver that is not registered is only
            // logged and does not crash onDestroy. The reminder and referrer receivers are
            // unregistered from the application context they were registered on.
            unregisterReceiver(localeReceiver);
            ApplicationEx.getInstance().unregisterReceiver(reminderReceiver);
            ApplicationEx.getInstance().unregisterReceiver(referrerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and only runs as a started service.
        return null;
    }

    public CommonReceiver reminderReceiver;

    public InstallReferrerReceiver referrerReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("LocalService", "onStartCommand");
        if (intent != null && "action_remind".equalsIgnoreCase(intent.getAction())) {
        }
        IntervalConfig.getStartNServiceDelayTime();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        } else {
            Logger.d("LocalService", "LocalService onStartCommand");
        }
        // START_STICKY asks the system to recreate the service after it is killed. When that
        // happens, onCreate runs again and repeats the scan and registrations.
        return Service.START_STICKY;
    }
}
