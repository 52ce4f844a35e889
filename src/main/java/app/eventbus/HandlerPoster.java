/*
 * Delivers events on the thread of a given looper. enqueue may be called from any thread: it adds
 * a pending post and sends a handler message only when none is active. handleMessage then drains
 * the queue on the looper thread, invoking each subscriber, until the queue is empty or
 * maxMillisInLoop has passed. In the second case it sends a fresh message, so other looper work
 * can run between batches. The handlerActive flag, checked under the instance lock, keeps a second
 * message from being sent while one is pending or running.
 */
package app.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public final class HandlerPoster extends Handler {

    public final PendingPostQueue queue;
    
    public final int              maxMillisInLoop;
    public final EventBus         eventBus;

    public boolean                handlerActive;

    public HandlerPoster(EventBus eventBus, Looper looper, int maxMillisInLoop) {
        super(looper);
        this.eventBus = eventBus;
        this.maxMillisInLoop = maxMillisInLoop;
        queue = new PendingPostQueue();
    }

    public void enqueue(MethodSubscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!handlerActive) {
                handlerActive = true;
                if (!sendMessage(obtainMessage())) {
                    throw new HandlerSendException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                PendingPost pendingPost = queue.poll();
                if(pendingPost == null) {
                    // The second poll, under the same lock as enqueue, covers a post that arrives
                    // after the first poll but before the flag is cleared; without it that post
                    // would wait with no message scheduled.
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if(pendingPost == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
                eventBus.invokeSubscriber(pendingPost);
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // Example: with maxMillisInLoop 10, a batch that started at 100 and finishes a
                // post at 112 hands the rest to a new message.
                if(timeInMethod >= maxMillisInLoop) {
                    if(!sendMessage(obtainMessage())) {
                        throw new HandlerSendException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // True only when a new message was sent; if a subscriber throws, the flag is cleared
            // so the next enqueue sends a message again.
            handlerActive = rescheduled;
        }
    }

}
