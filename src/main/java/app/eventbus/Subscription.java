/*
 * Wraps a subscriber object; the bus passed to the constructor is not stored.
 */
package app.eventbus;

public final class Subscription {
    public final Object                   subscriber;

    public Subscription(EventBus eventBus, Object subscriber) {
        this.subscriber = subscriber;
    }
}
