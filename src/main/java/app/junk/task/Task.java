/*
 * Runnable base whose start hands the task to the shared TaskExecutor.
 */
package app.junk.task;

import app.executor.TaskExecutor;

public abstract class Task implements Runnable {
    public Task() {
    }

    public final void start() {
        TaskExecutor.run(this);
    }
}
