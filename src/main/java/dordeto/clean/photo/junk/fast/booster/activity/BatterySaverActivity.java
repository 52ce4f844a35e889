/*
 * Runs a battery saver screen in two phases: a scan that fills two groups of apps the user can
 * tick, then a sequence that stops the ticked apps one at a time inside a full-screen overlay
 * window. Background work from the worker HandlerThread and the watchdog reaches the UI as
 * uiHandler messages 0 to 5. These start the saver, end the scan, show the current app, remove a
 * finished app, tick the progress ring and shrink the scan view. doSaver fills killQueue and adds
 * the overlay. Each finished app then goes through message 3 and advanceKillQueue, which hands the
 * next app to forceStopApp or ends the run. killQueue, killedCount and totalToKill are shared by
 * all these steps, and the watchdog object serves as both the lock and the wake-up signal for its
 * loop.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.tencent.mmkv.MMKV;

import dordeto.clean.photo.junk.fast.booster.R;

import app.util.Logger;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;

import app.executor.TaskExecutor;

import app.boost.BoostContext;
import app.boost.AppUtils;
import app.boost.ui.AppGroupAdapter;
import app.boost.ui.ClosingAppAdapter;
import app.boost.model.AppInfo;

import app.ads.admob.AdManager;

import app.booster.callback.BaseActivity;
import app.booster.callback.BatterySaverHideViewTask;
import app.booster.callback.BatterySaverAlphaTask;
import app.booster.callback.BatterySaverScanTask;
import app.booster.callback.AnimEndListener;
import app.booster.callback.BatterySaverNextAppTask;

import app.saver.PreferenceHelper;

import app.helper.StringBuilderHelper;

import sub.clean.booster.junk.cooler.saver.boostlib.batterysaver.view.RingProgressBar;
import sub.clean.booster.junk.cooler.saver.boostlib.batterysaver.view.WaveProgressBar;
import sub.clean.booster.junk.cooler.saver.boostlib.view.ScanningView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BatterySaverActivity extends BaseActivity implements AppGroupAdapter.ItemListener, View.OnClickListener {
    public static final int DEFAULT_CODE = 0;
    private static final String TAG = "BatterySaverActivity_";
    /**
     * Keyed by the two groupTitles strings; onCreate puts selectedApps under the first and
     * otherApps under the second, so the adapter and doSaver see the same list objects.
     */
    public Map<String, List<AppInfo>> groupData = new HashMap<>();
    public ArrayList<AppInfo> selectedApps;
    public ArrayList<AppInfo> otherApps;
    public ArrayList<AppInfo> pendingApps = new ArrayList<>();
    /**
     * Apps still to be stopped, in order; the same list backs closingAdapter, so removals here
     * show in the overlay list after notifyDataSetChanged.
     */
    public ArrayList<AppInfo> killQueue = new ArrayList<>();
    public boolean authorityShown = false;
    public boolean backPressed = false;
    public long enterTime = 0;
    public InterstitialAd interstitialAd;
    public View authorityLayout;
    public View saveButton;
    public TextView selectedNumText;
    public ExpandableListView expandList;
    public AppGroupAdapter appListAdapter;
    public String[] groupTitles;
    public ImageView authorityIcon;
    public TextView authorityTitle, authorityDesc;
    public ScanningView scanningView;
    public View scaleView;
    public int scanStep;
    public HandlerThread workerThread;
    public TextView currentNumText;
    public WaveProgressBar waveProgress;
    public ListView closingList;
    public RingProgressBar ringProgress;
    public ClosingAppAdapter closingAdapter;
    public WindowManager windowManager;
    public ImageView appIcon;
    public ViewGroup floatView;
    /**
     * Milliseconds between progress ring ticks, set in showAppIcon from totalToKill.
     */
    public long delayPerStep;
    public Handler workerHandler;
    public Runnable scanTask;
    /**
     * Runs on the main looper, so every UI change asked for by the worker thread or the watchdog
     * happens here; the what codes are fixed by the senders in this class and its tasks.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    Logger.logDebug(TAG, "BatterySaverActivity-----start_Saver");
                    doSaver();

                    break;
                case 1:
                    scanEnd();

                    break;
                case 2:
                    // Message 2 carries the app that forceStopApp just began on.
                    AppInfo app = (AppInfo) msg.obj;

                    if (appIcon != null) {
                        appIcon.setImageDrawable(AppUtils.getDrawable(BatterySaverActivity.this, app.packageName));
                    }

                    // The guard keeps the counter from passing totalToKill; e.g. with 5 apps the
                    // second message shows "2/5" and sets a ring target of 2*100/5 = 40.
                    if (killedCount < totalToKill) {
                        killedCount++;
                        currentNumText.setText(killedCount + "/" + totalToKill);
                        updateProgress(killedCount * 100 / totalToKill);
                    }
                    break;
                case 3:
                    // The one-element array lets the animation listener and advanceKillQueue share
                    // the current app, and advanceKillQueue writes the next app back into it.
                    final AppInfo[] holder = new AppInfo[1];
                    holder[0] = watchdog.currentApp;
                    // The app's index in killQueue is its row position in the overlay list.
                    int index = killQueue.indexOf(holder[0]);
                    AnimatorSet animatorSet = getListViewDeleteAnimation(index);

                    // A null set means the row is not on screen, so the queue advances at once
                    // instead of after the slide-out.
                    if (animatorSet == null) {
                        Logger.logDebug(TAG, "MSG_KILLED close one: ");
                        advanceKillQueue(BatterySaverActivity.this, holder);
                    } else {
                        Logger.logDebug(TAG, "MSG_KILLED close many: ");
                        animatorSet.start();
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                advanceKillQueue(BatterySaverActivity.this, holder);
                            }
                        });
                    }
                    break;
                case 4:
                    // Message 4 is the self-repeating tick sent by updateProgress, recomputing the
                    // target from the current counts.
                    updateProgress(killedCount * 100 / totalToKill);
                    break;
                case 5:
                    scaleScanView();
                    break;
            }
            return true;
        }
    });
    public int killedCount = 0;
    public int totalToKill = 0;
    public boolean scanning = false;
    /**
     * Called with null arguments by the watchdog, so it must not read context or intent; it only
     * uses the time of the last forceStopApp.
     */
    public BroadcastReceiver accessibilityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Interrupts the worker HandlerThread before scheduling the removal of the current
            // app.
            workerThread.interrupt();
            long passed = System.currentTimeMillis() - watchdog.lastEventTime;
            // Makes each app stay at least 3000 ms after forceStopApp began: e.g. a call 1200 ms
            // later posts message 3 after 1800 ms, and a call 3500 ms later sends it at once.
            long delay = 3000 - passed;
            if (delay > 0) {

                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logDebug(TAG, "mAccessibilityCallback  MSG_KILLED 1: ");
                        uiHandler.obtainMessage(3).sendToTarget();

                    }
                }, delay);
            } else {
                Logger.logDebug(TAG, "mAccessibilityCallback  MSG_KILLED 2: ");
                uiHandler.obtainMessage(3).sendToTarget();
            }
        }
    };
    /**
     * The watchdog's monitor is shared with advanceKillQueue and onDestroy, which set running
     * false and notify it to end its loop.
     */
    public final ClosingWatchdog watchdog = new ClosingWatchdog();

    private void doSaver() {
        try {
            killQueue.clear();
            // groupData and groupTitles hold entries only after onCreate, so an earlier call does
            // nothing.
            if (groupData.size() != 0 && groupTitles.length != 0) {
                Set<String> savedSet = PreferenceHelper.getStringSet("clean_pref_key_saver_set");
                // A copy is stored: the set SharedPreferences hands out must not be changed.
                savedSet = savedSet == null ? new HashSet<String>() : new HashSet<>(savedSet);
                int checkedCount = 0;
                // Only ticked apps from the first group are remembered in the saved set; ticked
                // apps from the second group join the queue but are not saved.
                for (int i = 0; i < groupData.get(groupTitles[0]).size(); i++) {
                    AppInfo app = groupData.get(groupTitles[0]).get(i);
                    if (app.checked) {
                        killQueue.add(app);
                        savedSet.add(app.packageName);
                        checkedCount++;
                    }
                }
                Logger.logDebug(TAG, "doSaver mData.get(groups[0]).size(): " + groupData.get(groupTitles[0]).size()
                        + ", i_i_checked: " + checkedCount);
                PreferenceHelper.putStringSet("clean_pref_key_saver_set", savedSet);
                // The "saver all" flag is set only when every app in the first group was ticked,
                // and it is never cleared here.
                if (checkedCount == groupData.get(groupTitles[0]).size()) {
                    PreferenceHelper.putBoolean("clean_pref_key_is_saver_all", true);
                }
                for (int i = 0; i < groupData.get(groupTitles[1]).size(); i++) {
                    AppInfo app = groupData.get(groupTitles[1]).get(i);
                    if (app.checked) {
                        killQueue.add(app);
                    }
                }
                int size = killQueue.size();
                Logger.logDebug(TAG, "doSaver mFireAppInfos size: " + killQueue.size());
                // With nothing ticked, no overlay is shown and no stop sequence starts.
                if (size != 0) {
                    totalToKill = size;
                    MMKV.defaultMMKV().encode("_last_battery_saver_time", System.currentTimeMillis());
                    initWindowView();
                    Logger.logDebug(TAG, "zzzzz selectedApps: " + totalToKill + ", groups[0]).size(): "
                            + groupData.get(groupTitles[0]).size() + ", groups[1]).size(): "
                            + groupData.get(groupTitles[1]).size());
                    // The first app is started after 500 ms by the posted task; later apps are
                    // started by advanceKillQueue.
                    uiHandler.postDelayed(new BatterySaverNextAppTask(this), 500L);
                }
            }
        } catch (Exception e) {
            StringBuilderHelper.logException(e, new StringBuilder("doSaver exception: "), TAG);
        }
    }

    private void scanEnd() {
        Logger.logDebug(TAG, "scanEnd");
        findViewById(R.id.bs_layout_scanning).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout_battery_scan_end).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_scan_tex).setVisibility(View.GONE);
        findViewById(R.id.layout_scan_result).setVisibility(View.VISIBLE);
        // Stops the scan step animation scheduled in onCreate.
        TaskExecutor.removeScheduledTaskOnUiThread(scanTask);
        scanningView.stopScan();
        scanning = false;
        appListAdapter.setScanning(false);
        appListAdapter.notifyDataSetChanged();
        saveButton.setVisibility(View.VISIBLE);
        Logger.logDebug(TAG, "scanEnd mSelectedList size: " + selectedApps.size());
        // The button colour here follows the number of apps in the first group, while onGroupClick
        // and onItemClick base it on ticked counts.
        saveButton.setBackgroundResource(selectedApps.size() > 0 ? R.drawable.background_blue26 : R.drawable.background_grey26);
        // Scrolls the app list back to its first row so the results are shown from the top.
        expandList.smoothScrollToPositionFromTop(0, 0, 0);
    }

    private void scaleScanView() {
        Logger.logDebug(TAG, "scaleScanView");
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(scaleView, "scaleX", 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(scaleView, "scaleY", 1f, 0f);
        // Shrinks the scan area to nothing on both axes together; the attached end listener takes
        // over when it finishes.
        AnimatorSet animatorSet = StringBuilderHelper.createAnimatorSet(1000);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
        animatorSet.addListener(new AnimEndListener(this));
    }

    /**
     * Builds the removal animation for one overlay row: the row slides right by its own width and
     * fades out over 300 ms, while child rows after it move up by its height, starting at 300 ms
     * and 50 ms apart. For position 0 with three visible rows, rows 1 and 2 start at 300 and 350
     * ms. Returns null when the row is not among the visible children.
     */
    private AnimatorSet getListViewDeleteAnimation(int position) {
        AnimatorSet animatorSet = null;
        // Child views are indexed from the first visible row, so the list position is shifted by
        // getFirstVisiblePosition.
        View itemView = closingList.getChildAt(position - closingList.getFirstVisiblePosition());
        if (itemView != null) {
            animatorSet = new AnimatorSet();
            List<Animator> animatorList = new ArrayList<>();
            int viewHeight = itemView.getHeight();
            int viewWidth = itemView.getWidth();
            Logger.logDebug(TAG, "position:" + position + ",getListViewDeleteAnimation viewHeight:" + viewHeight + ",viewWidth:" + viewWidth);
            ObjectAnimator deleteAnim = ObjectAnimator.ofFloat(itemView, "translationX", 0f, viewWidth);
            deleteAnim.setDuration(300);
            animatorList.add(deleteAnim);
            int delay = 300;
            deleteAnim = ObjectAnimator.ofFloat(itemView, "alpha", 1f, 0f);
            deleteAnim.setDuration(300);
            animatorList.add(deleteAnim);

            for (int j = position + 1; j < closingList.getChildCount(); j++) {
                View rowView = closingList.getChildAt(j);
                ObjectAnimator moveAnim = ObjectAnimator.ofFloat(rowView, "translationY", 0f, -viewHeight);
                moveAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                moveAnim.setStartDelay(delay);
                delay += 50;
                animatorList.add(moveAnim);
            }
            animatorSet.playTogether(animatorList);
        }
        return animatorSet;
    }

    /**
     * Removes the app in holder[0] from killQueue, then either starts the next app or ends the
     * run. It holds the watchdog's monitor so its notifyAll can wake the watchdog loop. A null
     * holder does nothing.
     */
    public static void advanceKillQueue(BatterySaverActivity batterySaverActivity, final AppInfo[] holder) {
        synchronized (batterySaverActivity.watchdog) {
            if (holder[0] != null) {
                batterySaverActivity.killQueue.remove(holder[0]);
                boolean allKilled = false;
                // Once 8 apps are counted in a run of 8 or more, the run ends early and the
                // counter is raised to the total. For example, with 12 apps it ends after the
                // eighth, reporting 12.
                if (batterySaverActivity.totalToKill >= 8 && batterySaverActivity.killedCount >= 8) {
                    allKilled = true;
                    batterySaverActivity.killedCount = batterySaverActivity.totalToKill;
                }

                if (batterySaverActivity.killQueue.size() != 0 && !allKilled) {
                    // totalToKill is at least the queue size here, so this branch runs whenever
                    // the counter is still below it.
                    if (batterySaverActivity.killedCount <= 0 || batterySaverActivity.killedCount < batterySaverActivity.totalToKill) {
                        // apps are killed but not all
                        batterySaverActivity.closingAdapter.notifyDataSetChanged();

                        // Clears the offsets and fade left by getListViewDeleteAnimation, because
                        // rows are recycled after the data change.
                        for (int j = 0; j < batterySaverActivity.closingList.getChildCount(); j++) {
                            View rowView = batterySaverActivity.closingList.getChildAt(j);
                            rowView.setAlpha(1f);
                            rowView.setTranslationY(0f);
                            rowView.setTranslationX(0f);
                        }

                        // The head of the queue is always the next app, since finished apps are
                        // removed from the front.
                        holder[0] = batterySaverActivity.killQueue.get(0);
                        batterySaverActivity.closingAdapter.setCurrentClosingApp(holder[0]);
                        // first item, fall down
                        batterySaverActivity.appIcon.setVisibility(View.INVISIBLE);
                        batterySaverActivity.forceStopApp(holder[0]);
                        return;
                    }
                }

                // all apps are killed
                batterySaverActivity.finishActivity(1024);
                batterySaverActivity.overridePendingTransition(0, 0);
                // Stops the watchdog loop so it no longer schedules removals.
                batterySaverActivity.watchdog.running = false;
                batterySaverActivity.watchdog.notifyAll();

                Logger.logDebug(TAG, "MSG_KILLED to result");

                // Shows a loaded interstitial instead of the result page. If no ad is ready, the
                // result page receives the final count.
                if (null != batterySaverActivity.interstitialAd
                        && !batterySaverActivity.interstitialAd.isAdInvalidated()
                        && batterySaverActivity.interstitialAd.isAdLoaded()) {
                    batterySaverActivity.interstitialAd.show();
                } else {
                    batterySaverActivity.toResultPage(batterySaverActivity.killedCount);
                }

                // Schedules a task 800 ms later; it receives this activity.
                batterySaverActivity.uiHandler.postDelayed(new BatterySaverHideViewTask(batterySaverActivity), 800l);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_now: {
                // Does nothing while the permission panel is open or the selected count is zero or
                // less; the count is parsed from the label text kept by onGroupClick and
                // onItemClick.
                if (authorityShown || selectedNumText == null || Integer.parseInt(selectedNumText.getText().toString()) <= 0) {
                    break;
                }
                // With overlay permission, the saver starts through message 0. Without it, the
                // permission panel opens and onResume starts the saver once permission is found.
                if (PermissionUtils.isFloatAllow(this)) {
                    uiHandler.sendEmptyMessage(0);
                } else {
                    authorityShown = true;
                    authorityLayout.setVisibility(View.VISIBLE);
                    StatusBarUtil.setTranslucentStatusBar(this, R.color.color_FF5E5E5E, true);// 通知栏所需颜色

                    findViewById(R.id.img_back).setOnClickListener(this);

                    View floatView = findViewById(R.id.authority_float_item);
                    floatView.setVisibility(View.VISIBLE);
                    floatView.setOnClickListener(this);
                    authorityIcon = (ImageView) findViewById(R.id.ico_float);
                    authorityTitle = (TextView) findViewById(R.id.txt_title_authority_float_item);
                    authorityDesc = (TextView) findViewById(R.id.txt_desc_authority_float_item);
                    // The arrow icon and dark text mark the overlay step as not yet granted;
                    // onResume switches them to a tick and light text once it is.
                    authorityIcon.setImageResource(R.drawable.ico_next);
                    authorityTitle.setTextColor(this.getResources().getColor(R.color.txt_deep_color));
                    authorityDesc.setTextColor(this.getResources().getColor(R.color.txt_deep_color));
                }
            }
            break;
            case R.id.img_back:
            case R.id.img_close_authority:

                onBackPressed();
                break;
            case R.id.authority_float_item: {
                // Nothing happens when permission is already granted; otherwise the callback is
                // asked to continue with code 2.
                if (!PermissionUtils.isFloatAllow(this)) {
                    BoostContext.BatterySaverCallback callback = BoostContext.getInstance().getBatterySaverActivityCallBack();
                    if (null != callback) {
                        callback.autoGo(this, 2);
                    }
                }
            }
            break;
            case R.id.authority_access_item:
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver);
        Logger.logDebug("astools", "User_path_ BatterySaverActivity oncreate: ");
        // The start time feeds the 2-second back-button block in onBackPressed.
        enterTime = System.currentTimeMillis();
        backPressed = false;
        StatusBarUtil.setTranslucentStatusBar(this, R.color.color_status_bar, true);// 通知栏所需颜色

        findViewById(R.id.img_back).setOnClickListener(this);

        authorityShown = false;
        findViewById(R.id.bs_layout_scanning).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_battery).setVisibility(View.VISIBLE);
        authorityLayout = findViewById(R.id.bs_layout_authority);
        authorityLayout.setVisibility(View.GONE);
        scaleView = findViewById(R.id.scan_scale_layout);
        ImageView imageView = (ImageView) findViewById(R.id.img_scan_icon);
        imageView.setImageResource(R.drawable.bg_battery_saver);

        scanningView = (ScanningView) findViewById(R.id.scanview);
        scanningView.setColors(new int[]{0x0dc69a, 0xff0dc69a});
        scanningView.startScan();

        View scanStep0 = findViewById(R.id.layout_battery_in_1);
        View scanStep1 = findViewById(R.id.layout_battery_in_2);
        View scanStep2 = findViewById(R.id.layout_battery_in_3);
        final ArrayList<View> scanSteps = new ArrayList<>();
        scanSteps.add(scanStep0);
        scanSteps.add(scanStep1);
        scanSteps.add(scanStep2);

        // The step index starts at 0 for the alpha task over the three scan step views.
        scanStep = 0;
        scanTask = new BatterySaverAlphaTask(BatterySaverActivity.this, scanSteps);
        TaskExecutor.scheduleTaskOnUiThread(0, scanTask);

        scanning = true;
        selectedNumText = (TextView) findViewById(R.id.tv_selected_num);

        saveButton = findViewById(R.id.btn_save_now);
        saveButton.setOnClickListener(this);
        expandList = (ExpandableListView) findViewById(R.id.bs_expand_list);

        // Uses the application context so the overlay window does not depend on this activity's
        // window token.
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = getLayoutInflater();
        // The overlay layout is inflated without a parent because it is later added straight to
        // the WindowManager.
        floatView = (ViewGroup) inflater.inflate(R.layout.bs_layout_add_view, null);

        appIcon = (ImageView) floatView.findViewById(R.id.img_app_icon);
        currentNumText = (TextView) floatView.findViewById(R.id.txt_current_num);
        ringProgress = (RingProgressBar) floatView.findViewById(R.id.bs_progress);
        waveProgress = (WaveProgressBar) floatView.findViewById(R.id.bs_app_progress);

        closingList = (ListView) floatView.findViewById(R.id.lv_closing_apps);

        groupTitles = new String[]{
                getResources().getString(R.string.battery_draining_apps)
                , getResources().getString(R.string.recommend_keep_awake)};
        //init data
        if (selectedApps == null) {
            selectedApps = new ArrayList<>();
        } else {
            selectedApps.clear();
        }
        if (otherApps == null) {
            otherApps = new ArrayList<>();
        } else {
            otherApps.clear();
        }

        groupData.put(groupTitles[0], selectedApps);
        groupData.put(groupTitles[1], otherApps);

        //init adapter
        appListAdapter = new AppGroupAdapter(this, groupTitles, groupData);
        appListAdapter.setItemListener(this);
        appListAdapter.setScanning(scanning);
        expandList.setAdapter(appListAdapter);
        //expand all the groups
        int groupCount = expandList.getCount();
        for (int i = 0; i < groupCount; i++) {
            expandList.expandGroup(i);
        }
        appListAdapter.notifyDataSetChanged();

        closingAdapter = new ClosingAppAdapter(BatterySaverActivity.this, killQueue);
        closingList.setAdapter(closingAdapter);

        // Background thread for the scan task; its Looper must exist before the Handler is built,
        // so start() comes first.
        workerThread = new HandlerThread("");
        workerThread.start();

        workerHandler = new Handler(workerThread.getLooper());

        workerHandler.post(new BatterySaverScanTask(BatterySaverActivity.this));

        BoostContext.BatterySaverCallback callback = BoostContext.getInstance().getBatterySaverActivityCallBack();
        if (null != callback) {
            callback.onCreate();
        }

        AdManager.admob_init(this);
        PreferenceHelper.putLong("clean_pref_key_last_enter_app_time", System.currentTimeMillis());

    }

    /**
     * Static bridge that lets other classes reach the base back behaviour, bypassing the 2-second
     * block and the ad and permission checks in onBackPressed.
     */
    public static void callSuperOnBackPressed(BatterySaverActivity activity) {
        activity.superOnBackPressed();
    }

    /**
     * Does nothing without a registered callback; the last-saver time is stored only if at least
     * one app was stopped.
     */
    public final void toResultPage(int stopped) {
        BoostContext.BatterySaverCallback callback = BoostContext.getInstance().getBatterySaverActivityCallBack();
        if (null != callback) {

            if (stopped > 0) {
                PreferenceHelper.putLong("android_last_battery_saver_time", System.currentTimeMillis());
            }

            callback.toResult(this, stopped);
        }
    }

    /**
     * Starts the visible work for one app. It resets the wave bar, sends message 2 to update the
     * icon and counter, and records the app and time in the watchdog. The 3-second wait in
     * accessibilityReceiver is measured from this time.
     */
    public final void forceStopApp(final AppInfo app) {

        StringBuilderHelper.appendAndLog(new StringBuilder("forceStopApp : "), app.packageName, TAG);
        if (waveProgress != null) {
            waveProgress.setProgress(0);
        }

        uiHandler.obtainMessage(2, app).sendToTarget();

        watchdog.currentApp = app;
        watchdog.lastEventTime = System.currentTimeMillis();

        StringBuilderHelper.appendAndLog(new StringBuilder("forceStopApp app name: "), app.packageName, TAG);

        appIcon.setVisibility(View.INVISIBLE);

        // The icon slides in from half the wave bar's width while growing from 0.6 to full size
        // and opacity; it is hidden until the animation starts.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(appIcon, "translationX", waveProgress.getWidth() / 2, 0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(appIcon, "scaleX", 0.6f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(appIcon, "scaleY", 0.6f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(appIcon, "alpha", 0.6f, 1f);

        AnimatorSet animatorSet = StringBuilderHelper.createAnimatorSet(500);
        animatorSet.play(translationX).with(scaleX).with(scaleY).with(alpha);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                appIcon.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();

        // The wave fills from 0 to 100 over 1300 ms, starting once the 500 ms icon animation is
        // done.
        ValueAnimator waveAnimator = ValueAnimator.ofFloat(0f, 100f);
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (waveProgress != null) {
                    waveProgress.setProgress(value);
                }
            }
        });
        waveAnimator.setStartDelay(500);
        waveAnimator.setDuration(1300);
        waveAnimator.start();
    }

    /**
     * Shows the first app as "1/n" and sets the tick delay to 20 ms per app, capped at 200. For
     * example, 4 apps give 80 ms, and 12 apps give 240, reduced to 200.
     */
    public final void showAppIcon(AppInfo app) {
        appIcon.setImageDrawable(AppUtils.getDrawable(this, app.packageName));
        currentNumText.setText("1/" + totalToKill);
        delayPerStep = totalToKill * 20;
        if (delayPerStep > 200) {
            delayPerStep = 200;
        }
    }

    public final void initWindowView() {
        try {
            showAppIcon(killQueue.get(0));

            int sdkVersion = Build.VERSION.SDK_INT;
            int type;
            // Picks the overlay window type from the permission state, but from Android O on,
            // TYPE_APPLICATION_OVERLAY replaces either choice.
            if (Settings.canDrawOverlays(this)) {
                type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            } else {
                type = WindowManager.LayoutParams.TYPE_TOAST;
            }

            if (sdkVersion >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);

            windowManager.addView(floatView, layoutParams);
        } catch (Exception e) {
            Logger.logError(TAG, "initWindowView exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public final boolean isFromNotification() {
        String from = getIntent().getStringExtra("from_request");
        Logger.logDebug(TAG, "from_request:" + from);
        // True only when the intent carries "from_notification" under "from_request"; a missing
        // extra gives false.
        return from != null && from.equals("from_notification");
    }

    /**
     * Advances the ring by one unit and schedules message 4 again, so it climbs step by step until
     * it passes the target. With a target of 25 from 0, it stops after showing 26, with
     * delayPerStep between ticks.
     */
    public final void updateProgress(int progress) {
        int prog = ringProgress.getProgress();
        if (prog <= progress) {
            prog++;
            ringProgress.setProgress(prog);
            uiHandler.sendEmptyMessageDelayed(4, delayPerStep);//动画 ，累加效果
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back presses during the first 2000 ms after onCreate are ignored.
        if (System.currentTimeMillis() - enterTime < 2000) {
            //block the back button action in 2 seconds
            return;
        }

        backPressed = true;

        // A loaded ad takes precedence; while scanning with no ad, back does nothing.
        if (null != interstitialAd && !interstitialAd.isAdInvalidated() && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else if (!scanning) {
            // When the permission panel is open, back closes it and restores the status bar colour
            // instead of leaving.
            if (authorityShown) {
                authorityShown = false;
                authorityLayout.setVisibility(View.GONE);
                StatusBarUtil.setTranslucentStatusBar(this, R.color.color_status_bar, true);// 通知栏所需颜色
            } else {
                super.onBackPressed();
                // When opened from a notification, the callback is also asked to open the main
                // screen after leaving.
                if (isFromNotification()) {
                    BoostContext.BatterySaverCallback callback = BoostContext.getInstance().getBatterySaverActivityCallBack();
                    if (null != callback) {
                        callback.toMain(this);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the watchdog loop as advanceKillQueue does, then the worker thread it runs on.
        synchronized (watchdog) {
            watchdog.running = false;
            watchdog.notifyAll();
        }
        // Stops the worker Looper; anything still posted to workerHandler is not run.
        workerThread.quit();

        BoostContext.BatterySaverCallback callback = BoostContext.getInstance().getBatterySaverActivityCallBack();
        if (null != callback) {
            callback.onDestroy();
        }
    }

    @Override
    public void onGroupClick() {
        int selectedNum = 0;
        List<AppInfo> apps = groupData.get(groupTitles[0]);
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).checked) {
                selectedNum++;
            }
        }
        apps = groupData.get(groupTitles[1]);
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).checked) {
                selectedNum++;
            }
        }
        selectedNumText.setText(selectedNum + "");
        saveButton.setBackgroundResource(selectedNum > 0 ? R.drawable.background_blue26 : R.drawable.background_grey26);
    }

    @Override
    public void onItemClick(boolean isChecked) {
        if (selectedNumText != null) {
            int count = Integer.parseInt(selectedNumText.getText().toString());
            if (isChecked) {
                count++;
            } else {
                count--;
            }
            selectedNumText.setText(count + "");
            saveButton.setBackgroundResource(count > 0 ? R.drawable.background_blue26 : R.drawable.background_grey26);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.logDebug(TAG, "BatterySaverActivity-----" + (isFromNotification() ? "show_main_from_notification" : "show_main"));
        BoostContext.BatterySaverCallback callback = BoostContext.getInstance().getBatterySaverActivityCallBack();
        if (null != callback) {
            callback.onResume();
        }

        // After returning from the permission screen, the saver starts here as soon as overlay
        // permission is granted, once: the flag is cleared so a later resume does not start it
        // again.
        if (authorityShown) {
            if (PermissionUtils.isFloatAllow(this)) {
                authorityShown = false;
                authorityIcon.setImageResource(R.drawable.ico_right);
                authorityTitle.setTextColor(this.getResources().getColor(R.color.txt_light_color));
                authorityDesc.setTextColor(this.getResources().getColor(R.color.txt_light_color));

                uiHandler.sendEmptyMessage(0);

            } else {
                authorityIcon.setImageResource(R.drawable.ico_next);
                authorityTitle.setTextColor(this.getResources().getColor(R.color.txt_deep_color));
                authorityDesc.setTextColor(this.getResources().getColor(R.color.txt_deep_color));

            }
        }
    }

    /**
     * Loop that wakes every 3000 ms while running and then calls accessibilityReceiver, which
     * schedules removal of the current app. Setting running to false and notifying under this
     * monitor makes it break out at once. currentApp and lastEventTime are written by
     * forceStopApp.
     */
    public class ClosingWatchdog implements Runnable {
        public AppInfo currentApp;
        public long lastEventTime;
        public boolean running = true;

        @Override
        public void run() {
            while (running) {
                synchronized (this) {
                    try {
                        // wait releases the monitor, so advanceKillQueue and onDestroy can lock it
                        // and call notifyAll.
                        wait(3000);

                        // running is checked again after waking, so a stop request sent during the
                        // wait ends the loop without one more callback.
                        if (running) {
                            accessibilityReceiver.onReceive(null, null);
                        } else {
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Calls the base back handling directly, skipping this class's override.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

}
