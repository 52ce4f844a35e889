package app.billing;

public class BillingLog {
    /**
     * Read once when the class loads. Later changes to BillingManager's test flag are not seen.
     */
    public static final boolean testMode = BillingManager.getInstance().isTest();

    // No output is produced; the methods only read the test flag.
    public static void d(String tag, String message) {
        boolean testMode = BillingLog.testMode;
    }

    public static void e(String tag, String message) {
        boolean testMode = BillingLog.testMode;
    }
}
