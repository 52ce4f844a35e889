/*
 * Click listener that sends a tap on the About screen's back button through the activity's own
 * onBackPressed, so the button behaves like the system back key.
 */
package app.booster.callback;

import android.view.View;

import dordeto.clean.photo.junk.fast.booster.activity.AboutActivity;

//返回按钮监听
public class AboutBackClickListener implements View.OnClickListener{
    public final AboutActivity activity;

    public AboutBackClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
