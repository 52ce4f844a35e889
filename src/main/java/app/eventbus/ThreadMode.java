/*
 * Names where EventBus runs a subscriber method, chosen from the suffix of the method's name.
 */
package app.eventbus;

/**
 * Constant order fixes each ordinal, so reordering changes any ordinal-based values.
 */
public enum ThreadMode {
    PostThread,
    MainThread,
    BackgroundThread,
    Async
}
