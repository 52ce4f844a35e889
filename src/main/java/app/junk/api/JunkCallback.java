/*
 * Hooks the host supplies to the junk code: app icons, the installed-app map, a whitelist, and
 * running work now, after a delay or in a queue.
 */
package app.junk.api;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;

public interface JunkCallback {

    Bitmap getIconBitmap(String packageName);

    Map<String, String> getInstalledAppMap();


    List<String> getWhiteList();

    void run(Runnable runnable);


    void schedule(long delay, Runnable runnable);

    void scheduleInQueue(Runnable runnable);

}
