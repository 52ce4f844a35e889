/*
 * Shows a rating feedback dialog sized from the screen width, and attaches its send and close
 * controls to listeners that each receive this dialog instance. onCreate builds the content and
 * then stores the suggestion and email fields. getScreenResolution reports the display's full
 * pixel size as text.
 */
package app.rating;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.util.DensityUtils;
import app.ui.dialog.BaseDialog;
import app.util.Logger;

import dordeto.clean.photo.junk.fast.booster.R;

public class RatingOneDialog extends BaseDialog {
    public final Context context;
    public View ratingOneView;


    public EditText suggestEditText;
    public EditText emailEditText;

    public RatingOneDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View rootView = View.inflate(context, R.layout.dialog_rating, null);
        int width = DensityUtils.getScreenWidth(context) - DensityUtils.dp2Px(context, 48);
        setContentView(rootView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));


        // Inflated once per instance. The setContentView inside this block replaces the
        // dialog_rating content set just above, so dialog_rating_one is what shows, at the screen
        // width less 32dp instead of 48dp.
        if (this.ratingOneView == null) {
            this.ratingOneView = View.inflate(this.context, R.layout.dialog_rating_one, null);
            int feedbackWidth = DensityUtils.getScreenWidth(this.context) - DensityUtils.dp2Px(this.context, 32);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(feedbackWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            setContentView(this.ratingOneView, params);
            this.suggestEditText = ratingOneView.findViewById(R.id.edt_suggest);
            this.emailEditText = ratingOneView.findViewById(R.id.edt_email);
        }

        // This runs on every onCreate, so the listeners are attached even when ratingOneView
        // already exists.
        View sendButton = this.ratingOneView.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new FeedbackSendClickListener(this));

        View closeView = this.ratingOneView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new DialogDismissClickListener(this));
    }

    public void setScore(int score) {
        String.valueOf(score);
    }

    public final String getScreenResolution() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Returns an empty string when the window service is unavailable.
        if (windowManager == null) {
            return "";
        }
        // getRealSize counts the system bars, so this is the physical display size. Height comes
        // first, e.g. a 1080 by 2400 portrait screen gives "2400*1080".
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        return new StringBuilder().append(point.y).append("*").append(point.x).toString();
    }

    @Override
    public void show() {
        super.show();
        Logger.d("RatingOneDialog", "RatingOneDialog----show");
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
