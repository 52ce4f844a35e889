/*
 * A transparent hint dialog whose title names the permission being asked for (type 0 or 1), and
 * which animates a hand icon and then checks a switch. The constructor registers a receiver for
 * the system close-dialogs broadcast. dismiss unregisters it, so each instance must be dismissed
 * to release the receiver. onCreate binds the layout, picks the title, starts the animation set
 * and hands the dialog to SwitchAnimationListener, which reads showSwitch when the animation ends.
 * A tap on the root layout or outside the window also dismisses it.
 */
package app.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import app.util.DensityUtils;
import dordeto.clean.photo.junk.fast.booster.R;

/**
 * 说明提示窗
 */
public class NotificationPermissionDialog extends AlertDialog {


    /**
     * Selects the title text in onCreate; any value other than 0 or 1 leaves the layout's own
     * title unchanged.
     */
    public int type;//0通知 1辅助功能

    public NotificationPermissionDialog(Context context) {
        this(context,0);
    }
    public NotificationPermissionDialog(Context context,int type) {
        super(context, R.style.Transparent);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        this.context = context;
        //加入广播接收器，监听HOME键
        receiver = new CloseDialogReceiver();
        if (context != null) {
            // Registered on the passed context, which is kept in the context field so dismiss
            // unregisters from the same one.
            context.registerReceiver(receiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        }
        this.type =type;
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notification_permission);
        findViewById(R.id.root_layout).setOnClickListener(new DismissClickListener(NotificationPermissionDialog.this));
        handIcon =  findViewById(R.id.iv_hand);
        showSwitch =  findViewById(R.id.sw_show);
        TextView text =  findViewById(R.id.tv_title);
        String title ;
        if (type==0) {
            title = String.format(getContext().getResources().getString(R.string.notification_request_permission_window_title),
                    getContext().getResources().getString(R.string.app_name));
            text.setText(title);
        }else if (type==1){
            title = String.format(getContext().getResources().getString(R.string.battery_saver_accessibility_title),
                    getContext().getResources().getString(R.string.app_name));
            text.setText(title);
        }
        // Lifts the hand by half of dp2Px(40): if that returns 80, translationY ends at -40.
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(handIcon, "translationY",
                0.0F, -DensityUtils.dp2Px(getContext(), 40) / 2)
                .setDuration(500L);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(handIcon, "scaleX",
                1F, 0.7F, 1F)
                .setDuration(800);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(handIcon, "scaleY",
                1F, 0.7F, 1F)
                .setDuration(800);


        AnimatorSet animatorSet = new AnimatorSet();

        // Both scale animators start together after the translation ends; the set-wide duration of
        // 800 below replaces each child's own duration, including the translation's 500.
        animatorSet.play(transAnimator).before(scaleXAnimator).before(scaleYAnimator);
        animatorSet.setDuration(800);

        animatorSet.start();

        // Added after start but still notified at the end, since the set plays over later frames.
        animatorSet.addListener(new SwitchAnimationListener(NotificationPermissionDialog.this));
    }


    public class CloseDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
            // A second dismiss, e.g. by the broadcast and then by a tap, must not unregister again.
            receiver = null;
        }
        super.dismiss();
    }

    public CloseDialogReceiver receiver;
    public Context             context;
    public ImageView           handIcon;
    public Switch              showSwitch;
}
