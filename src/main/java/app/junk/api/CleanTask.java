/*
 * Cleans one junk item for JunkScanner.doJunkClean and reports the end of that item to the UI. run
 * decides whether deletion happens inline on the calling thread or in TaskExecutor's background
 * queue. The choice depends on the item's type, its key and how many paths it holds. Either way
 * the work goes through JunkScanner.cleanItem with a fresh counter. When notifyPaths is set, the
 * end callback is posted to the UI thread after a delay that is non-zero only for queued items
 * other than type 4.
 */
package app.junk.api;

import app.junk.clean.JunkCleanProgressListener;
import app.model.CheckableItem;
import app.model.JunkInfo;
import app.model.PathGroupItem;
import app.executor.TaskExecutor;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import dordeto.clean.photo.junk.fast.booster.R;

public class CleanTask implements Runnable {
    public final JunkScanner scanner;
    public final CheckableItem<JunkInfo> item;
    public final int sectionIndex;
    public final boolean notifyPaths;
    /**
     * callback receives per-path progress. endCallback must implement JunkCleanProgressListener
     * whenever notifyPaths is true, because run casts it. doJunkClean passes the same object for
     * both.
     */
    public final CleanCallback callback;
    public final CleanCallback endCallback;

    public CleanTask(JunkScanner scanner, CheckableItem<JunkInfo> item, int sectionIndex, boolean notifyPaths, CleanCallback callback, CleanCallback endCallback) {
        this.scanner = scanner;
        this.item = item;
        this.sectionIndex = sectionIndex;
        this.notifyPaths = notifyPaths;
        this.callback = callback;
        this.endCallback = endCallback;
    }

    @Override
    public void run() {
        // One counter per item, shared by every deletion in it, so the every-tenth throttling in
        // deleteFile counts across all of the item's paths.
        final AtomicInteger counter = new AtomicInteger(0);

        // running apps, thumbnails and items with many paths are cleaned in the background queue
        boolean cleanInQueue = false;

        // Type 4 items, and the item whose key equals the thumbnails folder string, take the else
        // branch and always go to the queue. Every other item goes there only when one of the
        // checks below finds more than 8 paths.
        if (item.getContent().type != 4
                && (item.getContent() == null
                    || item.getContent().key == null
                    || !item.getContent().key.equals(JunkScanner.appContext.getString(R.string.junk_thumbnails_folder)))) {
            List<String> pathList;
            // Example: a type 5 group with 9 paths is queued, while one with 8 is cleaned inline.
            // The cast assumes type 5, 3 and 11 items are PathGroupItem instances, as
            // JunkScanner.onEventAsync builds them.
            if (item.getContent().type == 5
                    && (pathList = ((PathGroupItem) item).getPathList()) != null
                    && pathList.size() > 8) {
                cleanInQueue = true;
            } else if (item.getContent().type == 3
                    && (pathList = ((PathGroupItem) item).getPathList()) != null
                    && pathList.size() > 8) {
                cleanInQueue = true;
            } else if (item.getContent().type == 11
                    && (pathList = ((PathGroupItem) item).getPathList()) != null
                    && pathList.size() > 8) {
                cleanInQueue = true;
            } else if ( (item.getContent().category == 2
                         && item.getContent().folderPaths != null
                         && item.getContent().folderPaths.size() > 8)
                    || (item.getContent().category == 4
                        && item.getContent().relatedPaths != null
                        && item.getContent().relatedPaths.size() > 8)
                    || (item.getContent().category == 41
                        && item.getContent().relatedPaths != null
                        && item.getContent().relatedPaths.size() > 8)
                    || (item.getContent().category == 5
                        && item.getContent().logFilePaths != null
                        && item.getContent().logFilePaths.size() > 8)
                    || (item.getContent().category == 7
                        && item.getContent().systemCachePaths != null
                        && item.getContent().systemCachePaths.size() > 8)
                    || (item.getContent().category == 6
                        && item.getContent().tempFilePaths != null
                        && item.getContent().tempFilePaths.size() > 8)

            ) {
                cleanInQueue = true;
            }
        } else {
            cleanInQueue = true;
        }

        long delay = 0;
        if (cleanInQueue) {
            // The queued runnable reuses the same counter and arguments, and run returns without
            // waiting for it.
            TaskExecutor.scheduleInQueue(new Runnable() {
                @Override
                public void run() {
                    JunkScanner.cleanItem(scanner, counter, sectionIndex, item, notifyPaths, callback);
                }
            });
            if (item.getContent().type != 4) {
                // A random delay of 300 to 500 ms; for example, Math.random() of 0.25 gives 350
                // ms. The end callback is tied only to this delay, not to completion of the queued
                // cleaning. Type 4 items keep a delay of 0.
                delay = 300 + (long) (Math.random() * 200);
            }
        } else {
            // Inline cleaning finishes before the end callback is scheduled, so delay stays 0.
            JunkScanner.cleanItem(scanner, counter, sectionIndex, item, notifyPaths, callback);
        }

        // Without notifyPaths, no end callback is sent at all.
        if (notifyPaths) {
            TaskExecutor.scheduleTaskOnUiThread(delay, new Runnable() {
                @Override
                public void run() {
                    ((JunkCleanProgressListener) endCallback).onJunkCleanItemEnd(sectionIndex);
                }
            });
        }
    }
}
