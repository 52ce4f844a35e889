/*
 * Sends the battery saver screen straight to its result page with toResultPage(0); the scan task
 * posts it when it skips the closing list.
 */
package app.booster.callback;

import dordeto.clean.photo.junk.fast.booster.activity.BatterySaverActivity;

public class BatterySaverResetTask implements Runnable {
    public final BatterySaverActivity activity;


    public BatterySaverResetTask(BatterySaverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toResultPage(0);
    }
}
