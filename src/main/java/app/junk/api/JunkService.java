/*
 * Base Android service supplying default JunkCallback behaviour: no icons, an empty whitelist, the
 * installedApps field as the app map, and a new thread for each immediate or queued task. Delayed
 * work waits on the main looper and then starts its own thread.
 */
package app.junk.api;

import android.app.Service;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class JunkService extends Service implements JunkCallback {
    /**
     * Returned as is by getInstalledAppMap, so it is null until a subclass assigns it.
     */
    public Map<String, String> installedApps;

    public static List<PackageInfo> installedPackages = null;


    @Override
    public Bitmap getIconBitmap(String packageName) {
        return null;
    }


    @Override
    public Map<String, String> getInstalledAppMap() {
        return installedApps;
    }


    @Override
    public List<String> getWhiteList() {
        return new ArrayList();
    }


    @Override
    public void run(Runnable runnable) {
        new Thread(runnable).start();
    }


    public Set<String> whiteSet;


    @Override
    public void scheduleInQueue(Runnable runnable) {
        // Same as run: queued tasks are not serialised here, each gets its own thread.
        new Thread(runnable).start();
    }


    @Override
    public void schedule(long delay, Runnable runnable) {
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        new Thread(runnable).start();
                    }
                },
                delay
        );
    }

    public static boolean isRunning = false;

}
