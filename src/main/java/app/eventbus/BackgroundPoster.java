package app.eventbus;

public final class BackgroundPoster implements Runnable {

    public final PendingPostQueue   queue;
    public final EventBus           eventBus;

    public volatile boolean executing;

    public BackgroundPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PendingPostQueue();
    }

    public void enqueue(MethodSubscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscription, event);
        // Enqueue and the executing check share this lock with run's final empty check. A post
        // added while run is stopping therefore starts a new run.
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!executing) {
                executing = true;
                EventBus.executor.execute(this);
            }
        }
    }

    @Override
    public void run() {
        // Set when this run stops on an empty queue: an enqueue may then have started the next run,
        // whose flag the finally below must leave alone.
        boolean stopped = false;
        try {
            try {
                while (true) {
                    PendingPost pendingPost;
                    // Wait up to a second for a post when the queue is empty
                    synchronized (queue) {
                        // PendingPostQueue.enqueue calls notifyAll on the queue, which ends this
                        // wait early.
                        if (queue.head == null) {
                            queue.wait(1000);
                        }
                        pendingPost = queue.poll();
                    }
                    if (pendingPost == null) {
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                executing = false;
                                stopped = true;
                                return;
                            }
                        }
                    }
                    // Subscribers are invoked outside both locks, so a slow subscriber does not
                    // block enqueue.
                    eventBus.invokeSubscriber(pendingPost);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().getName();
            }
        } finally {
            if (!stopped) {
                executing = false;
            }
        }
    }

}
