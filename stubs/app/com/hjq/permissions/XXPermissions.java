// Stand-in for XXPermissions (com.hjq.permissions.XXPermissions), the permission library, which no
// registry serves. A small working version: it reads the real grant state (special permissions are app
// ops), asks the system for runtime permissions, opens the matching settings screen for special ones
// (all-files access, usage access), and tells the callback what is granted and what is denied once the
// user is back.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {
    private static final AtomicInteger requestCount = new AtomicInteger();

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    /**
     * Asks only through a ComponentActivity, which with(Fragment) supplies. With any other context
     * nothing is shown, and whatever is not yet granted is reported denied with doNotAskAgain
     * false. XXPermissions, by contrast, can also ask through a plain Activity.
     */
    public void request(OnPermissionCallback callback) {
        List<String> runtime = new ArrayList<>();
        LinkedList<String> special = new LinkedList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                if (isSpecial(permission)) {
                    special.add(permission);
                } else {
                    runtime.add(runtimeName(permission));
                }
            }
        }
        if (runtime.isEmpty() && special.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
        } else if (!(context instanceof ComponentActivity)) {
            // Only an activity can ask the user.
            report(callback, false);
        } else {
            askRuntime((ComponentActivity) context, runtime, special, callback);
        }
    }

    public static boolean isGranted(Context context, String... names) {
        for (String name : names) {
            if (!granted(context, name)) {
                return false;
            }
        }
        return true;
    }

    /** Opens the settings screen where the first of the permissions is granted. */
    public static void startPermissionActivity(Activity activity, List<String> names) {
        Intent intent = settingsIntent(activity, names.isEmpty() ? "" : names.get(0));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(appDetailsIntent(activity));
        }
    }

    private void askRuntime(final ComponentActivity activity, final List<String> runtime, final LinkedList<String> special,
                            final OnPermissionCallback callback) {
        if (runtime.isEmpty()) {
            askSpecial(activity, special, false, callback);
            return;
        }
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("XXPermissions#" + requestCount.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher[0].unregister();
                    // A runtime permission still denied with no rationale to show is one the system
                    // will not ask for again.
                    boolean doNotAskAgain = false;
                    for (String permission : runtime) {
                        if (!isGranted(activity, permission) && !activity.shouldShowRequestPermissionRationale(permission)) {
                            doNotAskAgain = true;
                        }
                    }
                    askSpecial(activity, special, doNotAskAgain, callback);
                });
        launcher[0].launch(runtime.toArray(new String[0]));
    }

    /** One settings screen at a time; the grant state is read again when the user comes back. */
    private void askSpecial(final ComponentActivity activity, final LinkedList<String> special, final boolean doNotAskAgain,
                            final OnPermissionCallback callback) {
        if (special.isEmpty()) {
            report(callback, doNotAskAgain);
            return;
        }
        String permission = special.removeFirst();
        final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("XXPermissions#" + requestCount.incrementAndGet(),
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    askSpecial(activity, special, doNotAskAgain, callback);
                });
        try {
            launcher[0].launch(settingsIntent(activity, permission));
        } catch (ActivityNotFoundException e) {
            launcher[0].unregister();
            askSpecial(activity, special, doNotAskAgain, callback);
        }
    }

    private void report(OnPermissionCallback callback, boolean doNotAskAgain) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (isGranted(context, permission) ? granted : denied).add(permission);
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, false);
        }
        callback.onDenied(denied, doNotAskAgain);
    }

    private static boolean granted(Context context, String permission) {
        String op = appOp(permission);
        if (op != null) {
            // A special permission is an app op; its default mode defers to the permission itself.
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
            if (mode != AppOpsManager.MODE_DEFAULT) {
                return mode == AppOpsManager.MODE_ALLOWED;
            }
        }
        return ContextCompat.checkSelfPermission(context, runtimeName(permission)) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only usage access and, from Android 11, all-files access count as special here.
     * XXPermissions also sends SYSTEM_ALERT_WINDOW, WRITE_SETTINGS and REQUEST_INSTALL_PACKAGES to
     * their settings screens and checks them there (overlay by Settings.canDrawOverlays). This
     * code instead passes them to the system's runtime dialog and to checkSelfPermission.
     */
    private static String appOp(String permission) {
        if (Manifest.permission.PACKAGE_USAGE_STATS.equals(permission)) {
            return AppOpsManager.OPSTR_GET_USAGE_STATS;
        }
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE;
        }
        return null;
    }

    /** Permissions granted on a settings screen rather than in the system's dialog. */
    private static boolean isSpecial(String permission) {
        return appOp(permission) != null;
    }

    /** Before Android 11 all-files access is the storage runtime permission. */
    private static String runtimeName(String permission) {
        // Here the older name is only WRITE_EXTERNAL_STORAGE, whereas XXPermissions asks for
        // READ_EXTERNAL_STORAGE as well on those versions.
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        return permission;
    }

    private static Intent settingsIntent(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        }
        if (Manifest.permission.PACKAGE_USAGE_STATS.equals(permission)) {
            return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        }
        return appDetailsIntent(context);
    }

    private static Intent appDetailsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }
}
