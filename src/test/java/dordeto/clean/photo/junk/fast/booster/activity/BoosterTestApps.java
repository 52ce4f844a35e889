/*
 * Helpers shared by the booster, saver and unused-apps tests. install registers a package with the
 * shadow package manager and can add a boot-completed receiver. finishWork drains a worker looper
 * and then the main looper, in that order. awaitStarted alternates virtual idling and real sleeps
 * until an activity of a given class is started.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

/**
 * Apps a user installed, as the device's package manager would list them, and waiting for the
 * screens' worker threads.
 */
final class BoosterTestApps {

    /**
     * flags go straight into ApplicationInfo.flags, so passing FLAG_SYSTEM gives a system app.
     * When startsAtBoot is true, a receiver named pkg plus ".BootReceiver" is added with a
     * BOOT_COMPLETED filter.
     */
    static void install(String pkg, String label, int flags, boolean startsAtBoot) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        pm.installPackage(info);
        if (startsAtBoot) {
            ActivityInfo receiver = new ActivityInfo();
            receiver.packageName = pkg;
            receiver.name = pkg + ".BootReceiver";
            receiver.applicationInfo = info.applicationInfo;
            pm.addOrUpdateReceiver(receiver);
            pm.addIntentFilterForReceiver(new ComponentName(pkg, pkg + ".BootReceiver"),
                    new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        }
    }

    /** Lets the worker thread finish its queue, then runs what it posted to the screen. */
    static void finishWork(Looper worker, Duration uiTime) {
        // The worker goes first because its tasks post results to the main looper; idling main
        // first would leave those posts unrun.
        shadowOf(worker).idle();
        shadowOf(Looper.getMainLooper()).idleFor(uiTime);
    }

    /** Runs the screen until it starts an activity of the given class, for at most 20 s. */
    static Intent awaitStarted(String className) throws InterruptedException {
        // Up to 100 rounds of 200 ms virtual idling plus 200 ms real sleep, about 20 s each way.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next;
            // Starts of other classes are taken off the queue and dropped here, so a later call
            // cannot see them.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(className)) {
                    return next;
                }
            }
            // A real sleep gives background threads time to post before the next idle.
            Thread.sleep(200);
        }
        throw new AssertionError("not started: " + className);
    }
}
