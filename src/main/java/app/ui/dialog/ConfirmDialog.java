/*
 * Shows a message in a two-button dialog and reports the choice through an optional
 * ConfirmListener. The constructor only stores the text; onCreate inflates the layout, writes the
 * text into it and routes both buttons to onClick. Because the listener is read at click time,
 * setListener can be called at any point before a button is pressed.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dordeto.clean.photo.junk.fast.booster.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public String content;
    public TextView contentText;
    public ConfirmListener listener;

    public ConfirmDialog(Context context, String content) {
        super(context, R.style.ProcessCleanDialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                // cancel() also fires any OnCancelListener registered on the Dialog, which the
                // dismiss() on the OK path does not, and it runs before onCancel is reported.
                cancel();
                if(listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.ok_button:
                if(listener != null) {
                    // onConfirm runs before dismiss, while the dialog is still showing.
                    listener.onConfirm();
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_common);
        contentText = (TextView)this.findViewById(R.id.content_text);
        contentText.setText(this.content);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onCancel();
        void onConfirm();
    }
}
