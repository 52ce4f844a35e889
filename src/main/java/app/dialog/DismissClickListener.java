/*
 * Click handler that dismisses the dialog it was built with, whichever view it is attached to.
 */
package app.dialog;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final NotificationPermissionDialog dialog;

    public DismissClickListener(NotificationPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
