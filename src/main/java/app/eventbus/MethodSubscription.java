/*
 * Pairs a subscriber object with one of its subscriber methods. Its equals lets EventBus remove
 * the entry from the copy-on-write lists.
 */
package app.eventbus;

/**
 * Two subscriptions are equal when they hold the same subscriber instance and equal methods.
 * Priority and the active flag take no part in equality or hashing.
 */
final public class MethodSubscription {
    public final Object subscriber;
    public final SubscriberMethod method;
    /**
     * volatile, so a flag cleared by unregister is seen by the poster threads that check it before
     * delivery.
     */
    public volatile boolean active;
    public final int priority;

    public MethodSubscription(Object subscriber, SubscriberMethod method, int priority) {
        this.subscriber = subscriber;
        this.method = method;
        this.priority = priority;
        active = true;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof MethodSubscription) {
            MethodSubscription otherSubscription = (MethodSubscription) other;
            // Subscribers are compared by identity, so two distinct subscriber objects that are
            // equal still give different subscriptions.
            return subscriber == otherSubscription.subscriber
                    && method.equals(otherSubscription.method);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Relies on methodString, which EventBus fills through initMethodString before it creates
        // the subscription.
        return subscriber.hashCode() + method.methodString.hashCode();
    }
}
