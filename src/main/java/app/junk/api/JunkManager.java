/*
 * Process-wide entry point for the junk code. One instance is created lazily and shared; it holds
 * the context and forwards icon, whitelist, installed-app and scheduling requests to a
 * JunkCallback set by the host. Without a callback the getters fall back to null or empty
 * collections and the scheduling calls do nothing. doInitWork runs once per instance: it may start
 * rule loading on the task executor, creates the scanner and builds a main-looper handler. The
 * UI-thread helpers use that handler, so they need doInitWork to have run first.
 */
package app.junk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.log.Log;
import app.executor.TaskExecutor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class JunkManager {
    public Context context;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile JunkManager instance;

    public Handler uiHandler;

    public JunkCallback callback;
    public AtomicBoolean initialized;


    /**
     * The context from the first call is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static JunkManager getInstance(Context context) {
        if (instance == null) {
            synchronized (JunkManager.class) {
                if (instance == null) {
                    instance = new JunkManager(context);
                }
            }
        }

        return instance;
    }

    public JunkManager(Context context) {
        this.initialized = new AtomicBoolean(false);
        this.context = context;
    }

    public void setFunctionInterface(JunkCallback callback) {
        this.callback = callback;
    }

    public void doInitWork(boolean needLoadRuleInfo) {
        // Only the first caller flips the flag and continues; repeat or concurrent calls return at
        // once, even if they pass a different needLoadRuleInfo.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }

        Log.debug("sampleco_junkapi", "---initAsync");
        if (needLoadRuleInfo) {
            Log.debug("sampleco_junkapi", "---loadRuleImmediately-" + needLoadRuleInfo);
            TaskExecutor.run(new RuleLoadTask(this));
        }

        JunkScanner.getInstance(context);

        // Assigned last, so the UI-thread helpers below throw a NullPointerException if called
        // before doInitWork.
        this.uiHandler = new Handler(Looper.getMainLooper());
    }

    public String getCacheDatabaseName() {
        return "mmclean3";
    }

    public Bitmap getIconBitmap(String packageName) {
        if (callback != null) {
            return callback.getIconBitmap(packageName);
        } else {
            return null;
        }
    }

    public List<String> getWhiteList() {
        if (callback != null) {
            return callback.getWhiteList();
        } else {
            // A new empty list on each call while no callback is set.
            return new CopyOnWriteArrayList();
        }
    }

    public void scheduleInQueue(Runnable runnable) {
        if (callback != null) {
            callback.scheduleInQueue(runnable);
        }
    }

    public void run(Runnable runnable) {
        if (callback != null) {
            callback.run(runnable);
        }
    }

    public void schedule(long delay, Runnable runnable) {
        if (callback != null) {
            callback.schedule(delay, runnable);
        }

    }

    public Map<String, String> getInstalledAppMap() {
        if (callback != null) {
            return callback.getInstalledAppMap();
        } else {
            return new ConcurrentHashMap();
        }
    }

    public SharedPreferences getGlobalSettingPreference() {
        return context.getSharedPreferences("com.cleanup.box_preferences",
                Context.MODE_PRIVATE);
    }

    public String loadStrRes(int res) {
        // Returns an empty string instead of throwing when there is no context.
        if (context == null) {
            return "";
        }

        return context.getResources().getString(res);
    }

    public void runTaskOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        this.uiHandler.post(runnable);
    }

    public void scheduleTaskOnUiThread(long delay, Runnable runnable) {
        if (runnable == null) {
            return;
        }

        this.uiHandler.postDelayed(runnable, delay);
    }

    public void removeScheduledTaskOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        this.uiHandler.removeCallbacks(runnable);
    }
}
