/*
 * Delivers posted events off the caller's thread: each enqueue adds one pending post to the queue
 * and submits this runnable once to the shared executor.
 */
package app.eventbus;

public class AsyncPoster implements Runnable {

    public final PendingPostQueue   queue;
    public final EventBus           eventBus;

    public AsyncPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PendingPostQueue();
    }

    public void enqueue(MethodSubscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscription, event);
        queue.enqueue(pendingPost);
        EventBus.executor.execute(this);
    }

    @Override
    public void run() {
        // Each enqueue submits one run, so a run should find a post; a null here breaks that
        // one-to-one pairing.
        PendingPost pendingPost = queue.poll();
        if(pendingPost == null) {
            throw new IllegalStateException("No pending post available");
        }
        eventBus.invokeSubscriber(pendingPost);
    }

}
