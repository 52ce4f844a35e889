/*
 * Holds a lazily created singleton whose init registers callbacks with BoostContext for the
 * battery saver and phone boost screens. The callbacks supply interval times from IntervalConfig,
 * last-run times from PreferenceHelper (0 when never stored), and navigation to the main and
 * result screens. For the battery saver they also run a permission flow that opens AutoUtil and
 * starts a PermissionPollTask thread.
 */
package app.saver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.booster.callback.IntentUtils;
import app.boost.BoostContext;

import app.config.IntervalConfig;

import dordeto.clean.photo.junk.fast.booster.util.AutoUtil;

/**
 * BatterySaver管理器
 */
public class SaverManager {
    /**
     * The current permission poll thread; autoGo starts a new one only when this is null or has
     * ended, so autoGo never runs two at once.
     */
    public Thread autoThread;

    public SaverManager() {
        autoThread = null;
    }

    public static SaverManager instance;

    public static SaverManager getInstance() {
        // The whole check runs under the class lock, so concurrent first calls create one
        // instance.
        synchronized (SaverManager.class) {
            if (instance == null) {
                instance = new SaverManager();
            }
            return instance;
        }
    }

    public void init(Context context) {
        BoostContext.getInstance().init(context);
        BoostContext.getInstance().setBatterySaverActivityCallBack(new BoostContext.BatterySaverCallback() {

            @Override
            public void autoGo(Activity activity, int mode) {
                Intent intent = new Intent(activity, AutoUtil.class);
                intent.putExtra("open", mode);
                activity.startActivityForResult(intent, 0);
                if (autoThread == null || !autoThread.isAlive()) {
                    // Set before the thread starts, because PermissionPollTask loops only while
                    // this flag is true.
                    AutoUtil.homeKeyPressed = true;
                    autoThread = new Thread(new PermissionPollTask(SaverManager.this, activity, mode));
                    autoThread.start();
                }
            }

            @Override
            public long getBatterySaverIntervalTime() {
                return IntervalConfig.getBatterySaverIntervalTime();
            }

            @Override
            public long getLastBatterySaverTime() {
                return PreferenceHelper.getLong("android_last_battery_saver_time", 0L);
            }

            @Override
            public void onCreate() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void toMain(Activity activity) {
                IntentUtils.toMain(activity);
            }

            @Override
            public void toResult(Activity activity, int percent) {
                // Launches the result screen with the context passed to init, then finishes this
                // activity with no transition animation.
                IntentUtils.toSaverResult(context, percent);
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        });

        BoostContext.getInstance().setPhoneBoostActivityCallBack(new BoostContext.PhoneBoostCallback() {

            @Override
            public long getPhoneBoostIntervalTime() {
                return IntervalConfig.getPhoneBoostIntervalTime();
            }

            @Override
            public long getLastPhoneBoostTime() {
                return PreferenceHelper.getLong("android_last_phone_boost_time", 0L);
            }

            @Override
            public void onCreate() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void toMain(Activity activity) {
                IntentUtils.toMain(activity);
            }

            @Override
            public void toResult(Activity activity, boolean result, long releaseSize) {
                // Passes the freed size and success flag to the boost result screen, then closes
                // this activity the same way as the battery saver result.
                IntentUtils.toBoostResult(context, releaseSize, result);
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        });
    }
}
