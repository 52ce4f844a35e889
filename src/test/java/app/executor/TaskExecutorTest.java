/*
 * These tests check TaskExecutor's delayed main-thread tasks on Robolectric's paused main looper.
 * Moving the looper clock forward with idleFor decides exactly when a posted task may run.
 */
package app.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskExecutorTest {

    @Test
    public void delayedUiTaskRunsOnTheMainThreadOnlyAfterItsDelay() {
        List<Boolean> ranOnMain = new ArrayList<>();
        TaskExecutor.scheduleTaskOnUiThread(200, () -> ranOnMain.add(Looper.myLooper() == Looper.getMainLooper()));

        // At 199 ms, the 200 ms task has not run; one more millisecond reaches its due time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertTrue(ranOnMain.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList(true), ranOnMain);
    }

    @Test
    public void removedUiTaskNeverRunsWhileOthersStillDo() {
        List<String> ran = new ArrayList<>();
        Runnable cancelled = () -> ran.add("cancelled");
        TaskExecutor.scheduleTaskOnUiThread(200, cancelled);
        TaskExecutor.scheduleTaskOnUiThread(300, () -> ran.add("kept"));
        // The task is removed by the same Runnable instance, and the 300 ms task still runs within
        // the one second idled.
        TaskExecutor.removeScheduledTaskOnUiThread(cancelled);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("kept"), ran);
    }
}
