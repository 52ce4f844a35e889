/*
 * Routes each posted object to every registered method whose parameter type is exactly the event's
 * class. register scans a subscriber's public methods once and files each match in two maps: by
 * event type for posting, and by subscriber for unregistering. Both maps are guarded by the bus's
 * monitor. post reads the type's list under that lock and then dispatches without it. It either
 * invokes directly or hands off to the main-thread, background or async poster, which later calls
 * invokeSubscriber(PendingPost).
 */
package app.eventbus;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.Logger;

/**
 * Delivers posted events to the subscribers' public one-argument methods named by convention:
 * onEvent (on the posting thread), onEventMainThread (on the main thread), onEventBackgroundThread
 * (on one background thread, in order, when posted from the main thread) and onEventAsync (on a
 * pool thread of its own).
 */
public class EventBus {
    public static final String METHOD_PREFIX = "onEvent";
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static volatile EventBus defaultInstance;

    /**
     * Copy-on-write lists let post iterate a snapshot while register and unregister change the
     * lists on other threads.
     */
    public final Map<Class<?>, CopyOnWriteArrayList<MethodSubscription>> subscriptionsByEventType = new HashMap<>();
    /**
     * Used to find a subscriber's subscriptions again on unregister, and for isRegistered.
     */
    public final Map<Object, List<MethodSubscription>> subscriptionsBySubscriber = new HashMap<>();
    public final HandlerPoster mainThreadPoster = new HandlerPoster(this, Looper.getMainLooper(), 10);
    public final BackgroundPoster backgroundPoster = new BackgroundPoster(this);
    public final AsyncPoster asyncPoster = new AsyncPoster(this);

    public static EventBus getDefault() {
        // The volatile field and the second check inside the lock mean the bus is created once and
        // is fully built when other threads see it.
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public synchronized void register(Object subscriber) {
        List<MethodSubscription> subscriptions = new ArrayList<>();
        // getMethods lists public methods, inherited ones included, so a subclass also subscribes
        // through its parent's onEvent methods.
        for (Method method : subscriber.getClass().getMethods()) {
            ThreadMode mode = threadModeOf(method);
            if (mode == null) {
                continue;
            }
            // threadModeOf has already required exactly one parameter, so index 0 always exists.
            SubscriberMethod subscriberMethod = new SubscriberMethod(method, mode, method.getParameterTypes()[0]);
            subscriberMethod.initMethodString();
            // Every subscription gets priority 0 and is appended to its list, so delivery follows
            // registration order.
            MethodSubscription subscription = new MethodSubscription(subscriber, subscriberMethod, 0);
            CopyOnWriteArrayList<MethodSubscription> list = subscriptionsByEventType.get(subscriberMethod.eventType);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                subscriptionsByEventType.put(subscriberMethod.eventType, list);
            }
            list.add(subscription);
            subscriptions.add(subscription);
        }
        subscriptionsBySubscriber.put(subscriber, subscriptions);
    }

    /**
     * The mode of a public, non-static onEvent* method with one parameter; null for any other method.
     */
    public static ThreadMode threadModeOf(Method method) {
        String name = method.getName();
        if (!name.startsWith(METHOD_PREFIX) || method.getParameterTypes().length != 1
                || Modifier.isStatic(method.getModifiers())) {
            return null;
        }
        // For example, onEventMainThread(String) gives MainThread, while onEventFoo(String) or a
        // two-argument onEvent gives null.
        switch (name.substring(METHOD_PREFIX.length())) {
            case "":
                return ThreadMode.PostThread;
            case "MainThread":
                return ThreadMode.MainThread;
            case "BackgroundThread":
                return ThreadMode.BackgroundThread;
            case "Async":
                return ThreadMode.Async;
            default:
                return null;
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscriptionsBySubscriber.containsKey(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        List<MethodSubscription> subscriptions = subscriptionsBySubscriber.remove(subscriber);
        if (subscriptions == null) {
            return;
        }
        for (MethodSubscription subscription : subscriptions) {
            // Posts already queued for it are skipped.
            subscription.active = false;
            // Removal affects later posts only; a post already looping keeps its own snapshot of
            // the list.
            subscriptionsByEventType.get(subscription.method.eventType).remove(subscription);
        }
    }

    public void post(Object event) {
        CopyOnWriteArrayList<MethodSubscription> subscriptions;
        synchronized (this) {
            // The lookup is by exact class, so posting a subclass instance reaches only the
            // subscribers of that subclass.
            subscriptions = subscriptionsByEventType.get(event.getClass());
        }
        if (subscriptions == null) {
            return;
        }
        // Comparing loopers tells whether this is the main thread; a thread without a looper
        // counts as not main.
        boolean mainThread = Looper.getMainLooper() == Looper.myLooper();
        for (MethodSubscription subscription : subscriptions) {
            switch (subscription.method.threadMode) {
                case PostThread:
                    invokeSubscriber(subscription, event);
                    break;
                case MainThread:
                    if (mainThread) {
                        invokeSubscriber(subscription, event);
                    } else {
                        // Off the main thread, the event is queued for the main looper, so post
                        // returns before the subscriber runs.
                        mainThreadPoster.enqueue(subscription, event);
                    }
                    break;
                case BackgroundThread:
                    if (mainThread) {
                        backgroundPoster.enqueue(subscription, event);
                    } else {
                        // The posting thread is already off the main thread, so the subscriber
                        // runs inline on it.
                        invokeSubscriber(subscription, event);
                    }
                    break;
                case Async:
                    // Always queued, even from a background thread, so every async delivery is
                    // separate from the posting thread.
                    asyncPoster.enqueue(subscription, event);
                    break;
            }
        }
    }

    /**
     * Delivers a queued post unless its subscriber was unregistered meanwhile, and returns the post
     * to the pool.
     */
    public void invokeSubscriber(PendingPost pendingPost) {
        Object event = pendingPost.event;
        MethodSubscription subscription = pendingPost.subscription;
        // The fields are cleared before recycling, so a pooled object keeps no event or subscriber
        // reachable.
        pendingPost.event = null;
        pendingPost.subscription = null;
        pendingPost.next = null;
        synchronized (PendingPost.pool) {
            // The pool is capped at 10,000 entries; any post beyond that is left for garbage
            // collection.
            if (PendingPost.pool.size() < 10000) {
                PendingPost.pool.add(pendingPost);
            }
        }
        // Read from the locals copied above, because the pooled object has already been cleared.
        if (subscription.active) {
            invokeSubscriber(subscription, event);
        }
    }

    public void invokeSubscriber(MethodSubscription subscription, Object event) {
        try {
            // The invoke call's receiver is the subscriber instance, and the event is its single
            // argument.
            subscription.method.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            Logger.e("EventBus", "Could not dispatch event: " + event.getClass() + " to " + subscription.subscriber.getClass() + ": " + cause);
            // An exception thrown by a subscriber is reposted as a SubscriberExceptionEvent. One
            // thrown while handling that event is only logged, so failures cannot loop.
            if (!(event instanceof SubscriberExceptionEvent)) {
                post(new SubscriberExceptionEvent(this, cause, event, subscription.subscriber));
            }
        } catch (IllegalAccessException e) {
            // register only takes public methods, so an access failure is treated as a programming
            // error and rethrown unchecked.
            throw new IllegalStateException("Unexpected exception", e);
        }
    }
}
