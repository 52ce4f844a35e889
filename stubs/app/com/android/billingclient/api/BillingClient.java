// Stand-in for Google Play Billing (com.android.billingclient.api.BillingClient). No store is reachable
// here: the connection succeeds, but the store has no products and the user has no purchases (so the app
// sees "not subscribed"), and a purchase flow cannot start (launchBillingFlow answers BILLING_UNAVAILABLE).
// Only a test may fill the catalogue or the purchases, through setTestCatalogue / setTestPurchases (the
// start command, host.AppRunner, fills the catalogue alone, from its -Dcatalogue file).
// Answers are delivered on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    static final int OK = 0;
    static final int BILLING_UNAVAILABLE = 3;
    static final int ITEM_NOT_OWNED = 8;

    private static final List<ProductDetails> catalogue = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    BillingClient() {
    }

    /** For tests only: the products the store offers (empty unless a test sets them). */
    public static synchronized void setTestCatalogue(List<ProductDetails> products) {
        catalogue.clear();
        catalogue.addAll(products);
    }

    /** For tests only: the user's purchases (none unless a test sets them). */
    public static synchronized void setTestPurchases(List<Purchase> owned) {
        purchases.clear();
        purchases.addAll(owned);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public BillingResult isFeatureSupported(String feature) {
        // Answers OK for any feature name, unlike Play Billing, which answers
        // FEATURE_NOT_SUPPORTED for a feature the device lacks.
        return result(OK, "");
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ready before the listener hears of it, as the listener queries at once.
                ready = true;
                // Setup always succeeds here and onBillingServiceDisconnected is never called;
                // Play Billing may report a failed setup or a lost connection.
                listener.onBillingSetupFinished(result(OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Never checks ready, so a query before startConnection or after endConnection still answers
     * OK here, where Play Billing answers SERVICE_DISCONNECTED; the same holds for
     * queryPurchasesAsync and acknowledgePurchase.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                for (ProductDetails details : catalogue) {
                    if (details.productId.equals(product.productId) && details.productType.equals(product.productType)) {
                        found.add(details);
                    }
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(result(OK, ""), found);
            }
        });
    }

    /** The app sells one product type, so every purchase a test set is of the type asked for. */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> owned;
        synchronized (BillingClient.class) {
            owned = new ArrayList<>(purchases);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result(OK, ""), owned);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        Purchase owned = null;
        synchronized (BillingClient.class) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    owned = purchase;
                }
            }
        }
        final BillingResult answer;
        if (owned == null) {
            answer = result(ITEM_NOT_OWNED, "No purchase with this token");
        } else {
            owned.acknowledge();
            answer = result(OK, "");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(answer);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return result(BILLING_UNAVAILABLE, "Google Play billing is not available on this device");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static class Builder {
        /** No purchase flow runs here, so purchases never update and the listener is never called. */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no listener and without enablePendingPurchases, unlike Play Billing, whose
         * build throws IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new BillingClient();
        }
    }
}
