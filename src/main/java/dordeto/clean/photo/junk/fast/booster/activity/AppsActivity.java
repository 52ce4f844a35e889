/*
 * Shows a screen that scans for unused apps, animates the scan and a "boost", and offers
 * interstitial ads when the user leaves. The usage-stats permission is requested first. Only after
 * it is granted do initViews and initScanViews build a one-group expandable list and start a
 * HandlerThread that runs AppsUsageScanTask. ActivityHandler turns numbered messages into UI
 * stages on the main thread: icon cycling, scan end, boost animation, scale-out and the result
 * screen. The static stage methods and the external callback classes all work through the
 * activity's public fields. For ads, AdMob ids are consumed from a queue and a Facebook
 * interstitial is the fallback, and onBackPressed shows whichever is ready before leaving.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import app.util.StatusBarUtil;
import app.util.Logger;
import app.util.FileSizeUtils;
import app.executor.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import dordeto.clean.photo.junk.fast.booster.R;
import app.booster.callback.IntentUtils;
import app.booster.callback.AppsAnimatorUpdateListener;
import app.booster.callback.AppsInstallChecker;
import app.booster.callback.AppsMessageClickListener;
import app.booster.callback.AppsBackClickListener;
import app.booster.callback.AppsUsageScanTask;
import app.booster.callback.AppsScaleOutListener;
import app.booster.callback.AppsRocketAnimListener;
import app.booster.callback.BaseActivity;
import app.booster.callback.AppsAdsInitTask;

import app.ads.admob.AdManager;
import app.ads.admob.AdCacheEntry;
import app.billing.BillingHelper;
import app.saver.PreferenceHelper;

import app.boost.BoostContext;
import app.boost.ui.AppGroupAdapter;
import app.boost.model.AppInfo;

import sub.clean.booster.junk.cooler.saver.boostlib.phoneboost.view.RainSituationView;
import sub.clean.booster.junk.cooler.saver.boostlib.view.ScanningView;

/**
 * The static helpers receive the activity as a parameter and mutate these public fields directly,
 * so every field here is state shared with those helpers and the callback classes.
 */
public class AppsActivity extends BaseActivity implements AppGroupAdapter.ItemListener {
    /**
     * Posts work onto workerThread's looper, and initViews recreates it together with the thread.
     */
    public Handler workerHandler;
    public HandlerThread workerThread;
    public AppGroupAdapter appAdapter;
    public String[] groupNames;
    /**
     * Holds a single key, groupNames[0], whose value is the selectedApps list object itself, so
     * filling selectedApps fills the adapter's group once notifyDataSetChanged runs.
     */
    public Map<String, List<AppInfo>> groupedApps = new HashMap<>();
    public static final int ZERO_COUNT = 0;
    public ExpandableListView listView;
    public ArrayList<AppInfo> appList;
    public ArrayList<AppInfo> selectedApps;
    public ArrayList<AppInfo> pendingApps = new ArrayList<>();
    /**
     * onScanEnd shows this list's size as the number on screen.
     */
    public ArrayList<AppInfo> unusedApps = new ArrayList<>();
    /**
     * Created in initViews, so it is null until the permission has been granted.
     */
    public ActivityHandler handler;
    public UsageStatsManager usageStatsManager;
    public List<PackageInfo> installedPackages = new ArrayList<>();
    /**
     * The number of checked list items; it decides the save button's colour, blue above zero and
     * grey at zero.
     */
    public int selectedCount = ZERO_COUNT;
    public RainSituationView rainView;
    public View scaleLayout;
    public View scanLayout;
    public TextView unitText;
    public TextView valuesText;
    public ScanningView scanningView;
    public ImageView rocketView;
    public View saveButton;
    /**
     * Holds the five icon-slot container ids in display order; showNextAppIcon indexes into it and
     * wraps back to 0.
     */
    public List<Integer> appViewIds;
    /**
     * Maps each container id in appViewIds to the ImageView inside that container.
     */
    public Map<Integer, ImageView> appImageViews;

    /**
     * Set by onBackPressed just before an ad may be shown, so the dismiss callbacks know they
     * should leave the screen afterwards.
     */
    public boolean exitRequested = false;

    /**
     * showNextAppIcon returns early while this is true.
     */
    public boolean isStopped = false;


    /**
     * Assigned only in loadFbInterstitial, after its null check, so at most one Facebook
     * interstitial is created per activity instance.
     */
    public InterstitialAd fbInterstitialAd;

    /**
     * Keeps an AdMob load failure from starting the Facebook fallback more than once.
     */
    public boolean isFbLoading = false;
    /**
     * The onCreate time; onBackPressed ignores back presses in the first 2000 ms after it.
     */
    public long startTime;
    public String admob_id_primary="";
    public String admob_id_secondary="";
    /**
     * The id of the AdMob ad being loaded; it is also the key under which the loaded ad is cached
     * in AdManager.cacheMap.
     */
    public String currentAdmobId="";
    public String currentFbId="";

    /**
     * Each load attempt takes the next id from the front with removeFirst, so an id is tried at
     * most once from this queue.
     */
    public LinkedList<String> admob_id_queue;
    public LinkedList<String> fb_id_queue;

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a destroyed
     * activity alive.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<AppsActivity> activityRef;

        public ActivityHandler(AppsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppsActivity activity = activityRef.get();
            // Drops the message once the activity has been collected or is finishing, so no stage
            // touches views that are being torn down.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            try {
                // Message codes: 1 shows the next icon, 2 ends the scan, 3 opens the result, 4
                // shows a size, 5 starts the boost, 6 scales the layout out, 7 rebuilds
                // everything.
                switch (msg.what) {
                    case 1:
                        // arg1 carries the index of the icon last shown, so adding 1 moves to the
                        // next slot.
                        showNextAppIcon(activity, msg.arg1 + 1);
                        break;
                    case 2:
                        onScanEnd(activity);
                        break;
                    case 3:
                        // msg.obj must be a Boolean; a null or a different type throws, and the
                        // catch below logs it.
                        goToResult(activity, (Boolean) msg.obj);
                        break;
                    case 4:
                        // msg.obj must be a Long byte count.
                        activity.updateText((Long) msg.obj);
                        break;
                    case 5:
                        startBoostAnimation(activity);
                        break;
                    case 6:
                        animateScaleOut(activity);
                        break;
                    case 7:
                        // Rebuilding the list also restarts the scan, because initViews starts a
                        // new worker thread.
                        initViews(activity);
                        initScanViews(activity);
                        break;
                }
            } catch (Exception e) {
                // Any exception from a stage is logged and the message is dropped, so one failing
                // stage does not crash the activity.
                Logger.e("2023_wp_AppsActivity", "exception handleMessage: " + e);
            }

        }
    }
    public static void showNextAppIcon(AppsActivity activity, int index) {
        if (activity.isFinishing() || activity.isStopped) {
            return;
        }
        // With five slots, index 5 wraps to 0, so after slot 4 the cycle starts again at the first
        // icon.
        if (index >= activity.appViewIds.size()) {
            index = 0;
        }
        // Makes the container at this index visible before its icon is looked up.
        activity.findViewById(activity.appViewIds.get(index)).setVisibility(View.VISIBLE);
        ImageView img = activity.appImageViews.get(activity.appViewIds.get(index));
        new Random();
        // Always ends in a NullPointerException, which the handler catches and logs.
        throw null;
    }
    /**
     * Switches the header from the scanning layout to the result layout and takes the adapter out
     * of scanning mode so it redraws its rows.
     */
    public static void onScanEnd(AppsActivity activity) {
        Logger.d("2023_wp_AppsActivity", "scanEnd");
        activity.findViewById(R.id.scanview).setVisibility(View.GONE);
        ((TextView) activity.findViewById(R.id.txt_analysis)).setText(activity.getString(R.string.unused_apps));
        activity.findViewById(R.id.layout_scan_tex).setVisibility(View.GONE);
        activity.findViewById(R.id.layout_scan_result).setVisibility(View.VISIBLE);
        activity.scanningView.stopScan();
        activity.appAdapter.setScanning(false);
        activity.appAdapter.notifyDataSetChanged();
        Logger.d("2023_wp_AppsActivity", "scanEnd iSelectedCount: " + activity.selectedCount);
        Logger.d("2023_wp_AppsActivity", "scanEnd mSelectedList size: " + activity.selectedApps.size());
        // Duration 0 jumps to the top of the list at once instead of scrolling there.
        activity.listView.smoothScrollToPositionFromTop(0, 0, 0);
        Logger.d("2023_wp_AppsActivity", "scanEnd");
        // Writes a plain integer on purpose, because startBoostAnimation later parses this text
        // with Integer.valueOf.
        activity.valuesText.setText("" + activity.unusedApps.size());
        Logger.d("2023_wp_AppsActivity", "AppsActivity scanEnd.");

    }
    /**
     * Does nothing when no boost callback is registered. The last-boost time is stored only when
     * isFinishImmediately is false.
     */
    public static void goToResult(AppsActivity activity, boolean isFinishImmediately) {
        Logger.d("2023_wp_AppsActivity", "goResultActivity isBoosted: " + isFinishImmediately);
        BoostContext.PhoneBoostCallback phoneBoostCallback = BoostContext.getInstance().getPhoneBoostActivityCallBack();
        if (phoneBoostCallback != null) {
            if (!isFinishImmediately) {
                PreferenceHelper.putLong("android_last_phone_boost_time", System.currentTimeMillis());
            }
            phoneBoostCallback.toResult(activity, isFinishImmediately, 0L);
        }
    }
    /**
     * Hides the result header, shows the rocket and starts the rain effect. The rocket then slides
     * from 2000 px below into place over 800 ms.
     */
    public static void startBoostAnimation(AppsActivity activity) {
        activity.findViewById(R.id.layout_scan_result).setVisibility(View.GONE);
        activity.findViewById(R.id.pb_layout_scanning).setVisibility(View.INVISIBLE);
        activity.valuesText.setVisibility(View.GONE);
        activity.unitText.setVisibility(View.GONE);
        activity.rocketView.setVisibility(View.VISIBLE);
        activity.rainView.setVisibility(View.VISIBLE);
        activity.rainView.startRain();

        ObjectAnimator translationY = ObjectAnimator.ofFloat(activity.rocketView, "translationY", 2000f, 0f);
        translationY.setDuration(800);
        translationY.start();
        // AppsRocketAnimListener receives the rocket animation's events.
        translationY.addListener(new AppsRocketAnimListener(activity));

        ((TextView) activity.findViewById(R.id.txt_analysis)).setText(R.string.boosting);

        // Counts the number shown from its current value down to 0 over 5600 ms, but only on API
        // 26 and above; for example, "12" animates 12, 11, … 0, and AppsAnimatorUpdateListener
        // receives each value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The text must still hold a plain integer, as onScanEnd sets it; sized text written
            // by updateText would make Integer.valueOf throw.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(Integer.valueOf(activity.valuesText.getText().toString()), 0);
            valueAnimator.setDuration(5600);
            valueAnimator.addUpdateListener(new AppsAnimatorUpdateListener(activity));
            valueAnimator.start();
        }
    }
    /**
     * Shrinks scaleLayout to nothing on both axes together over 1000 ms, and AppsScaleOutListener
     * receives the animation's events.
     */
    public static void animateScaleOut(AppsActivity activity) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(activity.scaleLayout, "scaleX", 1f, 0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(activity.scaleLayout, "scaleY", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();
        animatorSet.addListener(new AppsScaleOutListener(activity));
    }
    public static void initViews(AppsActivity activity) {
        // Gets the usage-stats service and creates the message handler before the worker task is
        // posted further down.
        activity.usageStatsManager = (UsageStatsManager) activity.getSystemService(Context.USAGE_STATS_SERVICE);
        activity.handler = new AppsActivity.ActivityHandler(activity);
        activity.selectedCount = ZERO_COUNT;
        if (null != activity.getIntent() && activity.getIntent().getStringExtra("ramUsed") != null) {
            String boostedRam = activity.getIntent().getStringExtra("ramUsed");
            Integer.parseInt(boostedRam);
        }
        activity.valuesText = activity.findViewById(R.id.txt_values);
        activity.unitText = activity.findViewById(R.id.txt_unit);
        activity.saveButton = activity.findViewById(R.id.btn_save_now);
        activity.saveButton.setVisibility(View.GONE);
        activity.saveButton.setOnClickListener(new AppsMessageClickListener(activity));
        activity.listView = activity.findViewById(R.id.bs_expand_list);
        activity.findViewById(R.id.img_back).setOnClickListener(new AppsBackClickListener(activity));
        ((TextView) activity.findViewById(R.id.txt_title)).setText(R.string.unused_apps);
        activity.groupNames = new String[]{
                activity.getResources().getString(R.string.third_party_apps),
        };
        // Existing lists are cleared rather than replaced when the screen is rebuilt through
        // message 7.
        if (activity.selectedApps == null) {
            activity.selectedApps = new ArrayList<>();
        } else {
            activity.selectedApps.clear();
        }
        if (activity.appList == null) {
            activity.appList = new ArrayList<>();
        } else {
            activity.appList.clear();
        }
        // appList was just created or cleared, so this adds nothing and the group starts empty.
        activity.selectedApps.addAll(activity.appList);
        // The group maps to the selectedApps object itself, not to a copy of it.
        activity.groupedApps.put(activity.groupNames[0], activity.selectedApps);
        activity.appAdapter = new AppGroupAdapter(activity, activity.groupNames, activity.groupedApps, true);
        activity.appAdapter.setItemListener(activity);
        activity.appAdapter.setScanning(false);
        activity.listView.setAdapter(activity.appAdapter);
        // getCount counts visible rows; with one collapsed group the count is 1, so group 0 gets
        // expanded.
        int count = activity.listView.getCount();
        for (int i = 0; i < count; i++) {
            activity.listView.expandGroup(i);
        }
        activity.appAdapter.notifyDataSetChanged();
        // A rebuild ends the previous scan's worker thread before starting a new one.
        if (activity.workerThread != null) {
            activity.workerThread.quit();
        }
        // The worker thread and its handler are created together, and the usage scan then runs off
        // the main thread.
        activity.workerThread = new HandlerThread("");
        activity.workerThread.start();
        activity.workerHandler = new Handler(activity.workerThread.getLooper());
        activity.workerHandler.post(new AppsUsageScanTask(activity));
    }
    /**
     * Looks up the scan, rocket and rain views and starts the scanning animation. It then
     * registers the five icon slots that showNextAppIcon cycles through.
     */
    public static void initScanViews(AppsActivity activity) {
        activity.scanLayout = activity.findViewById(R.id.pb_layout_scanning);
        activity.scanLayout.setVisibility(View.VISIBLE);
        activity.scaleLayout = activity.findViewById(R.id.scan_scale_layout);
        View valueLayout = activity.findViewById(R.id.value_layout);
        activity.scanningView = activity.findViewById(R.id.scanview);
        activity.scanningView.startScan();
        valueLayout.setVisibility(View.VISIBLE);
        activity.rocketView = activity.findViewById(R.id.img_rocket);
        activity.rocketView.setVisibility(View.VISIBLE);
        activity.rainView = activity.findViewById(R.id.rain_view);

        activity.appViewIds = new ArrayList<>();
        activity.appViewIds.add(R.id.app_rl1);
        activity.appViewIds.add(R.id.app_rl2);
        activity.appViewIds.add(R.id.app_rl3);
        activity.appViewIds.add(R.id.app_rl4);
        activity.appViewIds.add(R.id.app_rl5);

        // The key is the container id and the value is the icon inside it, so showNextAppIcon can
        // reach an icon from the id at a given index.
        activity.appImageViews = new HashMap<>();
        ImageView icon1 = activity.findViewById(R.id.img_app_rl1);
        ImageView icon2 = activity.findViewById(R.id.img_app_rl2);
        ImageView icon3 = activity.findViewById(R.id.img_app_rl3);
        ImageView icon4 = activity.findViewById(R.id.img_app_rl4);
        ImageView icon5 = activity.findViewById(R.id.img_app_rl5);
        activity.appImageViews.put(R.id.app_rl1, icon1);
        activity.appImageViews.put(R.id.app_rl2, icon2);
        activity.appImageViews.put(R.id.app_rl3, icon3);
        activity.appImageViews.put(R.id.app_rl4, icon4);
        activity.appImageViews.put(R.id.app_rl5, icon5);
    }

    /**
     * Lets the anonymous ad listener run the platform's back behaviour directly, skipping this
     * class's timing and ad checks in onBackPressed.
     */
    private void finishBackPressed() {
        super.onBackPressed();
    }

    /**
     * Starts at most one Facebook interstitial load, and returns early when one already exists or
     * no Facebook id is left.
     */
    public final void loadFbInterstitial() {
        if (fbInterstitialAd != null) return;
        if (fb_id_queue.size() == 0) {
            return;
        }

        // The id is consumed here, so a second call with a one-id queue returns at the size check.
        currentFbId = fb_id_queue.removeFirst();
        // If AdManager reports this id as not initialized, the method stops without falling back
        // to AdMob.
        if (!AdManager.isAdInit(currentFbId)) return;

        Logger.d("2023_wp_AppsActivity", "initFb: " + currentFbId);

        // An empty Facebook id hands over to the next AdMob id instead, for example the primary id
        // when only it is left in the queue.
        if (TextUtils.isEmpty(currentFbId)) {
            if (admob_id_queue.size() > 0) {
                currentAdmobId = admob_id_queue.removeFirst();

                Logger.d("2023_wp_AppsActivity", "fb empty loadAdmob admob size after removeFirst : " + admob_id_queue.size() + ",  admob_id_to_load: " + currentAdmobId);
                AdManager.admob_load_in(this, currentAdmobId, admobLoadCallback);
            }
            return;
        }

        // Marks Facebook loading as started, so the AdMob failure callback does not start it
        // again.
        isFbLoading = true;

        fbInterstitialAd = new InterstitialAd(this, currentFbId);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load
                Logger.e("2023_wp_AppsActivity", "fb Interstitial ad failed to load: " + adError.getErrorMessage());

                // A Facebook load failure moves on to the next AdMob id; when the AdMob queue is
                // empty, nothing more is tried from here.
                if (admob_id_queue.size() > 0) {
                    currentAdmobId = admob_id_queue.removeFirst();

                    Logger.d("2023_wp_AppsActivity", "fb onerror loadAdmob admob size after removeFirst : " + admob_id_queue.size() + ",  admob_id_to_load: " + currentAdmobId);
                    AdManager.admob_load_in(AppsActivity.this, currentAdmobId, admobLoadCallback);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Logger.d("2023_wp_AppsActivity", "fb Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.d("2023_wp_AppsActivity", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Uses the same preference key as the AdMob impression callback, so either network
                // updates the shared last-ad time.
                PreferenceHelper.putLong("clean_pref_key_ad_previous_show", System.currentTimeMillis());
                Logger.d("2023_wp_AppsActivity", "fb Interstitial ad impression logged!");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Logger.d("2023_wp_AppsActivity", "fb Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Logger.d("2023_wp_AppsActivity", "fb Interstitial ad dismissed.");
                // Leaves the screen after dismissal only if the ad was shown from a back press,
                // and opens the main screen when the activity was launched from a notification.
                if (exitRequested) {
                    finishBackPressed();
                    if (isFromNotification()) {
                        IntentUtils.toMain(AppsActivity.this);
                    }
                }
            }


        };

        // The listener is attached through the load config, so it receives the result of this
        // load.
        fbInterstitialAd.loadAd(
                fbInterstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

    }

    /**
     * Recounts from the list instead of adjusting the counter, which brings selectedCount back in
     * line with the items.
     */
    @Override
    public void onGroupClick() {
        List<AppInfo> list = groupedApps.get(groupNames[0]);
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).checked) {
                count++;
            }
        }
        selectedCount = count;
        // Blue when at least one item is checked, grey when none are.
        saveButton.setBackgroundResource(selectedCount > 0 ? R.drawable.background_blue26 : R.drawable.background_grey26);
    }

    /**
     * Adjusts the count by one per toggle instead of recounting; for example, with 2 checked, one
     * uncheck leaves 1 and the button stays blue, and a second uncheck leaves 0 and turns it grey.
     */
    @Override
    public void onItemClick(boolean isChecked) {
        if (isChecked) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        saveButton.setBackgroundResource(selectedCount > 0 ? R.drawable.background_blue26 : R.drawable.background_grey26);
    }

    /**
     * Splits a byte count into a number and a unit through FileSizeUtils. The number replaces the
     * plain integer that onScanEnd wrote.
     */
    public void updateText(long value) {
        valuesText.setText(FileSizeUtils.computeSize(value));
        unitText.setText(FileSizeUtils.computeUtil(value));
    }

    //check if launched from notification
    public final boolean isFromNotification() {
        // A missing extra gives null, and the method then returns false.
        String reqfrom = getIntent().getStringExtra("from_request");
        Logger.d("2023_wp_AppsActivity", "from_request:" + reqfrom);
        return reqfrom != null && reqfrom.equals("from_notification");
    }


    @Override
    public void onBackPressed() {
        // For example, a press 1500 ms after onCreate is ignored, while one at 2500 ms goes on to
        // the ad checks.
        if (System.currentTimeMillis() - startTime < 2 * 1000) {
            return;
        }

         // Set before any ad is shown, so the dismiss callbacks finish the screen once the ad
         // closes.
         exitRequested=true;
        // AdMob goes first: for a user without a valid subscription, with a non-empty primary id,
        // whose ad AdManager reports it has shown for currentAdmobId. Leaving then waits for the
        // dismiss callback.
        if (!BillingHelper.isSubscriptionValidity() &&
                !TextUtils.isEmpty(admob_id_primary)&&
                AdManager.admob_show_interstitial(this, currentAdmobId)) {
            return;
        }

        // Facebook is shown only if its ad is loaded and not invalidated.
        if (!BillingHelper.isSubscriptionValidity() && fbInterstitialAd != null &&!fbInterstitialAd.isAdInvalidated() && fbInterstitialAd.isAdLoaded()) {
            fbInterstitialAd.show();
        } else {
            // With no ad to show, the screen closes at once and opens the main screen when it was
            // launched from a notification.
            super.onBackPressed();
            if (isFromNotification()) {
                IntentUtils.toMain(this);
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);
        Logger.d("2023_wp_AppsActivity", "User_path_ " + "AppsActivity oncreate: ");
        StatusBarUtil.setTranslucentStatusBar(this, R.color.color_status_bar, true);
        // Sets the start of the 2-second window in which back presses are ignored.
        startTime = System.currentTimeMillis();
        exitRequested = false;
        admob_id_primary = "ca-app-pub-0000000000000000/0000000000";
        admob_id_secondary = "ca-app-pub-0000000000000000/1111111111";

        isFbLoading = false;

        currentAdmobId = "";

        // The secondary admob id is tried first.
        admob_id_queue = new LinkedList<>();
        admob_id_queue.clear();
        admob_id_queue.add(admob_id_primary);
        // addFirst puts the secondary id in front, so the queue reads [secondary, primary].
        admob_id_queue.addFirst(admob_id_secondary);

        fb_id_queue = new LinkedList<>();
        fb_id_queue.add("YOUR_FACEBOOK_PLACEMENT_ID");
        currentFbId = "YOUR_FACEBOOK_PLACEMENT_ID";
        // When stored parameter JSON exists, both queues are rebuilt from those parameters, and
        // empty ids are skipped. If both AdMob ids come back empty, the AdMob queue stays empty.
        String val = PreferenceHelper.getString("clean_pref_key_app_prarm_json", "");
        if (!TextUtils.isEmpty(val)) {
            admob_id_primary = PreferenceHelper.get_param_ad_id("admob", "content_in");
            admob_id_secondary = PreferenceHelper.get_param_ad_id("admob", "content_in_2");

            admob_id_queue.clear();
            if (!TextUtils.isEmpty(admob_id_primary))
                admob_id_queue.add(admob_id_primary);
            if (!TextUtils.isEmpty(admob_id_secondary))
                admob_id_queue.addFirst(admob_id_secondary);

            PreferenceHelper.get_param_from_json("ad_content_order", "admob,facebook");
            // The Facebook queue then holds at most the single configured placement id.
            fb_id_queue.clear();
            currentFbId = PreferenceHelper.get_param_ad_id("facebook", "content_in");
            if(!TextUtils.isEmpty(currentFbId))
                fb_id_queue.addFirst(currentFbId);
        }

        final String[] requestPermissions = new String[]{
                Manifest.permission.PACKAGE_USAGE_STATS
        };
        // The list, the scan and the ads start only from onGranted, so the views, the handler and
        // the worker thread stay null while the permission is denied.
        XXPermissions.with(this).permission(requestPermissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                initViews(AppsActivity.this);
                initScanViews(AppsActivity.this);

                // Ads are initialized only for users without a valid subscription.
                if (!BillingHelper.isSubscriptionValidity()) {
                    TaskExecutor.run(new AppsAdsInitTask(AppsActivity.this));
                }
                PreferenceHelper.putLong("clean_pref_key_last_enter_app_time", System.currentTimeMillis());
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // never means the user blocked further prompts, so the settings page for those
                // permissions opens; the screen finishes either way.
                if (never) {
                    XXPermissions.startPermissionActivity(AppsActivity.this, permissions);
                }
                finish();
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rainView != null) {
            rainView.stopRain();
        }

        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
        }
        // The worker thread exists only once the permission was granted.
        if (workerThread != null) {
            workerThread.quit();
        }

        // With the queues cleared, a later AdMob failure finds no id and calls loadFbInterstitial,
        // which returns at once because the Facebook queue is empty.
        if (admob_id_queue != null) admob_id_queue.clear();
        if (fb_id_queue != null) fb_id_queue.clear();
        BoostContext.PhoneBoostCallback phoneBoostCallback = BoostContext.getInstance().getPhoneBoostActivityCallBack();
        if (null != phoneBoostCallback) {
            phoneBoostCallback.onDestroy();
        }
    }

    @Override
    public void onResume() {
        // Runs AppsInstallChecker on TaskExecutor at every resume unless the screen is finishing.
        super.onResume();
        if (!isFinishing()) {
            TaskExecutor.run(new AppsInstallChecker(this));
        }
    }

/**
 * Receives AdMob interstitial load results and tries the AdMob ids one after another; once they
 * run out, it falls back to Facebook.
 */
public InterstitialAdLoadCallback admobLoadCallback =
        new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded( @NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAdObject) {
            Logger.d("2023_wp_AppsActivity", "admob_load_interstitial onAdLoaded");
            if(interstitialAdObject!=null) {
                AdCacheEntry entry = new AdCacheEntry(interstitialAdObject, System.currentTimeMillis());
                // Caches the ad with its load time, under the same currentAdmobId that
                // onBackPressed later passes to AdManager.admob_show_interstitial.
                AdManager.cacheMap.put(currentAdmobId, entry);
                Logger.d("2023_wp_AppsActivity", "admob_load_interstitial onAdLoaded and add cache");
            }

            interstitialAdObject.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            Logger.d("2023_wp_AppsActivity", "Ad was clicked.");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                           AdManager.cacheMap.remove(currentAdmobId);
                            Logger.d("2023_wp_AppsActivity", "The ad was dismissed.");

                            // Leaves the screen only when the ad was shown from a back press.
                            if (exitRequested) {
                                if(isFromNotification()){
                                    IntentUtils.toMain(AppsActivity.this);
                                }else {
                                    AppsActivity.this.finish();
                                }
                            }

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent( @NonNull com.google.android.gms.ads.AdError adError) {
                            // Called when fullscreen content failed to show.
                            Logger.d("2023_wp_AppsActivity", "The ad failed to show.");
                            // A failed show also drops the cached ad.
                            AdManager.cacheMap.remove(currentAdmobId);
                        }

                        @Override
                        public void onAdImpression() {
                            Logger.d("2023_wp_AppsActivity", "Ad recorded an impression.");
                            // Uses the same preference key as the Facebook impression callback.
                            PreferenceHelper.putLong("clean_pref_key_ad_previous_show", System.currentTimeMillis());
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Logger.d("2023_wp_AppsActivity", "The ad was shown.");
                        }
                    });
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

            Logger.d("2023_wp_AppsActivity", "admob_load_interstitial onAdFailedToLoad: " + loadAdError.getMessage() + ", admob_id_to_load: " + currentAdmobId);
            // Each failure consumes the next id. For example, if a load of the secondary id from
            // [secondary, primary] fails, this load takes the primary; after the primary fails,
            // the queue is empty.
            if (admob_id_queue != null && admob_id_queue.size() > 0) {
                currentAdmobId = admob_id_queue.removeFirst();
                AdManager.admob_load_in(AppsActivity.this, currentAdmobId, admobLoadCallback );
                Logger.d("2023_wp_AppsActivity", "admob fail loadAdmob admob size after removeFirst : " + admob_id_queue.size() + ",  admob_id_to_load: " + currentAdmobId);

            } else {
                // loadFbInterstitial also sets this flag, so the Facebook fallback starts at most
                // once, however many AdMob loads fail.
                if (!isFbLoading) {
                    isFbLoading = true;
                    loadFbInterstitial();
                }
            }

        }
};

}
