/*
 * Empty class in the billing package; it declares no members.
 */
package app.billing;

public class BillingExtras {
}
