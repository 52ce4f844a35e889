/*
 * Runs a memory-boost screen. onCreate builds a one-group app list, posts a scan runnable to a
 * background HandlerThread and checks a cool-down through canBoost. If boosting is allowed, it may
 * load an interstitial and prepares the boost views; if not, it schedules the jump to the result
 * screen. Timed steps travel through MessageHandler as message codes 1 to 6, and each code calls a
 * static helper that takes the activity as its argument. selectedCount is kept up to date by
 * onItemClick and onGroupClick, and it decides whether the save button is enabled.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;

import app.util.Logger;
import app.util.FileSizeUtils;
import app.util.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import app.booster.callback.BaseActivity;
import app.booster.callback.BoosterAnimatorListener;
import app.booster.callback.BoosterAnimatorUpdateListener;
import app.booster.callback.BoosterSaveClickListener;
import app.booster.callback.BoosterBackClickListener;
import app.booster.callback.BoosterCounterUpdateListener;
import app.booster.callback.BoosterInterstitialListener;
import app.booster.callback.BoosterKillProcessRunnable;
import app.booster.callback.BoosterRocketAnimListener;
import app.booster.callback.BoosterScanRunnable;
import app.booster.callback.FadeOutAnimatorListener;

import app.ads.admob.AdManager;
import app.saver.PreferenceHelper;
import app.boost.AppUtils;
import app.boost.BoostContext;
import app.boost.ui.AppGroupAdapter;
import app.boost.model.AppInfo;
import app.boost.config.BoostConfig;
import app.helper.StringBuilderHelper;

import dordeto.clean.photo.junk.fast.booster.R;

import sub.clean.booster.junk.cooler.saver.boostlib.phoneboost.view.RainSituationView;
import sub.clean.booster.junk.cooler.saver.boostlib.view.ScanningView;

/**
 * Implements AppGroupAdapter.ItemListener, so the adapter's row and group clicks come back here to
 * update the selection count. The static helpers below reach the public fields through the
 * activity argument.
 */
public class BoosterActivity extends BaseActivity implements AppGroupAdapter.ItemListener {
    /**
     * End value of the counter animation in startBoosting, so the shown number counts down to 0.
     */
    public static final int DEFAULT_VALUE = 0;

    public ExpandableListView expandList;
    public View saveButton;
    public View scaleLayout;
    public View scanLayout;
    /**
     * Snapshot of canBoost() taken once in onCreate. onScanEnd branches on this value, not on a
     * fresh call.
     */
    public boolean canBoostNow;
    /**
     * Reset to false in onCreate and set true once a back press gets past the two-second guard.
     */
    public boolean backPressed;
    /**
     * Percentage parsed from the "ramUsed" string extra, or 0 when the extra is absent. A
     * non-numeric extra makes Integer.parseInt throw, and onCreate fails.
     */
    public int ramUsed;
    public ImageView rocketView;
    public RainSituationView rainView;
    /**
     * Holds the five icon-slot container ids in order. showAppIcon indexes this list and wraps
     * back to 0 past the end.
     */
    public List<Integer> appViewIds;
    /**
     * Package names that showAppIcon picks from at random. Each name it draws is removed from the
     * list.
     */
    public List<String> iconNames;
    /**
     * Maps each container id in appViewIds to the ImageView inside that container.
     */
    public Map<Integer, ImageView> appImageViews;
    public AppGroupAdapter adapter;
    /**
     * Backs the adapter's only group. onGroupClick reads this same list through groupMap to
     * recount the checked rows.
     */
    public ArrayList<AppInfo> selectedList;
    public ArrayList<AppInfo> pendingList;
    public ArrayList<AppInfo> defaultList = new ArrayList<>();
    public String[] groupNames;
    public Map<String, List<AppInfo>> groupMap = new HashMap<>();
    public int selectedCount;
    public ScanningView scanningView;
    public TextView valuesText;
    public TextView unitText;
    /**
     * Byte figure passed to the result screen by goResultActivity. On Android O and later it is
     * set from a random 100 to 299 MB.
     */
    public long ramBytes;
    /**
     * Looper thread that runs the scan runnable off the main thread; it is quit in onDestroy.
     */
    public HandlerThread handlerThread;
    public Handler workHandler;
    public ActivityManager activityManager;
    /**
     * When true, showAppIcon returns without drawing or rescheduling, which ends the icon loop.
     */
    public boolean stopped = false;
    /**
     * Collects package names to keep out of the list: two config lists, the default launcher when
     * one is found, and each installed input method. If reading input methods fails, the error is
     * logged and the set is returned without them. Duplicates collapse because the result is a
     * HashSet.
     */
    public static Set<String> getNoShowList(Context context) {
        Set<String> noShowSet = new HashSet<>();
        noShowSet.addAll(BoostConfig.getIgnore_NoShow_Pkg());
        noShowSet.addAll(BoostConfig.getMustIgnoreSysPkg());
        String defaultLauncher = AppUtils.getLauncherPackageName(context);
        if (defaultLauncher != null) {
            noShowSet.add(defaultLauncher);
        }
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> infoList = imm.getInputMethodList();
            if (infoList != null) {
                for (int i = 0; i < infoList.size(); i++) {
                    noShowSet.add(infoList.get(i).getPackageName());
                }
            }
        } catch (Exception e) {
            StringBuilderHelper.logException(e, StringBuilderHelper.newBuilder("exception getNoShowList: "), "PhoneBoostActivity");
        }
        return noShowSet;
    }

    // Runs the scan and boost animation steps on the main thread.
    public static class MessageHandler extends Handler {
        /**
         * Held weakly so that a delayed message does not keep a closed activity alive. Messages
         * that arrive after the activity is collected are ignored.
         */
        public WeakReference<BoosterActivity> activityRef;

        public MessageHandler(BoosterActivity activity, BoosterInterstitialListener listener) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BoosterActivity activity = activityRef.get();
            // Messages for a finishing or collected activity are dropped. An exception thrown by
            // any step is logged here instead of escaping to the looper.
            if (activity != null && !activity.isFinishing()) {
                try {
                    switch (msg.what) {
                        case 1:
                            // arg1 carries the slot that was just filled, so the next icon goes
                            // into the following slot. showAppIcon wraps a value of 5 back to 0.
                            BoosterActivity.showAppIcon(activity, msg.arg1 + 1);
                            break;
                        case 2:
                            BoosterActivity.onScanEnd(activity);
                            break;
                        case 3:
                            // If the cool-down has passed, a loaded, valid interstitial is shown.
                            // Otherwise goResultActivity receives !canBoost(), which is false
                            // here. msg.obj is read only when canBoost is false. For example,
                            // onScanEnd sends true, so the result screen opens as already boosted.
                            if (activity.canBoost()) {
                                if (activity.interstitialAd != null && !activity.interstitialAd.isAdInvalidated() && activity.interstitialAd.isAdLoaded()) {
                                    activity.interstitialAd.show();
                                } else {
                                    activity.goResultActivity(!activity.canBoost());
                                }
                                return;
                            }

                            activity.goResultActivity((boolean) msg.obj);
                            break;

                        case 4:
                            // obj must be a boxed Long; any other type throws ClassCastException,
                            // which the catch below logs.
                            activity.updateText((long) msg.obj);
                            break;

                        case 5:
                            BoosterActivity.startBoosting(activity);
                            break;

                        case 6:
                            BoosterActivity.hideScaleLayer(activity);
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    StringBuilderHelper.logException(e, StringBuilderHelper.newBuilder("exception handleMessage: "), "PhoneBoostActivity");
                }
            }
        }
    }

    public MessageHandler handler;
    public InterstitialAd interstitialAd;
    public long startTime = 0;

    public BoosterActivity() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_boost);
        Logger.d("astools", "User_path_ BoosterActivity oncreate: ");
        backPressed = false;

        StatusBarUtil.setTranslucentStatusBar(this, R.color.color_status_bar, true);
        startTime = System.currentTimeMillis();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Created before anything is sent to it, because the no-boost branch below posts a delayed
        // message to this handler.
        handler = new MessageHandler(this, null);
        selectedCount = 0;
        ramUsed = 0;
        if (getIntent() != null && getIntent().getStringExtra("ramUsed") != null) {
            ramUsed = Integer.parseInt(getIntent().getStringExtra("ramUsed"));
        }
        saveButton = findViewById(R.id.btn_save_now);
        // Starts disabled. onScanEnd, onItemClick and onGroupClick enable it whenever
        // selectedCount is above 0.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new BoosterSaveClickListener(this));
        expandList = (ExpandableListView) findViewById(R.id.bs_expand_list);
        findViewById(R.id.img_back).setOnClickListener(new BoosterBackClickListener(this));

        // There is only one group. groupNames[0] is the key that onGroupClick uses to look up the
        // list.
        groupNames = new String[]{getResources().getString(R.string.third_party_apps)};
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        } else {
            selectedList.clear();
        }
        if (pendingList == null) {
            pendingList = new ArrayList<>();
        } else {
            pendingList.clear();
        }
        selectedList.addAll(pendingList);
        // The adapter shares selectedList through groupMap, so changes to that list appear after
        // notifyDataSetChanged.
        groupMap.put(groupNames[0], selectedList);
        adapter = new AppGroupAdapter(this, groupNames, groupMap);
        adapter.setItemListener(this);
        adapter.setScanning(false);
        expandList.setAdapter(adapter);

        // Expands each counted position, so the app rows show without the user tapping the group
        // header.
        for (int i = 0, count = expandList.getCount(); i < count; i++) {
            expandList.expandGroup(i);
        }

        adapter.notifyDataSetChanged();

        // The scan runs on this background looper so it stays off the main thread. The thread's
        // name is empty.
        handlerThread = new HandlerThread("");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        workHandler.post(new BoosterScanRunnable(this));

        scanningView = (ScanningView) findViewById(R.id.scanview);
        scanLayout = findViewById(R.id.pb_layout_scanning);
        scanLayout.setVisibility(View.VISIBLE);
        scaleLayout = findViewById(R.id.scan_scale_layout);
        View valueLayout = findViewById(R.id.value_layout);
        valuesText = (TextView) findViewById(R.id.txt_values);
        unitText = (TextView) findViewById(R.id.txt_unit);
        findViewById(R.id.img_scan_icon).setVisibility(View.VISIBLE);
        scanningView.startScan();
        canBoostNow = canBoost();
        Logger.d("PhoneBoostActivity", StringBuilderHelper.newBuilder("initBoost canBoost: ").append(canBoostNow).toString());

        if (canBoostNow) {
            // The interstitial is created only when its ad id is initialised. Otherwise
            // interstitialAd stays null, and both the result step and the back press skip the ad.
            if (AdManager.isAdInit(PreferenceHelper.get_param_ad_id("facebook", "content_in"))) {
                interstitialAd = new InterstitialAd(this, PreferenceHelper.get_param_ad_id("facebook", "content_in"));
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                        .withAdListener(new BoosterInterstitialListener(this))
                        .build());
            }
            valueLayout.setVisibility(View.VISIBLE);
            // On Android O and later, the percentage animates from 0 to ramUsed over 3.2 s and the
            // saved byte figure is random. Older versions start the kill-process runnable on a new
            // thread and show ramUsed directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int ramDecreasedMB = new Random().nextInt(200) + 100;
                ValueAnimator animator = ValueAnimator.ofInt(0, ramUsed);
                animator.setDuration(3200);
                animator.addUpdateListener(new BoosterAnimatorUpdateListener(this));
                animator.start();
                unitText.setText(R.string.unit_percent);
                // Converts megabytes to bytes. For example, 150 * 0x100000 = 150 * 1048576 =
                // 157286400. The largest draw, 299 MB, still fits in an int.
                ramBytes = ramDecreasedMB * 0x100000; // to bytes

                Logger.d("PhoneBoostActivity","initBoost >=O SCANNING_END");
            } else {
                new Thread(new BoosterKillProcessRunnable(this)).start();
                findViewById(R.id.txt_analysis).setVisibility(View.VISIBLE);
                valuesText.setText(ramUsed + "");
                unitText.setText(R.string.unit_percent);
            }

            // The rocket, rain and icon-slot views are set up only in this branch, so showAppIcon
            // and startBoosting rely on canBoostNow being true.
            rocketView = (ImageView) findViewById(R.id.img_rocket);
            rocketView.setVisibility(View.INVISIBLE);
            rainView = (RainSituationView) findViewById(R.id.rain_view);

            appViewIds = new ArrayList<>();
            appViewIds.add(R.id.app_rl1);
            appViewIds.add(R.id.app_rl2);
            appViewIds.add(R.id.app_rl3);
            appViewIds.add(R.id.app_rl4);
            appViewIds.add(R.id.app_rl5);
            appImageViews = new HashMap<>();
            ImageView iv1 = (ImageView) findViewById(R.id.img_app_rl1);
            ImageView iv2 = (ImageView) findViewById(R.id.img_app_rl2);
            ImageView iv3 = (ImageView) findViewById(R.id.img_app_rl3);
            ImageView iv4 = (ImageView) findViewById(R.id.img_app_rl4);
            ImageView iv5 = (ImageView) findViewById(R.id.img_app_rl5);
            appImageViews.put(R.id.app_rl1, iv1);
            appImageViews.put(R.id.app_rl2, iv2);
            appImageViews.put(R.id.app_rl3, iv3);
            appImageViews.put(R.id.app_rl4, iv4);
            appImageViews.put(R.id.app_rl5, iv5);
        } else {
            // With no boost, the counters are hidden and the scan ends after 2 s. onScanEnd then
            // sends code 3 with true, which leads to goResultActivity(true).
            valueLayout.setVisibility(View.VISIBLE);
            valuesText.setVisibility(View.GONE);
            unitText.setVisibility(View.GONE);
            Message msg = Message.obtain();
            msg.what = 2;
            Logger.d("PhoneBoostActivity","SCANNING_END4");
            msg.obj = true;
            handler.sendMessageDelayed(msg, 2000);
        }
        // Lets the registered callback react to creation; nothing happens when no callback is set.
        BoostContext.PhoneBoostCallback callBack = BoostContext.getInstance().getPhoneBoostActivityCallBack();
        if (callBack != null) {
            callBack.onCreate();
        }
        AdManager.admob_init(this);
        PreferenceHelper.putLong("clean_pref_key_last_enter_app_time", System.currentTimeMillis());
    }

    /**
     * Puts a random remaining app icon into slot id and schedules the next slot 700 ms later. It
     * then scales the slot from 0 to 1 over 1 s, and FadeOutAnimatorListener handles the end of
     * that animation. Starting from arg1 0, the slots run 1, 2, 3, 4, 0, 1 and so on. If iconNames
     * is empty, Random.nextInt(0) throws before the next message is sent, and handleMessage logs
     * the error, so the loop stops.
     */
    public static void showAppIcon(BoosterActivity boosterActivity, int id) {
        if (boosterActivity.isFinishing() || boosterActivity.stopped) {
            return;
        }
        // Wraps past the last slot. With five ids, a requested id of 5 becomes 0.
        if (id >= boosterActivity.appViewIds.size()) {
            id = 0;
        }
        final View view = boosterActivity.findViewById(boosterActivity.appViewIds.get(id));
        view.setVisibility(View.VISIBLE);
        ImageView imageView = boosterActivity.appImageViews.get(boosterActivity.appViewIds.get(id));

        int index = new Random().nextInt(boosterActivity.iconNames.size());
        String pkgName = boosterActivity.iconNames.get(index);
        // remove(Object) drops the drawn name so that later picks choose from the names still
        // left.
        boosterActivity.iconNames.remove(pkgName);
        imageView.setImageDrawable(AppUtils.getDrawable(boosterActivity, pkgName));

        Message msg = Message.obtain();
        msg.arg1 = id;
        msg.what = 1;

        // The next step is queued before the animation starts, so the icon loop keeps its 700 ms
        // pace regardless of the 1 s pop-in.
        boosterActivity.handler.sendMessageDelayed(msg, 700);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", new float[]{0f, 1f});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", new float[]{0f, 1f});
        AnimatorSet animatorSet = StringBuilderHelper.createAnimatorSet(1000);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();

        animatorSet.addListener(new FadeOutAnimatorListener(boosterActivity,view));
    }

    /**
     * Switches from the scanning view to the result layout. When boosting is allowed, it shows the
     * list and the save button, and enables the button only when selectedCount is above 0.
     * Otherwise it sends code 3 with true so the result screen opens as already boosted.
     */
    public static void onScanEnd(BoosterActivity boosterActivity) {
        Logger.d("PhoneBoostActivity", "scanEnd");
        boosterActivity.findViewById(R.id.scanview).setVisibility(View.GONE);
        ((TextView) boosterActivity.findViewById(R.id.txt_analysis)).setText("");
        boosterActivity.findViewById(R.id.layout_scan_tex).setVisibility(View.GONE);
        boosterActivity.findViewById(R.id.layout_scan_result).setVisibility(View.VISIBLE);
        String hintText = "scanEnd";
        boosterActivity.scanningView.stopScan();
        if (boosterActivity.canBoostNow) {
            boosterActivity.adapter.setScanning(false);
            boosterActivity.adapter.notifyDataSetChanged();
            boosterActivity.saveButton.setVisibility(View.VISIBLE);
            Logger.d("PhoneBoostActivity","scanEnd iSelectedCount: "+boosterActivity.selectedCount);
            Logger.d("PhoneBoostActivity","scanEnd mSelectedList size: "+boosterActivity.selectedList.size());
            if (boosterActivity.selectedCount > 0) {
                boosterActivity.saveButton.setBackgroundResource(R.drawable.background_blue26);
                boosterActivity.saveButton.setEnabled(true);
            } else {
                boosterActivity.saveButton.setBackgroundResource(R.drawable.background_grey26);
                boosterActivity.saveButton.setEnabled(false);
            }
            // Scrolls the list back to its first row, with no offset and no animation time.
            boosterActivity.expandList.smoothScrollToPositionFromTop(0, 0, 0);
        } else {
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = true;
            boosterActivity.handler.sendMessage(msg);
            hintText = "scaleScanView GO_RESULT_PAGE";
        }
        Logger.d("PhoneBoostActivity",hintText);
    }

    /**
     * Hides the scan layouts and shows rain while the rocket rises from 2000 px below over 0.8 s.
     * On Android O and later it also counts the shown number down to 0 over 5.6 s. Integer.valueOf
     * needs valuesText to hold a plain integer such as "45". Other text throws
     * NumberFormatException, which handleMessage logs when this runs from there.
     */
    public static void startBoosting(BoosterActivity boosterActivity) {
        boosterActivity.findViewById(R.id.layout_scan_result).setVisibility(View.GONE);
        boosterActivity.findViewById(R.id.pb_layout_scanning).setVisibility(View.INVISIBLE);
        boosterActivity.valuesText.setVisibility(View.GONE);
        boosterActivity.unitText.setVisibility(View.GONE);
        boosterActivity.rocketView.setVisibility(View.VISIBLE);
        boosterActivity.rainView.setVisibility(View.VISIBLE);
        boosterActivity.rainView.startRain();
        ObjectAnimator animator = ObjectAnimator.ofFloat(boosterActivity.rocketView, "translationY", new float[]{2000f, 0});
        animator.setDuration(800);
        animator.start();
        animator.addListener(new BoosterRocketAnimListener(boosterActivity));
        ((TextView) boosterActivity.findViewById(R.id.txt_analysis)).setText(R.string.boosting);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ValueAnimator counterAnimator = ValueAnimator.ofInt(Integer.valueOf(boosterActivity.valuesText.getText().toString()), DEFAULT_VALUE);
            counterAnimator.setDuration(5600);
            counterAnimator.addUpdateListener(new BoosterCounterUpdateListener(boosterActivity));
            counterAnimator.start();
        }
    }

    /**
     * Shrinks scaleLayout to nothing over 1 s, and BoosterAnimatorListener receives the end of the
     * animation set.
     */
    public static void hideScaleLayer(BoosterActivity boosterActivity) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(boosterActivity.scaleLayout, "scaleX", new float[]{1f, 0f});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(boosterActivity.scaleLayout, "scaleY", new float[]{1f, 0f});
        AnimatorSet set = StringBuilderHelper.createAnimatorSet(1000);
        set.play(scaleXAnimator).with(scaleYAnimator);
        set.start();
        set.addListener(new BoosterAnimatorListener(boosterActivity));
    }

    public static void callSuperBackPressed(BoosterActivity boosterActivity) {
        boosterActivity.superOnBackPressed();
    }

    /**
     * Returns true when no callback is registered, or when more time than the callback's interval
     * has passed since its last boost time. For example, a boost 10 minutes ago with a 5-minute
     * interval gives true, while one 3 minutes ago gives false. Exactly equal to the interval
     * counts as not yet allowed.
     */
    public boolean canBoost() {
        BoostContext.PhoneBoostCallback callBack = BoostContext.getInstance().getPhoneBoostActivityCallBack();
        if (callBack != null) {
            long diffPhoneBoostTime = System.currentTimeMillis() - callBack.getLastPhoneBoostTime();
            return diffPhoneBoostTime > callBack.getPhoneBoostIntervalTime();
        }
        return true;
    }

    public void updateText(long ramSize) {
        valuesText.setText(FileSizeUtils.computeSize(ramSize));
        unitText.setText(FileSizeUtils.computeUtil(ramSize));
    }

    /**
     * Passes ramBytes to the callback's result screen and does nothing when no callback is
     * registered. When hasBoosted is false, the current time is first saved as the last boost
     * time.
     */
    public final void goResultActivity(boolean hasBoosted) {
        Logger.d("PhoneBoostActivity", "goResultActivity isBoosted: " + hasBoosted);
        BoostContext.PhoneBoostCallback callBack = BoostContext.getInstance().getPhoneBoostActivityCallBack();
        if (callBack != null) {
            if (!hasBoosted) {
                PreferenceHelper.putLong("android_last_phone_boost_time", System.currentTimeMillis());
            }

            callBack.toResult(this, hasBoosted, ramBytes);
        }
    }

    /**
     * Recounts the checked rows from scratch instead of adjusting the counter, so selectedCount
     * matches the list exactly. An empty list gives 0 and disables the save button.
     */
    @Override
    public void onGroupClick() {
        List<AppInfo> list = groupMap.get(groupNames[0]);
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).checked) {
                count++;
            }
        }
        selectedCount = count;
        if (count > 0) {
            saveButton.setBackgroundResource(R.drawable.background_blue26);
            saveButton.setEnabled(true);
        } else {
            saveButton.setBackgroundResource(R.drawable.background_grey26);
            saveButton.setEnabled(false);
        }
    }

    /**
     * Logs whether the screen was opened from a notification, then forwards the resume to the
     * callback if one is registered.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.d("PhoneBoostActivity", StringBuilderHelper.newBuilder("PhoneBoostActivity-----").append(isFromNotification() ? "show_main_from_notification" : "show_main").toString());
        BoostContext.PhoneBoostCallback callBack = BoostContext.getInstance().getPhoneBoostActivityCallBack();
        if (callBack != null) {
            callBack.onResume();
        }
    }

    /**
     * True only when the "from_request" extra equals "from_notification"; a missing extra gives
     * false.
     */
    public final boolean isFromNotification() {
        String fromRequest = getIntent().getStringExtra("from_request");
        Logger.d("PhoneBoostActivity", "from_request:" + fromRequest);
        if (fromRequest != null && fromRequest.equals("from_notification")) {
            return true;
        }
        return false;
    }

    /**
     * Back presses are ignored for the first 2 s after onCreate. After that, a loaded, valid
     * interstitial is shown instead of leaving. Otherwise the screen closes, and if it was opened
     * from a notification, the callback opens the main screen.
     */
    @Override
    public void onBackPressed() {
        if ((System.currentTimeMillis() - startTime) < 2 * 1000) {
            return;
        }

        backPressed = true;
        if (interstitialAd != null && !interstitialAd.isAdInvalidated() && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
            boolean fromNotification = isFromNotification();
            if (fromNotification) {
                BoostContext.PhoneBoostCallback callBack = BoostContext.getInstance().getPhoneBoostActivityCallBack();
                if (callBack != null) {
                    callBack.toMain(this);
                }
            }
        }
    }

    /**
     * Stops the rain only if the boost views were set up, then quits the scan looper and notifies
     * the callback. handlerThread is always created in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rainView != null) {
            rainView.stopRain();
        }
        handlerThread.quit();

        BoostContext.PhoneBoostCallback callBack = BoostContext.getInstance().getPhoneBoostActivityCallBack();
        if (callBack != null) {
            callBack.onDestroy();
        }
    }

    /**
     * Changes the counter by one per click instead of recounting, so it depends on each click
     * reporting a real change in the row's checked state.
     */
    @Override
    public void onItemClick(boolean isChecked) {
        if (isChecked) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        if (selectedCount > 0) {
            saveButton.setBackgroundResource( R.drawable.background_blue26);
            saveButton.setEnabled(true);

        } else {
            saveButton.setBackgroundResource(R.drawable.background_grey26);
            saveButton.setEnabled(false);
        }
    }

    // Lets the static helper skip the interstitial check in onBackPressed().
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
