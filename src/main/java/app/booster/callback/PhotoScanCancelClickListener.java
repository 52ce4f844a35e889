/*
 * Click listener that turns a tap on the scan's cancel button into message 4 on
 * PhotoScanActivity's UI handler.
 */
package app.booster.callback;

import android.view.View;

import dordeto.clean.photo.junk.fast.booster.activity.PhotoScanActivity;

/**
 * The cancel button of the scan: message 4 stops the matching, and the partial result is shown.
 */
public class PhotoScanCancelClickListener implements View.OnClickListener {

    public final PhotoScanActivity activity;

    public PhotoScanCancelClickListener(PhotoScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The message is queued, so the stop happens when the handler processes it, after onClick
        // returns.
        activity.uiHandler.sendEmptyMessage(4);
    }
}
