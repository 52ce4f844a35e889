/*
 * Unchecked error raised when a handler message could not be queued to its looper.
 */
package app.eventbus;

public class HandlerSendException extends RuntimeException {
    public HandlerSendException(String detailMessage) {
        super(detailMessage);
    }
}
