/*
 * Base dialog that drops the title bar and makes the window background transparent in its
 * constructor, before any content is set, as requestWindowFeature requires.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog with no title on a transparent window, like the app's other dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
