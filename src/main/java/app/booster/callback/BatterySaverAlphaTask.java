/*
 * One step of the scanning highlight: every view is dimmed except the one the step counter points
 * at, then the counter advances and the activity's scanTask is scheduled on the UI thread after
 * 200 ms.
 */
package app.booster.callback;

import android.view.View;

import java.util.List;

import app.executor.TaskExecutor;

import dordeto.clean.photo.junk.fast.booster.activity.BatterySaverActivity;

public class BatterySaverAlphaTask implements Runnable {


    public final BatterySaverActivity activity;
    public final List<View> views;

    public BatterySaverAlphaTask(BatterySaverActivity activity, List<View> views) {
        this.activity = activity;
        this.views = views;
    }

    @Override
    public void run() {
        for (View view : views) {
            // The step wraps with modulo, so with three views steps 0, 1, 2, 3 light views 0, 1,
            // 2, 0; an empty list skips the loop and only advances the counter.
            view.setAlpha(view == views.get(activity.scanStep % views.size())
                    ? 1.0f : 0.55f);
        }
        activity.scanStep++;
        TaskExecutor.scheduleTaskOnUiThread(200L, activity.scanTask);
    }
}
