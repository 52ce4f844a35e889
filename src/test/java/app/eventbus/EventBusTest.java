/*
 * These tests check that EventBus delivers a post to each method on the thread its name suffix
 * selects. Subscriber records, under a key per method, whether that method ran on the main looper.
 * Posts come from the Robolectric main thread and from a worker thread. Deliveries queued for the
 * main thread run only when the test idles the main looper, and the tests use this to observe them
 * before and after.
 */
package app.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusTest {

    /** Records, per method, whether it ran on the main thread. */
    public static class Subscriber {
        /**
         * This is a concurrent map because the background and async methods write to it from other
         * threads.
         */
        public final Map<String, Boolean> onMain = new ConcurrentHashMap<>();
        /**
         * The count is two, one for each method that runs off the main thread, so the await ends
         * only when both have run.
         */
        public final CountDownLatch offMainDone = new CountDownLatch(2);

        public void onEvent(String event) {
            onMain.put("PostThread", isMain());
        }

        public void onEventMainThread(String event) {
            onMain.put("MainThread", isMain());
        }

        public void onEventBackgroundThread(String event) {
            onMain.put("BackgroundThread", isMain());
            offMainDone.countDown();
        }

        public void onEventAsync(String event) {
            onMain.put("Async", isMain());
            offMainDone.countDown();
        }

        static boolean isMain() {
            return Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Test
    public void eachMethodRunsOnTheThreadItsNameAsksFor() throws Exception {
        EventBus bus = new EventBus();
        Subscriber subscriber = new Subscriber();
        bus.register(subscriber);

        // The test thread is the main looper, so the post-thread and main-thread methods run
        // inline during this call.
        bus.post("from main");
        assertTrue(subscriber.offMainDone.await(5, TimeUnit.SECONDS));
        assertEquals(true, subscriber.onMain.get("PostThread"));
        assertEquals(true, subscriber.onMain.get("MainThread"));
        assertEquals(false, subscriber.onMain.get("BackgroundThread"));
        assertEquals(false, subscriber.onMain.get("Async"));

        // Posted from a worker, the main-thread method waits for the main looper.
        subscriber.onMain.clear();
        Thread worker = new Thread(() -> bus.post("from worker"));
        worker.start();
        worker.join();
        assertEquals(false, subscriber.onMain.get("PostThread"));
        assertEquals(false, subscriber.onMain.get("BackgroundThread"));
        // The main-thread delivery is still queued, because nothing has run the main looper yet.
        assertFalse(subscriber.onMain.containsKey("MainThread"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, subscriber.onMain.get("MainThread"));
    }

    @Test
    public void queuedEventIsDroppedOnceItsSubscriberUnregisters() throws Exception {
        EventBus bus = new EventBus();
        Subscriber subscriber = new Subscriber();
        bus.register(subscriber);
        Thread worker = new Thread(() -> bus.post("from worker"));
        worker.start();
        worker.join();

        // Unregistering before the looper runs must make the queued main-thread delivery do
        // nothing.
        bus.unregister(subscriber);
        assertFalse(bus.isRegistered(subscriber));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(subscriber.onMain.containsKey("MainThread"));
    }
}
