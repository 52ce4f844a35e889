/*
 * Static facade that lazily creates one shared ThreadPool and forwards every call to it:
 * background runs, delayed runs, UI-thread runs and queued runs.
 */
package app.executor;

/**
 * 任务执行器
 */
public class TaskExecutor {

    public static volatile ThreadPool pool;

    ///////////////////////////////////////////////////////////////////////////
    // external static call api
    ///////////////////////////////////////////////////////////////////////////

    public static ThreadPool getPool() {
        // Double-checked locking on the volatile field lets concurrent first callers still build
        // only one pool.
        if (pool == null) {
            synchronized (TaskExecutor.class) {
                if (pool == null) {
                    pool = new ThreadPool(4, 8, 6);
                }
            }
        }
        return pool;
    }

    public static void removeScheduledTaskOnUiThread(Runnable runnable) {
        getPool().removeScheduledTaskOnUiThread(runnable);
    }

    public static void run(Runnable runnable) {
        getPool().executeTask(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        getPool().runTaskOnUiThread(runnable);
    }

    /**
     * initialDelay is passed through unchanged, so its unit is whatever ThreadPool.scheduleTask
     * uses.
     */
    public static void schedule(long initialDelay, Runnable runnable) {
        getPool().scheduleTask(initialDelay, runnable);
    }

    public static void scheduleTaskOnUiThread(long initialDelay, Runnable runnable) {
        getPool().scheduleTaskOnUiThread(initialDelay, runnable);
    }

    public static void scheduleInQueue(Runnable runnable) {
        getPool().scheduleInQueue(runnable);
    }
}
