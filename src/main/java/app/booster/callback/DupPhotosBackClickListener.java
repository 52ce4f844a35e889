/*
 * Click listener that passes a tap on its view to the duplicate photos screen's back handling, as
 * the system back key would.
 */
package app.booster.callback;

import android.view.View;

import dordeto.clean.photo.junk.fast.booster.activity.DupPhotosActivity;

public class DupPhotosBackClickListener implements View.OnClickListener {

    private final DupPhotosActivity activity;

    public DupPhotosBackClickListener(DupPhotosActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
