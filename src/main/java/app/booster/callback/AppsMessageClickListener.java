/*
 * Click listener that only posts empty message 5 to the apps screen's handler, which decides what
 * the tap does.
 */
package app.booster.callback;

import android.view.View;

import dordeto.clean.photo.junk.fast.booster.activity.AppsActivity;

public class AppsMessageClickListener implements View.OnClickListener {

    private final AppsActivity activity;

    public AppsMessageClickListener(AppsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handler.sendEmptyMessage(5);
    }
}
