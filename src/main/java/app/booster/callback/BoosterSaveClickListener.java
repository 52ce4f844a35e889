/*
 * Click listener that forwards a tap to BoosterActivity's handler as an empty message 5. The
 * activity's handler, not the view, decides what the tap does.
 */
package app.booster.callback;

import android.view.View;

import dordeto.clean.photo.junk.fast.booster.activity.BoosterActivity;

//1 点击事件的监听处理
public class BoosterSaveClickListener implements View.OnClickListener{
    public final BoosterActivity activity;

    public BoosterSaveClickListener(BoosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The click does nothing itself. The activity's handler receives message 5 and decides the
        // back behaviour.
        activity.handler.sendEmptyMessage(5);
    }
}
