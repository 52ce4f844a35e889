/*
 * Thread factory that names threads per factory and per thread, makes them non-daemon and gives
 * each the priority set in its constructor.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程封装
 */

public class PoolThreadFactory implements ThreadFactory {
    /**
     * Shared by all factories, so each new factory takes the next pool number; for example, the
     * second factory's third thread is named optimize-master-pool-2-thread-3.
     */
    public final static AtomicInteger poolNumber = new AtomicInteger(1);
    public final ThreadGroup group;
    public final AtomicInteger threadNumber = new AtomicInteger(1);
    public final String namePrefix;
    public int priority = Thread.NORM_PRIORITY;

    public PoolThreadFactory(int priority) {
        this.priority = priority;
        SecurityManager s = System.getSecurityManager();
        this.group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = "optimize-master-pool-" + poolNumber.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // A stack size of 0 leaves the stack size to the VM.
        Thread t = new Thread(group, runnable,
                namePrefix + threadNumber.getAndIncrement(),
                0);

        if (t.isDaemon())
            t.setDaemon(false);

        t.setPriority(priority);
        return t;
    }

}
