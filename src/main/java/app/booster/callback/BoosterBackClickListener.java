/*
 * Click listener that routes a tap on the boost screen's back button through the activity's
 * onBackPressed, the same path as the system back key.
 */
package app.booster.callback;

import android.view.View;

import dordeto.clean.photo.junk.fast.booster.activity.BoosterActivity;

public class BoosterBackClickListener implements View.OnClickListener{
    public final BoosterActivity activity;

    public BoosterBackClickListener(BoosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
