/*
 * Manages Play Billing subscriptions through one shared instance: it opens a BillingClient
 * connection, then starts two async queries, one for product details and one for owned
 * subscription purchases. Product details are sorted into plan lists that the UI reads. Each
 * purchase is acknowledged if needed and then turned into saved flags in BillingPrefs and listener
 * callbacks. The flags detailsQueried and purchasesHandled record which query has finished; once
 * both are done outside an in-activity query, destroy closes the connection and resets every flag.
 * init must run first, because both the client builder and BillingPrefs need the stored context.
 */
package app.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import dordeto.clean.photo.junk.fast.booster.billing.BillingActivity;

/**
 * Google play 订阅管理
 */

public class BillingManager {
    private static final String TAG = "2023_wp_BillingManager";

    /**
     * Shared instance, created on the first getInstance call.
     */
    public static BillingManager instance;

    /**
     * Built on the first connect and set back to null by destroy, so the next query or subscribe
     * after a destroy builds a fresh client.
     */
    public BillingClient billingClient;

    /**
     * Set by each query call and kept across destroy; it receives UI refreshes and subscription
     * state from both async responses.
     */
    public QuerySubscribeListener queryListener;
    /**
     * Set by subscribe; every call on it first casts it to BillingActivity.PurchaseCallback, so
     * callers must pass that type.
     */
    public SubscribeCallback subscribeCallback;
    /**
     * Rebuilt by each successful product details response from plain monthly base plans and all
     * yearly plans, with monthly entries replaced by trial offers when any exist; null until the
     * first such response.
     */
    public List<ProductDetails.SubscriptionOfferDetails> subscriptions;
    /**
     * Monthly offers whose offer id is new-customer-trial, collected by the same response.
     */
    public List<ProductDetails.SubscriptionOfferDetails> subscriptionsForOffer;
    /**
     * Last successful product details list; subscribe always uses its first element.
     */
    public List<ProductDetails> productDetailsList;
    public Context context;

    /**
     * True while a query started from a screen is active; it keeps the connection open after both
     * queries finish and blocks the throttled querySkuInventory until destroy clears it.
     */
    public boolean inActivityQuery;
    /**
     * A successful purchase is saved and reported to subscribeCallback only while this is true; a
     * user cancel or destroy clears it.
     */
    public boolean subscribing; //用户点击订阅时设置为 true
    public boolean test;//测试模式下每次都查询订阅
    /**
     * Set to false when the client reports subscriptions as unsupported, and back to true on each
     * later connect that passes the check.
     */
    public boolean supportsSubs = true;
    /**
     * True from the start of queryPurchases until destroy; processPurchase updates the stored
     * subscription flags only while it is set.
     */
    public boolean queryingPurchases;
    /**
     * Set true when the product details response arrives, whether it succeeded or failed.
     */
    public boolean detailsQueried;
    /**
     * Set once a purchase result has been processed or its acknowledgement failed; together with
     * detailsQueried it decides when to destroy.
     */
    public boolean purchasesHandled;
    /**
     * Reset at the start of queryPurchases and by destroy; once any purchase shows auto renew it
     * stays true for that session, even if later purchases do not.
     */
    public boolean autoRenewing; //为true表示自动续订

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                instance = new BillingManager();
            }
        }
        return instance;
    }

    /**
     * Must be called before any query or pref access, because the BillingClient builder and
     * BillingPrefs both use this base context.
     */
    public void init(Application application, boolean isTest) {
        context = application.getBaseContext();
        test = isTest;
    }

    /**
     * Null until init runs; while it is null the BillingPrefs getters return their defaults.
     */
    public Context getContext() {
        return context;
    }

    /**
     * updateSubscribeUI can fire several times per query: on connection failure, after the details
     * response, and once for each processed purchase.
     */
    public interface QuerySubscribeListener {

        /**
         * Called from processPurchase with whether a purchase that has a developer payload was
         * found, and with the current autoRenewing flag.
         */
        void onQuerySubscribe(boolean subscribed, boolean autoRenew);

        /**
         * 更新订阅相关UI
         */
        void updateSubscribeUI();
    }

    /**
     * Failure is reported when the flow fails to launch, when acknowledgement fails, or when a
     * purchase is neither purchased nor pending.
     */
    public interface SubscribeCallback {

        /**
         * Called only after the purchase has been acknowledged, or already was, and
         * processPurchase finds a payload while subscribing is set.
         */
        void onSubscribeSuccess(Purchase purchase);

        /**
         * @param permissionNeeded true on MIUI with Google Play installed (its permission editor is opened)
         */
        void onSubscribeFailed(boolean permissionNeeded);
    }

    /**
     * 查询是否订阅, 30分钟内不重复查询
     */
    public void querySkuInventory(QuerySubscribeListener listener) {
        // Outside test mode, the query is skipped when an in-activity query is running or the last
        // saved time is under 30 minutes old. Example: a time 10 minutes old gives 600000 ms,
        // which is below 1800000, so the method returns. The time is written only after a
        // successful subscribe, so a missing entry reads as 0 and lets the query run.
        if (!isTest() && (inActivityQuery || (System.currentTimeMillis() - BillingPrefs.getLong(BillingPrefs.LAST_QUERY_SUBSCRIPTIONS_TIME, 0) <
                30 * 60 * 1000L))) {
            return;
        }
        // The listener is replaced only when the query goes ahead; a throttled call keeps the
        // previous one.
        queryListener = listener;
        connectBillingService("querySkuInventory");
    }

    /**
     * 在界面中查询订阅状态信息
     */
    public void querySkuInventoryInActivity(QuerySubscribeListener listener) {
        // No throttle here; setting inActivityQuery keeps the client connected after both
        // responses, until destroy is called.
        queryListener = listener;
        inActivityQuery = true;
        connectBillingService("querySkuInventoryInActivity");
    }

    public boolean isTest() {
        return test;
    }

    public boolean isSupportSubs() {
        return supportsSubs;
    }

    /**
     * Builds the client if needed and checks subscription support, then starts both queries at
     * once if the client is ready, or connects and starts them from the setup callback; operate
     * only labels log lines.
     */
    public final void connectBillingService(String operate) {
        if (billingClient == null) {
            // Enabling pending purchases lets PENDING states arrive; every purchase update goes
            // through the listener into handlePurchase.
            billingClient = BillingClient.newBuilder(context).setListener(new PurchasesUpdatedListener()).enablePendingPurchases()
                    .build();
        }

        // -2 is FEATURE_NOT_SUPPORTED; the method then returns without connecting, and no listener
        // callback is made for this query.
        if (billingClient.isFeatureSupported("subscriptions").getResponseCode() == -2) {
            BillingLog.e(TAG, "connectBillingService 不支持订阅");
            supportsSubs = false;
            return;
        }
        supportsSubs = true;

        if (billingClient.isReady()) {
            BillingLog.d(TAG, "connectBillingService is connected start query: " + operate);
            queryProductDetails();
            queryPurchases();
            return;
        }
        BillingLog.d(TAG, "startConnection " + operate);
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingServiceDisconnected() {
                BillingLog.d(TAG, "connectBillingService onBillingServiceDisconnected");
                // Reconnects immediately on every disconnect, which also reruns both queries once
                // setup succeeds.
                connectBillingService("onBillingServiceDisconnected");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // 0 is OK. On failure only the UI is refreshed; neither done flag is set, so this
                // path does not destroy the client.
                if (billingResult.getResponseCode() == 0) {
                    BillingLog.d(TAG, "connectBillingService connect success");
                    queryProductDetails();
                    queryPurchases();
                } else {
                    BillingLog.e(TAG, "connectBillingService connect failed e:" + billingResult
                            .getDebugMessage());
                    if (queryListener != null) {
                        queryListener.updateSubscribeUI();
                    }
                }
            }
        });
    }

    /**
     * 处理购买数据
     */
    public static void handlePurchase(BillingManager billingManager, Purchase purchase) {
        // Purchased and unacknowledged goes through an acknowledge call whose listener calls
        // processPurchase; already acknowledged goes straight to processPurchase; pending is only
        // logged; any other state reports a failure.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            BillingLog.d(TAG, "handlePurchase getPurchaseState PURCHASED isAcknowledged:" + purchase.isAcknowledged());
            if (!purchase.isAcknowledged()) {
                //未确认的购买先进行确认
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase
                        .getPurchaseToken()).build();
                // Uses the manager's current client, so it needs a live connection;
                // AcknowledgeListener carries the purchase on to processPurchase.
                billingManager.billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingManager.new AcknowledgeListener
                        (purchase));
            } else {
                billingManager.processPurchase(purchase);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            BillingLog.d(TAG, "handlePurchase getPurchaseState PENDING");
        } else {
            BillingLog.d(TAG, "handlePurchase getPurchaseState:" + purchase.getPurchaseState());
            // The flag passed is true when the device runs a MIUI ROM and the Play Store package
            // is installed.
            if (billingManager.subscribeCallback != null) {
                ((BillingActivity.PurchaseCallback) billingManager.subscribeCallback).onSubscribeFailed((DeviceUtils.isMiui() || DeviceUtils
                        .checkIsMiuiRom()) && DeviceUtils.isAppInstalled(billingManager.context, "com.android.vending"));
            }
        }
    }

    /**
     * Turns one purchase, or null when none was found, into stored flags and callbacks. It counts
     * as a success only if the purchase is non-null and has a developer payload. It runs once per
     * purchase, so with several purchases the listener fires several times.
     */
    public final void processPurchase(Purchase purchase) {
        if (purchase != null && purchase.isAutoRenewing()) {
            autoRenewing = true;
            String productId = purchase.getProducts().get(0);
        }
        final boolean isSubSuccess = purchase != null && purchase.getDeveloperPayload() != null;
        // Stored flags change only during a purchases query; without a success, both the validity
        // flag and the saved SKU are cleared.
        if (queryingPurchases) {
            if (!isSubSuccess || purchase == null) {
                BillingLog.d(TAG, "查询订阅状态 没有订阅");
                BillingPrefs.setBoolean(BillingPrefs.IS_BILLING_SUBSCRIPTION_VALIDITY, false);
                BillingPrefs.setString(BillingPrefs.LOCAL_SUBSCRIBED_SKU, "");
            } else {
                BillingLog.d(TAG, "查询订阅结果 订阅是否有效 2 商品id:" + purchase.getProducts().get(0) + ",order id:" + purchase
                        .getOrderId() + ", state: " + purchase.getPurchaseState() + ", time: " + TimeUtils.getTimeString(purchase.getPurchaseTime()));
                if (autoRenewing) { //自动续订
                    BillingLog.d(TAG, "查询订阅状态 订阅有效期内 商品id:" + purchase.getProducts().get(0) + "," +
                            "自动续订,订阅时间:" + purchase.getPurchaseTime());
                    // Writes the product id and sets validity true only when no SKU is saved yet;
                    // a non-auto-renewing purchase leaves the prefs unchanged and only logs.
                    if (!BillingPrefs.getString(BillingPrefs.LOCAL_SUBSCRIBED_SKU, "").equals
                            ("")) {
                    } else {
                        BillingPrefs.setString(BillingPrefs.LOCAL_SUBSCRIBED_SKU, purchase.getProducts().get(0));
                        BillingPrefs.setBoolean(BillingPrefs.IS_BILLING_SUBSCRIPTION_VALIDITY, true);
                    }
                } else {
                    BillingLog.d(TAG, "查询订阅状态 订阅有效期内 商品id:" + purchase.getProducts().get(0) + "," +
                            "已经取消订阅还未过期，订阅时间:" + purchase.getPurchaseTime());
                }
            }
        }
        // The UI refresh runs before the state callback, and both run for every processed
        // purchase, whether or not a purchases query is active.
        if (queryListener != null) {
            queryListener.updateSubscribeUI();
        }
        if (queryListener != null) {
            queryListener.onQuerySubscribe(isSubSuccess, autoRenewing);
        }
        // A success while subscribing records validity, the current time (which restarts the 30
        // minute throttle) and the auto renew flag, then notifies subscribeCallback.
        if (isSubSuccess && subscribing) {
            BillingLog.d(TAG, "点击订阅 订阅成功 商品id:" + purchase.getProducts().get(0) + ",是否自动续订:" + autoRenewing);
            BillingPrefs.setBoolean(BillingPrefs.IS_BILLING_SUBSCRIPTION_VALIDITY, isSubSuccess);
            BillingPrefs.setLong(BillingPrefs.LAST_QUERY_SUBSCRIPTIONS_TIME, System.currentTimeMillis());
            BillingPrefs.setBoolean(BillingPrefs.IS_AUTO_RENEW_ENABLED, autoRenewing);
            if (subscribeCallback != null) {
                ((BillingActivity.PurchaseCallback) subscribeCallback).onSubscribeSuccess(purchase);
            }
        }

        // The purchases side is now done; if details have already arrived and this is not an
        // in-activity query, the connection is closed and the state reset.
        purchasesHandled = true;
        if (detailsQueried && !inActivityQuery) {
            destroy("acknowledgePurchase");
        }
    }

    /**
     * 查询商品详情
     */
    public final void queryProductDetails() {
        // Clears the details flag, then requests details for the products from getProList.
        detailsQueried = false;
        BillingLog.d(TAG, "queryProductDetailsAsync start query sku details");
        List<QueryProductDetailsParams.Product> proList = getProList();
        final QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(proList).build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(
                            BillingResult billingResult,
                            List<ProductDetails> productDetailsList) {
                        // On success the product list is replaced and both plan lists are rebuilt
                        // from scratch.
                        if (billingResult.getResponseCode() == 0 && productDetailsList != null) {
                            BillingLog.d(TAG, "queryProductDetailsAsync query success productDetails:" + productDetailsList.size
                                    ());
                            BillingManager.this.productDetailsList = productDetailsList;
                            BillingManager.this.subscriptions = new ArrayList();
                            BillingManager.this.subscriptionsForOffer = new ArrayList();
                            for (ProductDetails productDetails1 : productDetailsList) {
                                BillingLog.d(TAG, "productDetails1 name: " + productDetails1.getName() + ", productDetails1 " +
                                        "getSubscriptionOfferDetails: " + productDetails1.getSubscriptionOfferDetails().size());
                                for (ProductDetails.SubscriptionOfferDetails details : productDetails1.getSubscriptionOfferDetails()) {
                                    // Reads the billing period of the first pricing phase for
                                    // logging only, which assumes every offer has at least one
                                    // phase.
                                    String pricingPhases = details.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                                    BillingLog.d(TAG, "details getBasePlanId: " + details.getBasePlanId() + ", getOfferId: " +
                                            details.getOfferId() + ", getPricingPhases: " + pricingPhases + ", getPricingPhaseList size: " + details
                                            .getPricingPhases().getPricingPhaseList().size());

                                    // A sub-month base plan goes to subscriptions when it has no
                                    // offer id, or to subscriptionsForOffer when its offer id is
                                    // new-customer-trial; other monthly offers are dropped. Every
                                    // sub-year entry goes to subscriptions, and any other base
                                    // plan is ignored.
                                    if (details.getBasePlanId().startsWith("sub-month")) {
                                        if (details.getOfferId() == null) {
                                            subscriptions.add(details);
                                        } else if (details.getOfferId().equals("new-customer-trial")) {
                                            subscriptionsForOffer.add(details);
                                        }
                                    } else if (details.getBasePlanId().startsWith("sub-year")) {
                                        subscriptions.add(details);
                                    }
                                }
                            }

                            // When a trial offer exists, monthly entries are removed from
                            // subscriptions and the trial offers are appended after the rest.
                            // Example: [month, year] with one trial becomes [year, trial].
                            if (subscriptionsForOffer.size() > 0) {
                                Iterator itr = subscriptions.listIterator();
                                while (itr.hasNext()) {
                                    ProductDetails.SubscriptionOfferDetails detailss = (ProductDetails.SubscriptionOfferDetails) itr.next();
                                    if (detailss.getBasePlanId().startsWith("sub-month")) {
                                        itr.remove();
                                    }
                                }
                                subscriptions.addAll(subscriptionsForOffer);
                            }

                            if (queryListener != null) {
                                queryListener.updateSubscribeUI();
                                BillingLog.d(TAG, "queryProductDetailsAsync query success updateSubscribeUI");
                            }
                        } else {
                            BillingLog.e(TAG, "queryProductDetailsAsync query failed e:" + billingResult
                                    .getDebugMessage());
                            if (queryListener != null) {
                                queryListener.updateSubscribeUI();
                            } else {
                                BillingLog.d(TAG, "queryProductDetailsAsync query response mQuerySubscribeListener is null");
                            }
                        }
                        // Marked done even on failure, so a failed details query still lets the
                        // client close once purchases have been handled.
                        detailsQueried = true;
                        if (purchasesHandled && !inActivityQuery) {
                            destroy("querySkuDetailsAsync");
                        }
                    }
                }
        );
    }

    /**
     * Always one product: the subscription cleaner_subscription, of type subs.
     */
    public static List<QueryProductDetailsParams.Product> getProList() {
        return ImmutableList.of(QueryProductDetailsParams.Product.newBuilder().setProductId("cleaner_subscription").setProductType("subs").build());
    }

    /**
     * 结束连接并重置状态
     */
    public void destroy(String operate) {
        // Resets all session flags before closing, so the next query starts clean; queryListener,
        // subscribeCallback and the product lists are kept.
        BillingLog.d(TAG, "Destroy billing " + operate);
        inActivityQuery = false;
        subscribing = false;
        queryingPurchases = false;
        detailsQueried = false;
        purchasesHandled = false;
        autoRenewing = false;

        if (billingClient != null) {
            // Setting the client to null makes the next connect build a new one.
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * 订阅商品
     */
    public void subscribe(Activity activity, String offerId, SubscribeCallback subscribeCallback) {
        // Marks a subscribe as in progress and reads the first product, so productDetailsList must
        // already hold a successful details response.
        subscribing = true;
        this.subscribeCallback = subscribeCallback;
        ProductDetails productDetails = productDetailsList.get(0);

        // When the client is not connected, this only reconnects, which reruns both queries; the
        // billing flow is not launched on this call.
        if (billingClient == null || !billingClient.isReady()) {
            connectBillingService("subscribe");
        } else {
            String localSubSku = BillingPrefs.getString(BillingPrefs.LOCAL_SUBSCRIBED_SKU, "");

            // offerId is passed as the offer token, so it must be an offer token from the first
            // product's offer details.
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams
                    .newBuilder()
                    .setProductDetails(productDetailsList.get(0))
                    .setOfferToken(offerId)
                    .build());

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setIsOfferPersonalized(true)
                    .build();
            BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
            // 0 means the flow opened; the purchase result arrives later through
            // PurchasesUpdatedListener.
            if (billingResult.getResponseCode() == 0) {
                BillingLog.d(TAG, "subscribe launchBillingFlow");
            } else {
                BillingLog.e(TAG, "subscribe launchBillingFlow failed e:" + billingResult.getDebugMessage());
                if (this.subscribeCallback != null) {
                    ((BillingActivity.PurchaseCallback) this.subscribeCallback).onSubscribeFailed((DeviceUtils.isMiui() || DeviceUtils
                            .checkIsMiuiRom()) && DeviceUtils.isAppInstalled(this.context, "com.android.vending"));
                }
            }
        }
    }

    public final void queryPurchases() {
        // Without a ready client it reconnects instead, and the connect path calls this method
        // again once the client is ready.
        if (billingClient == null || !billingClient.isReady()) {
            connectBillingService("queryPurchaseNew");
            return;
        }
        // Marks a purchases query so processPurchase updates the stored flags, and resets
        // autoRenewing so it reflects only this query's purchases.
        detailsQueried = false;
        queryingPurchases = true;
        autoRenewing = false;
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType("subs")
                .build();


        billingClient.queryPurchasesAsync(
                queryPurchasesParams,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        BillingLog.d(TAG, "queryPurchasesAsync  onQueryPurchasesResponse:" + (purchases == null ? "null" : purchases.size()));
                        if (billingResult.getResponseCode() == 0) {
                            // Each purchase goes through handlePurchase on its own; an empty or
                            // null list still runs processPurchase(null), which clears the stored
                            // flags and sets purchasesHandled.
                            if (purchases != null && purchases.size() > 0) {
                                BillingLog.d(TAG, "queryPurchase processPurchases: " + purchases.size()
                                        + " purchase(s)");
                                for (int i = 0; i < purchases.size(); i++) {
                                    Purchase purchase = purchases.get(i);
                                    handlePurchase(BillingManager.this, purchase);
                                }
                            } else {
                                processPurchase(null);
                                BillingLog.d(TAG, "processPurchases: with no purchases");
                            }
                        } else {
                            // On a failed query purchasesHandled stays false, so this path never
                            // closes the connection.
                            BillingLog.e(TAG, "queryPurchase query failed e:" + billingResult.getDebugMessage());
                        }
                    }
                }
        );
    }

    /**
     * Receives the results of launched billing flows and other purchase updates for the current
     * client.
     */
    public class PurchasesUpdatedListener implements com.android.billingclient.api.PurchasesUpdatedListener {

        @Override
        public void onPurchasesUpdated(
                BillingResult billingResult, List<Purchase> list) {
            // OK results are handled like queried ones. A user cancel (code 1) clears subscribing,
            // so a later result is not reported as a subscribe success. Other errors are ignored.
            if (billingResult.getResponseCode() == 0 && list != null) {
                BillingLog.d(TAG, "MyPurchasesUpdatedListener onPurchasesUpdated OK purchases:" + list.size());
                for (Purchase purchase : list) {
                    handlePurchase(BillingManager.this, purchase);
                }
            } else if (billingResult.getResponseCode() == 1) {
                subscribing = false;
                BillingLog.d(TAG, "MyPurchasesUpdatedListener onPurchasesUpdated USER_CANCELED");
            }
        }
    }

    /**
     * Keeps the purchase being acknowledged so that the response can process it.
     */
    public class AcknowledgeListener implements AcknowledgePurchaseResponseListener {

        public Purchase purchase;

        public AcknowledgeListener(Purchase purchase) {
            this.purchase = purchase;
        }

        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            // On success, processPurchase sets purchasesHandled itself; on failure,
            // subscribeCallback hears of it and the purchase side is marked done here.
            if (billingResult.getResponseCode() == 0) {
                BillingLog.d(TAG, "onAcknowledgePurchaseResponse success");
                processPurchase(purchase);
            } else {
                BillingLog.e(TAG, "onAcknowledgePurchaseResponse failed e:" +
                        billingResult.getDebugMessage());
                if (subscribeCallback != null) {
                    ((BillingActivity.PurchaseCallback) subscribeCallback).onSubscribeFailed((DeviceUtils.isMiui() || DeviceUtils.checkIsMiuiRom
                            ()) && DeviceUtils.isAppInstalled(context, "com.android.vending"));
                }
                purchasesHandled = true;
                if (detailsQueried && !inActivityQuery) {
                    destroy("onAcknowledgePurchaseResponse");
                }
            }
        }
    }

    /**
     * Null before the first successful details response.
     */
    public List<ProductDetails.SubscriptionOfferDetails> getSubscriptions() {
        return subscriptions;
    }

    public List<ProductDetails.SubscriptionOfferDetails> getSubscriptionsForOffer() {
        return subscriptionsForOffer;
    }
}
