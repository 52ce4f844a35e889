/*
 * Bundles four ways to run work. executeTask uses a ThreadPoolExecutor, and scheduleTask waits on
 * a one-thread scheduler before handing the task to that pool. The UI methods post to a
 * main-looper Handler, and scheduleInQueue feeds a QueueThread that is started on first use.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a thread pool, delayed tasks on a scheduler, UI tasks on the main looper, and
 * queued tasks one after another on a single QueueThread.
 */
public class ThreadPool {
    public final ThreadPoolExecutor executor;
    public final ScheduledThreadPoolExecutor scheduler;
    public final Handler uiHandler;
    public QueueThread queueThread;

    /**
     * @param corePoolSize     threads the pool keeps
     * @param maximumPoolSize  most threads the pool runs
     * @param keepAliveSeconds how long an idle extra thread lives
     */
    public ThreadPool(int corePoolSize, int maximumPoolSize, int keepAliveSeconds) {
        // The LinkedBlockingQueue has no bound, so once corePoolSize threads are busy, further
        // tasks wait in the queue instead of starting extra threads.
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new PoolThreadFactory(Thread.NORM_PRIORITY));
        // The single scheduler thread only waits out the delays. The task body runs on the pool,
        // so a long task does not hold up other timers.
        scheduler = new ScheduledThreadPoolExecutor(1, new PoolThreadFactory(Thread.NORM_PRIORITY));
        uiHandler = new Handler(Looper.getMainLooper());
    }

    public void executeTask(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * After the delay (ms) the task runs on the pool.
     */
    public void scheduleTask(long delay, Runnable runnable) {
        // This wrapper runs on the scheduler thread at the due time, and all it does is submit the
        // task to the executor.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                executeTask(runnable);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    public void runTaskOnUiThread(Runnable runnable) {
        // The task runs on the main thread after the work already queued there. Even a call made
        // from the main thread is deferred.
        uiHandler.post(runnable);
    }

    public void scheduleTaskOnUiThread(long delay, Runnable runnable) {
        uiHandler.postDelayed(runnable, delay);
    }

    /**
     * Drops a UI task that has not run yet.
     */
    public void removeScheduledTaskOnUiThread(Runnable runnable) {
        // Matches by instance, so the caller must pass the same Runnable object it scheduled.
        // Every pending post of that object is removed.
        uiHandler.removeCallbacks(runnable);
    }

    /**
     * Queued tasks run one at a time, in the order given.
     */
    public synchronized void scheduleInQueue(Runnable runnable) {
        // synchronized makes sure only one queue thread is created, even when several threads
        // queue their first task at the same time.
        if (queueThread == null) {
            queueThread = new QueueThread("optimize-master-queue");
            queueThread.start();
        }
        queueThread.taskQueue.offer(runnable);
    }
}
