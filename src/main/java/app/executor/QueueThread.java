/*
 * Single worker thread that runs queued Runnables one at a time in insertion order, blocking on
 * take while the queue is empty.
 */
package app.executor;

import app.util.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 队列任务执行器(自定义,非线程池)
 */

public class QueueThread extends Thread {

    public BlockingQueue<Object> taskQueue;

    public QueueThread() {
        taskQueue = new LinkedBlockingQueue<>();
    }

    public QueueThread(String threadName) {
        this();
        setName(threadName);
    }

    @Override
    public void run() {
        while (true) {
            try {
                Object pack = taskQueue.take();
                // Any queued object that is not a Runnable ends the loop and so ends the thread.
                if (pack instanceof Runnable) {
                    ((Runnable) pack).run();
                } else break;
            } catch (InterruptedException e) {
                Logger.error(e);
            }
        }
    }
}
