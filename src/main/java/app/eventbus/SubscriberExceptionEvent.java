/*
 * Immutable record of a subscriber failure: the thrown error, the event being delivered and the
 * subscriber; the bus argument is not kept.
 */
package app.eventbus;

public final class SubscriberExceptionEvent {

    public final Throwable throwable;
    public final Object causingEvent;
    public final Object causingSubscriber;

    public SubscriberExceptionEvent(EventBus eventBus, Throwable throwable, Object causingEvent, Object causingSubscriber) {
        this.throwable = throwable;
        this.causingEvent = causingEvent;
        this.causingSubscriber = causingSubscriber;
    }

}
