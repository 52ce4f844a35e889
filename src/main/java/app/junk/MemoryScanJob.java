/*
 * Collects cleanable running processes from CleanManager, drops those the last clean already
 * recorded under the same name and uid, and posts the rest as one memory junk item (type 4) whose
 * size is the sum of their memory. A Range event for job type 3 follows, even when the list is
 * empty.
 */
package app.junk;

import android.content.Context;

import app.eventbus.EventBus;
import app.junk.api.JunkScanner;
import app.log.Log;
import app.message.Range;
import app.model.JunkInfo;
import app.model.ProcessInfo;
import app.scan.CleanManager;

import java.util.List;
import java.util.Map;

public class MemoryScanJob extends BaseScanJob {
    public List<ProcessInfo> canCleanList;

    public MemoryScanJob(Context context) {
        super(context);
        jobType = 3;
    }

    @Override
    public void postScanJobFinish() {
        super.postScanJobFinish();
        EventBus.getDefault().post(new Range(jobType, version));
    }


    @Override
    public void run() {
        super.run();
        Log.debug("moon__junkjob", "MemoryScannerJob run:" + Thread.currentThread().getId());

        canCleanList = CleanManager.getInstance(context).getCanCleanList(true, true);
        Map<String, ProcessInfo> lastCleanRunningAppMap = JunkScanner.getInstance(context).getLastCleanRunningAppMap();
        // Iterating backwards keeps the indices of unvisited items valid after remove. Processes
        // already in the last-clean map under the same uid are dropped.
        for (int i = canCleanList.size() - 1; i >= 0; i--) {
            ProcessInfo pi = canCleanList.get(i);
            if (lastCleanRunningAppMap.containsKey(pi.name) && pi.uid == lastCleanRunningAppMap.get(pi.name).uid) {
                canCleanList.remove(i);
            }
        }
        // The item is sent even with no processes, then with size 0 and no key; otherwise key is
        // the first remaining process name.
        JunkInfo junkInfo = new JunkInfo(4);
        junkInfo.childApps = canCleanList;
        junkInfo.size = 0;
        junkInfo.system = true;
        if (junkInfo.childApps.size() > 0)
            junkInfo.key = canCleanList.get(0).name;
        for (ProcessInfo mi : canCleanList) {
            junkInfo.size += mi.memory;
        }

        sendScanItem(junkInfo);
        postScanJobFinish();
    }

}
