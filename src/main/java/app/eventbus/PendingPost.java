/*
 * Node pairing an event with its subscription, linked through next into a pending queue, with a
 * shared pool of reusable instances.
 */
package app.eventbus;

import java.util.ArrayList;
import java.util.List;

public final class PendingPost {
    public final static List<PendingPost> pool = new ArrayList<PendingPost>();

    public Object event;
    public MethodSubscription subscription;
    public PendingPost next;

    public PendingPost(Object event, MethodSubscription subscription) {
        this.event = event;
        this.subscription = subscription;
    }

    /**
     * Reuses the last pooled instance under the pool lock and resets all three fields, so no stale
     * event or link carries over; with an empty pool it allocates a new one.
     */
    public static PendingPost obtain(MethodSubscription subscription, Object event) {
        synchronized (pool) {
            int size = pool.size();
            if (size > 0) {
                PendingPost pendingPost = pool.remove(size - 1);
                pendingPost.event = event;
                pendingPost.subscription = subscription;
                pendingPost.next = null;
                return pendingPost;
            }
        }
        return new PendingPost(event, subscription);
    }
}
