/*
 * Schedules the periodic background job, whose service class is named only as a string, and finds
 * a process name by pid. scheduleJob builds one JobInfo under the fixed id and hands it to the
 * system JobScheduler. getProcessName asks ActivityManager first and falls back to the platform
 * call for this app's own process.
 */
package app.util;

import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * The periodic job that keeps LocalService running, and the name of a process.
 */
public class JobUtils {
    public static final int JOB_ID = 1;
    /**
     * 15 * 60 * 1000 = 900000 ms, the shortest period JobScheduler accepts for a periodic job.
     */
    public static final long JOB_PERIOD = 15 * 60 * 1000L;
    /** Named, not referenced: the service and LocalService behind it need not load with every screen. */
    public static final String JOB_SERVICE = "dordeto.clean.photo.junk.fast.booster.service.JobLocalService";

    /**
     * Schedules JobLocalService every 15 minutes; scheduling again replaces the pending job.
     */
    public static void scheduleJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Without a scheduler service nothing is scheduled and no error is raised.
        if (scheduler == null) {
            return;
        }
        JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context, JOB_SERVICE))
                .setPeriodic(JOB_PERIOD)
                .build();
        // schedule returns JobScheduler.RESULT_SUCCESS (1) or RESULT_FAILURE (0); the value is
        // only logged.
        int result = scheduler.schedule(jobInfo);
        Logger.logDebug("JobLocalService", "scheduleJob result: " + result);
    }

    /**
     * The name of the process with this pid, null if no running process has it.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // When the running-process list has no match, the calling process can still name itself
        // through Application.getProcessName, which exists from API 28 (P); any other pid then
        // gives null.
        if (pid == Process.myPid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }
}
