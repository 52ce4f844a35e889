/*
 * Click listener that passes a tap on its view to the apps screen's back handling, the same path
 * the system back key takes.
 */
package app.booster.callback;

import android.view.View;

import dordeto.clean.photo.junk.fast.booster.activity.AppsActivity;

public class AppsBackClickListener implements View.OnClickListener {

    private final AppsActivity activity;

    public AppsBackClickListener(AppsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
