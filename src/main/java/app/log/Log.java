/*
 * Static logging entry points for tagged messages and exceptions; every method body is empty, so
 * calls produce no output.
 */
package app.log;

public class Log {

    public static void error(Exception e) {
    }

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void debug(String tag, String msg) {
    }
}
