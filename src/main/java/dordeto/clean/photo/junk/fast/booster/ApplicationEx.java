/*
 * Sets up app-wide state once per process, but only when the current process name equals the
 * package name; other processes skip all setup, so `instance` stays null there. In the main
 * process it records the install time on first launch and initializes storage and notification
 * helpers. It then applies the saved language, starts a local service on older Android versions,
 * and registers a locale-change receiver. It also initializes billing, ads and Firebase messaging.
 * It exposes the singleton and an in-memory album slot for other screens to share.
 */
package dordeto.clean.photo.junk.fast.booster;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tencent.mmkv.MMKV;

import app.util.CryptoUtils;
import app.util.Logger;

import app.billing.BillingHelper;
import app.model.storage.Album;
import app.saver.PreferenceHelper;
import app.saver.SaverManager;
import app.util.JobUtils;
import app.config.ParamInitializer;
import app.util.LanguageManager;
import app.firebase.FirebaseTokenListener;
import j.a.notificationclean.NotificationCleaner;

import dordeto.clean.photo.junk.fast.booster.service.LocalService;

public class ApplicationEx extends Application {
    /**
     * Assigned only in the main process's `onCreate`, so it reads as null in any other process.
     */
    public static ApplicationEx instance;
    /**
     * Reset to 0 and then set to the current time partway through setup.
     */
    public static long startTime;
    public String processName;

    public BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                LanguageManager.getInstance(ApplicationEx.this.getApplicationContext()).reloadDefaultLocale();
            }
        }
    };

    /**
     * Held only in memory; it is null until `setBrowserAlbum` is called and is lost when the
     * process dies.
     */
    public Album browserAlbum = null;

    public Album getBrowserAlbum() {
        return browserAlbum;
    }

    public void setBrowserAlbum(Album album) {
        browserAlbum = album;
    }

    public static ApplicationEx getInstance() {
        return instance;
    }

    public static boolean isReleaseHUAWEI() {
        return false;
    }

    public SharedPreferences getGlobalSettingPreference() {
        return getSharedPreferences("com_clean1_pref", MODE_PRIVATE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Compared below with the package name to tell the main process from other processes of
        // this app.
        processName = JobUtils.getProcessName(this, android.os.Process.myPid());
        Logger.d("app_ex", "mProcessName: " + processName);
        // Initialize only in the main application process
        if (!TextUtils.isEmpty(this.processName) && this.processName.equals(getPackageName())) {
            Logger.d("app_ex", "init app data: ");
            // Must come before the `getInstance()` call below, which would otherwise return null.
            instance = this;
            startTime = 0;
            // The flag defaults to true, so the install time is written once, on the first launch
            // only.
            if (PreferenceHelper.getBoolean("is_first_start", true)) {
                PreferenceHelper.putBoolean("is_first_start", false);
                PreferenceHelper.putLong("clean_pref_key_app_install_time", System.currentTimeMillis());
            }
            MMKV.initialize(this);
            NotificationCleaner.getInstance().setContext(getApplicationContext());
            CryptoUtils.get_k_pref(getInstance().getApplicationContext());
            // Taken after the storage and notification setup.
            startTime = System.currentTimeMillis();
            ParamInitializer.initParamAndAct();
            LanguageManager languageManager = LanguageManager.getInstance(getApplicationContext());
            if (languageManager != null) {
                languageManager.refreshLanguage(this);
            }
            startService();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
            registerReceiver(localeReceiver, intentFilter);
            SaverManager.getInstance().init(this);
            BillingHelper.init(this);
            AudienceNetworkAds.initialize(this);
            Logger.d("app_ex", "initFirebase");
            // The token arrives asynchronously, and the listener handles the result once the task
            // completes.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FirebaseTokenListener(this));
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Undoes the registration made in `onCreate`.
        unregisterReceiver(localeReceiver);
    }

    public void startService() {
        // On Android O (API 26) and later, this method starts nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(new Intent(this, LocalService.class));
        }
    }
}
