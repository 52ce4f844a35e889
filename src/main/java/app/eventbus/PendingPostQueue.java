/*
 * Singly linked FIFO of pending posts, with head and tail changed only under the queue's own
 * monitor.
 */
package app.eventbus;

public final class PendingPostQueue {
    public PendingPost head;
    public PendingPost tail;

    public synchronized void enqueue(PendingPost pendingPost) {
        if (tail != null) {
            tail.next = pendingPost;
            tail = pendingPost;
        } else if (head == null) {
            head = tail = pendingPost;
        } else {
            throw new IllegalStateException("Head present, but no tail");
        }
        // Wakes any thread waiting on the queue monitor for a post to arrive.
        notifyAll();
    }

    public synchronized PendingPost poll() {
        PendingPost pendingPost = head;
        if (head != null) {
            head = head.next;
            // Clearing tail with the last post keeps head and tail null together, which enqueue
            // relies on.
            if (head == null) {
                tail = null;
            }
        }
        return pendingPost;
    }
}
