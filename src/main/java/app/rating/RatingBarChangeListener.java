/*
 * Decides where a star rating from RatingDialog leads. A rating above 4 after rounding opens the
 * app's Google Play page. A lower rating opens RatingOneDialog with the score, unless feedback was
 * already sent today. Either way, the rating dialog is then dismissed.
 */
package app.rating;

import android.content.Intent;
import android.widget.RatingBar;

import app.common.GooglePlayUtils;
import app.util.DateUtils;
import app.saver.PreferenceHelper;
import app.util.Logger;

public class RatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {

    public final RatingDialog dialog;

    public RatingBarChangeListener(RatingDialog ratingDialog) {
        dialog = ratingDialog;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // RatingDialog sets ratings itself during its hand animation; those changes are ignored.
        if (dialog.animating) {
            return;
        }
        if (fromUser) {
            // Fractional ratings snap to whole stars, e.g. 3.5 gives 35 % 10 = 5, so the bar is
            // set to 4. setRating then reports fromUser false, so this listener does nothing for
            // that change.
            int tenths = ((int) (rating * 10.0f)) % 10;
            if (tenths > 0) {
                dialog.ratingBar.setRating(Math.round(rating));
            }
            float stars = dialog.ratingBar.getRating();
            if (stars > 4.0f) {
                try {
                    String packageName = dialog.getContext().getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, GooglePlayUtils.getGooglePlay(packageName));
                    // First targets the Play Store app directly. If that throws, the same link is
                    // opened without naming an app.
                    intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                    dialog.getContext().startActivity(intent);
                    System.gc();
                } catch (Exception e) {
                    String packageName = dialog.getContext().getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, GooglePlayUtils.getGooglePlay(packageName));
                    dialog.getContext().startActivity(intent);
                }
                PreferenceHelper.putLong("android_last_rate_5_time", System.currentTimeMillis());
                Logger.logDebug("2023_wp_RatingDialog", "RatingDialog----rate 5 ");
            } else {
                // 当次未超过四分，每天展示一次
                Logger.logDebug("2023_wp_RatingDialog", "RatingDialog----rate blew 5");
                long lastFeedbackTime = PreferenceHelper.getLong("pref_key_last_feedback_time", -1);
                // -1 means no feedback has ever been sent.
                if (lastFeedbackTime == -1 || !DateUtils.isToday(lastFeedbackTime)) {
                    RatingOneDialog ratingOneDialog = new RatingOneDialog(dialog.context);
                    ratingOneDialog.setScore(Math.round(stars));
                    ratingOneDialog.show();
                }
            }
            dialog.dismiss();
        }
    }
}
