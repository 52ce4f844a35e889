/*
 * Starts LocalService when the job scheduler fires this job, but ignores any job that arrives
 * within ten seconds of the last one it accepted. lastStartTime is static, so every instance in
 * the process shares that window.
 */
package dordeto.clean.photo.junk.fast.booster.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import app.util.Logger;

import app.helper.StringBuilderHelper;

@TargetApi(21)
public class JobLocalService extends JobService {

    public static long lastStartTime;

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.d("zzJobService", "JobLocalService onStartJob check: ");
        long now = System.currentTimeMillis();
        // ignore jobs fired within 10 seconds of the last accepted one
        if (now - JobLocalService.lastStartTime < 10000) {
            return false;
        }
        // The time is stored before startService, so a start that throws still blocks repeats for
        // the next ten seconds.
        JobLocalService.lastStartTime = now;
        try {
            Logger.d("zzJobService", "JobLocalService onStartJob: ");
            Intent intent = new Intent(this, LocalService.class);
            startService(intent);
            Logger.d("zzJobService", "JobLocalService start: ");
        } catch (Exception e) {
            StringBuilderHelper.logException(e, StringBuilderHelper.newBuilder("JobLocalService onStartJob exception:"), "zzJobService");
        }
        // Returning false tells the scheduler the work is already done, so nothing is held open
        // and no reschedule is asked for.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped early is not retried.
        return false;
    }

}
