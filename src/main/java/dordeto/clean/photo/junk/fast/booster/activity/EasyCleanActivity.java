/*
 * Hosts the junk-clean fragment and puts a full-screen interstitial between a finished clean, or
 * leaving, and the next screen. onCreate makes sure the local service runs or asks for a package
 * rescan, adds the fragment and builds ordered queues of AdMob and Facebook ids from defaults or
 * saved parameters. Without a valid subscription an init task is started; each AdMob load failure
 * pops the next AdMob id, and once that queue is empty a single Facebook load is tried. When the
 * fragment reports a result or the user presses back, a loaded ad is shown first and its dismiss
 * callback does the navigation; otherwise navigation happens at once.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.booster.callback.BaseActivity;
import app.booster.callback.EasyCleanAdsInitTask;
import app.booster.callback.EasyCleanInterstitialListener;
import app.booster.callback.IntentUtils;
import app.ads.admob.AdCacheEntry;
import app.ads.admob.AdManager;
import app.billing.BillingHelper;
import app.config.IntervalConfig;
import app.saver.PreferenceHelper;
import booster.app.clean.core.main.module.service.ServiceUtils;
import app.executor.TaskExecutor;
import app.util.Logger;
import app.util.StatusBarUtil;
import app.junk.clean.EasyCleanFragment;
import app.junk.api.JunkManager;
import app.junk.api.JunkService;

import com.facebook.ads.InterstitialAd;

import java.util.LinkedList;

import dordeto.clean.photo.junk.fast.booster.ApplicationEx;
import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.service.LocalService;

public class EasyCleanActivity extends BaseActivity implements EasyCleanFragment.ResultListener {

    public Fragment contentFragment;

    /**
     * Marks that the current exit came from a back press, so the AdMob dismiss callback skips the
     * result screen.
     */
    public boolean backPressed = false;
    /**
     * Time onCreate ran; back presses within 2000 ms of it are ignored.
     */
    public long createTime = 0;

    /**
     * Kept from toResult so the AdMob dismiss callback can still pass it on after the ad closes.
     */
    public long cleanedSize = 0;

    // admob and facebook
    public LinkedList<String> admobIds;
    /**
     * Ids waiting to be loaded, consumed from the front with removeFirst.
     */
    public LinkedList<String> facebookIds;
    public InterstitialAd interstitialAd;

    /**
     * Lets the AdMob failure path start the Facebook load only once; it is reset only in onCreate.
     */
    public boolean facebookTried = false;
    /**
     * The AdMob id most recently taken from the queue; it keys the ad in AdManager.cacheMap and is
     * the id the show attempts use, and it stays empty until an id is taken.
     */
    public String admobIdToLoad = "";
    public String primaryAdmobId = "";
    public String secondaryAdmobId = "";
    public String facebookId = "";

    public String adContentOrder;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esay_clean);
        Logger.d("astools", "User_path_ EasyCLeanActivity oncreate: ");

        createTime = System.currentTimeMillis();
        cleanedSize = 0;
        backPressed = false;

        StatusBarUtil.setTranslucentStatusBar(this, R.color.color_status_bar, true);

        // If LocalService is not running, the running flag is reset and the service is started;
        // the rescan broadcast is considered only when the service is already running.
        if (!ServiceUtils.isServiceRunning(this, LocalService.class.getName())) {
            JunkService.isRunning = false;
            ApplicationEx.getInstance().startService();
        } else {

            long lastPkgScanTime = PreferenceHelper.getLong(
                    "android_pref_last_pkg_scan_time", 0);
            long scanInterval = IntervalConfig.getPkgScanIntervalTime();

            long currentTime = System.currentTimeMillis();
            // E.g. with an interval of 3600000 ms and a last scan 4000000 ms ago, 3600000 <=
            // 4000000 holds and the broadcast is sent.
            long sinceLastScan = currentTime - lastPkgScanTime;

            //如果从来没有扫描过，或者距离上次扫描包的时间超出了设置的间隔时间，或者安装的包列表为空，则发广播
            if (lastPkgScanTime == 0 || scanInterval <= sinceLastScan
                    || JunkManager.getInstance(this).getInstalledAppMap().isEmpty()) {
                sendPkgScanBroadcast();
            }
        }

        contentFragment = new EasyCleanFragment();
        ((EasyCleanFragment) contentFragment).setListener(this);
        // The activity is set as the fragment's listener before the add, so the fragment can
        // report back through toResult.
        getSupportFragmentManager().beginTransaction().add(R.id.layout_container, contentFragment).commit();

        primaryAdmobId = "ADMOB_CONTENT_IN_AD_UNIT_ID";
        secondaryAdmobId = "ADMOB_CONTENT_IN_2_AD_UNIT_ID";

        facebookTried = false;
        admobIdToLoad = "";
        admobIds = new LinkedList<>();
        admobIds.clear();
        admobIds.add(primaryAdmobId);
        // add followed by addFirst gives the order [secondary, primary], so the secondary id is
        // tried first and the primary one after a failure.
        admobIds.addFirst(secondaryAdmobId);
        facebookIds = new LinkedList<>();
        adContentOrder = "admob,facebook";

        facebookIds.add("FACEBOOK_CONTENT_IN_PLACEMENT_ID");
        facebookId = "FACEBOOK_CONTENT_IN_PLACEMENT_ID";

        String paramJson = PreferenceHelper.getString("clean_pref_key_app_prarm_json", "");
        // Saved parameters replace the defaults, and any empty id from them is left out; with both
        // AdMob ids empty the AdMob queue stays empty, and the Facebook queue holds at most the
        // one parameter id.
        if (!TextUtils.isEmpty(paramJson)) {
            primaryAdmobId = PreferenceHelper.get_param_ad_id("admob", "content_in");
            secondaryAdmobId = PreferenceHelper.get_param_ad_id("admob", "content_in_2");
            admobIds.clear();
            if(!TextUtils.isEmpty(primaryAdmobId)){
                admobIds.add(primaryAdmobId);
            }

            if(!TextUtils.isEmpty(secondaryAdmobId)){
                admobIds.addFirst(secondaryAdmobId);
            }

            adContentOrder = PreferenceHelper.get_param_from_json("ad_content_order", "admob,facebook");

            facebookIds.clear();
            facebookId = PreferenceHelper.get_param_ad_id("facebook", "content_in");
            if(!TextUtils.isEmpty(facebookId)){
                facebookIds.addFirst(facebookId);
            }
        }

        // Ads are prepared only when no valid subscription exists.
        if (!BillingHelper.isSubscriptionValidity()) {
            TaskExecutor.run(new EasyCleanAdsInitTask(this));
        }

        PreferenceHelper.putLong("clean_pref_key_last_enter_app_time", System.currentTimeMillis());

    }

    @Override
    public void toResult(long cleanedSize) {
        // Holds cleanedSize so the AdMob dismiss callback can pass it to the result screen after
        // the ad closes.
        this.cleanedSize = cleanedSize;

        // A true result means an AdMob ad is showing; its dismiss callback then navigates, using
        // cleanedSize and backPressed.
        if (AdManager.admob_show_interstitial(this, admobIdToLoad)) {
            return;
        }

        // The Facebook ad is shown only when it is loaded and not invalidated; otherwise the
        // result screen opens directly, a rescan is requested and the screen closes.
        if (!BillingHelper.isSubscriptionValidity() && interstitialAd != null && !interstitialAd.isAdInvalidated() && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            IntentUtils.toResult(this, 1, cleanedSize, false);
            sendPkgScanBroadcast();
            finish();
        }
    }

    /**
     * Static entry point that lets code outside this class run the plain back behaviour without
     * the ad checks in onBackPressed.
     */
    public static void callSuperOnBackPressed(EasyCleanActivity activity) {
        activity.superOnBackPressed();
    }

    /**
     * True only when the "from_request" extra equals "from_notification"; a missing extra gives
     * false.
     */
    public final boolean isFromNotification(){
        String fromRequest = getIntent().getStringExtra("from_request");
        Logger.d("EasyCleanActivity", "from_request:"+fromRequest);
        if (fromRequest != null && fromRequest.equals("from_notification")) {
            return true;
        }
        return false;
    }

    public final void sendPkgScanBroadcast() {
        // Resets the running flag first, then sends the broadcast with setPackage so that only
        // receivers in this app get the intent.
        JunkService.isRunning = false;
        Intent intent = new Intent("pkg_scan_saver_interval_time");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // Back presses in the first 2000 ms after onCreate are ignored, e.g. at 1500 ms nothing
        // happens.
        if (System.currentTimeMillis() - createTime < 2000) {
            return;
        }

        // Set before any show attempt so the AdMob dismiss callback treats the closing ad as a
        // back-press exit.
        backPressed = true;

        // AdMob is tried first and only with a non-empty id; the empty branch leaves the exit to
        // the ad's dismiss callback.
        if (!BillingHelper.isSubscriptionValidity() && !TextUtils.isEmpty(admobIdToLoad)
                && AdManager.admob_show_interstitial(this, admobIdToLoad)) {
            // the AdMob interstitial is being shown
        } else if (!BillingHelper.isSubscriptionValidity() && interstitialAd != null && !interstitialAd.isAdInvalidated() && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            // With no ad shown the activity leaves at once, and a launch from a notification also
            // opens the main screen.
            super.onBackPressed();
            if(isFromNotification()){
                IntentUtils.toMain(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the Facebook ad and empties both id queues when the screen is destroyed.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        if(admobIds != null){
            admobIds.clear();
        }

        if(facebookIds !=null){
            facebookIds.clear();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        String fromRequest = "show_main";
        // Only logs whether a notification launch opened the screen.
        if(isFromNotification()){
            fromRequest = "show_main_from_notification";
        }
        String info = "EasyCleanActivity-----" + fromRequest;
        Logger.d("2023_wp_EasyCleanActivity", info);
    }

    // calls the base class onBackPressed without the ad handling
    private void superOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Acts only when no Facebook ad exists yet and an id is queued, and it pops that id. When
     * AdManager.isAdInit accepts the id but the id is empty, it takes and loads the next AdMob id
     * instead and then returns.
     */
    public static void loadFacebookAd(final EasyCleanActivity activity) {
        if(activity.interstitialAd == null && activity.facebookIds.size() != 0){

            activity.facebookId = activity.facebookIds.removeFirst();
            if (AdManager.isAdInit(activity.facebookId)) {
                String info = "initFb: " + activity.facebookId;
                Logger.d("2023_wp_EasyCleanActivity", info);
                if(TextUtils.isEmpty(activity.facebookId)){
                    if(activity.admobIds.size() > 0){
                        activity.admobIdToLoad = activity.admobIds.removeFirst();
                        String emptyIdInfo = "fb empty loadAdmob admob size after removeFirst : "
                                + activity.admobIds.size() + ",  admob_id_to_load: " + activity.admobIdToLoad;
                        Logger.d("2023_wp_EasyCleanActivity", emptyIdInfo);
                        AdManager.admob_load_in(activity, activity.admobIdToLoad, activity.adLoadCallback);
                    }
                    return;
                }

                // Set before loading so the AdMob failure path, guarded by facebookTried, cannot
                // start a second Facebook load.
                activity.facebookTried = true;
                activity.interstitialAd = new InterstitialAd(activity, activity.facebookId);
                EasyCleanInterstitialListener listener = new EasyCleanInterstitialListener(activity);
                // Load a new interstitial.
                activity.interstitialAd
                        .loadAd(activity.interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
            }
        }
    }

    /**
     * Shared by every AdMob load in this screen, including the retries it starts itself.
     */
    public InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            String failInfo = "admob_load_interstitial onAdFailedToLoad: " + error.getMessage()
                    + ", admob_id_to_load: " + admobIdToLoad;
            Logger.d("2023_wp_EasyCleanActivity", failInfo);
            // With the default queue [secondary, primary], each failure pops and loads the next
            // queued id; after the queue runs out, the Facebook load starts only if facebookTried
            // is still false.
            if(admobIds != null && admobIds.size()>0){
                admobIdToLoad = admobIds.removeFirst();

                AdManager.admob_load_in(EasyCleanActivity.this, admobIdToLoad, adLoadCallback);

                String info = "admob fail loadAdmob admob size after removeFirst : "
                        + admobIds.size() + ",  admob_id_to_load: " + admobIdToLoad;
                Logger.d("2023_wp_EasyCleanActivity", info);
            }else {
                if (facebookTried == false) {
                    facebookTried = true;
                    loadFacebookAd(EasyCleanActivity.this);
                }
            }
        }

        @Override
        public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
            Logger.d("2023_wp_EasyCleanActivity", "admob_load_interstitial onAdLoaded");
            if (interstitialAd != null) {
                // Stores the ad with its load time in AdManager.cacheMap under admobIdToLoad; the
                // dismiss and show-failure callbacks remove that entry.
                AdCacheEntry cacheEntry = new AdCacheEntry(interstitialAd, System.currentTimeMillis());
                AdManager.cacheMap.put(admobIdToLoad, cacheEntry);
                Logger.d("2023_wp_EasyCleanActivity", "admob_load_interstitial onAdLoaded and add cache");
            }

            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The cache entry is dropped once the ad has been used, so the same ad is not
                    // looked up again under this id.
                    AdManager.cacheMap.remove(admobIdToLoad);
                    Logger.d("2023_wp_EasyCleanActivity", "The ad was dismissed.");
                    // After a back press, only a notification launch navigates, to main. Otherwise
                    // the delayed result flow runs with the stored cleanedSize. The screen then
                    // finishes in every case.
                    if (backPressed) {
                        if(isFromNotification()){
                            IntentUtils.toMain(EasyCleanActivity.this);
                        }
                    } else {
                        IntentUtils.toResult(EasyCleanActivity.this, 1, cleanedSize, false);
                        sendPkgScanBroadcast();
                    }
                    finish();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // A failed show only clears the cache entry; no navigation happens here.
                    AdManager.cacheMap.remove(admobIdToLoad);
                    Logger.d("2023_wp_EasyCleanActivity", "The ad failed to show.");
                }

                @Override
                public void onAdClicked() {
                    Logger.d("2023_wp_EasyCleanActivity", "Ad was clicked.");
                }

                @Override
                public void onAdImpression() {

                    Logger.d("2023_wp_EasyCleanActivity", "Ad recorded an impression.");
                    // Each impression stores its time under the previous-show preference key.
                    PreferenceHelper.putLong("clean_pref_key_ad_previous_show", System.currentTimeMillis());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Logger.d("2023_wp_EasyCleanActivity", "The ad was shown.");
                }
            });
        }
    };

}
