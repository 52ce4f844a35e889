/*
 * Click handler that only dismisses the given RatingOneDialog; the clicked view is ignored.
 */
package app.rating;

import android.view.View;

public class DialogDismissClickListener implements View.OnClickListener {
    public final RatingOneDialog dialog;

    public DialogDismissClickListener(RatingOneDialog ratingOneDialog) {
        this.dialog = ratingOneDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
