/*
 * Posted to the UI thread by FeedbackSendClickListener right after the feedback request is
 * scheduled, so the success toast appears without waiting for the server.
 */
package app.rating;

import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import dordeto.clean.photo.junk.fast.booster.R;

/**
 * Shows the feedback-sent toast, long, with its icon.
 */
public final class FeedbackToastRunnable implements Runnable {
    public final RatingOneDialog dialog;

    public FeedbackToastRunnable(RatingOneDialog ratingOneDialog) {
        this.dialog = ratingOneDialog;
    }

    @Override
    public final void run() {
        Toasty.success(this.dialog.getContext(), this.dialog.getContext().getString(R.string.dialog_rate_send_success_toast), Toast.LENGTH_LONG, true).show();
    }
}
