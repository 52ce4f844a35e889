/*
 * Plays a staged animation that collapses a stack of four notification views and counts them up,
 * then sends the user to the notification-listener settings screen. StepHandler runs the collapse
 * as a loop of messages: 0, then 2 and 1, repeating until a single view is left, then 3. All steps
 * share shownCount, offset and the notificationViews list. onClick starts the settings flow, a
 * polling thread and an optional overlay hint dialog. onResume forwards to
 * NotificationSettingActivity once notification access is granted.
 */
package dordeto.clean.photo.junk.fast.booster.notificationclean.act;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.booster.callback.BaseActivity;
import app.permission.ui.PermissionAnimatorListener;
import app.permission.ui.PermissionLayoutRunnable;
import app.permission.ui.PermissionPathRunnable;
import app.permission.ui.PermissionPollRunnable;

import com.tencent.mmkv.MMKV;

import app.dialog.NotificationPermissionDialog;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;

import app.helper.StringBuilderHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import lib.clean.booster.junk.cooler.saver.clean.notificationclean.view.BackgroundView;

import dordeto.clean.photo.junk.fast.booster.ApplicationEx;
import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.util.AutoUtil;

import app.callback.AnimationFinishListener;
import app.notification.NotificationHelper;
import notification.whitelist.NotificationWhitelist;

public class NotificationPermissionActivity extends BaseActivity implements View.OnClickListener {
    // Drives the notification collapse animation: 0 moves the stack, 1 hides the top view, 2 updates the counter, 3 finishes.
    public static class StepHandler extends Handler {

        /**
         * A weak reference, so delayed messages still queued after the activity is gone do not
         * keep it in memory; it is checked again on every message.
         */
        public WeakReference<NotificationPermissionActivity> activityRef;

        public StepHandler(NotificationPermissionActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops any step that arrives after the activity is collected or is finishing, so no
            // view is touched on a dead screen.
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            NotificationPermissionActivity activity = activityRef.get();

            switch (msg.what) {
                case 0:
                    // Every remaining view in notificationViews moves up one more step in the same
                    // 400 ms set, so the stack slides up as a whole.
                    List<Animator> animatorList = new ArrayList<>();

                    List<Animator> scaleAnimatorXList = new ArrayList<>();
                    List<Animator> scaleAnimatorToXList = new ArrayList<>();
                    for (View view : activity.notificationViews) {
                        // The move goes from -offset*shownCount to -offset*(shownCount+1). For
                        // example, with offset 20 and shownCount 1 a view moves from -20 to -40.
                        // With offset 0 nothing moves.
                        ObjectAnimator translationYAnimator = (ObjectAnimator) ObjectAnimator.ofFloat(view, "translationY", -activity.offset * activity.shownCount, -activity.offset * (activity.shownCount + 1));
                        ObjectAnimator scaleXAnimator = (ObjectAnimator) ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.5f);
                        ObjectAnimator scaleAnimatorToX = (ObjectAnimator) ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.7f);

                        scaleAnimatorToX.setDuration(400);
                        scaleXAnimator.setDuration(400);
                        translationYAnimator.setDuration(400);

                        animatorList.add(translationYAnimator);
                        scaleAnimatorXList.add(scaleXAnimator);
                        scaleAnimatorToXList.add(scaleAnimatorToX);
                    }
                    AnimatorSet playAnimatorSet = new AnimatorSet();
                    // Only the head view (index 0) has its scale animators added to the set; the
                    // other views join with their translation only, through the loop below.
                    AnimatorSet.Builder builder = playAnimatorSet.play(animatorList.get(0)).with(scaleAnimatorXList.get(0)).with(scaleAnimatorToXList.get(0));
                    for (int i = 0; i < animatorList.size(); i++) {
                        if (i != 0) {
                            builder.with(animatorList.get(i));
                        }
                    }
                    playAnimatorSet.start();
                    // The increment comes before message 2 runs 250 ms later, so the title and
                    // indicator show the count that includes this step.
                    activity.shownCount++;
                    activity.handler.sendEmptyMessageDelayed(2, 250);

                    // At 700 ms the 400 ms slide is over, so the head view is hidden only after it
                    // has shrunk.
                    activity.handler.sendEmptyMessageDelayed(1, 700);
                    break;
                case 1:
                    if (activity.notificationViews.size() > 0) {
                        activity.notificationViews.get(0).setVisibility(View.INVISIBLE);
                    }
                    // With four views the loop runs 0/1 four times. Three removals leave one view,
                    // that view is hidden, and message 3 ends the sequence with shownCount at 4.
                    if (activity.notificationViews.size() > 1) {
                        activity.notificationViews.remove(0);
                        activity.handler.sendEmptyMessage(0);
                    } else {
                        activity.handler.sendEmptyMessage(3);
                    }
                    break;
                case 2:
                    activity.titleText.setText(Html.fromHtml(activity.getResources().getString(R.string.clean_notification_size, String.valueOf(activity.shownCount))));
                    // shownCount reaches at most 4 here, so indices 0 to 3 map to the four
                    // indicators; the check keeps a larger count from indexing past the list.
                    if (activity.indicatorViews.size() > activity.shownCount - 1) {
                        View view = activity.indicatorViews.get(activity.shownCount - 1);
                        view.setVisibility(View.VISIBLE);
                        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
                        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);
                        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);

                        AnimatorSet animatorSet = StringBuilderHelper.createAnimatorSet(400);
                        animatorSet.play(scaleAnimatorX).with(scaleAnimatorY).with(alphaAnimator);
                        animatorSet.start();
                    }
                    break;
                case 3:
                    // Shrinks firstNotification from 1.2 back to 1, undoing the enlargement from
                    // startIntroAnimation.
                    ObjectAnimator firstScaleAnimatorX = ObjectAnimator.ofFloat(activity.firstNotification, "scaleX", 1.2f, 1f).setDuration(800);
                    ObjectAnimator firstScaleAnimatorY = ObjectAnimator.ofFloat(activity.firstNotification, "scaleY", 1.2f, 1f).setDuration(800);

                    AnimatorSet animatorSet = StringBuilderHelper.createAnimatorSet(500);
                    animatorSet.play(firstScaleAnimatorX).with(firstScaleAnimatorY);
                    animatorSet.start();
                    break;
            }
        }
    }
    /**
     * Cached result of the access check, refreshed in onResume; while true, the clean button does
     * nothing.
     */
    public boolean notificationOpened;
    public View firstNotification;
    public View secondNotification;
    public View thirdNotification;
    public View fourthNotification;
    public View fifthNotification;
    public TextView introTitleText;
    public TextView titleText;
    public View titleLayout;
    public ObjectAnimator titleAnimator;
    public View indicator1;
    public View indicator2;
    public View indicator3;
    public View indicator4;
    public BackgroundView backgroundView;
    public ImageView closeButton;
    public ImageView backLayout;
    /**
     * Kept so onClick can tell whether the previous polling thread is still alive.
     */
    public Thread pollThread;
    public StepHandler handler;
    public boolean isBackLayoutSized;
    public int fromType;
    /**
     * Holds the second to fifth notifications only. firstNotification is animated on its own, and
     * StepHandler removes from the head as each view collapses.
     */
    public List<View> notificationViews;
    /**
     * Vertical distance added per collapse step; it is multiplied by shownCount in message 0.
     */
    public float offset;
    /**
     * Number of collapse steps done so far; it drives the translation, the title text and which
     * indicator appears.
     */
    public int shownCount;
    public List<View> indicatorViews;
    public MMKV mmkv;
    public NotificationHelper permissionHelper;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clean:
                // notificationOpened is refreshed in every onResume, so returning from settings
                // after granting access disables this path. The overlay hint over the settings
                // needs the overlay permission; the settings open without it.
                if (!notificationOpened) {
                    // The extra "open" is set to 3, and the request code is 0.
                    Intent intent = new Intent(this, AutoUtil.class);
                    intent.putExtra("open", 3);
                    startActivityForResult(intent, 0);
                    // Starts at most one PermissionPollRunnable thread at a time, even when
                    // the button is tapped again.
                    if (pollThread == null || !pollThread.isAlive()) {
                        // The flag is set before the new thread starts, so the runnable sees it
                        // from its first run.
                        AutoUtil.homeKeyPressed = true;
                        pollThread = new Thread(new PermissionPollRunnable(this));
                        pollThread.start();
                    }
                    if (PermissionUtils.isFloatAllow(ApplicationEx.getInstance().getApplicationContext())) {
                        int type;
                        // Picks the window type for the hint dialog: TYPE_SYSTEM_ERROR when the
                        // overlay permission is granted, TYPE_TOAST otherwise.
                        if (Settings.canDrawOverlays(ApplicationEx.getInstance().getApplicationContext())) {
                            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                        } else {
                            type = WindowManager.LayoutParams.TYPE_TOAST;
                        }
                        // From Android O the type becomes TYPE_APPLICATION_OVERLAY whatever was
                        // chosen above, since the older system types are not accepted for overlays
                        // there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        }
                        // The dialog is built on the application context, not on this activity, so
                        // it needs the overlay window type set before show().
                        AlertDialog alertDialog = new NotificationPermissionDialog(getApplicationContext());
                        alertDialog.getWindow().setType(type);
                        alertDialog.show();
                        return;
                    }
                    return;
                }
                return;
            case R.id.btn_close:
                onBackPressed();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtil.setTranslucentStatusBar(this, R.color.color_status_bar, true);
        fromType = getIntent().getIntExtra("fromType", 0);
        setContentView(R.layout.activity_notifiaction_permission);
        handler = new StepHandler(this);
        firstNotification = findViewById(R.id.notification1);
        secondNotification = findViewById(R.id.notification2);
        thirdNotification = findViewById(R.id.notification3);
        fourthNotification = findViewById(R.id.notification4);
        fifthNotification = findViewById(R.id.notification5);
        introTitleText = (TextView) findViewById(R.id.tv_title1);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleLayout = findViewById(R.id.layout_title);
        indicator1 = findViewById(R.id.view_1);
        indicator2 = findViewById(R.id.view_2);
        indicator3 = findViewById(R.id.view_3);
        indicator4 = findViewById(R.id.view_4);
        backgroundView = (BackgroundView) findViewById(R.id.backgroundView);
        findViewById(R.id.btn_clean).setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        // The list order is the collapse order: index 0 goes first in each round.
        notificationViews = new ArrayList<>();
        notificationViews.add(secondNotification );
        notificationViews.add(thirdNotification);
        notificationViews.add(fourthNotification);
        notificationViews.add(fifthNotification);
        indicatorViews = new ArrayList<>();
        indicatorViews.add(indicator1);
        indicatorViews.add(indicator2);
        indicatorViews.add(indicator3);
        indicatorViews.add(indicator4);
        // The title starts at a count of 0, before any step has run.
        titleText.setText(Html.fromHtml(getResources().getString(R.string.clean_notification_size, String.valueOf(shownCount))));

        backLayout = (ImageView) findViewById(R.id.back_layout);

        // post() defers the runnable until the view is laid out, so it sees real view sizes.
        backLayout.post(new PermissionLayoutRunnable(this));
        // Both coordinates fall back to 0 when the starter sends no extra; they go to the path
        // runnable for backgroundView.
        float px = getIntent().getFloatExtra("px", 0f);
        float py = getIntent().getFloatExtra("py", 0f);

        backgroundView.post(new PermissionPathRunnable(this , px,py));
        // Records in MMKV that this screen has been visited.
        MMKV.defaultMMKV().encode("first_into_notifications", false);
        // Sends the same broadcast that NotificationSettingActivity sends in onDestroy.
        sendBroadcast(new Intent("com.neat.app.ACTION_LIST_NOTIFICATION"));
        permissionHelper = NotificationHelper.getInstance(ApplicationEx.getInstance().getApplicationContext());
        mmkv = MMKV.defaultMMKV();

        // Seeds the whitelist only when the key is missing, so choices already stored are not
        // overwritten; NotificationSettingActivity does the same seeding.
        if (!mmkv.contains("notification_white_key"))
        {
            HashSet<String> set = NotificationWhitelist.getQuietWhiteSet();
            StringBuilder sb = new StringBuilder();
            for (String pkgName : set) {
                sb.append(pkgName).append(",");
            }
            // Drops the trailing comma, so {a, b} is stored as "a,b", which split(",") reads back.
            sb.deleteCharAt(sb.length() - 1);
            mmkv.encode("notification_white_key", sb.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // The real back navigation waits until the background close animation reports that it has
        // finished.
        backgroundView.closeView(new AnimationFinishListener() {
            @Override
            public void onAnimationFinish() {
                // A posted Runnable runs as the message callback and skips handleMessage, so the
                // finishing check there does not apply to it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NotificationPermissionActivity.super.onBackPressed();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, which covers the return from the system settings after the user
        // grants access.
        notificationOpened = permissionHelper.isOpenedNotification();
        // Back from the listener settings with access granted: go on to the settings screen.
        if (notificationOpened) {
            startActivity(new Intent(this, NotificationSettingActivity.class));
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Forces the window fully opaque each time the activity becomes visible.
        layoutParams.alpha = 1F;
        window.setAttributes(layoutParams);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Ignores the requested animations and always passes 0, 0, so this activity switches
        // screens without a transition.
        super.overridePendingTransition(0, 0);
    }

    /**
     * Enlarges firstNotification to 1.2 and swaps the intro title for the counter title.
     * PermissionAnimatorListener is attached to the title-layout animator, and titleAnimator is
     * kept in a field.
     */
    public static void startIntroAnimation(NotificationPermissionActivity activity) {
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(activity.firstNotification, "scaleX", 1f, 1.2f).setDuration(500);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(activity.firstNotification, "scaleY", 1f, 1.2f).setDuration(500);
        activity.titleAnimator = ObjectAnimator.ofFloat(activity.introTitleText, "translationY", 0f, -100f);
        ObjectAnimator titleLayoutAnimatorY = ObjectAnimator.ofFloat(activity.titleLayout, "translationY", 100f, 0f);

        titleLayoutAnimatorY.addListener(new PermissionAnimatorListener(activity));

        AnimatorSet animatorSet = new AnimatorSet();
        // The 500 ms set duration applies to every child and overrides the 500 ms set on the scale
        // animators.
        animatorSet.setDuration(500);
        // after(5000) holds all four animators for 5 seconds before they start together.
        animatorSet.play(scaleAnimatorX).with(scaleAnimatorY).with(activity.titleAnimator).with(titleLayoutAnimatorY)
                .after(5000);
        animatorSet.start();
    }

    
}
