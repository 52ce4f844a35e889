/*
 * Hosts the main screen: one MainFragment in the container plus a left navigation drawer that the
 * side menu view opens and that menu callbacks, pausing or a back press close. onCreate runs
 * startup in a fixed order: OpenCV check, consent gating, EventBus registration, status bar,
 * fragment, views, data, listeners, subscription query, a once-per-day notification permission
 * request, parameter setup, then recording the entry time. initView must run before initData and
 * listener, since both use the views it looks up. Consent readiness is a one-way flag set through
 * markConsentReady. A Placeholder event finishes the activity, and leaving by back needs two
 * presses within two seconds.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tencent.mmkv.MMKV;

import app.util.Logger;
import app.util.StatusBarUtil;

import app.booster.callback.BaseActivity;
import app.booster.callback.MainConsentCallback;
import app.booster.callback.MainConsentErrorLogger;
import app.booster.callback.MainDrawerListener;
import app.billing.BillingHelper;
import app.notification.NotificationHelper;
import app.placeholder.Placeholder;
import app.saver.PreferenceHelper;
import app.sidebar.SideslipController;
import app.config.ParamInitializer;
import app.util.TimeUtils;
import app.ui.main.MainFragment;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import dordeto.clean.photo.junk.fast.booster.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.OpenCVLoader;

public class MainActivity extends BaseActivity implements View.OnClickListener, SideslipController.MenuClickListener {
    /**
     * Starts at 0, so the first back press is always far outside the 2000 ms window and only shows
     * the hint.
     */
    public long lastBackPressTime = 0;
    public RelativeLayout sideslipMenu;
    public View notificationIcon;
    public DrawerLayout drawerLayout;
    public LinearLayout leftDrawer;
    public SideslipController sideslipController;
    public static final int NO_VALUE = 0;
    public ConsentInformation consentInformation;
    /**
     * Only ever goes from false to true.
     */
    public final AtomicBoolean consentReady = new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Logger.logDebug("astools", "User_path_ MainActivity oncreate: ");
        // A failed OpenCV init is only logged; startup continues either way.
        if (!OpenCVLoader.initDebug()) {
            Logger.logDebug("astools", "main OpenCVLoader.initDebug not init: ");
        }

        // Consent is only requested from the day after install, and only when GDPR handling is enabled
        int installDay = TimeUtils.getDayByTime(PreferenceHelper.getLong("clean_pref_key_app_install_time", 0));
        if (installDay == TimeUtils.getTodayDayInYearLocal() || !PreferenceHelper.getString("gdpr_enable", "0").equals("1")) {
            markConsentReady();
        } else {
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
            // The callback and error logger objects receive the update result asynchronously; this
            // activity is passed to the callback.
            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            consentInformation.requestConsentInfoUpdate(this, params, new MainConsentCallback(this), MainConsentErrorLogger.INSTANCE);
            // Checked right after the asynchronous update starts, so it reflects consent already
            // stored from an earlier session, not the result of this request.
            if (consentInformation.canRequestAds()) {
                Logger.logDebug("2023_wp_MainActivity", "consentInformation canRequestAds: " + true + ".");
                markConsentReady();
            }
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        StatusBarUtil.setTranslucentStatusBar(this, R.color.color_status_bar, true);
        replaceFragment();
        initView();
        onNewIntent(getIntent());
        initData();
        listener();

        BillingHelper.querySubscribe();

        long lastCheckNotificationPermissionTime = PreferenceHelper.getLong("last_time_check_notification", 0);
        long lastTimeEnterApp = PreferenceHelper.getLong("clean_pref_key_last_enter_app_time", 0);
        // Entry time is written only at the end of onCreate, so the very first launch has 0 here
        // and is skipped. Afterwards the request runs when no check was recorded or the last check
        // fell on another day. Example: last check yesterday, launch today, request again.
        if (lastTimeEnterApp > 0 && (lastCheckNotificationPermissionTime <= 0 ||
                TimeUtils.getTodayDayByMs(System.currentTimeMillis()) != TimeUtils.getTodayDayByMs(lastCheckNotificationPermissionTime))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                XXPermissions.with(this)
                        .permission(Manifest.permission.POST_NOTIFICATIONS)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> granted, boolean allGranted) {
                                // A partial grant stores no timestamp, so the request repeats on
                                // the next launch rather than waiting a day.
                                if (!allGranted) {
                                    Logger.logDebug("2023_wp_MainActivity", "main part of POST_NOTIFICATIONS granted.");
                                    return;
                                }
                                Logger.logDebug("2023_wp_MainActivity", "main all POST_NOTIFICATIONS granted.");
                                PreferenceHelper.putLong("last_time_check_notification", System.currentTimeMillis());
                            }

                            @Override
                            public void onDenied(List<String> denied, boolean never) {
                                PreferenceHelper.putLong("last_time_check_notification", System.currentTimeMillis());
                            }
                        });

            }
        }

        ParamInitializer.initAppbh();

        // Written last, so the permission condition above always saw the previous launch's value.
        PreferenceHelper.putLong("clean_pref_key_last_enter_app_time", System.currentTimeMillis());

    }


    /**
     * getAndSet(true) makes repeated calls harmless; the flag simply stays true.
     */
    public final void markConsentReady() {
        consentReady.getAndSet(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(Placeholder messageEvent) {
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();

        // A press that only closes the drawer is consumed and does not start the two-second exit
        // window.
        if (closeSlideslip()) {
            return;
        }

        // Example: a press at time T shows the hint; a second press at T+1500 exits and clears
        // Glide's memory cache, while one at T+2500 shows the hint again and restarts the window.
        if (currentTime - lastBackPressTime < 2000) {
            if (!isFinishing()) {
                Logger.logDebug("2023_wp_MainActivity", "ExitApplication");
                finish();
                Glide.get(MainActivity.this).clearMemory();
            }
        } else {
            lastBackPressTime = currentTime;

            if (!isFinishing()) {
                Toast.makeText(this, getResources().getString(R.string.quit_hint), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);

        sideslipMenu = (RelativeLayout) findViewById(R.id.sideslip_menu);
        notificationIcon = findViewById(R.id.iv_notification);


    }

    private void initData() {
        sideslipController = new SideslipController(MainActivity.this);
        sideslipController.setCallBack(MainActivity.this);
        drawerLayout.addDrawerListener(new MainDrawerListener(this));
    }

    public void listener() {
        sideslipMenu.setOnClickListener(this);
        notificationIcon.setOnClickListener(v -> {
            Logger.logDebug("2023_wp_MainActivity", "MainActivity-----click_notification");
            NotificationHelper.getInstance(getApplicationContext()).openNotificationClean(this, v);
        });
    }


    /**
     * Adds rather than replaces, since the container is expected to be empty on a fresh start.
     */
    private void replaceFragment() {
        // A MainFragment that the system restored after recreation stays; none goes on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_container) != null) {
            return;
        }
        Fragment fragment = new MainFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.layout_container, fragment).commit();
    }

    @Override
    public void menuClick() {
        Logger.logDebug("2023_wp_MainActivity", "MainActivity--Main--CloseSlidingMenu");
        closeSlideslip();
    }

    @Override
    public void onClick(View v) {
        // Only the side menu view is registered with this listener, so other ids fall through
        // unchanged.
        switch (v.getId()) {
            case R.id.sideslip_menu:
                openSideslip(v);
                break;
            default:
                break;
        }
    }

    public void openSideslip(View view) {
        // The keyboard is hidden from the clicked view's window first so it does not stay over the
        // opening drawer.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        Logger.logDebug("2023_wp_MainActivity", "MainActivity--Main--OpenSlidingMenu");

        if (!drawerLayout.isDrawerOpen(leftDrawer)) {
            drawerLayout.openDrawer(leftDrawer);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the drawer so the screen comes back with it shut.
        closeSlideslip();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean fromNotification = false;
        // getIntent returns the launching intent, because onNewIntent does not call setIntent; the
        // value is only logged.
        String value = getIntent().getStringExtra("from_request");
        Logger.logDebug("2023_wp_MainActivity", "from_request:" + value);
        if (value != null && value.equals("from_notification")) {
            fromNotification = true;
        }
        Logger.logDebug("2023_wp_MainActivity", "MainActivity--main--" + (fromNotification ? "show_main_from_notification" : "show_main"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns true only when it actually closed the drawer, which onBackPressed uses to consume
     * the press.
     */
    public boolean closeSlideslip() {
        if (drawerLayout.isDrawerOpen(leftDrawer) == true) {
            drawerLayout.closeDrawer(leftDrawer);
            return true;
        }

        return false;
    }


}
