/*
 * Makes a click on the attached view act like the back button by calling the activity's own
 * onBackPressed, so whatever that method does also runs.
 */
package app.booster.callback;

import android.view.View;

import dordeto.clean.photo.junk.fast.booster.activity.PhotoScanActivity;

public class PhotoScanBackClickListener implements View.OnClickListener {

    public final PhotoScanActivity activity;

    public PhotoScanBackClickListener(PhotoScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
