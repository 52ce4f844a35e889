// Stand-in for Google Play Billing (com.android.billingclient.api.Purchase): a purchase the store knows of.
// Nothing is bought here; only a test makes one, from its JSON, and hands it to
// BillingClient.setTestPurchases. JSON fields: orderId, productIds (array), purchaseTime, purchaseState
// (a PurchaseState value), purchaseToken, acknowledged, autoRenewing, developerPayload.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final JSONObject json;
    private boolean acknowledged;

    /**
     * The signature is dropped, so this stub has no getSignature, unlike Play Billing's Purchase.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.json = new JSONObject(jsonPurchaseInfo);
        this.acknowledged = json.optBoolean("acknowledged");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /** Set when BillingClient.acknowledgePurchase accepts this purchase. */
    void acknowledge() {
        // Play Billing's Purchase is immutable; here acknowledging changes this very object at
        // once.
        acknowledged = true;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public boolean isAutoRenewing() {
        return json.optBoolean("autoRenewing");
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        }
        return products;
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
