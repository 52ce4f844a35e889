/*
 * Keeps the main screen's status bar colour in step with its side drawer: while the drawer slides,
 * the sideslip controller is enabled when present and the bar turns white, and closing the drawer
 * restores color_status_bar.
 */
package app.booster.callback;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.util.StatusBarUtil;

import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.activity.MainActivity;

public class MainDrawerListener implements DrawerLayout.DrawerListener {


    public final MainActivity activity;

    public MainDrawerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        if (activity.sideslipController != null) {
            activity.sideslipController.enable();
        }

        // This runs on every slide frame, including while closing, so white stays until
        // onDrawerClosed sets the normal colour.
        StatusBarUtil.setTranslucentStatusBar(activity, R.color.white, true);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        StatusBarUtil.setTranslucentStatusBar(activity, R.color.color_status_bar, true);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
