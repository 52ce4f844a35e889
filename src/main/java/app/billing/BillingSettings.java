/*
 * Empty class whose constructor takes a boolean and stores nothing.
 */
package app.billing;

public class BillingSettings {

    public BillingSettings(boolean billing_always_valid) {
    }
}
