/*
 * These Robolectric tests drive BillingHelper and BillingManager against a BillingClient whose
 * catalogue and purchases are set through static test setters. Each test clears the manager
 * singleton and calls init, as an app start would. The queries it starts post their results to the
 * main looper, so a test must call idle after each query before checking state. The tests check
 * the subscription flag stored in BillingPrefs, the acknowledgement of purchases, which offers are
 * kept, and when the paywall may show.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ads.admob.AdManager;
import app.saver.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /** The store's product as the Play Console would list it: the given offers of "cleaner_subscription". */
    public static void fillCatalogue(ProductDetails.SubscriptionOfferDetails... offers) {
        // The catalogue is static on BillingClient and outlives the test, which is why resetStore
        // empties it.
        BillingClient.setTestCatalogue(Collections.singletonList(
                new ProductDetails("cleaner_subscription", "subs", "Cleaner", Arrays.asList(offers))));
    }

    /**
     * The strings are read in pairs of price and period, so their count must be even or the read
     * at i + 1 goes out of range. For example, "Free", "P1W", "$1.99", "P1M" gives two phases. The
     * token joins base plan and offer id, and a null offer id yields "sub-month-1-null".
     */
    public static ProductDetails.SubscriptionOfferDetails offer(String basePlan, String offerId, String... pricesAndPeriods) {
        List<ProductDetails.PricingPhase> phases = new ArrayList<>();
        for (int i = 0; i < pricesAndPeriods.length; i += 2) {
            phases.add(new ProductDetails.PricingPhase(pricesAndPeriods[i], pricesAndPeriods[i + 1]));
        }
        return new ProductDetails.SubscriptionOfferDetails(basePlan, offerId, basePlan + "-" + offerId, phases);
    }

    static Purchase purchase(int state, boolean acknowledged) throws Exception {
        // The purchase is built from its JSON with an empty signature; only the state and the
        // acknowledged flag vary.
        return new Purchase("{\"orderId\":\"GPA.1\",\"productIds\":[\"cleaner_subscription\"],\"purchaseTime\":1700000000000,"
                + "\"purchaseState\":" + state + ",\"purchaseToken\":\"token-1\",\"acknowledged\":" + acknowledged
                + ",\"autoRenewing\":true}", "");
    }

    /**
     * Runs everything queued on the main looper, which is where the billing results are delivered.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The state a start leaves (ApplicationEx calls init), whatever ran before in this JVM. */
    @Before
    public void startBilling() {
        // Without this reset, a manager built by an earlier test in the same JVM would be reused.
        BillingManager.instance = null;
        BillingHelper.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void resetStore() {
        BillingClient.setTestCatalogue(Collections.<ProductDetails>emptyList());
        BillingClient.setTestPurchases(Collections.<Purchase>emptyList());
        BillingManager.instance = null;
    }

    @Test
    public void startStoresNotSubscribedAndAPurchaseTurnsAdsOff() throws Exception {
        // The default passed is true, so reading false proves the start wrote the not-subscribed
        // state.
        idle(); // the query the start began
        assertFalse(BillingPrefs.getBoolean(BillingPrefs.IS_BILLING_SUBSCRIPTION_VALIDITY, true));
        assertFalse(BillingHelper.isSubscriptionValidity());
        // The ad id comes from the stored parameter JSON until a subscription is found; after
        // that, the lookup returns "" and the ad is not initialised.
        PreferenceHelper.putString("clean_pref_key_app_prarm_json", "{\"admob\":{\"result_native\":\"id-1\"}}");
        assertEquals("id-1", PreferenceHelper.get_param_ad_id("admob", "result_native"));

        BillingClient.setTestPurchases(Collections.singletonList(purchase(Purchase.PurchaseState.PURCHASED, true)));
        BillingHelper.querySubscribe();
        idle();
        assertTrue(BillingHelper.isSubscriptionValidity());
        assertEquals("", PreferenceHelper.get_param_ad_id("admob", "result_native"));
        assertFalse(AdManager.isAdInit("id-1"));
    }

    @Test
    public void purchasesAreAcknowledgedAndOnlyPurchasedOnesCount() throws Exception {
        idle();
        Purchase pending = purchase(Purchase.PurchaseState.PENDING, false);
        BillingClient.setTestPurchases(Collections.singletonList(pending));
        BillingHelper.querySubscribe();
        idle();
        // A pending purchase does not count as a subscription.
        assertFalse(BillingHelper.isSubscriptionValidity());

        Purchase bought = purchase(Purchase.PurchaseState.PURCHASED, false);
        BillingClient.setTestPurchases(Collections.singletonList(bought));
        BillingHelper.querySubscribe();
        idle();
        // The query acknowledges an unacknowledged purchased entry in place.
        assertTrue(bought.isAcknowledged());
        assertTrue(BillingHelper.isSubscriptionValidity());

        // The subscription ran out: the store lists no purchase any more.
        BillingClient.setTestPurchases(Collections.<Purchase>emptyList());
        BillingHelper.querySubscribe();
        idle();
        assertFalse(BillingHelper.isSubscriptionValidity());
    }

    @Test
    public void offersKeepMonthlyTrialOverMonthlyBaseAndTheYearlyPlan() {
        idle();
        // Of five offers, only two survive: the yearly base plan, first, and the monthly
        // new-customer trial. The monthly base offer, the winback offer and the weekly plan are
        // all dropped.
        fillCatalogue(offer("sub-month-1", null, "$1.99", "P1M"),
                offer("sub-month-1", "new-customer-trial", "Free", "P1W", "$1.99", "P1M"),
                offer("sub-month-1", "winback", "$0.99", "P1M"),
                offer("sub-year-1", null, "$9.99", "P1Y"),
                offer("sub-week-1", null, "$0.49", "P1W"));
        BillingHelper.querySubscribe();
        idle();
        List<ProductDetails.SubscriptionOfferDetails> offers = BillingManager.getInstance().getSubscriptions();
        assertEquals(2, offers.size());
        assertEquals("sub-year-1", offers.get(0).getBasePlanId());
        assertEquals("new-customer-trial", offers.get(1).getOfferId());

        // With no trial in the catalogue, the monthly base plan, whose offer id is null, is kept
        // and comes first.
        fillCatalogue(offer("sub-month-1", null, "$1.99", "P1M"), offer("sub-year-1", null, "$9.99", "P1Y"));
        BillingHelper.querySubscribe();
        idle();
        offers = BillingManager.getInstance().getSubscriptions();
        assertEquals(2, offers.size());
        assertEquals(null, offers.get(0).getOfferId());
        assertEquals("sub-month-1", offers.get(0).getBasePlanId());
    }

    @Test
    public void paywallShowsAtMostWeeklyAndNeverToSubscribers() {
        // One day is 86,400,000 ms.
        long day = 24 * 60 * 60 * 1000L;
        // Six days since the last display keeps the paywall hidden, eight days shows it, and a
        // stored subscription hides it whatever the time.
        PreferenceHelper.putLong("clean_pref_key_last_subscribe_time", System.currentTimeMillis() - 6 * day);
        assertFalse(BillingHelper.isShow());
        PreferenceHelper.putLong("clean_pref_key_last_subscribe_time", System.currentTimeMillis() - 8 * day);
        assertTrue(BillingHelper.isShow());
        BillingPrefs.setBoolean(BillingPrefs.IS_BILLING_SUBSCRIPTION_VALIDITY, true);
        assertFalse(BillingHelper.isShow());
    }
}
