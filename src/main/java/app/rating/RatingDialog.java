/*
 * Star-rating prompt that shows a pulsing hand demonstrating a rating before the user taps.
 * onCreate sizes the content to the screen width minus 48 dp, wires the close button and
 * RatingBarChangeListener, and starts playHandAnimation. While animating is true the listener
 * ignores rating changes, so the demo's programmatic five-star fill and reset don't count as a
 * rating. show records when it was shown, and setNotCanBack can make the back key do nothing.
 */
package app.rating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.executor.TaskExecutor;
import app.saver.PreferenceHelper;
import app.util.DensityUtils;
import app.util.Logger;

import dordeto.clean.photo.junk.fast.booster.R;

public class RatingDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    public Context context;
    public View handView;
    public RatingBar ratingBar;
    public ImageView closeButton;
    /**
     * Set by playHandAnimation and cleared only after the demo resets the bar to 0;
     * RatingBarChangeListener reads it.
     */
    public boolean animating;
    /**
     * Number of pulses started; the end-of-pulse check reads it to decide whether to play again.
     */
    public int animationCount;
    public boolean notCanBack;

    public RatingDialog(Context context) {
        super(context);
        // Window features must be requested before content is set, so this call stays in the
        // constructor, ahead of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.context = context;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(context, R.layout.dialog_rating, null);
        int screenWidth = DensityUtils.getScreenWidth(context);
        // For example, if 48 dp is 144 px, a 1080 px wide screen gives a 936 px wide dialog.
        int width = screenWidth - DensityUtils.dp2Px(context, 48);
        setContentView(contentView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        closeButton = findViewById(R.id.iv_close);
        ratingBar = findViewById(R.id.rb_stars);
        handView = findViewById(R.id.iv_rate_hand);
        TextView contentText = findViewById(R.id.content_text);
        contentText.setText(Html.fromHtml(context.getString(R.string.dialog_rate_message, context.getString(R.string.app_name))));
        closeButton.setOnClickListener(this);
        setOnCancelListener(this);
        // 添加RatingBar的五星好评点击监听,当打五星的时候，跳转至应用市场；否则跳转意见反馈
        ratingBar.setOnRatingBarChangeListener(new RatingBarChangeListener(this));
        // Reset before the first pulse, since the end-of-pulse check compares against it.
        animationCount = 0;
        playHandAnimation();
    }

    public final void playHandAnimation() {
        animating = true;
        // Scale goes from 1.3 to 1.0 and back over 800 ms, a single press.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.3f, 1.0f, 1.3f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float value = (float) valueAnimator.getAnimatedValue();
                handView.setScaleX(value);
                handView.setScaleY(value);
            }
        });
        valueAnimator.setDuration(800);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Fills the bar to 5 for 500 ms before the check below.
                ratingBar.setRating(5);
                TaskExecutor.scheduleTaskOnUiThread(500, new Runnable() {
                    @Override
                    public void run() {
                        // animationCount is already 1 here because it is raised right after start,
                        // so the first pulse takes this branch: the hand hides, the bar clears and
                        // user input is accepted.
                        if (animationCount >= 1) {
                            handView.setVisibility(View.INVISIBLE);
                            ratingBar.setRating(0);
                            RatingDialog.this.animating = false;
                        } else {
                            ratingBar.setRating(0);
                            playHandAnimation();
                        }
                    }
                });
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                handView.setVisibility(View.VISIBLE);
            }
        });
        valueAnimator.start();
        animationCount = animationCount + 1;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.logDebug("RatingDialog", "onCancel");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            Logger.logDebug("2023_wp_RatingDialog", "RatingDialog----CancelClick");
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only when notCanBack is set; otherwise the dialog handles it as
        // usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && notCanBack) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setNotCanBack(boolean notCanBack) {
        this.notCanBack = notCanBack;
    }

    @Override
    public void show() {
        super.show();
        Logger.logDebug("2023_wp_RatingDialog", "RatingDialog----show");
        // Saved on every show, including repeated ones.
        PreferenceHelper.putLong("clean_pref_key_last_show_rate_dialog_time", System.currentTimeMillis());
    }
}
