/*
 * Removes the activity's floating view from its window manager and ignores any exception, so
 * running it when the view is not attached leaves things unchanged.
 */
package app.booster.callback;

import dordeto.clean.photo.junk.fast.booster.activity.BatterySaverActivity;

public class BatterySaverHideViewTask implements Runnable {

    public final BatterySaverActivity activity;


    public BatterySaverHideViewTask(BatterySaverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.windowManager.removeView(activity.floatView);
        } catch (Exception e) {
        }
    }
}
