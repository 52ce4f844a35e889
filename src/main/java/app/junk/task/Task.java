package app.junk.task;

import app.executor.TaskExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Task implements Runnable {
    public Task() {
        // result unused
        new AtomicBoolean(false);
    }

    /**
     * Runs this task on TaskExecutor rather than on the caller's thread.
     */
    public final void start() {
        TaskExecutor.run(this);
    }
}
