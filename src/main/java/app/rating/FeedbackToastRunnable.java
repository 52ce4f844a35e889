package app.rating;

import es.dmoral.toasty.Toasty;

import dordeto.clean.photo.junk.fast.booster.R;

/**
 * Shows the feedback-sent toast; the duration is 1, which is the long length, and true shows the
 * icon.
 */
public final class FeedbackToastRunnable implements Runnable {
    public final RatingOneDialog dialog;

    public FeedbackToastRunnable(RatingOneDialog ratingOneDialog) {
        this.dialog = ratingOneDialog;
    }

    @Override
    public final void run() {
        Toasty.success(this.dialog.getContext(), this.dialog.getContext().getString(R.string.dialog_rate_send_success_toast), 1, true).show();
    }
}
