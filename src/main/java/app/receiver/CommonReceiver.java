/*
 * Handles a fixed set of broadcast actions, each tested by its own if, so every check runs but an
 * intent matches only one branch. Only the periodic check action does real work, and it hands that
 * work to TaskExecutor instead of running the subscription query and parameter refresh inline. The
 * day-dream status preference is shared state: it is set true when dreaming starts and false when
 * dreaming stops or the user unlocks. Any exception, in the receiver or in the task, is logged and
 * swallowed.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.billing.BillingHelper;
import app.config.ParamInitializer;
import app.executor.TaskExecutor;
import app.saver.PreferenceHelper;
import app.util.Logger;

import dordeto.clean.photo.junk.fast.booster.ApplicationEx;

public class CommonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if ("android.intent.action.COMMON_CHECK_24".equals(intent.getAction())) {
                TaskExecutor.run(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("CommonReceiver", "CommonReceiver COMMON_CHECK_24");
                        try {
                            // 240000 ms is four minutes since install. When no install time was
                            // stored, the default is the current time, so the difference is about
                            // zero and the query is skipped.
                            if (System.currentTimeMillis() - PreferenceHelper.getLong("clean_pref_key_app_install_time", System.currentTimeMillis()) >= 240000) {
                                BillingHelper.querySubscribe();
                            }

                            // The parameter refresh waits until four minutes have passed since
                            // ApplicationEx.startTime.
                            if (System.currentTimeMillis() - ApplicationEx.startTime >= 240000) {
                                ParamInitializer.initParamAndAct();
                            }
                        } catch (Exception e) {
                            Logger.e("CommonReceiver", "CommonReceiver COMMON_CHECK_24 exception: " + e.getMessage());
                        }
                    }
                });
            }


            if ("android.intent.action.RANDOM_CALLER_24".equals(intent.getAction())) {
            }


            // Unlike the other action checks, this one ignores case.
            if ("action_remind".equalsIgnoreCase(intent.getAction())) {
                Logger.d("CommonReceiver", "notify_task CommonReceiver ACTION_REMIND");
            }


            if (Intent.ACTION_DREAMING_STARTED.equals(intent.getAction())) {
                Logger.d("CommonReceiver", "daydream started.");
                PreferenceHelper.putBoolean("clean_pref_key_day_dream_status", true);
            }

            if (Intent.ACTION_DREAMING_STOPPED.equals(intent.getAction())) {
                Logger.d("CommonReceiver", "daydream stoped.");
                PreferenceHelper.putBoolean("clean_pref_key_day_dream_status", false);
            }


            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Logger.d("CommonReceiver", "magic_app_icon ACTION_SCREEN_OFF");
            }

            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            }


            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                // Logs the notify flag that parseAndSaveConfig stores from the server config.
                // Unlocking also clears the day-dream flag.
                Logger.d("CommonReceiver", "notify_task Unlocked Screen 1: " + PreferenceHelper.getInt("clean_pref_key_is_notify_enable", 0));
                PreferenceHelper.putBoolean("clean_pref_key_day_dream_status", false);
            }
        } catch (Exception e) {
            Logger.e("CommonReceiver", "CommonReceiver execption: " + e.getMessage());
        }
    }
}
