/*
 * Opens a popup menu anchored to the clicked view from list_option_rescan; picking the rescan item
 * sets the activity's forceRescan flag and starts a scan again.
 */
package app.booster.callback;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.activity.PhotoScanActivity;

public class PhotoScanMenuClickListener implements View.OnClickListener {

    public final PhotoScanActivity activity;


    public PhotoScanMenuClickListener(PhotoScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(activity, v);
        popupMenu.getMenuInflater().inflate(R.menu.list_option_rescan, popupMenu.getMenu());
        popupMenu.show();
        // The listener is set after show(), which still works because items can only be picked
        // later.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.m_rescan) {
                    // forceRescan is set before startScan, so the scan already sees it when it
                    // begins.
                    activity.forceRescan = true;
                    activity.startScan();
                }
                // Returning false tells PopupMenu the click was not consumed by this listener.
                return false;
            }
        });
    }
}
