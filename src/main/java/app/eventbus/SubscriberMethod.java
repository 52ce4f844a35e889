/*
 * Describes one subscriber method: the reflected method, its thread mode and its event type.
 * Equality compares a lazily built signature string made of declaring class, method name and event
 * type, while hashCode uses the Method's own hash.
 */
package app.eventbus;

import java.lang.reflect.Method;

public final class SubscriberMethod {
    public final Method method;
    public final ThreadMode threadMode;

    public final Class<?> eventType;

    /** Used for comparison */
    public String methodString;

    public SubscriberMethod(Method method, ThreadMode threadMode, Class<?> eventType) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
    }

    /**
     * Synchronized and null-checked so the string is built once; for example, method onEvent in
     * class a.B taking a String gives a.B#onEvent(java.lang.String.
     */
    public final synchronized void initMethodString() {
        if (methodString == null) {
            StringBuilder builder = new StringBuilder(64);
            builder.append(method.getDeclaringClass().getName());
            builder.append('#').append(method.getName());
            builder.append('(').append(eventType.getName());
            methodString = builder.toString();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof SubscriberMethod) {
            // Both sides are initialised first because methodString stays null until it is first
            // needed.
            initMethodString();
            SubscriberMethod otherSubscriberMethod = (SubscriberMethod) other;
            otherSubscriberMethod.initMethodString();
            return methodString.equals(otherSubscriberMethod.methodString);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return method.hashCode();
    }
}
