/*
 * Fixed throttle and delay lengths in milliseconds, each written as a product of units.
 */
package app.config;

/**
 * How long the app waits before it repeats a piece of work.
 */
public class IntervalConfig {

    /** A splash ad is not shown again within this time. */
    public static long getSplashAdShowIntervalTime() {
        // 10 × 60 × 1000 = 600,000 ms. The L suffix makes the last multiplication a long one.
        return 10 * 60 * 1000L;
    }

    /** Battery saving is not repeated within this time. */
    public static long getBatterySaverIntervalTime() {
        return 5 * 60 * 1000L;
    }

    /** Phone boost is not repeated within this time. */
    public static long getPhoneBoostIntervalTime() {
        return 3 * 60 * 1000L;
    }

    /** The installed packages are scanned again after this time. */
    public static long getPkgScanIntervalTime() {
        // 60 × 60 × 1000 = 3,600,000 ms, which is one hour.
        return 60 * 60 * 1000L;
    }

    /** Delay before LocalService's follow-up work. */
    public static long getStartNServiceDelayTime() {
        return 5 * 1000L;
    }
}
