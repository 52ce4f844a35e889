package app.eventbus;

/**
 * Constant order fixes each ordinal, so reordering changes any ordinal-based values.
 */
public enum ThreadMode2 {
    PostThread,
    MainThread,
    BackgroundThread,
    Async
}
