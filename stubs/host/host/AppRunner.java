// Host side, not the app: the start command. It plays the device under Robolectric: the Application
// from the manifest (Robolectric creates it), then the launcher activity, and from there whatever the app
// starts: activities (with results back), services, due JobScheduler jobs and alarms, posted work. The
// steps come from -Dsteps (comma separated):
//   ID            tap the view with that id (an app id, or android:ID) on the screen, dialogs first
//   back          the back key
//   wait:MS       let MS milliseconds pass (clock, posted work, animations, background threads)
//   grant:PERM    what a user grants in Android's settings: a runtime permission (POST_NOTIFICATIONS or
//                 a full name), overlay, usage, storage (all files access), notification_listener
//   type:ID:TEXT  put TEXT into the text field with that id, dialogs first
//   text:TEXT     tap the view that shows TEXT (a popup menu's item), dialogs first
//   install:PKG[:LABEL[:DAYS]]  another app gets installed (package manager entry, launcher activity, apk)
//   notify:PKG:TEXT      that app posts a notification (to the app's listener if it is connected)
// -Dfiles=DIR puts DIR's files on the emulated external storage and scans its images into MediaStore.
// -Dapps=PKG[:LABEL[:DAYS]],... installs those apps before the start, as install: does.
// -Dcatalogue=FILE gives the Play Billing stand-in the store's products for this run (a JSON array, see
// server/catalogue-example.json); the user stays unpaid.
// After each step it prints the foreground activity and the texts on the screen, and saves the screen to
// target/screens/NN-step.png. Not named *Test, so `mvn test` leaves it out:
//   mvn -B test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false -Dsteps=wait:9000,back
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.usage.UsageStatsManager;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    /** One screen of the task: an activity of the app, or (controller null) a screen of another app. */
    static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Activity caller;
        boolean resumed = true, stopped;
        int resultCode = Activity.RESULT_CANCELED;
        Intent resultData;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }

        Activity activity() {
            return controller == null ? null : controller.get();
        }
    }

    private final Deque<Screen> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<ServiceController<? extends Service>> runningJobs = new ArrayList<>();
    private final Map<JobInfo, Long> jobSince = new IdentityHashMap<>();
    private Application app;
    private String pkg;
    private Object instrumentation;
    private NotificationListenerService listener;
    private int startId, toastsSeen, notificationId, nextUid = 10200;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        // The phone's shared storage: one emulated volume, mounted.
        File storage = ShadowEnvironment.addExternalDir("storage-emulated-0");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        // The phone's internal storage: 16M blocks of 4 KB (64 GB), a quarter of them free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16_000_000, 4_000_000, 4_000_000);
        // Robolectric allows app ops and declared permissions that are not runtime ones; these start denied
        // as on a phone, until the user grants them in Android's settings (grant: steps).
        shadowOf(app).denyPermissions(android.Manifest.permission.SYSTEM_ALERT_WINDOW, android.Manifest.permission.PACKAGE_USAGE_STATS,
                android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        for (String op : new String[]{AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE}) {
            shadowOf(app.getSystemService(AppOpsManager.class)).setMode(op, app.getApplicationInfo().uid, pkg, AppOpsManager.MODE_DEFAULT);
        }
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        String files = System.getProperty("files", "");
        if (!files.isEmpty()) {
            putFiles(new File(files).toPath());
        }
        // The apps that were on the phone before the app started: no install broadcast reaches the app.
        for (String a : System.getProperty("apps", "").split(",")) {
            if (!a.trim().isEmpty()) {
                String[] p = a.trim().split(":", 2);
                install(p[0], p.length > 1 ? p[1] : null, false);
            }
        }
        String catalogue = System.getProperty("catalogue", "");
        if (!catalogue.isEmpty()) {
            BillingClient.setTestCatalogue(products(Files.readString(Path.of(catalogue))));
        }
        File[] old = new File("target/screens").listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        String step = "start";
        int n = 0;
        try {
            startActivity(app.getPackageManager().getLaunchIntentForPackage(pkg), -1, null);
            settle();
            report(n, step);
            for (String s : System.getProperty("steps", "").split(",")) {
                step = s.trim();
                if (!step.isEmpty()) {
                    n++;
                    step(step);
                    settle();
                    report(n, step);
                }
            }
        } catch (Throwable t) {
            System.out.println("[host] the app stopped at step " + n + " (" + step + "): " + t);
            throw t;
        } finally {
            media.shutdown();
        }
    }

    private void step(String step) throws Exception {
        String[] p = step.split(":", 3);
        switch (p[0]) {
            case "back":
                back();
                break;
            case "wait":
                // Time passes for the device's clock and the real one alike (the app reads both), in slices of
                // 100 ms (longer for long waits) so that posted work and background threads interleave.
                long total = Long.parseLong(p[1]), slice = Math.max(100, total / 500);
                for (long left = total; left > 0; left -= slice) {
                    long start = System.currentTimeMillis();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(slice, left)));
                    settle();
                    Thread.sleep(Math.max(0, Math.min(slice, left) - (System.currentTimeMillis() - start)));
                }
                break;
            case "grant":
                grant(p[1]);
                break;
            case "install":
                install(p[1], p.length > 2 ? p[2] : null, true);
                break;
            case "type":
                View field = find(p[1]);
                if (field instanceof TextView) {
                    field.requestFocus();
                    ((TextView) field).setText(p.length > 2 ? p[2] : "");
                } else {
                    System.out.println("[host] no text field '" + p[1] + "' on the screen");
                }
                break;
            case "text":
                tap(findText(step.substring(5)), step);
                break;
            case "notify":
                postNotification(p[1], p.length > 2 ? p[2] : "");
                break;
            default:
                tap(step);
        }
    }

    /** Runs what is due now, and follows the app's activity and service starts, until nothing changes. */
    private void settle() {
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            ShadowActivity.IntentForResult started;
            while ((started = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")) != null) {
                ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivity");
                Screen top = stack.peek();
                startActivity(started.intent, started.requestCode, top == null ? null : top.activity());
                changed = true;
            }
            for (Screen s : new ArrayList<>(stack)) {
                if (s.controller != null && s.activity().isFinishing()) {
                    finished(s);
                    changed = true;
                }
            }
            changed |= runServices();
            changed |= runJobs();
            changed |= fireAlarms();
            if (!changed) {
                return;
            }
        }
    }

    private <T> Class<? extends T> load(String name, Class<T> type) {
        try {
            return Class.forName(name).asSubclass(type);
        } catch (ClassNotFoundException | ClassCastException e) {
            System.out.println("[host] cannot start " + name + ": " + e);
            return null;
        }
    }

    // ---- activities ----

    private void startActivity(Intent intent, int requestCode, Activity caller) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            cn = info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls = cn != null && pkg.equals(cn.getPackageName()) ? load(cn.getClassName(), Activity.class) : null;
        if (cn != null && pkg.equals(cn.getPackageName()) && cls == null) {
            return;
        }
        int flags = intent.getFlags();
        // Only the intent flags NEW_TASK with CLEAR_TASK, CLEAR_TOP, SINGLE_TOP and NO_HISTORY
        // shape this single stack. Launch modes and task affinities from the manifest are not
        // read, so a singleTop or singleTask activity started without those flags gets a second
        // instance where Android would reuse the first.
        if (cls != null && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                drop(stack.peek());
            }
        }
        Screen same = null;
        for (Screen s : stack) {
            if (cls != null && s.controller != null && s.activity().getClass() == cls) {
                same = s;
                break;
            }
        }
        if (same != null && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            while (stack.peek() != same) {
                drop(stack.peek());
            }
            if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
                drop(same);
            }
        }
        Screen top = stack.peek();
        if (top != null && top == same && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            pause(top);
            if (top.stopped) {
                top.controller.restart();
                top.stopped = false;
            }
            top.controller.newIntent(intent);
            top.controller.resume();
            top.resumed = true;
            return;
        }
        pause(top);
        if (cls == null) {
            Screen outside = new Screen(null, intent, requestCode, caller);
            stack.push(outside);
            // Asked again for what it already has, the app gets its answer without a dialog.
            if (isPermissionDialog(outside) && answerPermissionDialog(outside) == PackageManager.PERMISSION_GRANTED) {
                finished(outside);
                return;
            }
            System.out.println("[host] opens a screen outside the app: " + intent + (intent.getData() != null ? " for " + intent.getDataString() : "")
                    + (isPermissionDialog(outside) ? " asking for " + String.join(", ", intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) : ""));
        } else {
            stack.push(new Screen(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode, caller));
        }
        if (top != null) {
            stop(top);
            if ((top.intent.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0 && top.controller != null) {
                top.activity().finish();
            }
        }
    }

    private void pause(Screen s) {
        if (s != null && s.resumed) {
            if (s.controller != null) {
                s.controller.pause();
            }
            s.resumed = false;
        }
    }

    private void stop(Screen s) {
        pause(s);
        if (!s.stopped) {
            if (s.controller != null) {
                if (!s.activity().isFinishing()) {
                    // State is saved before onStop here, the order Android used up to 8.1; from
                    // Android 9 onSaveInstanceState comes after onStop.
                    s.controller.saveInstanceState(new Bundle());
                }
                s.controller.stop();
            }
            s.stopped = true;
        }
    }

    /** Removes a screen without bringing another to the front (cleared task or top). */
    private void drop(Screen s) {
        stack.remove(s);
        if (s.controller != null) {
            s.activity().finish();
            stop(s);
            s.controller.destroy();
        }
    }

    /** The screen finished (or the user left another app's screen): the one below returns to the front. */
    private void finished(Screen s) {
        boolean wasTop = s == stack.peek();
        stack.remove(s);
        pause(s);
        Screen next = stack.peek();
        if (wasTop && next != null && next.controller != null) {
            if (next.stopped) {
                next.controller.restart();
                next.stopped = false;
            }
            if (s.requestCode >= 0 && s.caller != null && !s.caller.isDestroyed()) {
                if (s.controller != null) {
                    s.resultCode = shadowOf(s.activity()).getResultCode();
                    s.resultData = shadowOf(s.activity()).getResultIntent();
                }
                shadowOf(s.caller).receiveResult(s.intent, s.resultCode, s.resultData);
            }
            next.controller.resume();
            next.resumed = true;
        }
        if (s.controller != null) {
            stop(s);
            s.controller.destroy();
        }
    }

    private void back() {
        Dialog dialog = topDialog();
        Screen top = stack.peek();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (top != null && top.controller == null) {
            if (isPermissionDialog(top)) {
                answerPermissionDialog(top);
            }
            finished(top);
        } else if (top != null) {
            top.activity().onBackPressed();
        }
    }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        List<View> roots = roots();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && roots.contains(shown.get(i).getWindow().getDecorView())) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The view with that id name (an app id, or android:ID) on the screen, dialogs first. */
    private View find(String name) {
        String[] parts = name.split(":", 2);
        int id = parts.length == 2 ? app.getResources().getIdentifier(parts[1], "id", parts[0])
                : app.getResources().getIdentifier(name, "id", pkg);
        View view = null;
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0 && view == null && id != 0; i--) {
            view = find(roots.get(i), id);
        }
        return view;
    }

    /** The view on the screen that shows that text, dialogs and popups first. */
    private View findText(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> shown = new ArrayList<>();
            views(roots.get(i), shown);
            for (View v : shown) {
                if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
                    return v;
                }
            }
        }
        return null;
    }

    private void tap(String name) {
        tap(find(name), name);
    }

    private void tap(View view, String name) {
        List<View> roots = roots();
        if (view == null) {
            System.out.println("[host] no view '" + name + "' on the screen");
            return;
        }
        // The user scrolls the view into sight and touches its centre. The touch goes to the topmost
        // window there, or to a modal one (a dialog) above it, which takes touches anywhere.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect frame = frame(view.getRootView());
        float x = frame.left + at[0] + view.getWidth() / 2f, y = frame.top + at[1] + view.getHeight() / 2f;
        for (int i = roots.size() - 1; i >= 0; i--) {
            View window = roots.get(i);
            int flags = ((WindowManager.LayoutParams) window.getLayoutParams()).flags;
            frame = frame(window);
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0
                    && (frame.contains((int) x, (int) y) || (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0)) {
                if (window != view.getRootView()) {
                    System.out.println("[host] '" + name + "' is covered: the touch lands on the window above it");
                }
                long time = SystemClock.uptimeMillis();
                window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x - frame.left, y - frame.top, 0));
                window.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x - frame.left, y - frame.top, 0));
                return;
            }
        }
    }

    private View find(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- services, jobs, alarms ----

    private boolean runServices() {
        boolean changed = false;
        Intent intent;
        // Every recorded start runs, whatever the app's state. Android 8 and later refuse
        // startService from the background and stop an app whose foreground-service start never
        // calls startForeground within a few seconds; neither happens here.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName cn = intent.getComponent();
            if (cn == null) {
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                cn = info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
            if (cn == null || !pkg.equals(cn.getPackageName())) {
                System.out.println("[host] no service for " + intent);
                continue;
            }
            ServiceController<? extends Service> c = services.get(cn.getClassName());
            if (c == null) {
                Class<? extends Service> cls = load(cn.getClassName(), Service.class);
                if (cls == null) {
                    continue;
                }
                c = Robolectric.buildService(cls, intent).create();
                services.put(cn.getClassName(), c);
            }
            c.withIntent(intent).startCommand(0, ++startId);
            changed = true;
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> c = intent.getComponent() == null ? null : services.remove(intent.getComponent().getClassName());
            if (c != null) {
                c.destroy();
                changed = true;
            }
        }
        for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> c = it.next();
            if (shadowOf(c.get()).isStoppedBySelf()) {
                c.destroy();
                it.remove();
                changed = true;
            }
        }
        // What the app sees of its running services (ActivityManager.getRunningServices).
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(pkg, name);
            info.process = pkg;
            info.started = true;
            running.add(info);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
        return changed;
    }

    /** A job runs once its latency (one-off) or interval (periodic) has passed since it was (re)scheduled. */
    private boolean runJobs() {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        long now = SystemClock.elapsedRealtime();
        boolean ran = false;
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            // A job just (re)scheduled may run at once when periodic, as Android runs it within its first period.
            long since = jobSince.computeIfAbsent(job, k -> job.isPeriodic() ? now - job.getIntervalMillis() : now);
            // Only the latency or interval is checked, not the job's network, charging, idle or
            // storage constraints or its deadline. A job therefore runs here when Android would
            // hold it back for an unmet constraint.
            if (now < since + (job.isPeriodic() ? job.getIntervalMillis() : job.getMinLatencyMillis())) {
                continue;
            }
            if (job.isPeriodic()) {
                jobSince.put(job, now);
            } else {
                scheduler.cancel(job.getId());
                jobSince.remove(job);
            }
            Class<? extends Service> cls = load(job.getService().getClassName(), Service.class);
            if (cls != null) {
                ServiceController<? extends Service> c = Robolectric.buildService(cls).create();
                JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), job.getTransientExtras(),
                        null, 0, false, false, false, null, null, null);
                if (((JobService) c.get()).onStartJob(params)) {
                    runningJobs.add(c);
                } else {
                    c.destroy();
                }
                ran = true;
            }
        }
        for (Iterator<ServiceController<? extends Service>> it = runningJobs.iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> c = it.next();
            // A finished job is destroyed even when it asked for a reschedule in jobFinished, and
            // onStopJob is never called. Android retries such a job with backoff and calls
            // onStopJob when it stops a job early.
            if (shadowOf((JobService) c.get()).getIsJobFinished()) {
                c.destroy();
                it.remove();
                ran = true;
            }
        }
        return ran;
    }

    private boolean fireAlarms() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        boolean fired = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            boolean wall = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            // A due alarm fires on the next settle whether it is exact or not, while Android may
            // batch inexact alarms later and defer them in Doze.
            if (alarm.triggerAtTime <= (wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                alarms.fireAlarm(alarm);
                fired = true;
            }
        }
        return fired;
    }

    // ---- what the user does in Android's settings, and the rest of the device ----

    private void grant(String what) {
        ShadowAppOpsManager ops = shadowOf(app.getSystemService(AppOpsManager.class));
        int uid = app.getApplicationInfo().uid;
        String permission = what.contains(".") ? what : "android.permission." + what;
        switch (what) {
            case "overlay":
            case "SYSTEM_ALERT_WINDOW":
                ShadowSettings.setCanDrawOverlays(true);
                ops.setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, pkg, AppOpsManager.MODE_ALLOWED);
                permission = android.Manifest.permission.SYSTEM_ALERT_WINDOW;
                break;
            case "usage":
            case "PACKAGE_USAGE_STATS":
                ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, pkg, AppOpsManager.MODE_ALLOWED);
                permission = android.Manifest.permission.PACKAGE_USAGE_STATS;
                break;
            case "storage":
            case "MANAGE_EXTERNAL_STORAGE":
                ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, pkg, AppOpsManager.MODE_ALLOWED);
                permission = android.Manifest.permission.MANAGE_EXTERNAL_STORAGE;
                break;
            case "notification_listener":
            case "BIND_NOTIFICATION_LISTENER_SERVICE":
                connectListener();
                return;
            default:
        }
        shadowOf(app).grantPermissions(permission);
        // The permission dialog the app opened closes once all it asks for is granted.
        Screen top = stack.peek();
        if (isPermissionDialog(top) && answerPermissionDialog(top) == PackageManager.PERMISSION_GRANTED) {
            finished(top);
        }
    }

    private static boolean isPermissionDialog(Screen s) {
        return s != null && s.controller == null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(s.intent.getAction());
    }

    /** The dialog's answer: each permission it asks for as it now stands (the rest stays denied). */
    private int answerPermissionDialog(Screen dialog) {
        String[] names = dialog.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        int all = PackageManager.PERMISSION_GRANTED;
        for (int i = 0; i < names.length; i++) {
            results[i] = app.checkSelfPermission(names[i]);
            all = Math.min(all, results[i]);
        }
        dialog.resultCode = Activity.RESULT_OK;
        dialog.resultData = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        return all;
    }

    /** Notification access: the system records it and binds the app's NotificationListenerService. */
    private void connectListener() {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SERVICES);
            for (ServiceInfo s : info.services == null ? new ServiceInfo[0] : info.services) {
                if (!android.Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE.equals(s.permission)) {
                    continue;
                }
                ComponentName cn = new ComponentName(pkg, s.name);
                Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", cn.flattenToString());
                shadowOf(app.getSystemService(NotificationManager.class)).setNotificationListenerAccessGranted(cn, true);
                Class<? extends Service> cls = load(s.name, Service.class);
                if (cls != null && listener == null) {
                    Intent bind = new Intent(NotificationListenerService.SERVICE_INTERFACE).setComponent(cn);
                    // Only the first listener service found is bound and connected, whereas
                    // Android binds every listener component the user has enabled.
                    listener = (NotificationListenerService) Robolectric.buildService(cls, bind).create().bind().get();
                    listener.onListenerConnected();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * install:PKG[:LABEL[:DAYS]]: an app installed on the device, last used DAYS ago when given (its usage history).
     * announce: the system tells running apps (ACTION_PACKAGE_ADDED), not for apps there before the start.
     */
    private void install(String other, String label, boolean announce) throws IOException {
        long lastUsed = 0;
        if (label != null && label.contains(":")) {
            lastUsed = System.currentTimeMillis() - Long.parseLong(label.substring(label.indexOf(':') + 1)) * 24 * 3600 * 1000;
            label = label.substring(0, label.indexOf(':'));
        }
        Path dir = RuntimeEnvironment.getTempDirectory().create("data-app-" + other);
        File apk = dir.resolve("base.apk").toFile();
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            // The apk is only a file set to 4 MiB, so it gives a size but none of what Android
            // reads from a package: manifest, icons or signatures.
            f.setLength(4L << 20);
        }
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = other;
        ai.nonLocalizedLabel = label != null ? label
                : other.substring(other.lastIndexOf('.') + 1, other.lastIndexOf('.') + 2).toUpperCase(Locale.ROOT) + other.substring(other.lastIndexOf('.') + 2);
        ai.uid = nextUid++;
        ai.enabled = true;
        ai.flags = ApplicationInfo.FLAG_INSTALLED;
        ai.sourceDir = ai.publicSourceDir = apk.getPath();
        ai.dataDir = dir.toString();
        PackageInfo info = new PackageInfo();
        info.packageName = other;
        info.versionName = "1.0";
        info.firstInstallTime = info.lastUpdateTime = lastUsed > 0 ? lastUsed : System.currentTimeMillis();
        info.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(other, other + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        if (announce) {
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", other, null)).putExtra(Intent.EXTRA_UID, ai.uid));
        }
        // Usage history goes into the yearly bucket only, while Android also keeps daily, weekly
        // and monthly buckets.
        if (lastUsed > 0) {
            // The year's usage bucket, from the install up to now.
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_YEARLY,
                    ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(other).setFirstTimeStamp(lastUsed)
                            .setLastTimeStamp(System.currentTimeMillis()).setLastTimeUsed(lastUsed).setLastTimeVisible(lastUsed).build());
        }
    }

    /** The store's products from a catalogue file: each offer's token is its base plan and offer id, as the tests build. */
    private static List<ProductDetails> products(String json) throws JSONException {
        List<ProductDetails> products = new ArrayList<>();
        JSONArray all = new JSONArray(json);
        for (int i = 0; i < all.length(); i++) {
            JSONObject product = all.getJSONObject(i);
            List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
            JSONArray offerList = product.getJSONArray("offers");
            for (int j = 0; j < offerList.length(); j++) {
                JSONObject offer = offerList.getJSONObject(j);
                String offerId = offer.isNull("offerId") ? null : offer.getString("offerId");
                List<ProductDetails.PricingPhase> phases = new ArrayList<>();
                JSONArray phaseList = offer.getJSONArray("pricingPhases");
                for (int k = 0; k < phaseList.length(); k++) {
                    JSONObject phase = phaseList.getJSONObject(k);
                    phases.add(new ProductDetails.PricingPhase(phase.getString("formattedPrice"), phase.getString("billingPeriod")));
                }
                offers.add(new ProductDetails.SubscriptionOfferDetails(offer.getString("basePlanId"), offerId,
                        offer.getString("basePlanId") + "-" + offerId, phases));
            }
            products.add(new ProductDetails(product.getString("productId"), product.getString("productType"), product.getString("name"), offers));
        }
        return products;
    }

    private void postNotification(String other, String text) throws Exception {
        PackageManager pm = app.getPackageManager();
        try {
            pm.getPackageInfo(other, 0);
        } catch (PackageManager.NameNotFoundException e) {
            install(other, null, true);
        }
        ApplicationInfo ai = pm.getApplicationInfo(other, 0);
        Notification n = new Notification.Builder(app, "host")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(pm.getApplicationLabel(ai))
                .setContentText(text)
                .build();
        StatusBarNotification sbn = new StatusBarNotification(other, other, ++notificationId, null, ai.uid, 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis());
        if (listener == null) {
            System.out.println("[host] no notification listener is connected: the notification only reaches the shade");
            return;
        }
        shadowOf(listener).addActiveNotification(sbn);
        // The ranking map is empty, so the listener finds no Ranking for this notification's key,
        // unlike Android, which ranks every notification it passes on.
        listener.onNotificationPosted(sbn, new NotificationListenerService.RankingMap(new NotificationListenerService.Ranking[0]));
    }

    /** The user's files on the external storage; the media scanner adds the images to MediaStore. */
    private void putFiles(Path from) throws IOException {
        File storage = Environment.getExternalStorageDirectory();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(from)) {
            files = walk.filter(Files::isRegularFile).toList();
        }
        try (Stream<Path> walk = Files.walk(from)) {
            walk.filter(Files::isDirectory).forEach(d -> new File(storage, from.relativize(d).toString()).mkdirs());
        }
        for (Path f : files) {
            File to = new File(storage, from.relativize(f).toString());
            to.getParentFile().mkdirs();
            Files.copy(f, to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            String name = to.getName(), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            // Only files with these image extensions are indexed, while Android's media scanner
            // also indexes video and audio.
            String mime = Map.of("jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                    "webp", "image/webp", "bmp", "image/bmp", "heic", "image/heic").get(ext);
            if (mime == null) {
                continue;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(to.getPath(), bounds);
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, to.getPath());
            v.put(MediaStore.Images.Media.SIZE, to.length());
            v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            v.put(MediaStore.Images.Media.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            v.put(MediaStore.Images.Media.MIME_TYPE, mime);
            v.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            v.put(MediaStore.Images.Media.DATE_MODIFIED, to.lastModified() / 1000);
            // DATE_TAKEN is always the file's modification time here, while Android's scanner
            // reads the date a photo was taken from its EXIF data when present.
            v.put(MediaStore.Images.Media.DATE_TAKEN, to.lastModified());
            v.put(MediaStore.Images.Media.WIDTH, bounds.outWidth);
            v.put(MediaStore.Images.Media.HEIGHT, bounds.outHeight);
            v.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(to.getParent().toLowerCase(Locale.ROOT).hashCode()));
            v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, to.getParentFile().getName());
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
        System.out.println("[host] put " + files.size() + " files on " + storage);
    }

    // ---- what the screen shows ----

    /** The windows on the screen, bottom first: the foreground activity, then its dialogs and popups, then overlays. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Screen top = stack.peek();
        Activity activity = top == null ? null : top.activity();
        View decor = activity == null ? null : activity.getWindow().getDecorView();
        if (decor != null) {
            roots.add(decor);
        }
        for (View w : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (w == decor || w.getVisibility() != View.VISIBLE || !(w.getLayoutParams() instanceof WindowManager.LayoutParams)) {
                continue;
            }
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            boolean ownedByTop = activity != null && lp.token != null
                    && (lp.token == activity.getActivityToken() || lp.token == decor.getWindowToken());
            if (ownedByTop || lp.type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                roots.add(w);
            }
        }
        return roots;
    }

    /** The text views that show on the screen, in drawing order. */
    private void views(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private void texts(View v, List<String> out) {
        List<View> shown = new ArrayList<>();
        views(v, shown);
        for (View t : shown) {
            String text = String.valueOf(((TextView) t).getText()).trim().replace('\n', ' ');
            if (!text.isEmpty()) {
                out.add(text);
            }
        }
    }

    private void report(int n, String step) throws IOException {
        Screen top = stack.peek();
        List<View> roots = roots();
        List<String> texts = new ArrayList<>();
        for (View root : roots) {
            texts(root, texts);
        }
        List<String> toasts = new ArrayList<>();
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toastsSeen < shown.size(); toastsSeen++) {
            Toast toast = shown.get(toastsSeen);
            String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            if (text == null && toast.getView() != null) {
                List<String> inView = new ArrayList<>();
                texts(toast.getView(), inView);
                text = String.join(" ", inView);
            }
            toasts.add(text);
        }
        String name = String.format(Locale.ROOT, "%02d-%s.png", n, step.replaceAll("[^A-Za-z0-9._-]", "_"));
        File png = new File("target/screens", name);
        StringBuilder out = new StringBuilder(String.format(Locale.ROOT, "==== %02d %s -> %s%n", n, step,
                top == null ? "(no activity: the home screen)"
                        : top.controller == null ? "(outside the app) " + top.intent : top.activity().getClass().getName()));
        for (String t : texts) {
            out.append("    | ").append(t).append('\n');
        }
        for (String t : toasts) {
            out.append("    toast: ").append(t).append('\n');
        }
        out.append("    screen: ").append(png.getPath());
        System.out.println(out);
        screenshot(roots, png, top, toasts);
    }

    /** Where a window is on the screen: an activity fills it, other windows sit by their gravity. */
    private Rect frame(View root) {
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        if (root.getWidth() == 0 || root.isLayoutRequested()) {
            int w = lp.width >= 0 ? lp.width : width, h = lp.height >= 0 ? lp.height : height;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Rect at = new Rect();
        Gravity.apply(lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION || lp.gravity == 0 ? Gravity.CENTER : lp.gravity,
                root.getWidth(), root.getHeight(), new Rect(0, 0, width, height), lp.x, lp.y, at);
        // An activity window fills the whole display here, with no status or navigation bar taking
        // room as on a phone.
        if (lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
            at.offsetTo(0, 0);
        }
        return at;
    }

    private void screenshot(List<View> roots, File png, Screen top, List<String> toasts) throws IOException {
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(top == null ? Color.DKGRAY : Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(14 * app.getResources().getDisplayMetrics().scaledDensity);
        if (top != null && top.controller == null) {
            canvas.drawText("Outside the app: " + top.intent.getAction(), 16, height / 2f, paint);
        }
        for (View root : roots) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            Rect at = frame(root);
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        float y = height * 0.85f;
        for (String toast : toasts) {
            float w = paint.measureText(String.valueOf(toast));
            paint.setColor(0xE0333333);
            canvas.drawRoundRect((width - w) / 2 - 16, y - 30, (width + w) / 2 + 16, y + 12, 20, 20, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(toast), (width - w) / 2, y, paint);
            y -= 50;
        }
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
