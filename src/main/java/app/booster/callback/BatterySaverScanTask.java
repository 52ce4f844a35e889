/*
 * Background scan for the battery saver: it collects the apps that will autostart and decides
 * whether a recent save means going straight to results. Otherwise it starts a Facebook
 * interstitial load, drops apps saved before, and feeds the rest one by one, with a pause between,
 * into the selected and other lists on the UI thread. It ends by sending message 5 to the UI
 * handler, or on the result path by posting BatterySaverResetTask after two seconds. Because it
 * sleeps, it must run off the UI thread.
 */
package app.booster.callback;

import android.os.SystemClock;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Iterator;
import java.util.Set;

import app.ads.admob.AdManager;
import app.boost.BoostContext;
import app.boost.model.AppInfo;
import app.boost.scanner.AutostartAppScanner;
import app.executor.TaskExecutor;
import app.saver.PreferenceHelper;
import app.util.Logger;

import dordeto.clean.photo.junk.fast.booster.activity.BatterySaverActivity;

public class BatterySaverScanTask implements Runnable {

    public final BatterySaverActivity activity;


    public BatterySaverScanTask(BatterySaverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Clearing first keeps apps from an earlier run from being listed twice.
        activity.pendingApps.clear();
        activity.pendingApps.addAll(AutostartAppScanner.willAutostartAppInfos(activity));
        Logger.logDebug("BatterySaverActivity_", "scanApp mAppInfos size: " + activity.pendingApps.size());

        if (activity.pendingApps.size() > 0) {
            boolean isToResult = false;
            // Without a callback the time check is skipped and the apps are always listed.
            BoostContext.BatterySaverCallback batterySaverActivityCallback = BoostContext.getInstance().getBatterySaverActivityCallBack();
            if (batterySaverActivityCallback != null) {
                long intervalTime = batterySaverActivityCallback.getBatterySaverIntervalTime();
                long lastTime = batterySaverActivityCallback.getLastBatterySaverTime();
                long time = System.currentTimeMillis();

                // Once the interval has passed since the last save, the save-all flag and the
                // saved package set are both cleared, so every found app is listed again; for
                // example, with a 30000 ms interval and the last save 40000 ms ago, both are
                // reset.
                if (time - lastTime >= intervalTime) {
                    PreferenceHelper.putBoolean("clean_pref_key_is_saver_all", false);
                    PreferenceHelper.putStringSet("clean_pref_key_saver_set", null);
                }
                // The flag reads as true when never written; it leads to results only while still
                // inside the interval, and the reset above makes it false once the interval has
                // passed.
                if (PreferenceHelper.getBoolean("clean_pref_key_is_saver_all", true)) {
                    long duration = System.currentTimeMillis() - lastTime;
                    if (duration < intervalTime) {
                        isToResult = true;
                        Logger.logDebug("BatterySaverActivity_", "isToResult true less than 30s: ");
                    }
                }
            }

            if (!isToResult) {
                // The interstitial is requested only when AdManager.isAdInit accepts the Facebook
                // content_in id; its events go to BatterySaverInterstitialListener.
                boolean canLoadAd = AdManager.isAdInit(PreferenceHelper.get_param_ad_id("facebook", "content_in"));
                if (canLoadAd) {
                    activity.interstitialAd = new InterstitialAd(activity, PreferenceHelper.get_param_ad_id("facebook", "content_in"));
                    InterstitialAdListener adLoadListener =  new BatterySaverInterstitialListener(activity);
                    activity.interstitialAd.loadAd(activity.interstitialAd.buildLoadAdConfig().withAdListener(adLoadListener).build());
                }

                final int size = activity.pendingApps.size();
                // Total pacing time is 3000 ms for up to 20 apps and 100 ms per app above that, so
                // 10 apps take 3000 ms and 50 apps take 5000 ms.
                long duration = (size <= 20 ? 3000 : size * 100);
                // Packages in the saved set are removed through the iterator, which avoids the
                // ConcurrentModificationException that removing inside a for-each loop would
                // throw.
                Set<String> stringSet = PreferenceHelper.getStringSet("clean_pref_key_saver_set");
                if (stringSet != null) {
                    Iterator<AppInfo> iterator = activity.pendingApps.iterator();
                    while (iterator.hasNext()) {
                        AppInfo appInfo = iterator.next();
                        if (stringSet.contains(appInfo.packageName)) iterator.remove();
                    }
                }
                // The duration uses the count from before filtering, so 50 found with 10 filtered
                // gives 5000 / 40 = 125 ms per app; if every app was filtered, the loop and its
                // division never run.
                for (final AppInfo info : activity.pendingApps) {
                    // spread the total duration over the remaining apps
                    SystemClock.sleep(duration / activity.pendingApps.size());
                    // The app is added on the UI thread, where the adapter reads both lists.
                    TaskExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (info.checked) {
                                activity.selectedApps.add(info);
                            } else {
                                activity.otherApps.add(info);
                            }
                        }
                    });
                    // The update is posted right after each add, so the counter and list refresh
                    // after every app.
                    TaskExecutor.runOnUiThread(new BatterySaverUpdateTask(activity));
                }
                // The return keeps the reset path below from running once all apps are queued.
                activity.uiHandler.obtainMessage(5).sendToTarget();
                return;
            }
        }
        // Reached when no app was found or the last save is still recent: after a 2 s pause the
        // screen moves to its result page.
        SystemClock.sleep(2000L);
        TaskExecutor.runOnUiThread(new BatterySaverResetTask(activity));
    }
}
