/*
 * Builds the About screen: it sets the layout and status bar, wires the back arrow to
 * AboutBackClickListener and fills the version text from the package manager.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import app.booster.callback.AboutBackClickListener;
import app.booster.callback.BaseActivity;
import app.util.StatusBarUtil;

import dordeto.clean.photo.junk.fast.booster.R;

/**
 * Shows the app's icon, name and version; the back arrow closes it.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Status bar tinted with color_status_bar and shown with dark icons.
        StatusBarUtil.setTranslucentStatusBar(this, R.color.color_status_bar, true);
        findViewById(R.id.iv_back).setOnClickListener(new AboutBackClickListener(this));
        // Stays empty if the package lookup throws, so the version line still shows, only without
        // a number.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, versionName));
    }
}
