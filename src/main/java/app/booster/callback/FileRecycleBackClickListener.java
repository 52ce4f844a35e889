/*
 * Click listener that passes a tap on its view to the file recycle screen's back handling, as the
 * system back key would.
 */
package app.booster.callback;

import android.view.View;

import dordeto.clean.photo.junk.fast.booster.activity.FileRecycleActivity;

public class FileRecycleBackClickListener implements View.OnClickListener {

    private final FileRecycleActivity activity;

    public FileRecycleBackClickListener(FileRecycleActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
