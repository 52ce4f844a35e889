/*
 * Static logging entry points that take a tag and a message, or an exception. Call sites can stay
 * in place, and every argument is discarded.
 */
package app.util;

// Logging is disabled: every method is a no-op.
public class Logger {
    public static void d(String tag, String message) {
    }

    public static void d2d(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }

    public static void error(Exception e) {
    }

    public static void logDebug(String tag, String message) {
    }

    public static void logError(String tag, String message) {
    }
}
