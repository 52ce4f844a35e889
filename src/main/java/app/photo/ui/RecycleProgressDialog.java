/*
 * Shows a progress dialog whose text depends on a mode number: 1 for recovering photos, 2 for
 * deleting photos, 3 and 4 for the setting and deleting labels. It registers with the EventBus
 * when built and unregisters in dismiss. While registered, each ProgressState event rewrites the
 * message, with current/total counts in modes 1 and 2.
 */
package app.photo.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import dordeto.clean.photo.junk.fast.booster.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecycleProgressDialog extends Dialog {
    /**
     * 0 and any value outside 1 to 4 keep the layout's own message text and ignore progress
     * events.
     */
    public int mode = 0;

    public RecycleProgressDialog(Context context, int mode) {
        super(context, R.style.ProcessCleanDialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.mode = mode;
        // The check avoids the exception EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dismiss is the only place the dialog leaves the bus, so a dialog that is built but never
        // dismissed stays registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because it changes a view; in mode 2 with current 3 and total 10 the
     * text becomes the deleting label followed by " 3/10".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(ProgressState progressState) {
        TextView textView = (TextView) findViewById(R.id.message_text);
        if (mode != 1) {
            if (mode != 2) {
                // Modes 3 and 4 clear the text on any progress event instead of showing counts.
                if (mode == 3 || mode == 4) {
                    textView.setText("");
                    return;
                }
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getContext().getString(R.string.deleting_photo));
            stringBuilder.append(" ");
            stringBuilder.append(progressState.getCurrent());
            stringBuilder.append("/");
            stringBuilder.append(progressState.getTotal());
            textView.setText(stringBuilder.toString());
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getContext().getString(R.string.recovering_photo));
        stringBuilder.append(" ");
        stringBuilder.append(progressState.getCurrent());
        stringBuilder.append("/");
        stringBuilder.append(progressState.getTotal());
        textView.setText(stringBuilder.toString());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_recycle);
        TextView textView = findViewById(R.id.message_text);
        // Sets the first label before any event arrives: 3 uses the setting text and 4 the
        // deleting text.
        if (mode != 1) {
            if (mode != 2) {
                if (mode != 3) {
                    if (mode == 4) {
                        textView.setText(R.string.txt_deleting);
                    }
                    return;
                }
                textView.setText(R.string.txt_setting);
                return;
            }
            textView.setText(R.string.deleting_photo);
            return;
        }
        textView.setText(R.string.recovering_photo);
    }
}
